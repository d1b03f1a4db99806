package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookLibCustom extends Activity {
	private boolean mIsLibList;
	private ImageButton mImgBtnPageLeft;
	private ImageButton mImgBtnPageRight;
	private ImageButton mImgBtnPageUp;
	private ImageButton mImgBtnPageDown;
	boolean mIsMesure;
	boolean mIsMesureLand;
	int mTotalPageLand;
	int mTotalPageLightLand;
	int mCurPage;

	private int mViewMode;

	private LIB_TYPE mLibType;
	private String mLibMode;

	/**
	 * These values record which book set the current grid is showing.
	 */
	private enum LIB_TYPE {
		LIB_DEFAULT,
		LIB_LIGHT,
		LIB_MY
	}

	private LinearLayout mLinearLayLibrary;
	private LinearLayout mLinearLayLibraryLand;
	private LinearLayout mLinearLayLibraryList;

	/**
	 * Cell layout here: child 0 is the title, child 1 a FrameLayout holding the cover at 0 and the
	 * update, new and downloaded badges at 2, 3 and 4. The bitmap is recycled before the drawable
	 * is stripped, because stripping drops the only reference this loop has to it.
	 */
	private void recycleCover() {
		int rowCnt = mLinearLayLibrary.getChildCount();
		for (int i = 0; i < rowCnt; i++) {
			LinearLayout linearLay = (LinearLayout) mLinearLayLibrary.getChildAt(i);
			int cellCnt = linearLay.getChildCount();
			for (int j = 0; j < cellCnt; j++) {
				LinearLayout linearLayCell = (LinearLayout) linearLay.getChildAt(j);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				Drawable d = imgView.getDrawable();
				if (d instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					// Bitmaps that are already recycled are skipped.
					if (bmp != null && bmp.isRecycled() != true) {
						bmp.recycle();
						EBookUtil.LogI("ActLibrary", "bitmap recycle " + j);
					}
				}
				stripImageView(imgView);
				frameLay.getChildAt(2).setVisibility(View.GONE);
				frameLay.getChildAt(3).setVisibility(View.GONE);
				frameLay.getChildAt(4).setVisibility(View.GONE);
			}
		}

		// System.gc() is only a hint to reclaim the freed covers after the loop.
		System.gc();
	}

	private void recycleCoverLand() {
		int rowCnt = mLinearLayLibraryLand.getChildCount();
		for (int i = 0; i < rowCnt; i++) {
			LinearLayout linearLay = (LinearLayout) mLinearLayLibraryLand.getChildAt(i);
			int cellCnt = linearLay.getChildCount();
			for (int j = 0; j < cellCnt; j++) {
				LinearLayout linearLayCell = (LinearLayout) linearLay.getChildAt(j);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				Drawable d = imgView.getDrawable();
				if (d instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					if (bmp != null && bmp.isRecycled() != true) {
						bmp.recycle();
						EBookUtil.LogI("ActLibrary", "bitmap recycle " + j);
					}
				}
				stripImageView(imgView);
				frameLay.getChildAt(2).setVisibility(View.GONE);
				frameLay.getChildAt(3).setVisibility(View.GONE);
				frameLay.getChildAt(4).setVisibility(View.GONE);
			}
		}

		System.gc();
	}

	/**
	 * Clearing the callback keeps the drawable from holding on to the view. A null view or
	 * drawable does nothing.
	 */
	void stripImageView(ImageView view) {
		if (null != view) {
			if (null != view.getDrawable()) {
				view.getDrawable().setCallback(null);
				view.setImageDrawable(null);
				view.getResources().flushLayoutCache();
				view.destroyDrawingCache();
			}
		}
	}

	private void recycleListCover() {
		// List rows sit inside a ScrollView. Each row's cover frame is at row child 0, then child
		// 0, with badges at frame children 1 to 3, not 2 to 4 as in the grids.
		ScrollView scrollView = (ScrollView) mLinearLayLibraryList.getChildAt(0);
		LinearLayout linears = (LinearLayout) scrollView.getChildAt(0);
		int cnt = linears.getChildCount();
		for (int i = 0; i < cnt; i++) {
			LinearLayout linear = (LinearLayout) linears.getChildAt(i);
			FrameLayout frameLay = (FrameLayout) ((LinearLayout) linear.getChildAt(0)).getChildAt(0);
			ImageView imgView = (ImageView) frameLay.getChildAt(0);
			frameLay.getChildAt(1).setVisibility(View.GONE);
			frameLay.getChildAt(2).setVisibility(View.GONE);
			frameLay.getChildAt(3).setVisibility(View.GONE);
			Drawable d = imgView.getDrawable();
			if (d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (bmp != null && bmp.isRecycled() != true) {
					bmp.recycle();
					EBookUtil.LogI("ActLibrary", "bitmap recycle " + i);
				}
			}
			stripImageView(imgView);
		}

		System.gc();
	}

	private void initCover() {
		// Sizing runs once per portrait grid. An unmeasured cell (width below 1) returns before
		// mIsMesure is set, so a later call retries after layout.
		if (mIsMesure) return;
		int rowCnt = mLinearLayLibrary.getChildCount();
		LinearLayout linearLay0 = (LinearLayout) mLinearLayLibrary.getChildAt(0);
		LinearLayout linearItem0 = (LinearLayout) linearLay0.getChildAt(0);
		EBookUtil.LogI("ActLibrary", "width : " + linearItem0.getWidth());
		if (linearItem0.getWidth() < 1) return;

		int viewh = linearItem0.getHeight();
		int vieww = linearItem0.getWidth();

		LinearLayout.LayoutParams layoutParams;
		int paddingTableRowh;
		int paddingTableRoww;
		int paddingImgw;

		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		if (EBookDataViewer.isLargeScreen()) {
			// Large screens use a cover width of vieww minus vieww/3.7, with height 1.33 times
			// that. Example: vieww 370 gives 370 - 100 = 270 wide and (int)(270 * 1.33) = 359
			// high.
			int temp = vieww - (int) ((float) vieww / 3.7f);
			layoutParams = new LinearLayout.LayoutParams(temp, (int) ((float) temp * 1.33f));
			paddingTableRowh = (int) ((float) viewh / 8.5f);
			paddingTableRoww = (int) ((float) vieww / 7.0f);
			paddingImgw = (int) ((float) temp / 12.5f);

			layoutParamsText.setMargins((int) ((float) temp * 0.1f), 0, (int) ((float) temp * 0.12f), (int) ((float) temp * 0.05f));
		}
		else {
			// Example: vieww 370 gives 370 - (int)105.7 = 265 wide, (int)(265 * 1.37) = 363 high,
			// and image padding 265/13 = 20.
			int temp = vieww - (int) ((float) vieww / 3.5f);
			layoutParams = new LinearLayout.LayoutParams(temp, (int) ((float) temp * 1.37f));
			paddingTableRowh = (int) ((float) viewh / 9.0f);
			paddingTableRoww = (int) ((float) vieww / 7.5f);
			paddingImgw = (int) ((float) temp / 13.0f);

			layoutParamsText.setMargins((int) ((float) temp * 0.05f), (int) ((float) temp * 0.05f), (int) ((float) temp * 0.06f), 0);
		}
		for (int i = 0; i < rowCnt; i++) {
			LinearLayout tableRow = (LinearLayout) mLinearLayLibrary.getChildAt(i);
			tableRow.setPadding(paddingTableRoww, 0, paddingTableRoww, paddingTableRowh);

			int cellCnt = tableRow.getChildCount();

			for (int j = 0; j < cellCnt; j++) {
				LinearLayout linearLayCell = (LinearLayout) tableRow.getChildAt(j);
				TextView txtView = (TextView) linearLayCell.getChildAt(0);
				txtView.setLayoutParams(layoutParamsText);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				frameLay.setLayoutParams(layoutParams);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				imgView.setPadding(paddingImgw, paddingImgw, paddingImgw, paddingImgw);
			}
		}
		// Page buttons are square, a quarter of the first cell's width. Example: width 370 gives
		// 92.
		int btnSize = (int) ((float) linearItem0.getWidth() / 4f);
		RelativeLayout.LayoutParams layoutParamsBtn = new RelativeLayout.LayoutParams(btnSize, btnSize);
		layoutParamsBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
		mImgBtnPageLeft.setLayoutParams(layoutParamsBtn);

		layoutParamsBtn = new RelativeLayout.LayoutParams(btnSize, btnSize);
		layoutParamsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
		mImgBtnPageRight.setLayoutParams(layoutParamsBtn);

		mIsMesure = true;
	}

	private void initCoverLand() {
		int rowCnt = mLinearLayLibraryLand.getChildCount();
		LinearLayout linearLay0 = (LinearLayout) mLinearLayLibraryLand.getChildAt(0);
		LinearLayout linearItem0 = (LinearLayout) linearLay0.getChildAt(0);

		EBookUtil.LogI("ActLibrary", "width : " + linearItem0.getWidth());
		if (linearItem0.getWidth() < 1) return;

		int viewh = linearItem0.getHeight();
		int vieww = linearItem0.getWidth();

		LinearLayout.LayoutParams layoutParams;
		int paddingTableRowh;
		int paddingTableRoww;
		int paddingImgw;

		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		if (EBookDataViewer.isLargeScreen()) {
			// Landscape covers keep a larger share of the cell. Example: vieww 230 gives 230 - 100
			// = 130 wide and (int)(130 * 1.33) = 172 high.
			int temp = vieww - (int) ((float) vieww / 2.3f);
			layoutParams = new LinearLayout.LayoutParams(temp, (int) ((float) temp * 1.33f));
			paddingTableRowh = (int) ((float) viewh / 9.5f);
			paddingTableRoww = (int) ((float) vieww / 6.5f);
			paddingImgw = (int) ((float) temp / 12.5f);

			int textM = (int) ((float) temp * 0.12f);
			layoutParamsText.setMargins(textM, 0, textM, 0);
		}
		else {
			int temp = vieww - (int) ((float) vieww / 2.2f);
			layoutParams = new LinearLayout.LayoutParams(temp, (int) ((float) temp * 1.37f));
			paddingTableRowh = (int) ((float) viewh / 7.5f);
			paddingTableRoww = (int) ((float) vieww / 7.5f);
			paddingImgw = (int) ((float) temp / 13.0f);

			layoutParamsText.setMargins((int) ((float) temp * 0.05f), 0, (int) ((float) temp * 0.06f), 0);
		}
		for (int i = 0; i < rowCnt; i++) {
			LinearLayout tableRow = (LinearLayout) mLinearLayLibraryLand.getChildAt(i);
			tableRow.setPadding(paddingTableRoww, 0, paddingTableRoww, paddingTableRowh);

			int cellCnt = tableRow.getChildCount();

			for (int j = 0; j < cellCnt; j++) {
				LinearLayout linearLayCell = (LinearLayout) tableRow.getChildAt(j);
				TextView txtView = (TextView) linearLayCell.getChildAt(0);
				txtView.setLayoutParams(layoutParamsText);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				frameLay.setLayoutParams(layoutParams);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				imgView.setPadding(paddingImgw, paddingImgw, paddingImgw, paddingImgw);
			}
		}
		// Landscape buttons are a fifth of the cell width rather than a quarter.
		int btnSize = (int) ((float) linearItem0.getWidth() / 5f);
		RelativeLayout.LayoutParams layoutParamsBtn = new RelativeLayout.LayoutParams(btnSize, btnSize);
		layoutParamsBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
		mImgBtnPageLeft.setLayoutParams(layoutParamsBtn);

		layoutParamsBtn = new RelativeLayout.LayoutParams(btnSize, btnSize);
		layoutParamsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
		mImgBtnPageRight.setLayoutParams(layoutParamsBtn);

		mIsMesureLand = true;
	}

	private void drawLibGridLand(int page) {
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		// The recycle step picks by the previous mViewMode: 101 list, 100 portrait grid, 103
		// landscape grid, anything else movie. It has to run before mViewMode is set to 103 below,
		// or the wrong views would be cleared.
		if (mViewMode == 101) recycleListCover();
		else if (mViewMode == 100) recycleCover();
		else if (mViewMode == 103) recycleCoverLand();
		else recycleMovie();

		ArrayList<String> bookListCodeTable = null;
		if (EBookDataViewer.isSecretMode() == true) {
			bookListCodeTable = EBookData.getIns().getBookListSecretCodeTable();
		}
		else {
			bookListCodeTable = EBookData.getIns().getBookListCodeTable();
		}

		mViewMode = 103;
		mIsLibList = false;

		int gridH = 2;
		int gridW = 5;

		int rowCnt = mLinearLayLibraryLand.getChildCount();
		// The grid shape follows the inflated layout. Two rows mean 2x5 (10 per page), anything
		// else means 3x6 (18 per page).
		if (rowCnt == 2) {
			gridH = 2;
			gridW = 5;
		}
		else {
			gridH = 3;
			gridW = 6;
		}

		int countOfPage = gridH * gridW;
		double temp_cntOfCell = 0.0;
		int cntOfCell = 0;
		temp_cntOfCell = bookListCodeTable.size();
		// Page count rounds up. Example: 23 books at 10 per page gives 3 pages. An empty list
		// gives 0, which is raised to 1 so page 1 always exists.
		mTotalPageLand = (int) Math.ceil(temp_cntOfCell / (double) countOfPage);
		if (mTotalPageLand < 1) mTotalPageLand = 1;

		// The requested page is clamped into 1..mTotalPageLand, so out-of-range requests show the
		// nearest real page.
		if (page > mTotalPageLand) {
			page = mTotalPageLand;
		}
		else if (page < 1) page = 1;

		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;
		mCurPage = page;
		checkPageLand();
		// This is the index of the first book on the current page. Example: page 3 at 10 per page
		// starts at 20.
		cntOfCell = countOfPage * (mCurPage - 1);

		ArrayList<String> newExcCodeTable = EBookData.getIns().getNewExcCodeTable();
		for (int i = 0; i < rowCnt; i++) {
			LinearLayout tableRow = (LinearLayout) mLinearLayLibraryLand.getChildAt(i);
			int cellCnt = tableRow.getChildCount();
			for (int j = 0; j < cellCnt; j++) {
				// Cells are numbered row by row using gridW, so every row is expected to hold
				// gridW cells. Example: 2x5 on page 2, row 1, cell 3 gives 5 + 3 + 10 = 18.
				int pos = (i * gridW) + j + cntOfCell;
				EBookUtil.LogI("ActLibrary", "position " + pos);
				LinearLayout linearLayCell = (LinearLayout) tableRow.getChildAt(j);
				TextView titleText = (TextView) linearLayCell.getChildAt(0);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				EBookUtil.LogI("ActLibrary", "drawGrid " + i + " " + j);
				String key = null;
				// Cells past the end of the list are made INVISIBLE rather than GONE, so a partly
				// filled last page keeps the grid's shape.
				if (pos < bookListCodeTable.size()) {
					HashMap<String, String> bookItem = null;
					//setCoverImage 이미지 없을때 예외처리 Start
					try {
						key = bookListCodeTable.get(pos);
						bookItem = (HashMap<String, String>) EBookData.getIns().getBookList().get(key);
						Bitmap cImg = EBookData.getIns().getCoverImage(this, key);
						imgView.setImageBitmap(cImg);
						setListListener(imgView, key);
						imgView.setVisibility(View.VISIBLE);
						titleText.setText(bookItem.get(EBookData.BookListElement.title.toString()));
						titleText.setVisibility(View.VISIBLE);
						EBookUtil.LogI("ActLibrary", "set image drawGrid " + i + " " + j + " " + (cImg == null ? "null" : "not null"));
						//setCoverImage 이미지 없을때 예외처리 End
					} catch (Exception e) {
						EBookUtil.LogE("ActLibrary", "ERROR set image drawGrid " + i + " " + j);
						imgView.setVisibility(View.INVISIBLE);
						titleText.setVisibility(View.INVISIBLE);
					}
					
					try {
						// The update badge (child 2) appears only when updowntime exists and
						// differs from upfiletime. The "!@update" tag marks the image view for
						// that book.
						String downTime = bookItem.get(EBookData.BookListElement.updowntime.toString());
						if (downTime != null) {
							EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + key);
							if (downTime.equals(bookItem.get(EBookData.BookListElement.upfiletime.toString())) != true) {
								frameLay.getChildAt(2).setVisibility(View.VISIBLE);//업데이트 아이템
								EBookUtil.LogI("ActLibrary", "refresh down file " + key);
								imgView.setTag("!@update");
							}
						}
					} catch (Exception e) {}

					try {
						// The new badge (child 3) needs isnew "Y" and a code that is not in the
						// exclusion table.
						if ("Y".equals(bookItem.get(EBookData.BookListElement.isnew.toString()))) {
							if (newExcCodeTable.contains(key) != true) {
								frameLay.getChildAt(3).setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {}
					try {
						// The downloaded badge (child 4) needs isdown "Y".
						if ("Y".equals(bookItem.get(EBookData.BookListElement.isdown.toString()))) {
							frameLay.getChildAt(4).setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {}
				}
				else {
					imgView.setVisibility(View.INVISIBLE);
					titleText.setVisibility(View.INVISIBLE);
				}

			}
		}
		// The grid is shown again only after every cell is filled, since it was hidden at the
		// start.
		mLinearLayLibraryLand.setVisibility(View.VISIBLE);
	}

	private void drawLibGridLightLand(int page) {
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		if (mViewMode == 101) recycleListCover();
		else if (mViewMode == 100) recycleCover();
		else if (mViewMode == 103) recycleCoverLand();
		else recycleMovie();

		ArrayList<String> bookListCodeTable = null;
		if (EBookDataViewer.isSecretMode() == true) {
			bookListCodeTable = EBookData.getIns().getBookListLightSecretCodeTable();
		}
		else {
			bookListCodeTable = EBookData.getIns().getBookListLightCodeTable();
		}

		mViewMode = 103;
		mIsLibList = false;

		int gridH = 2;
		int gridW = 5;

		int rowCnt = mLinearLayLibraryLand.getChildCount();
		if (rowCnt == 2) {
			gridH = 2;
			gridW = 5;
		}
		else {
			gridH = 3;
			gridW = 6;
		}

		int countOfPage = gridH * gridW;
		double temp_cntOfCell = 0.0;
		int cntOfCell = 0;
		temp_cntOfCell = bookListCodeTable.size();
		// Light books use their own code tables and their own page total (mTotalPageLightLand),
		// clamped the same way as the default library.
		mTotalPageLightLand = (int) Math.ceil(temp_cntOfCell / (double) countOfPage);
		if (mTotalPageLightLand < 1) mTotalPageLightLand = 1;

		if (page > mTotalPageLightLand) {
			page = mTotalPageLightLand;
		}
		else if (page < 1) page = 1;

		// Unlike drawLibGridLand, this method leaves mLibMode unchanged.
		mLibType = LIB_TYPE.LIB_LIGHT;
		mCurPage = page;
		checkPageLightLand();
		cntOfCell = countOfPage * (mCurPage - 1);

		ArrayList<String> newExcCodeTable = EBookData.getIns().getNewExcCodeTable();
		for (int i = 0; i < rowCnt; i++) {
			LinearLayout tableRow = (LinearLayout) mLinearLayLibraryLand.getChildAt(i);
			int cellCnt = tableRow.getChildCount();
			for (int j = 0; j < cellCnt; j++) {
				int pos = (i * gridW) + j + cntOfCell;
				EBookUtil.LogI("ActLibrary", "position " + pos);
				LinearLayout linearLayCell = (LinearLayout) tableRow.getChildAt(j);
				TextView titleText = (TextView) linearLayCell.getChildAt(0);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				EBookUtil.LogI("ActLibrary", "drawGrid " + i + " " + j);
				String key = null;
				if (pos < bookListCodeTable.size()) {
					HashMap<String, String> bookItem = null;
					//setCoverImage 이미지 없을때 예외처리 Start
					try {
						key = bookListCodeTable.get(pos);
						bookItem = (HashMap<String, String>) EBookData.getIns().getBookList().get(key);
						Bitmap cImg = EBookData.getIns().getCoverImage(this, key);
						imgView.setImageBitmap(cImg);
						setListListener(imgView, key);
						imgView.setVisibility(View.VISIBLE);
						titleText.setText(bookItem.get(EBookData.BookListElement.title.toString()));
						titleText.setVisibility(View.VISIBLE);
						EBookUtil.LogI("ActLibrary", "set image drawGrid " + i + " " + j + " " + (cImg == null ? "null" : "not null"));
						//setCoverImage 이미지 없을때 예외처리 End
					} catch (Exception e) {
						EBookUtil.LogE("ActLibrary", "ERROR set image drawGrid " + i + " " + j);
						imgView.setVisibility(View.INVISIBLE);
						titleText.setVisibility(View.INVISIBLE);
					}
					try {
						String downTime = bookItem.get(EBookData.BookListElement.updowntime.toString());
						if (downTime != null) {
							EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + key);
							if (downTime.equals(bookItem.get(EBookData.BookListElement.upfiletime.toString())) != true) {
								frameLay.getChildAt(2).setVisibility(View.VISIBLE);//업데이트 아이템
								EBookUtil.LogI("ActLibrary", "refresh down file " + key);
								imgView.setTag("!@update");
							}
						}
					} catch (Exception e) {}

					try {
						if ("Y".equals(bookItem.get(EBookData.BookListElement.isnew.toString()))) {
							if (newExcCodeTable.contains(key) != true) {
								frameLay.getChildAt(3).setVisibility(View.VISIBLE);
							}

						}
					} catch (Exception e) {}
					try {
						if ("Y".equals(bookItem.get(EBookData.BookListElement.isdown.toString()))) {
							frameLay.getChildAt(4).setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {}
				}
				else {
					imgView.setVisibility(View.INVISIBLE);
					titleText.setVisibility(View.INVISIBLE);
				}
			}
		}
		mLinearLayLibraryLand.setVisibility(View.VISIBLE);
	}

}
