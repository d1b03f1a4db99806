package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EBookMyLib;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookLibCustom extends Activity {

	// =============================================================================
	// enum
	// =============================================================================
	private enum LIB_TYPE {
		LIB_DEFAULT, LIB_LIGHT, LIB_MY
	}

	// =============================================================================
	// member
	// =============================================================================

	// etc
	ArrayList<ImageView> mCheckList;
	private String mLibMode;
	private boolean mIsLibList;
	private int mViewMode;
	private LIB_TYPE mLibType;
	private String mMyLibName;

	//
	// grid button page
	//
	int mTotalPage;
	int mTotalPageLight;
	int mTotalPageLightLand;
	int mCurPage;

	//
	// list
	//
	private int mTotalPageListLight;
	private int mCurPageList;

	//
	// my book Land
	//
	int mTotalPageMyBookLand;
	int mCurPageMyBookLand;


	// layout
	TextView mTxtMyLibTitle;
	private LinearLayout mLinearLayLibrary;
	private LinearLayout mLinearLayLibraryList;
	private LinearLayout mLinearLayLibraryLand;
	private ImageButton mImgBtnPageUp;
	private ImageButton mImgBtnPageDown;
	private ImageButton mImgBtnPageLeft;
	private ImageButton mImgBtnPageRight;

	// listener
	private View.OnClickListener mMyLibListener;


	//*******************************************************************************
	// my book Land
	//*******************************************************************************
	private void drawMyBooksLand(int page) {

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);
		mLibType = LIB_TYPE.LIB_MY;

		// Covers held by the view shown before this one are released based on the old mViewMode,
		// so this must run before mViewMode is overwritten.
		if (mViewMode == 101) {
			recycleListCover();
		} else if (mViewMode == 100) {
			recycleCover();
		} else if (mViewMode == 103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}
		mViewMode = 103;
		mTxtMyLibTitle.setText(mMyLibName);

		mCheckList.clear();
		int bookLen;
		int totalPage;
		int orientation = mLinearLayLibraryLand.getChildCount();

		ArrayList<EBookMyLib> bookList = EBookDBManager.getInstance(this).getMyLibList(mMyLibName);

		if (bookList != null) {
			bookLen = bookList.size();
		} else {
			bookLen = 0;
		}

		// two rows hold 5 books each, otherwise rows hold 6 books
		int rowSize = 5;
		// The row count of the landscape layout picks the page size: 2 rows give 10 books per
		// page, any other count gives 18.
		if (orientation == 2) {
			totalPage = 10;
		} else {
			totalPage = 18;
			rowSize = 6;
		}

		// Pages round up, so 23 books at 10 per page give 3 pages, and the third starts at index
		// 20. Zero books still yields one page so the clamp below has a valid range.
		mTotalPageMyBookLand = (int) Math.ceil((double) bookLen / totalPage);
		if (mTotalPageMyBookLand < 1) {
			mTotalPageMyBookLand = 1;
		}

		if (page < 1) {
			page = 1;
		} else if (page > mTotalPageMyBookLand) {
			page = mTotalPageMyBookLand;
		}
		mCurPageMyBookLand = page;
		checkPageMyBookLand();
		int listPos = (mCurPageMyBookLand - 1) * totalPage;

		// draw
		for (int j = 0; j < orientation; j++) {
			LinearLayout wrap = (LinearLayout)mLinearLayLibraryLand.getChildAt(j);
			int len = wrap.getChildCount();
			for (int i = 0; i < len; i++) {
				// Rows are assumed to hold exactly rowSize cells. With 2 rows on page 2, row 1
				// cell 3 reads index 10 + 5 + 3 = 18.
				int index = listPos + rowSize * j + i;
				LinearLayout cell = (LinearLayout)wrap.getChildAt(i);
				FrameLayout frame = (FrameLayout)cell.getChildAt(1);
				TextView tvTitle = (TextView)cell.getChildAt(0);

				EBookUtil.LogI("ActLibrary", "drawGrid " + j + " " + i);
				ImageView ibTmp = (ImageView)frame.getChildAt(0);
				ImageView ivChecker = (ImageView)frame.getChildAt(1);

				if (index < bookLen) {
					EBookMyLib book = null;
					String code = null;
					try {
						book = bookList.get(index);
						code = book.getBookCode();
						ivChecker.setTag(code);
						frame.setTag(code);
						ibTmp.setImageBitmap(EBookData.getIns().getCoverImage(this, code));
						ibTmp.setTag(ivChecker);
						ibTmp.setVisibility(View.VISIBLE);
						//set book title
						tvTitle.setText(book.getTitle());
						tvTitle.setVisibility(View.VISIBLE);
					} catch(Exception e) {
						e.printStackTrace();
						ibTmp.setVisibility(View.INVISIBLE);
						tvTitle.setVisibility(View.GONE);
					}

					// If the first try failed, code is still null and this lookup can give a null
					// map. The try below swallows the resulting exception, so the cell keeps
					// whatever was drawn.
					HashMap<String, String> map = (HashMap<String, String>) EBookData.getIns().getBookList().get(code);
					try {
						String downTime = map.get(EBookData.BookListElement.updowntime.toString());
						if(downTime != null) {
							EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + code);
							String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
							// A missing upfiletime also counts as different, so any book with a
							// download time but no upload time gets the refresh badge.
							if (!downTime.equals(upTime)) {
								frame.getChildAt(2).setVisibility(View.VISIBLE);
								EBookUtil.LogI("ActLibrary", "refresh down file " + code);
								// This replaces the book code tag set above with the update
								// marker, so a click handler reading this frame sees the marker
								// instead of the code.
								frame.setTag("!@update");
							}
						}
					} catch(Exception e) {
					}

					if (book.isDown() == 1)
						frame.getChildAt(4).setVisibility(View.VISIBLE);

					ibTmp.setOnClickListener(mMyLibListener);

				} else {
					ibTmp.setVisibility(View.INVISIBLE);
					tvTitle.setVisibility(View.GONE);
				}
			}
		}

		// The list is rebuilt from the database on every call and is not used after drawing, so it
		// is emptied and trimmed here.
		if (bookList != null) {
			bookList.clear();
			bookList.trimToSize();
		}

		mLinearLayLibraryLand.setVisibility(View.VISIBLE);
	}

	private void drawLibGrid(int page) {
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		if (mViewMode == 101) {
			recycleListCover();
		} else if (mViewMode == 100) {
			recycleCover();
		} else if (mViewMode == 103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		ArrayList<String> bookList;
		// Secret mode draws from a separate code table. The same choice is made in every method
		// that counts or draws books, so page counts and drawn cells agree.
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListCodeTable();
		}

		mViewMode = 100;
		mIsLibList = false;

		int orientation = mLinearLayLibrary.getChildCount();
		int bookLen = bookList.size();
		// The grid is square: the row count is also the number of cells per row. With 3 rows, a
		// page holds 9 books, 20 books make 3 pages, and page 2 starts at index 9.
		int totalPage = orientation * orientation;
		mTotalPage = (int) Math.ceil((double) bookLen / totalPage);
		if (mTotalPage < 1) {
			mTotalPage = 1;
		}

		// The upper bound is checked first, and mTotalPage is at least 1, so any page value ends
		// up in the range 1 to mTotalPage.
		if (page > mTotalPage) {
			page = mTotalPage;
		} else if (page < 1) {
			page = 1;
		}
		// Only the default grid sets mLibMode. The other views leave it at its previous value.
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;
		mCurPage = page;

		checkPage();
		int listPos = (mCurPage - 1) * totalPage;

		// draw
		String code = null;
		LinearLayout horizontal;
		LinearLayout vertical;
		FrameLayout frame;
		ImageView iv;
		TextView tvTitle;
		HashMap<String, String> map;
		ArrayList<String> newBook = EBookData.getIns().getNewExcCodeTable();

		for (int j = 0; j < orientation; j++) {
			horizontal = (LinearLayout)mLinearLayLibrary.getChildAt(j);
			int len = horizontal.getChildCount();
			for (int i = 0; i < len; i++) {

				int index = listPos + orientation * j + i;
				vertical = (LinearLayout)horizontal.getChildAt(i);
				tvTitle = (TextView)vertical.getChildAt(0);
				frame = (FrameLayout)vertical.getChildAt(1);
				iv = (ImageView)frame.getChildAt(0);

				EBookUtil.LogI("ActLibrary", "drawGrid " + j + " " + i);
				if (index < bookLen) {
					code = null;
					map = null;
					try {
						code = bookList.get(index);
						map = (HashMap<String, String>) EBookData.getIns().getBookList().get(code);

						Bitmap cover = EBookData.getIns().getCoverImage(this, code);
						iv.setImageBitmap(cover);
						setListListener(iv, code);
						iv.setVisibility(View.VISIBLE);
						// set book title
						tvTitle.setText(map.get(EBookData.BookListElement.title.toString()));
						tvTitle.setVisibility(View.VISIBLE);
						EBookUtil.LogI("ActLibrary", "set image drawGrid " + j + " " + i + " " + ((cover == null) ? "null" : "not null"));
					} catch(Exception e) {
						EBookUtil.LogE("ActLibrary", "ERROR set image drawGrid " + j + " " + i);
						iv.setVisibility(View.INVISIBLE);
						tvTitle.setVisibility(View.INVISIBLE);
					}

					// Each badge check has its own try, so a null map or a failed lookup for one
					// badge does not stop the next.
					try {
						String downTime = map.get(EBookData.BookListElement.updowntime.toString());
						if(downTime != null) {
							EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + code);
							String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
							if (!downTime.equals(upTime)) {
								frame.getChildAt(2).setVisibility(View.VISIBLE);
								EBookUtil.LogI("ActLibrary", "refresh down file " + code);
								// In the grid views the update marker is set on the cover image,
								// not on the frame as in the landscape view.
								iv.setTag("!@update");
							}
						}
					} catch(Exception e) {
					}

					try {
                        // The new badge is shown only for books flagged "Y" that are absent from
                        // the table returned by getNewExcCodeTable.
                        if ("Y".equals(map.get(EBookData.BookListElement.isnew.toString()))) {
                            if (!newBook.contains(code)) {
                                frame.getChildAt(3).setVisibility(View.VISIBLE);
                            }
                        }
					} catch(Exception e) {
					}

					try {
						if ("Y".equals(map.get(EBookData.BookListElement.isdown.toString()))) {
							frame.getChildAt(4).setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}

				} else {
					iv.setVisibility(View.INVISIBLE);
					tvTitle.setVisibility(View.INVISIBLE);
				}
			}
		}

		mLinearLayLibrary.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike drawLibGridLight, this does not raise the count to 1, so an empty light list leaves
	 * mTotalPageLight at 0.
	 */
	private void processPageLight() {

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListLightSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListLightCodeTable();
		}

		int bookLen = bookList.size();
		int orientation = mLinearLayLibrary.getChildCount();
		int totalPage = orientation * orientation;
		mTotalPageLight = (int) Math.ceil((double) bookLen / totalPage);
	}

	/**
	 * This uses the same page size rule as drawMyBooksLand: 10 books for 2 landscape rows,
	 * otherwise 18.
	 */
	private void processPageLightLand() {

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListLightSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListLightCodeTable();
		}

		int bookLen = bookList.size();
		int orientation = mLinearLayLibraryLand.getChildCount();
		int totalPage;
		if (orientation == 2) {
			totalPage = 10;
		} else {
			totalPage = 18;
		}
		mTotalPageLightLand = (int) Math.ceil((double) bookLen / totalPage);
	}

	private void drawLibGridLight(int page) {
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		if (mViewMode == 101) {
			recycleListCover();
		} else if (mViewMode == 100) {
			recycleCover();
		} else if (mViewMode == 103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mLibType = LIB_TYPE.LIB_LIGHT;
		mViewMode = 100;
		mIsLibList = false;

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListLightSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListLightCodeTable();
		}

		int bookLen = bookList.size();
		int orientation = mLinearLayLibrary.getChildCount();
		int totalPage = orientation * orientation;
		mTotalPageLight = (int) Math.ceil((double) bookLen / totalPage);
		if (mTotalPageLight < 1) {
			mTotalPageLight = 1;
		}

		if (page > mTotalPageLight) {
			page = mTotalPageLight;
		} else if (page < 1) {
			page = 1;
		}
		// The light grid shares mCurPage with the default grid, so switching between them carries
		// the page number over.
		mCurPage = page;

		checkPageLight();
		int listPos = (mCurPage - 1) * totalPage;

		// draw
		String code = null;
		LinearLayout horizontal;
		LinearLayout vertical;
		FrameLayout frame;
		ImageView iv;
		TextView tvTitle;
		HashMap<String, String> map;
		ArrayList<String> newBook = EBookData.getIns().getNewExcCodeTable();

		for (int j = 0; j < orientation; j++) {
			horizontal = (LinearLayout)mLinearLayLibrary.getChildAt(j);
			int len = horizontal.getChildCount();
			for (int i = 0; i < len; i++) {

				int index = listPos + orientation * j + i;
				vertical = (LinearLayout)horizontal.getChildAt(i);
				frame = (FrameLayout)vertical.getChildAt(1);
				tvTitle = (TextView)vertical.getChildAt(0);
				iv = (ImageView)frame.getChildAt(0);

				EBookUtil.LogI("ActLibrary", "drawGrid " + j + " " + i);
				if (index < bookLen) {
					code = null;
					map = null;
					try {
						code = bookList.get(index);
						map = (HashMap<String, String>) EBookData.getIns().getBookList().get(code);

						Bitmap cover = EBookData.getIns().getCoverImage(this, code);
						iv.setImageBitmap(cover);
						setListListener(iv, code);
						iv.setVisibility(View.VISIBLE);
						//set book title
						tvTitle.setText(map.get(EBookData.BookListElement.title.toString()));
						tvTitle.setVisibility(View.VISIBLE);
						EBookUtil.LogI("ActLibrary", "set image drawGrid " + j + " " + i + " " + ((cover == null) ? "null" : "not null"));
					} catch(Exception e) {
						EBookUtil.LogE("ActLibrary", "ERROR set image drawGrid " + j + " " + i);
						iv.setVisibility(View.INVISIBLE);
						tvTitle.setVisibility(View.GONE);
					}

					try {
						String downTime = map.get(EBookData.BookListElement.updowntime.toString());
						if(downTime != null) {
							EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + code);
							String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
							if (!downTime.equals(upTime)) {
								frame.getChildAt(2).setVisibility(View.VISIBLE);
								EBookUtil.LogI("ActLibrary", "refresh down file " + code);
								iv.setTag("!@update");
							}
						}
					} catch(Exception e) {
					}

					try {
                        if ("Y".equals(map.get(EBookData.BookListElement.isnew.toString()))) {
                            if (!newBook.contains(code)) {
                                frame.getChildAt(3).setVisibility(View.VISIBLE);
                            }
                        }
					} catch(Exception e) {
					}

					try {
						if ("Y".equals(map.get(EBookData.BookListElement.isdown.toString()))) {
							frame.getChildAt(4).setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}

				} else {
					iv.setVisibility(View.INVISIBLE);
					tvTitle.setVisibility(View.GONE);
				}
			}
		}

		mLinearLayLibrary.setVisibility(View.VISIBLE);
	}


	private void drawLibListLight(int page) {
		processPageListLight();
		// The upper bound is applied before the lower one, so when processPageListLight yields 0
		// pages, page still ends at 1.
		if (page > mTotalPageListLight) {
			page = mTotalPageListLight;
		}

		if (page < 1) {
			page = 1;
		}
		mCurPageList = page;

		checkPageListLight();

		// Here recycling comes after page checks, but still before mViewMode changes to 101.
		if (mViewMode == 101) {
			recycleListCover();
		} else if (mViewMode == 100) {
			recycleCover();
		} else if (mViewMode == 103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mIsLibList = true;
		mViewMode = 101;
		mLibType = LIB_TYPE.LIB_LIGHT;

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		// The list is paged with the up and down buttons, so the horizontal page buttons are
		// hidden instead.
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		ScrollView sv = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		// draw
		LinearLayout listLayout = (LinearLayout)sv.getChildAt(0);

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListLightSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListLightCodeTable();
		}

		int bookLen = bookList.size();
		// Scrolling to the top first means a new page never opens partway down the previous scroll
		// position.
		sv.fullScroll(View.FOCUS_UP);
		// The list always shows 5 books per page and needs at least 5 children in listLayout. Page
		// 3 starts at index 10.
		int bookCount = 5;
		int listPos = (mCurPageList - 1) * bookCount;
		for(int i=0; i<bookCount; i++) {
			int index = listPos + i;
			LinearLayout listCell = (LinearLayout)listLayout.getChildAt(i);
			LinearLayout cell = (LinearLayout)listCell.getChildAt(0);
			if (index < bookLen) {
				FrameLayout frame = (FrameLayout)cell.getChildAt(0);
				ImageView iv = (ImageView)frame.getChildAt(0);

				LinearLayout infoLayout = (LinearLayout)cell.getChildAt(1);
				TextView tvTitle = ((TextView)infoLayout.getChildAt(0));
				TextView tvPublisher = ((TextView)((LinearLayout)infoLayout.getChildAt(1)).getChildAt(1));
				TextView tvAuthor = ((TextView)((LinearLayout)infoLayout.getChildAt(2)).getChildAt(1));

				String code = bookList.get(index);
				HashMap<String, String> map = (HashMap<String, String>) EBookData.getIns().getBookList().get(code);

				try {
					iv.setImageBitmap(EBookData.getIns().getCoverImage(this, code));
					setListListener(iv, code);

					String downTime = map.get(EBookData.BookListElement.updowntime.toString());
					if(downTime != null) {
						EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + code);
						String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
						if (!downTime.equals(upTime)) {
							// The list cell frame uses different child positions than the grid
							// frame: the refresh badge is child 1 and the downloaded badge is
							// child 3.
							frame.getChildAt(1).setVisibility(View.VISIBLE);
							EBookUtil.LogI("ActLibrary", "refresh down file " + code);
							iv.setTag("!@update");
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}

				try {
					if ("Y".equals(map.get(EBookData.BookListElement.isdown.toString()))) {
						frame.getChildAt(3).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}

				// These calls sit outside any try, so the book must have an entry in getBookList
				// for this cell to draw.
				tvTitle.setText(map.get(EBookData.BookListElement.title.toString()));
				tvPublisher.setText(map.get(EBookData.BookListElement.publisher.toString()));
				tvAuthor.setText(map.get(EBookData.BookListElement.author.toString()));

				cell.setVisibility(View.VISIBLE);
			} else {
				cell.setVisibility(View.INVISIBLE);
			}
		}


		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}

}
