package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EBookMyLib;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookLibCustom extends Activity {

	private enum LAYOUT_TYPE {
		LIBRARY, MYLIB, MYLIB_EDIT, LINEUP, CATEGORY, SEARCH, LOGIN, HELP, MOVIE, BOARD
	}

	private enum LIB_TYPE {
		LIB_DEFAULT, LIB_LIGHT, LIB_MY
	}

	// view modes: 100 grid, 101 list, 102 movie list, 103 landscape grid
	private int mViewMode;

	private ImageButton mImgBtnLibrary, mImgBtnMyBooks, mImgBtnLogin,
			mImgBtnSecret, mImgBtnHelp, mImgBtnBoard, mImgBtnMovie,
			mImgBtnPageUp, mImgBtnPageDown, mImgBtnPageLeft, mImgBtnPageRight,
			mImgBtnHelpLeft, mImgBtnHelpRight, mImgBtnEstimate;
	private Button mBtnCategory;
	private LinearLayout mLinearLayLibrary, mLinearLayLibraryList,
			mLinearLayLibraryLand, mLinearLayLibraryMovie;

	private ImageView mImgHelp;

	EditText mEditLoginId, mEditLoginMember;
	private Bitmap mMovieBitmap;

	private String mMyLibName;

	ArrayList<ImageView> mCheckList;


	private int mCurMoviePage, mMovieTotalPage;
	private boolean mIsLibList, mIsFromLogin, mIsLand;
	private LIB_TYPE mLibType;
	
	
	private int mCurPageList;

	private View.OnClickListener mMovieListener;

	private View.OnClickListener mMyLibListener;
	
	int mCurPage, mCurPageMyBook;
	int mTotalPageMyBook;
	LIB_TYPE mPreLibType;
	TextView mTxtMyLibTitle;
	boolean mIsNormalSearchMode;
	

	@SuppressWarnings({ "unchecked" })
	private void removeMovieList() {

		ScrollView svrMovie = (ScrollView) mLinearLayLibraryMovie
				.getChildAt(0);
		LinearLayout lnrlScrollMovie = (LinearLayout) svrMovie.getChildAt(0);
		svrMovie.scrollTo(0, 0);

		for (int i = 0; i < 5; i++) {

			LinearLayout lnrlParentMovie = (LinearLayout) lnrlScrollMovie
					.getChildAt(i);
			LinearLayout lnrlMovie = (LinearLayout) lnrlParentMovie.getChildAt(0);

			EBookUtil.LogI("ActLibrary", "disable movie list " + i);

			lnrlMovie.setVisibility(View.INVISIBLE);

		}

		lnrlScrollMovie = null;
		svrMovie = null;

	}

	@SuppressWarnings({ "unchecked" })
	private void drawMovieList(int pageIndex) {
		// Pages run from 1 to mMovieTotalPage. Any other index leaves the current screen
		// untouched.
		if (pageIndex < 1 || pageIndex > mMovieTotalPage) {
			return;
		}

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mLinearLayLibraryMovie.setVisibility(View.GONE);

		// Covers are released according to the mode being left, so this must run before mViewMode
		// is switched to 102.
		if (mViewMode == 101) {
			recycleListCover();
		} else if (mViewMode == 100) {
			recycleCover();
		} else if (mViewMode == 103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mViewMode = 102;

		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		mCurMoviePage = pageIndex;
		checkMovieList();

		ScrollView svrMovie = (ScrollView) mLinearLayLibraryMovie
				.getChildAt(0);
		LinearLayout lnrlScrollMovie = (LinearLayout) svrMovie.getChildAt(0);
		svrMovie.scrollTo(0, 0);

		ArrayList<String> movieList = EBookData.getIns().getMovieIdxList();
		int totalMovieCnt = movieList.size();
		// Five movie slots per page: page 3 covers list positions 10 to 14. Slots past the end of
		// the list are hidden, not removed, so the layout keeps its shape.
		int idx = (mCurMoviePage - 1) * 5;

		for (int i = 0; i < 5; i++) {
			LinearLayout lnrlParentMovie = (LinearLayout) lnrlScrollMovie
					.getChildAt(i);
			LinearLayout lnrlMovie = (LinearLayout) lnrlParentMovie.getChildAt(0);

			int index = i + idx;
			if (index < totalMovieCnt) {

				EBookUtil.LogI("ActLibrary", "set movie list " + i);

				lnrlMovie.setVisibility(View.VISIBLE);

				ImageView imgCover = (ImageView) lnrlMovie.getChildAt(0);

				LinearLayout lnrlText = (LinearLayout) lnrlMovie.getChildAt(1);
				TextView txtTitle = (TextView) lnrlText.getChildAt(0);
				TextView txtDate = (TextView) lnrlText.getChildAt(1);

				String recIdx = movieList.get(index);

				try {
					Bitmap cover = EBookData.getIns().getMovieThumb(this,
							recIdx);

					if (cover != null) {
						imgCover.setImageBitmap(cover);
					} else {
						// A movie without a thumbnail gets the shared placeholder bitmap.
						imgCover.setImageBitmap(mMovieBitmap);
					}

					// The listener reads the movie's record index from the cover's tag.
					imgCover.setTag(recIdx);
					imgCover.setOnClickListener(mMovieListener);

					cover = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

				HashMap<String, String> movieInfo = (HashMap<String, String>) EBookData
						.getIns().getMovieList().get(recIdx);

				txtTitle.setText(movieInfo
						.get(EBookData.MovieElement.title.toString()));

				txtDate.setText(movieInfo
						.get(EBookData.MovieElement.date.toString()));

				movieInfo = null;

			} else {

				EBookUtil.LogI("ActLibrary", "disable movie list " + i);

				lnrlMovie.setVisibility(View.INVISIBLE);

			}
		}

		svrMovie = null;
		lnrlScrollMovie = null;

		mLinearLayLibraryMovie.setVisibility(View.VISIBLE);

	}

	private void startEpubViewer(String bookCode, String libName) {

		Intent bridgeIntent = new Intent(this, EBookBridge.class);

		// CLEAR_TOP reuses an existing bridge activity instead of stacking a new one.
		bridgeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		bridgeIntent.putExtra("bookcodekey", bookCode);
		bridgeIntent.putExtra("libnamekey", libName);
		bridgeIntent.putExtra("bookType", "EPUB");

		startActivity(bridgeIntent);

		bridgeIntent = null;

	}

	private void showPdfViewer(String bookCode) {

		File pdf = EBookUtil.getPdfFile(bookCode);

		// A book whose PDF file is gone is marked as not downloaded and removed from the personal
		// library before the error is shown.
		if (pdf.exists()) {

			Uri pdfViewFileUri = Uri.fromFile(pdf);

			Intent pdfViewIntent = new Intent(Intent.ACTION_VIEW);
			pdfViewIntent.setDataAndType(pdfViewFileUri, "application/pdf");

			pdfViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Devices with no PDF viewer get an alert instead of a crash.
			try {
				startActivity(pdfViewIntent);
			} catch (ActivityNotFoundException e) {
				showAlertDialog(R.string.msg_no_pdf_app);
			}

		} else {

			EBookDBManager.getInstance(this).insertPdf(bookCode, false);
			EBookDBManager.getInstance(this).deleteMyLib(bookCode);

			showAlertDialog(R.string.msg_download_error);
		}

		pdf = null;

	}
	
	/**
	 * Returns the text after the last dot. With no dot it returns the whole string, and "a.tar.gz"
	 * gives "gz".
	 */
	public String getExtension(String str) {
		String filename;
		filename = str.substring(str.lastIndexOf(".") + 1, str.length());

		return filename;
	}
	
	/**
	 * Opens a document with an outside app. A missing file name or file marks the book as not
	 * downloaded and drops it from the personal library.
	 */
	private void showMsViewer(String bookCode) {
		String filename = "";
		File fntFile = null;	
		boolean fontExist = false;		
		
		filename = EBookDBManager.getInstance(this).getFileMs(bookCode);
		if (filename != null && !"".equals(filename)) {
			fontExist = true;
		} 
		
		if(fontExist){
			fntFile = EBookUtil.getMsFileOriginal(bookCode, filename);				
			if(fntFile.exists() == false){
				fontExist = false;
			}
		}
		
		if (fontExist == false) {
			EBookDBManager.getInstance(this).insertMs(bookCode, false);
			EBookDBManager.getInstance(this).deleteMyLib(bookCode);

			showAlertDialog(R.string.msg_download_error);
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
	
		String fileName;
		fileName = fntFile.getAbsolutePath();
		String extension = this.getExtension(fileName);
		
		// An extension not listed here leaves the intent without data or type.
		if("doc".equalsIgnoreCase(extension) || "docx".equalsIgnoreCase(extension)){

			// Word document
			intent.setDataAndType(Uri.fromFile(fntFile), "application/msword");
																				
		} else if("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)){ 
	
			// Excel file	 
			intent.setDataAndType(Uri.fromFile(fntFile), "application/vnd.ms-excel");
						
		} else if("ppt".equalsIgnoreCase(extension) || "pptx".equalsIgnoreCase(extension) ){
	
			// Power Point file
			intent.setDataAndType(Uri.fromFile(fntFile),"application/vnd.ms-powerpoint");
							
		} else if(extension.equalsIgnoreCase("pdf")){
	
			// PDF file
			intent.setDataAndType(Uri.fromFile(fntFile),"application/pdf");
			
		} else if(extension.equalsIgnoreCase("hwp")){
	
			// hwp file
			intent.setDataAndType(Uri.fromFile(fntFile),"application/haansofthwp");
		}
	
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities;
		int IV;								
	
		// Apps are checked before starting, so an unmatched intent shows a toast rather than
		// throwing. Toast duration 0 is LENGTH_SHORT.
		activities = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
		IV = activities.size();
		if (IV == 0) {
			Toast.makeText(this, " could not file Application in this device for this file, "+filename+" please install Application for this file", 0).show();
		} else {
			startActivity(intent);
		}	
	
	}

	@SuppressWarnings({ "unchecked" })
	void drawMyBooks(int page) {

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		mLibType = LIB_TYPE.LIB_MY;

		if (mViewMode == 101) {
			recycleListCover();
		} else if (mViewMode == 100) {
			recycleCover();
		} else if (mViewMode == 103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mViewMode = 100;

		mTxtMyLibTitle.setText(mMyLibName);
		mCheckList.clear();

		int rowCount = mLinearLayLibrary.getChildCount();
		int idx = 0;

		ArrayList<EBookMyLib> myLibList = null;
		EBookMyLib mylibInfo = null;

		myLibList = EBookDBManager.getInstance(this).getMyLibList(mMyLibName);

		int mylibList = 0;
		if (myLibList != null) {
			mylibList = myLibList.size();
		}
		// Each page holds rowCount * rowCount cells. With 3 rows and 20 books that gives
		// ceil(20/9.0) = 3 pages.
		int cellCount = rowCount * rowCount;
		mTotalPageMyBook = (int) Math.ceil(mylibList / (double) cellCount);
		// An empty or missing library still counts as one page, so page 1 is drawn with every cell
		// hidden.
		if (mTotalPageMyBook < 1) {
			mTotalPageMyBook = 1;
		}
		// Out-of-range requests are clamped to the first or last page rather than ignored.
		if (page < 1) {
			page = 1;
		} else if (page > mTotalPageMyBook) {
			page = mTotalPageMyBook;
		}
		mCurPageMyBook = page;
		checkPageMyBook();

		idx = cellCount * (mCurPageMyBook - 1);
		for (int i = 0; i < rowCount; i++) {
			LinearLayout lnrlRow = (LinearLayout) mLinearLayLibrary
					.getChildAt(i);
			int colCount = lnrlRow.getChildCount();
			for (int j = 0; j < colCount; j++) {

				// Cells are numbered row by row with rowCount as the stride, so each row is taken
				// to hold rowCount cells. With 3 rows, page 2 starts at idx 9 and cell (1,2) shows
				// book 1*3+2+9 = 14.
				int index = i * rowCount + j + idx;
				LinearLayout lnrlCover = (LinearLayout) lnrlRow.getChildAt(j);
				
				FrameLayout frnlFrame = (FrameLayout)lnrlCover.getChildAt(1);
				
				TextView txtTitle = (TextView) lnrlCover.getChildAt(0);

				EBookUtil.LogI("ActLibrary", "drawGrid " + i + " " + j);

				ImageView imgCover = (ImageView) frnlFrame.getChildAt(0);
				ImageView imgCheck = (ImageView) frnlFrame.getChildAt(1);

				if (index < mylibList) {
					String bookCode = null;
					try {
						mylibInfo = myLibList.get(index);
						bookCode = mylibInfo.getBookCode();
						imgCheck.setTag(bookCode);
						frnlFrame.setTag(bookCode);

						Bitmap cover = EBookData.getIns().getCoverImage(this,
								bookCode);

						imgCover.setImageBitmap(cover);

						// The cover carries its check image as its tag so the click listener can
						// reach the check mark.
						imgCover.setTag(imgCheck);
						imgCover.setVisibility(View.VISIBLE);

						txtTitle.setText(mylibInfo.getTitle());
						txtTitle.setVisibility(View.VISIBLE);

						cover = null;
					} catch (Exception e) {
						e.printStackTrace();

						imgCover.setVisibility(View.INVISIBLE);
						txtTitle.setVisibility(View.GONE);
					}

					HashMap<String, String> mybookinfo = (HashMap<String, String>) EBookData
							.getIns().getBookList().get(bookCode);
					try {
						String down = mybookinfo
								.get(EBookData.BookListElement.updowntime
										.toString());
						if (down != null) {

							EBookUtil.LogI("ActLibrary", "downTime " + down + " code "
									+ bookCode);

							// The update badge (frame child 2) shows only when the download time
							// differs from the server file time. The "!@update" tag on the frame
							// marks that cell.
							if (!down
									.equals(mybookinfo
											.get(EBookData.BookListElement.upfiletime
													.toString()))) {
								FrameLayout framLay3 = (FrameLayout) lnrlCover
										.getChildAt(1);

								View imgV2 = framLay3
										.getChildAt(2);
								imgV2.setVisibility(View.VISIBLE);

								EBookUtil.LogI("ActLibrary",
										"refresh down file " + bookCode);

								framLay3.setTag("!@update");
							}
						}
					} catch (Exception e) {

					}

					// Frame child 4 is shown for entries whose isDown() is 1.
					if (mylibInfo.isDown() == 1) {
						FrameLayout framLay2 = (FrameLayout) lnrlCover
								.getChildAt(1);

						View imgV2 = framLay2.getChildAt(4);
						imgV2.setVisibility(View.VISIBLE);
					}

					imgCover.setOnClickListener(mMyLibListener);

				} else {
					imgCover.setVisibility(View.INVISIBLE);
					txtTitle.setVisibility(View.GONE);
				}

			}
		}

		if (myLibList != null) {

			myLibList.clear();
			myLibList.trimToSize();
			myLibList = null;
		}

		mLinearLayLibrary.setVisibility(View.VISIBLE);

	}

	private void setSearchMode(boolean isSearchMode) {
		if (isSearchMode) {
			mIsNormalSearchMode = true;
		} else {
			mIsNormalSearchMode = false;
		}
	}

	/**
	 * Returns to the main library, drawing grid or list and portrait or landscape as last chosen.
	 */
	private void processLibBtn() {

		setLayout(LAYOUT_TYPE.LIBRARY);

		mLibType = mPreLibType;
		// Leaving secret mode resets to the default library at page 1. The check must come before
		// secret mode is cleared below.
		if (EBookDataViewer.isSecretMode()) {
			mLibType = LIB_TYPE.LIB_DEFAULT;
			mPreLibType = LIB_TYPE.LIB_DEFAULT;
			mIsLibList = false;
			mCurPageList = 1;
			mCurPage = 1;
		}

		EBookDataViewer.setSecretMode(false);

		// For LIB_MY nothing is drawn here.
		if (mLibType == LIB_TYPE.LIB_LIGHT) {

			if (!mIsLibList) {
				if (mIsLand) {
					drawLibGridLightLand(mCurPage);
				} else {
					drawLibGridLight(mCurPage);
				}
			} else {
				drawLibListLight(mCurPageList);
			}
		} else if (mLibType == LIB_TYPE.LIB_DEFAULT) {

			if (!mIsLibList) {

				if (mIsLand) {
					drawLibGridLand(mCurPage);
				} else {
					drawLibGrid(mCurPage);
				}

			} else {
				drawLibList(mCurPageList);
			}
		}

		mImgBtnLibrary.setEnabled(false);
		mImgBtnMyBooks.setEnabled(true);
		mImgBtnLogin.setEnabled(true);
		mImgBtnSecret.setEnabled(true);
		mImgBtnHelp.setEnabled(true);
		mImgBtnMovie.setEnabled(true);
		mImgBtnBoard.setEnabled(true);
		mImgBtnEstimate.setEnabled(true);

		hideCheck();

	}

	private void showLoginLayout() {

		setLayout(LAYOUT_TYPE.LOGIN);

		mImgBtnMyBooks.setEnabled(true);
		mImgBtnLibrary.setEnabled(true);
		mImgBtnLogin.setEnabled(false);
		mImgBtnSecret.setEnabled(true);
		mImgBtnHelp.setEnabled(true);
		mImgBtnMovie.setEnabled(true);
		mImgBtnBoard.setEnabled(true);
		mImgBtnEstimate.setEnabled(true);

	}

	private void setHelpImage(boolean isHelp2) {

		// There are two help pages. Only the arrow pointing to the other page is shown.
		if (isHelp2) {
			if (mIsLand) {
				mImgHelp.setImageResource(R.drawable.help_02_land);
			} else {
				mImgHelp.setImageResource(R.drawable.help_02);
			}
			mImgBtnHelpLeft.setVisibility(View.VISIBLE);
			mImgBtnHelpRight.setVisibility(View.GONE);
		} else {
			if (mIsLand) {
				mImgHelp.setImageResource(R.drawable.help_01_land);
			} else {
				mImgHelp.setImageResource(R.drawable.help_01);
			}
			mImgBtnHelpLeft.setVisibility(View.GONE);
			mImgBtnHelpRight.setVisibility(View.VISIBLE);
		}

	}

	private void showLogoutMsg() {

		// Logout runs only on "yes". The dialog cannot be dismissed any other way.
		new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(R.string.msg_logout)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						processLogout();

					}
				}).setNegativeButton(R.string.no, null).show();

	}

	/**
	 * Clears login data and resets library state to the default grid at page 1, then shows the
	 * login screen.
	 */
	private void processLogout() {

		// Covers are released by the current mode before mViewMode is reset to 100 below.
		if (mViewMode == 101) {
			recycleListCover();
		} else if (mViewMode == 100) {
			recycleCover();
		} else if (mViewMode == 103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mEditLoginId.setText("");
		mEditLoginMember.setText("");

		setLoginView(true);

		EBookDataViewer.setLoginUId(getApplicationContext(), null);
		EBookDataViewer.setLoginEmId(getApplicationContext(), null);

		checkLogin();

		mLibType = LIB_TYPE.LIB_DEFAULT;
		mPreLibType = LIB_TYPE.LIB_DEFAULT;

		mIsFromLogin = true;

		// The book list is reset after the login ids are cleared.
		EBookData.getIns().initBookList();
		System.gc();

		removeMovieList();

		mBtnCategory.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		mViewMode = 100;

		mCurPage = 1;
		mMovieTotalPage = 1;

		showLoginLayout();

		checkSecretView(false);

	}

}
