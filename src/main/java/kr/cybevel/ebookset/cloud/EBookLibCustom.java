/*
 * Runs the e-book library screen. It loads the book list through BookListTask and shows it as a
 * paged cover grid in portrait or landscape, a five-row detail list or a movie list, alongside
 * board, category, line-up, search, help and login panels and the user's shelves read from
 * EBookDBManager. Background tasks report back through mHandler and mBoardHandler, whose message
 * codes decide which page is drawn first; click listeners drive page moves, panel switches and
 * book opening. Fields hold the shared state: mViewMode names the view group that currently holds
 * cover bitmaps, so each draw method recycles that group before setting mViewMode to its own
 * value, and mLibType plus the page counters record where to return. setLayout only toggles panels
 * and arrows, so callers draw books after it.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.BoardData;
import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.data.GcmMainData;
import kr.cybevel.ebookset.cloud.db.EBookDB;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EBookMyLib;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;
import kr.cybevel.ebookset.cloud.epubdata.EPubDataViewer;
import kr.cybevel.ebookset.cloud.epubtask.EPubTask;
import kr.cybevel.ebookset.cloud.epubutil.EPubUtil;
import kr.cybevel.ebookset.cloud.estimate.EstimateAct;
import kr.cybevel.ebookset.cloud.task.BoardListTask;
import kr.cybevel.ebookset.cloud.task.BookListTask;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.task.LoginTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;
import kr.cybevel.ebookset.cloud.utils.InfoDisplay;

/**
 * Library screen activity. initLib binds the layout's views, wires them to the shared click
 * listeners and sets the start state: the library tab, the primary bottom menu and the board list.
 *
 * Activity that draws the library as pages of five books, either the default list or the light
 * list. Each page is filled into five fixed rows reached by child index, so the row layout must
 * keep the child order used below.
 */
public class EBookLibCustom extends Activity {
	private final String TAG = "ActLibrary";
	/**
	 * mViewMode holds one of these four values; every draw method reads it to decide which view
	 * group's bitmaps to recycle before it draws, and then writes its own value.
	 */
	public static final int VIEW_GRID = 100;
	public static final int VIEW_LIST = 101;
	public static final int VIEW_MOVIE = 102;
	public static final int VIEW_GRID_LAND = 103;
	/**
	 * Tag put on a cover, or on its frame in My Library, when the stored download time differs
	 * from the server file time; mListListener and mMyLibListener see this tag and show an update
	 * toast instead of opening the book.
	 */
	final String UPDATE_CODE = "!@update";
	
	/**
	 * Result extra that onActivityResult reads from the bookcase screen to switch which shelf My
	 * Library shows.
	 */
	final static String EXTRA_LIB_NAME = "libname";	
	
	// 레이아웃 관련
	private View mLayCateTop;
	private View mLayLibTop;
	private View mLayLineUpTop;
	private View mLayMovieTop;
	private View mLaySearchTop;
	private View mLayBoardTop;
	private View mLayLibBottom;	
	RelativeLayout mLayBoardBottom;	
	RelativeLayout mLayBoardHeader;
	private View mLayLogin;
	private View mLayPriMenu;
	private View mLayOtherMenu;
	private View mLayMove;
	private View mLayBoard;
	// 카테고리 관련
	private Button mBtnCategory;	
	private CategotyAdapter mCategoryAdapter;
	// 서재 관련
	private LinearLayout						mLinearLayLibraryList;
	private LinearLayout						mLinearLayLineup;
	private LinearLayout						mLinearLayLibrary;
	private LinearLayout						mLinearLayCategory;
	private LinearLayout						mLinearLayHelp;
	private LinearLayout						mLinearLayLibraryLand;
	private LinearLayout						mLinearLayLibraryMovie;
	private LinearLayout						mLinearLaySearch;
	TextView 									mTxtSample;
	TextView 									mTxtMainTitle;
	TextView 									mTxtCateTitle;
	TextView 									mTxtMovieTitle;
	TextView 									mTxtMyLibTitle;
	private Button								mBtnLineup;
	private LinearLayout 						mLinCateAll;
	/**
	 * Maps a category id to its display name; mCategoryAdapterOrder gives the row order, and
	 * CategotyAdapter reads both to build its rows.
	 */
	HashMap<String, String>						mCategoryAdapterList;
	ArrayList<String>							mCategoryAdapterOrder;
	/**
	 * Category whose book list was last requested; mListListener passes it to the detail screen so
	 * the same category can be reloaded on return.
	 */
	private String mCategoryId = null;
	LayoutInflater 								mInflater;
	/**
	 * Board rows. They are replaced from EBookData after each board or main list result, and both
	 * board adapters size themselves from this list.
	 */
	private ArrayList<BoardData>				mBoardList;
	// board
	private BaseBoardAdapter					mBoardAdapter;
	/**
	 * Search text last sent, with the SEARCH_MODE_NORMAL prefix already added; mListListener
	 * forwards it to the detail screen.
	 */
	private String mSearchText = "";
	private View								mLayTxtSample;
	// 렌더랑이 실행되었는지 알기위한 판별값 ( 그리드형 )
	boolean mIsMesure = false;
	/**
	 * Set by initCoverLand. Until it is true, a turn to landscape only shows the empty landscape
	 * grid and posts message 31000001, so the cells are sized after they have been laid out.
	 */
	boolean mIsMesureLand = false;
	// 삭제 리스트 판별값
	ArrayList<ImageView> mCheckList = null;
	// 그리드
	// 그리드 전체 페이지 및 현재 페이지
	// grid button page
	int mTotalPage = 1;
	/**
	 * Page counts are kept apart per list and orientation because the portrait and landscape grids
	 * hold different numbers of books per page; one mCurPage is shared by the default and light
	 * grids in both orientations.
	 */
	int mTotalPageLight = 1;
	int mTotalPageLand = 1;
	int mTotalPageLightLand = 1;
	int mCurPage = 1;
	// 리스트
	// 상세보기 관련 변수
	private int mTotalPageList = 1;
	// list
	private int mTotalPageListLight = 1;
	// 전체 페이지 및 현재 페이지
	private int mCurPageList = 1;
	// 한 페이지에 리스트에서 나오는 갯수
	final int LIST_CNT = 5;
	// 내서재
	// 내 책 전체 페이지 및 현재 페이지
	int mTotalPageMyBook = 1, mCurPageMyBook = 1;
	// my book Land
	int mTotalPageMyBookLand = 1, mCurPageMyBookLand = 1;
	
	/**
	 * Target of the category back button: category_depth1 returns to the library, category_depth2
	 * redraws the top level, and any other value is a parent category id to reopen.
	 */
	String										mCateState;
	/**
	 * One of lib_normal, lib_category, lib_lineup or lib_search. It selects which extra the detail
	 * screen receives, and on return MSG_LIST_NORMAL uses it to choose which list is requested
	 * again.
	 */
	private String								mLibMode;
	/**
	 * Shelf name shown as the My Library title and used as the query for getMyLibList; initLib
	 * sets it to MyBook1.
	 */
	private String								mMyLibName;
	// view modes: 100 grid, 101 list, 102 movie list, 103 landscape grid
	private int mViewMode = VIEW_GRID;
	/**
	 * True while the library is shown as the five-row list, so processLibBtn reopens the list
	 * rather than the grid.
	 */
	private boolean mIsLibList = false;
	/**
	 * Placeholder cover decoded once in initLib for movies that have no thumbnail. recycleMovie
	 * skips this bitmap so it stays usable across pages, and onDestroy recycles it.
	 */
	private Bitmap								mMovieBitmap;
	// 상세보기 관련 변수
	// 전체 페이지 및 현재 페이지
	private int mCurMoviePage = 1, mMovieTotalPage = 1;
	/**
	 * Only setSearchMode writes this flag.
	 */
	boolean mIsNormalSearchMode = false;
	/**
	 * Sort order last requested from the line-up panel (title, date or pop); it is forwarded to
	 * the detail screen.
	 */
	private String mLineUpOrder = null;
	/**
	 * Set by onConfigurationChanged; when true, the landscape draw methods are chosen.
	 */
	private boolean mIsLand = false;

	/*
	 * 리스너
	 */
	private View.OnClickListener mMovieListener = new View.OnClickListener() {
		// The tag is the movie index key set in drawMovieList. Its url entry is opened with
		// ACTION_VIEW, and a null or empty url makes the tap do nothing.
		public void onClick(View v) {
			EBookUtil.LogI(TAG, "code : " + (String) v.getTag());

			String urlJson = EBookData.getIns().getMovieList()
					.get((String) v.getTag())
					.get(EBookData.MovieElement.url.toString());

			if (urlJson == null || "".equals(urlJson))
				return;

			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(urlJson));
			startActivity(intent);
		}
	};

	private View.OnClickListener mListListener = new View.OnClickListener() {
		// Opens the detail screen for a tapped library cover. The tag is either the book code set
		// by setListListener or UPDATE_CODE, which a draw method put there afterwards.
		public void onClick(View v) {
			EBookUtil.LogI(TAG, "code : " + (String) v.getTag());

			if (UPDATE_CODE.equals((String) v.getTag())) {
				showToast(R.string.msg_update_down);
				return;
			}

			// The extras carry what is needed to rebuild this screen on return: lib mode, page,
			// list or grid, and the category, order or search text for that mode. MSG_LIST_NORMAL
			// reads them back through getIntent.
			Intent intent = new Intent(EBookLibCustom.this, EBookDetail.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("bookType",
					EBookData.getIns().getBookList().get((String) v.getTag())
					.get(EBookData.BookListElement.bookType.toString()));
			intent.putExtra("extraBookCode", (String) v.getTag());
			intent.putExtra("extra_lib", mLibMode);
			// The list and the grid keep separate page counters, so the page sent depends on the
			// current view mode.
			if (mViewMode == VIEW_LIST) {
				intent.putExtra("pageNum", mCurPageList);
				intent.putExtra("extra_lib_is_list", true);
			} else {
				intent.putExtra("pageNum", mCurPage);
				intent.putExtra("extra_lib_is_list", false);
			}

			if (mLibMode.equals("lib_category"))
				intent.putExtra("category_id", mCategoryId);
			else if (mLibMode.equals("lib_lineup"))
				intent.putExtra("lineup_order", mLineUpOrder);
			else if (mLibMode.equals("lib_search"))
				intent.putExtra("search_text", mSearchText);

			startActivity(intent);
		}
	};

	// listener
	private View.OnClickListener mMyLibListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each My Library cover is tagged with its check ImageView, and the parent frame of
			// that check holds the book code or UPDATE_CODE; reading the frame lets an update mark
			// take precedence over the code.
			ImageView check = (ImageView) v.getTag();

			// In MYLIB a tap opens the book; in MYLIB_EDIT the same tap toggles the check mark and
			// keeps mCheckList in step with the visible marks.
			if (mLayoutMode == LAYOUT_TYPE.MYLIB) {
				EBookDataViewer.setIsOffline(false);

				String code = (String) ((View) check.getParent()).getTag();

				if (UPDATE_CODE.equals(code)) {
					showToast(R.string.msg_update_down);
					return;
				}

				String libName = null;

				// two-digit page number followed by the library name
				if (mCurPageMyBook > 9)
					libName = mCurPageMyBook + mMyLibName;
				else
					libName = "0" + mCurPageMyBook + mMyLibName;

				EBookUtil.LogI(TAG, " code :  " + code);
				// Checks run in this order: an imported EPUB goes to the bridge, then a downloaded
				// PDF or office file opens in an outside app, then a downloaded book goes to the
				// bridge marked as downloaded. The network is needed only after these.
				if (EPubDBManager.getInstance(EBookLibCustom.this).isImport(code)) {
					startEpubViewer(code, libName);
				} else {
					HashMap<String, String> book = EBookData.getIns().getBookList().get(code);

					if (EBookDBManager.getInstance(EBookLibCustom.this).isPdfDownload(code)) {
						// requestLog is sent only for books that are still in the loaded server
						// list; a shelf book missing from it still opens.
						if (book != null)
							EBookUtil.requestLog(EBookLibCustom.this, code);

						showPdfViewer(code);
					} else if (EBookDBManager.getInstance(EBookLibCustom.this).isMsDownload(code)) {
						if (book != null)
							EBookUtil.requestLog(EBookLibCustom.this, code);

						showMsViewer(code);
					} else if (EBookDBManager.getInstance(EBookLibCustom.this).isDownload(code)) {
						Intent intent = new Intent(EBookLibCustom.this,
								EBookBridge.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("bookcodekey", code);
						intent.putExtra("libnamekey", libName);
						intent.putExtra("libisdownkey", true);

						startActivity(intent);
					} else if (EBookData.getIns().isNetwork(EBookLibCustom.this)) {
						// A book absent from the loaded list cannot be fetched online, so the user
						// is asked to log in.
						if (book == null) {
							showAlertDialog(R.string.msg_no_book_login);
							return;
						}

						// Online, only HTML books open without a download. EPUB gives a
						// download-info error; any other type asks for a download, or gives the
						// error when it has no PDF link.
						if ("EPUB".equals(book.get(EBookData.BookListElement.bookType.toString()))) {
							EPubUtil.LogI(TAG, "epub type");
							showAlertDialog(R.string.msg_error_downinfo);
							return;
						} else {
							if (!book.get(
									EBookData.BookListElement.bookType.toString())
									.equals("HTML")) {
								String pdfUrl = book.get(
										EBookData.BookListElement.pdfLink.toString());

								if (pdfUrl == null || pdfUrl.equals(""))
									showAlertDialog(R.string.msg_error_downinfo);
								else
									showAlertDialog(R.string.msg_need_download);
								return;
							}
						}

						if (EBookData.getIns().isNetwork(EBookLibCustom.this)) {
							Intent intent = new Intent(EBookLibCustom.this,
									EBookBridge.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("bookcodekey", code);
							intent.putExtra("libnamekey", libName);
							intent.putExtra("libisdownkey", false);

							startActivity(intent);
						} else {
							showAlertDialog(R.string.msg_error_downinfo);
						}
					} else {
						showAlertDialog(R.string.msg_no_network);
					}
				}
			} else if (mLayoutMode == LAYOUT_TYPE.MYLIB_EDIT) {

				// isShown is the test here, so the check mark's own visibility is the selection
				// state, and mCheckList gains or loses that same view.
				if (!check.isShown()) {
					check.setVisibility(View.VISIBLE);
					mCheckList.add(check);
				} else {
					check.setVisibility(View.GONE);
					mCheckList.remove(check);
				}
			}
		}
	};

	private View.OnClickListener mListenerAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Handles the buttons wired to this listener in initLib. Each tab disables its own
			// button and enables all the others, so the current tab cannot be tapped again.
			switch (v.getId()) {
			case R.id.btn_board_back:
				setBoardDetail(false);
				break;
			case R.id.imgBtn_mainTabBoard:
				mImgBtnMyBooks.setEnabled(true);
				mImgBtnLibrary.setEnabled(true);
				mImgBtnLogin.setEnabled(true);
				mImgBtnSecret.setEnabled(true);
				mImgBtnHelp.setEnabled(true);
				mImgBtnMovie.setEnabled(true);
				mImgBtnBoard.setEnabled(false);
				mImgBtnEstimate.setEnabled(true);
				setLayout(LAYOUT_TYPE.BOARD);
				break;
			case R.id.imgBtn_mainTabEstimate:
				// The estimate screen needs a login uid; without one only a toast appears.
				if (EBookDataViewer.getLoginUid() == null) {
					showToast(R.string.msg_login_esti);
				} else {
					Intent intent = new Intent(EBookLibCustom.this,
							EstimateAct.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case R.id.imgBtn_mainTabMovie:
				mImgBtnMyBooks.setEnabled(true);
				mImgBtnLibrary.setEnabled(true);
				mImgBtnLogin.setEnabled(true);
				mImgBtnSecret.setEnabled(true);
				mImgBtnHelp.setEnabled(true);
				mImgBtnMovie.setEnabled(false);
				mImgBtnBoard.setEnabled(true);
				mImgBtnEstimate.setEnabled(true);
				setLayout(LAYOUT_TYPE.MOVIE);

				// drawMovieList(1) runs only when the movie list is not already the current view,
				// so returning to the tab keeps the page that was shown.
				if (mViewMode != VIEW_MOVIE) {
					drawMovieList(1);
				}
				break;
			case R.id.imgbtn_lib_other_menu:
				// Swaps the bottom bar between the primary and other menus and flips the pressed
				// image of the two toggle buttons.
				mImgBtnPrimary.setImageResource(R.drawable.bottom_menu_primary_n);
				mImgBtnOther.setImageResource(R.drawable.bottom_menu_other_p);
				mLayPriMenu.setVisibility(View.GONE);
				mLayOtherMenu.setVisibility(View.VISIBLE);
				break;
			case R.id.imgbtn_lib_pri_menu:
				mImgBtnPrimary.setImageResource(R.drawable.bottom_menu_primary_p);
				mImgBtnOther.setImageResource(R.drawable.bottom_menu_other_n);
				mLayPriMenu.setVisibility(View.VISIBLE);
				mLayOtherMenu.setVisibility(View.GONE);
				break;
			}
		}
	};

	/*
	 * 핸들러
	 */
	private Handler mHandler = new Handler() {
		// This flag belongs to the handler, not to one call. 10003 sets it and the My Library jump
		// at the end of handleMessage clears it, so only that failed load ends in My Library.
		boolean isMoveMylib = false;

		// Receives results from LoginTask and BookListTask as well as delayed codes this class
		// posts to itself. Branches that return skip the tail; the others, and any code not
		// listed, fall through to initCover and, after a list failure, to My Library.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == LoginTask.MSG_LOGIN_OK) {
				// gcmRegister runs first. The logged-in UI is switched on only when it returns
				// true, while the success toast shows either way.
				GcmMainData gcmData = new GcmMainData(EBookLibCustom.this, mHandler);
				boolean result = gcmData.gcmRegister();

				EBookUtil.LogI(TAG, "login " + EBookDataViewer.getLoginUid());

				showToast(R.string.msg_login_ok);
				if (result) {
					mLoginLabel.setText(EBookDataViewer.getLoginUid());
					String emid = EBookDataViewer.getLoginEmid();
					if (emid != null && !"".equals(emid))
						EBookDataViewer.setLoginEmId(getApplicationContext(),
								emid);
					else
						EBookDataViewer.setLoginEmId(getApplicationContext(),
								null);
					mEditLoginId.setText("");
					mEditLoginMember.setText("");

					setLoginView(false);
					EBookDataViewer.setLoginUId(getApplicationContext(),
							EBookDataViewer.getLoginUid());

					// checkLogin reads the uid stored just above, so it must follow setLoginUId.
					checkLogin();

					mLibType = LIB_TYPE.LIB_DEFAULT;
					mPreLibType = LIB_TYPE.LIB_DEFAULT;

					// Makes the next MSG_LIST_NORMAL call processLibBtn, which returns the screen
					// to the library tab.
					mIsFromLogin = true;

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditLoginId.getWindowToken(),
							0);

					// When logged in a new list is fetched; otherwise postLogout resets the
					// library to its first grid page.
					if (EBookTask.isLogin())
						new BookListTask(EBookLibCustom.this, mHandler)
								.execute("normal");
					else
						postLogout();
				}
				return;
			} else if (msg.what == LoginTask.MSG_LOGIN_FAIL) {
				EBookUtil.LogI(TAG, "login fail");
				// On failure both stored ids are cleared; a key_fail login code gets a dialog and
				// any other failure a toast.
				EBookDataViewer
						.setLoginUId(getApplicationContext(), null);
				EBookDataViewer.setLoginEmId(getApplicationContext(), null);

				if (EBookDataViewer.getLoginCode().equals(
						EBookDataViewer.LoginCode.key_fail)) {
					EBookUtil.LogI(TAG, "login key fail");
					showAlertDialog(R.string.msg_login_key_fail);
				} else {
					EBookUtil.LogI(TAG, "login fail");
					showToast(R.string.msg_login_fail);
				}
				return;
			} else if (msg.what == 31000000) {
				// Posted from initLib 500 ms after start when no one is logged in, which gives the
				// grid time to lay out so initCover can measure it.
				initCover();
				String callData = EBookDataViewer.getIns().getFromMyLibName(EBookLibCustom.this);
				// A saved shelf name means the detail screen asked to return to My Library at that
				// page; without one the login panel is shown.
				if (callData == null || callData.equals("")
						|| callData.equals(EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB)) {
					showLoginLayout();
				} else {
					// The saved value is reset to the empty marker before use, so it takes effect
					// only once.
					EBookDataViewer.getIns().setFromMyLibName(EBookLibCustom.this, EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB);

					// first two characters hold the page number, the rest the library name
					String libName = callData.substring(2, callData.length());
					mCurPageMyBook = Integer.parseInt(callData.substring(0, 2));

					mIsFromDetail = false;

					setMyLibName(libName);

					setLayout(LAYOUT_TYPE.MYLIB);

					if (mIsLand)
						drawMyBooksLand(mCurPageMyBook);
					else
						drawMyBooks(mCurPageMyBook);
					mImgBtnMyBooks.setEnabled(false);
					mImgBtnLibrary.setEnabled(true);
					mImgBtnLogin.setEnabled(true);
					mImgBtnSecret.setEnabled(true);
					mImgBtnHelp.setEnabled(true);
					mImgBtnMovie.setEnabled(true);
					mImgBtnBoard.setEnabled(true);
					mImgBtnEstimate.setEnabled(true);
				}
				closeProDialog();

				mIsInit = true;
				// Sensor rotation is allowed a second later through message 51000001.
				mHandler.sendEmptyMessageDelayed(51000001, 1000);
				return;
			} else if (msg.what == 31000001) {
				// Posted from onConfigurationChanged when the landscape grid had not been
				// measured; by now it is laid out, so it is sized and then drawn for the current
				// type.
				initCoverLand();

				if (mViewMode == VIEW_GRID || mViewMode == VIEW_GRID_LAND) {
					if (mLibType == LIB_TYPE.LIB_DEFAULT) {
						drawLibGridLand(mCurPage);
					} else if (mLibType == LIB_TYPE.LIB_LIGHT) {
						drawLibGridLightLand(mCurPage);
					} else {
						drawMyBooksLand(mCurPageMyBook);
					}
				} else if (mViewMode == VIEW_LIST) {
					// The list view is the same in both orientations, so only the visibility of
					// the three groups is reset.
					mLinearLayLibrary.setVisibility(View.GONE);
					mLinearLayLibraryList.setVisibility(View.VISIBLE);
					mLinearLayLibraryLand.setVisibility(View.GONE);
				}
				return;
			} else if (msg.what == 88000000) {
				// Same steps as a successful login without gcmRegister and without the toast.
				mLoginLabel.setText(EBookDataViewer.getLoginUid());
				String emid = EBookDataViewer.getLoginEmid();
				if (emid != null && !"".equals(emid))
					EBookDataViewer.setLoginEmId(getApplicationContext(), emid);
				else
					EBookDataViewer.setLoginEmId(getApplicationContext(), null);
				mEditLoginId.setText("");
				mEditLoginMember.setText("");

				setLoginView(false);
				EBookDataViewer.setLoginUId(getApplicationContext(),
						EBookDataViewer.getLoginUid());

				checkLogin();

				mLibType = LIB_TYPE.LIB_DEFAULT;
				mPreLibType = LIB_TYPE.LIB_DEFAULT;
				mIsFromLogin = true;

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditLoginId.getWindowToken(), 0);

				if (EBookTask.isLogin())
					new BookListTask(EBookLibCustom.this, mHandler)
							.execute("normal");
				else
					postLogout();
				return;
			} else if (msg.what == 51000001) {
				// Lets the screen follow the sensor only when rotation is allowed; onCreate locks
				// portrait, and onConfigurationChanged locks the new orientation again.
				if (EBookDataViewer.isRotate())
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				return;
			} else if (msg.what == BookListTask.MSG_LIST_NORMAL) {
				// The main book list arrived. This branch sets the category and secret buttons,
				// stores any pending device issue, then picks the first page: a saved shelf, the
				// mode the detail screen came from, or the first grid page.
				EBookDataViewer.getLoginEmid();
				if (EBookDataViewer.getIns().isCategory(EBookLibCustom.this)) {
					mBtnCategory.setVisibility(View.VISIBLE);
				} else {
					mBtnCategory.setVisibility(View.GONE);
				}

				checkSecretView(EBookDataViewer.getIns().isSecretUser());

				setBoardDetail(false);

				String callData = EBookDataViewer.getIns().getMemIssueInfo(EBookLibCustom.this);
				if (callData != null && !callData.equals("")) {
					Toast.makeText(EBookLibCustom.this, R.string.msg_app_restart, Toast.LENGTH_LONG).show();

					EBookDataViewer.getIns().setMemIssueInfo(EBookLibCustom.this, "");

					// callData is split on SPLIT_INFO into a book code and a state; field 1
					// chooses which value is stored for that code.
					String[] memInfo = callData.split(EBookDataViewer.SPLIT_INFO);
					for (int i = 0; i < memInfo.length; i++) {
						EBookUtil.LogI(TAG, "mem info" + memInfo[i]);
					}

					if (memInfo[1].equals(EBookDataViewer.SHARED_VALUE_MEM_DOWNLOAD)) {
						// For the download state the old issue row is replaced, and delBookData
						// removes the book's image folder and shelf entry.
						EBookDBManager.getInstance(EBookLibCustom.this).deltMemIssue(memInfo[0]);
						EBookDBManager.getInstance(EBookLibCustom.this).insertMemDownValue(memInfo[0],
								EBookDataViewer.MEM_ISSUE_CODE_LAND_XIMG_DOWN, -1);

						delBookData(memInfo[0]);

						EBookUtil.LogI(TAG, "save mem issue info download");
					} else if (memInfo[1].equals(EBookDataViewer.SHARED_VALUE_MEM_PORT)) {
						EBookDBManager.getInstance(EBookLibCustom.this).insertMemIssueValue(memInfo[0],
								EBookDataViewer.MEM_ISSUE_CODE_LAND_XIMG_DOWN, 2);

						EBookUtil.LogI(TAG, "save mem issue info port");
					} else {
						EBookDBManager.getInstance(EBookLibCustom.this).insertMemIssueValue(memInfo[0],
								EBookDataViewer.MEM_ISSUE_CODE_LAND_XIMG_DOWN, 1);

						EBookUtil.LogI(TAG, "save mem issue info lad");
					}
				}

				// extra_lib is present when the detail screen restarted this activity through
				// mListListener.
				Intent intent = getIntent();
				String lib = null;
				if (intent != null)
					lib = intent.getStringExtra("extra_lib");

				callData = EBookDataViewer.getIns().getFromMyLibName(
						EBookLibCustom.this);
				if (callData == null || callData.equals("")
						|| callData.equals(EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB)) {
					if (lib == null) {
						mIsFromDetail = false;

						if (mIsLand) {
							drawLibGridLand(1);
						} else {
							drawLibGrid(1);
						}
					} else {
						// Coming back in secret mode keeps the secret tab marked as the current
						// one.
						if (EBookDataViewer.isSecretMode()) {
							mImgBtnMyBooks.setEnabled(true);
							mImgBtnLibrary.setEnabled(true);
							mImgBtnSecret.setEnabled(false);
							mImgBtnLogin.setEnabled(true);
							mImgBtnHelp.setEnabled(true);
							mImgBtnMovie.setEnabled(true);
							mImgBtnBoard.setEnabled(true);
							mImgBtnEstimate.setEnabled(true);
						}

						mIsFromDetail = true;

						// Only the normal branch draws with pageNum here. The other branches start
						// a BookListTask; while mIsFromDetail stays true, the MSG_LIST_LIGHT
						// branch later reads pageNum and the list flag from the intent.
						int pageNum = intent.getIntExtra("pageNum", 1);
						String code;
						if (lib.equals("lib_category")) {
							mLibMode = "lib_category";
							code = intent.getStringExtra("category_id");
							new BookListTask(EBookLibCustom.this, mHandler)
									.execute("category", code);
							mCategoryId = code;

							if (EBookDataViewer.isLargeScreen()) {
								mTxtMainTitle.setText(EBookData.getIns()
										.getCategoryList().get(mCategoryId)
										.get(EBookData.CategoryElement.name.toString()));
							}
						} else if (lib.equals("lib_lineup")) {
							mLibMode = "lib_lineup";
							code = intent.getStringExtra("lineup_order");
							// An empty line-up order falls back to the first page of the default
							// grid.
							if (code != null && !"".equals(code)) {
								mLineUpOrder = code;
								new BookListTask(EBookLibCustom.this, mHandler)
										.execute(code);
							} else {
								mIsFromDetail = false;

								if (mIsLand)
									drawLibGridLand(1);
								else
									drawLibGrid(1);
							}

							mTxtMainTitle.setText("");
						} else if (lib.equals("lib_search")) {
							mLibMode = "lib_search";
							code = intent.getStringExtra("search_text");
							if (code != null && !code.equals("")) {
								mSearchText = code;
								new BookListTask(EBookLibCustom.this, mHandler)
										.execute("search", code);
							}

							mTxtMainTitle.setText("");
						} else {
							mIsFromDetail = false;

							// Normal mode redraws the saved page as a list or portrait grid; the
							// landscape grid always restarts at page 1.
							boolean isListMode = intent.getBooleanExtra(
									"extra_lib_is_list", false);
							if (isListMode) {
								mImgBtnDisplay
										.setImageResource(R.drawable.lib_btn_display_grid);
								drawLibList(pageNum);
							} else if (mIsLand) {
								drawLibGridLand(1);
							} else {
								drawLibGrid(pageNum);
							}

							code = null;
						}

						EBookUtil.LogI(TAG, "lib extra : " + lib + " cur page : "
								+ pageNum + " value : " + code);
					}
				} else {
					EBookDataViewer.getIns().setFromMyLibName(
							EBookLibCustom.this, EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB);

					String libName = callData.substring(2, callData.length());
					mCurPageMyBook = Integer.parseInt(callData.substring(0, 2));

					mIsFromDetail = false;

					setMyLibName(libName);

					setLayout(LAYOUT_TYPE.MYLIB);

					if (mIsLand)
						drawMyBooksLand(mCurPageMyBook);
					else
						drawMyBooks(mCurPageMyBook);
					mImgBtnMyBooks.setEnabled(false);
					mImgBtnLibrary.setEnabled(true);
					mImgBtnLogin.setEnabled(true);
					mImgBtnSecret.setEnabled(true);
					mImgBtnHelp.setEnabled(true);
					mImgBtnMovie.setEnabled(true);
					mImgBtnBoard.setEnabled(true);
					mImgBtnEstimate.setEnabled(true);
				}

				// List and movie page counts are recomputed for the new data before any paging
				// button is used.
				processPageList();
				processMovieList();

				if (mIsFromLogin) {
					mIsFromLogin = false;
					// Set by a login; returns the screen to the library tab with the types that
					// the login reset to default.
					processLibBtn();
				}

				mBoardList = EBookData.getIns().getBoardList();
				// Page buttons are set from the board counters before the adapter is attached.
				checkBoardBtn();
				mListViewBoard.setAdapter(mBoardAdapter);

				mIsInit = true;
				mHandler.sendEmptyMessageDelayed(51000001, 1000);
			} else if (msg.what == BookListTask.MSG_LIST_LIGHT) {
				// A filtered list (category, line-up or search) arrived and is drawn with the
				// light draw methods.
				setLayout(LAYOUT_TYPE.LIBRARY);
				if (mIsFromDetail) {
					Intent intent = getIntent();

					boolean isListMode = false;
					int pageNum = 1;

					if (intent != null) {
						pageNum = intent.getIntExtra("pageNum", 1);
						isListMode = intent.getBooleanExtra(
								"extra_lib_is_list", false);

						// setIntent(null) drops the detail extras so a later light list starts at
						// page 1.
						setIntent(null);
					}

					if (isListMode) {
						mImgBtnDisplay
								.setImageResource(R.drawable.lib_btn_display_grid);

						drawLibListLight(pageNum);
					} else {
						mImgBtnDisplay
								.setImageResource(R.drawable.lib_btn_display_list);
						if (mIsLand)
							drawLibGridLightLand(pageNum);
						else
							drawLibGridLight(pageNum);
					}

					mIsFromDetail = false;
				} else {
					mImgBtnDisplay
							.setImageResource(R.drawable.lib_btn_display_list);

					if (mIsLand)
						drawLibGridLightLand(1);
					else
						drawLibGridLight(1);
				}
			} else if (msg.what == BookListTask.MSG_LIST_FAIL) {
				// The list failed: a network toast or, when logged in, a server alert; isMoveMylib
				// then makes the tail open My Library.
				if (!EBookData.getIns().isNetwork(EBookLibCustom.this)) {
					showToast(R.string.msg_no_network_mylib);
				} else {
					if (EBookTask.isLogin())
						showAlertDialog(R.string.msg_server_fail);
				}
				isMoveMylib = true;

				mIsInit = true;
				mHandler.sendEmptyMessageDelayed(51000001, 1000);
			}

			// initCover returns at once after its first successful run, so calling it for every
			// message reaching here costs nothing.
			initCover();

			if (isMoveMylib) {
				isMoveMylib = false;
				// Opens My Library at a saved shelf and page if one is pending, otherwise at page
				// 1 of the current shelf.
				String callData = EBookDataViewer.getIns().getFromMyLibName(
						EBookLibCustom.this);
				if (callData == null || callData.equals("")
						|| callData.equals(EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB)) {
					setLayout(LAYOUT_TYPE.MYLIB);

					if (mIsLand)
						drawMyBooksLand(1);
					else
						drawMyBooks(1);
				} else {
					EBookDataViewer.getIns().setFromMyLibName(
							EBookLibCustom.this, EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB);

					String libName = callData.substring(2, callData.length());
					mCurPageMyBook = Integer.parseInt(callData.substring(0, 2));

					mIsFromDetail = false;

					setMyLibName(libName);

					setLayout(LAYOUT_TYPE.MYLIB);

					if (mIsLand)
						drawMyBooksLand(mCurPageMyBook);
					else
						drawMyBooks(mCurPageMyBook);
				}

				mImgBtnMyBooks.setEnabled(false);
				mImgBtnLibrary.setEnabled(true);
				mImgBtnLogin.setEnabled(true);
				mImgBtnSecret.setEnabled(true);
				mImgBtnHelp.setEnabled(true);
				mImgBtnMovie.setEnabled(true);
				mImgBtnBoard.setEnabled(true);
				mImgBtnEstimate.setEnabled(true);
			}
		}
	};

	/*
	 * 로그인 관련
	 */
	Button 										mBtnLogout;
	Button										mBtnLogin;
	private TextView 							mLoginLabel;
	// login
	EditText									mEditLoginId;
	EditText									mEditLoginMember; 
	ProgressDialog								mProgress;
	private RelativeLayout						mRelLibTopMenu;
	private RelativeLayout						mRelMyLibTopMenu;
	private RelativeLayout						mRelMyLibTopMenuEdit;
	private LinearLayout						mLinearLayLogin;
	private LinearLayout						mLinearLayLoginMethod;
	private LinearLayout						mLinearLayLogoutMethod;
	
	/*
	 * 보안서재
	 */
	EBookDialogSecretLogin 						mSecDialog;
	// 보드메뉴
	private View								mLinBoardList;
	private View								mLinBoardDetail;
	private ListView							mListViewBoard;
	private View             					mBtnBoardBack;
	private TextView 							mTxtBoardTitle;
	private TextView 							mTxtBoardDate;
	private TextView 							mTxtBoardContent;
    
 // 카테고리 메뉴 클릭시 이동 구현
    private ListView mListViewCategory;
	private boolean mIsInit = false;
    private enum LIB_TYPE
    {
    	LIB_DEFAULT, LIB_LIGHT, LIB_MY
    };
    private enum LAYOUT_TYPE
    {
    	LIBRARY, MYLIB, MYLIB_EDIT, LINEUP, CATEGORY, SEARCH, LOGIN, HELP, MOVIE, BOARD
    }
 
	private LAYOUT_TYPE mLayoutMode = LAYOUT_TYPE.LIBRARY;
	private LIB_TYPE mLibType = LIB_TYPE.LIB_DEFAULT;
	LIB_TYPE mPreLibType = LIB_TYPE.LIB_DEFAULT;
	private float mScale = 0.0f;
 // 카테고리 관련 변수들
	boolean mIsFromDetail = false;
	final String CATEGORY_DEPTH_1 = "category_depth1";
	final String CATEGORY_DEPTH_2 = "category_depth2";
	private boolean mIsFromLogin = false;

 	/*
 	 * 게시판 데이터 처리용
 	 */
	private Handler mBoardHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A board page loaded; the list, page buttons and adapter are refreshed together.
			if (msg.what == BoardListTask.MSG_BOARD_OK) {
				mBoardList = EBookData.getIns().getBoardList();
				checkBoardBtn();
				mBoardAdapter.notifyDataSetChanged();
			} else if (msg.what == BoardListTask.MSG_BOARD_FAIL) {
				// On failure the counters become page 0 of 1, so the next-page footer shows and a
				// tap on it asks for page 0 + 1 = 1 again, while the previous button stays hidden.
				mBoardList = EBookData.getIns().getBoardList();

				EBookData.setCurBoardPage(0);
				EBookData.setTotalBoardPage(1);

				mLayBoardBottom.setVisibility(View.GONE);
				mLayBoardHeader.setVisibility(View.GONE);

				if (EBookData.getCurBoardPage() < EBookData.getTotalBoardPage()) {
					mLayBoardBottom.setVisibility(View.VISIBLE);
				}

				mBoardAdapter.notifyDataSetChanged();
				showAlertDialog(R.string.msg_bad_network_board);
			}
		}
	};


	View.OnClickListener mBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Handles the library tabs, page arrows, menu, search, line-up, login and My Library
			// edit buttons wired in initLib.
			switch (v.getId()) {
			case R.id.imgBtn_mainTabMyBooks:
				// mPreLibType keeps the library type from before My Library so the library tab can
				// restore it; it is not overwritten when My Library is already current.
				if (mLibType != LIB_TYPE.LIB_MY)
					mPreLibType = mLibType;

				setLayout(LAYOUT_TYPE.MYLIB);
				mLibType = LIB_TYPE.LIB_MY;
				if (mIsLand)
					drawMyBooksLand(mCurPageMyBook);
				else
					drawMyBooks(mCurPageMyBook);
				mImgBtnMyBooks.setEnabled(false);
				mImgBtnLibrary.setEnabled(true);
				mImgBtnLogin.setEnabled(true);
				mImgBtnSecret.setEnabled(true);
				mImgBtnHelp.setEnabled(true);
				mImgBtnMovie.setEnabled(true);
				mImgBtnBoard.setEnabled(true);
				mImgBtnEstimate.setEnabled(true);
				break;
			case R.id.imgBtn_mainTabLibrary:
				processLibBtn();
				break;
			case R.id.imgBtn_mainTabLogin:
				showLoginLayout();
				break;
			case R.id.imgBtn_mainTabSecret:
				showSecretLoginDialog();
				break;
			case R.id.pageHelpBtnMoveRight:
				setHelpImage(true);
				break;
			case R.id.pageHelpBtnMoveLeft:
				setHelpImage(false);
				break;
			case R.id.pageSearchBtnBack: {
				// Search back: hides the keyboard, returns to the library and shows the view group
				// that matches mViewMode, with the side arrows hidden in list view.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditPageSearch.getWindowToken(),
						0);
				setLayout(LAYOUT_TYPE.LIBRARY);

				mLinearLayLibrary.setVisibility(View.GONE);
				mLinearLayLibraryList.setVisibility(View.GONE);
				mLinearLayLibraryLand.setVisibility(View.GONE);

				if (mViewMode == VIEW_LIST) {
					mLinearLayLibraryList.setVisibility(View.VISIBLE);
					mImgBtnPageLeft.setVisibility(View.GONE);
					mImgBtnPageRight.setVisibility(View.GONE);
				} else {
					if (mIsLand) {
						mLinearLayLibrary.setVisibility(View.GONE);
						mLinearLayLibraryLand.setVisibility(View.VISIBLE);
					} else {
						mLinearLayLibrary.setVisibility(View.VISIBLE);
						mLinearLayLibraryLand.setVisibility(View.GONE);
					}
				}
				break;
			}
			case R.id.pageSearchBtnSearch:
				// Empty text does nothing. The stored and sent text gets the SEARCH_MODE_NORMAL
				// prefix, and the result arrives through mHandler.
				mSearchText = mEditPageSearch.getText().toString().trim();
				if (mSearchText.length() < 1)
					return;
				mSearchText = EBookDataViewer.SEARCH_MODE_NORMAL + mSearchText;
				new BookListTask(EBookLibCustom.this, mHandler).execute("search",
						mSearchText);
				mCurPage = 1;

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditPageSearch.getWindowToken(), 0);
				break;
			case R.id.imgbtn_mybook_act_move:
				processMoveList();
				break;
			case R.id.imgbtn_mybook_act_confirm:
				setLayout(LAYOUT_TYPE.MYLIB);
				// Leaving edit mode hides all check marks before the shelf is redrawn from page 1.
				hideCheck();
				if (mIsLand)
					drawMyBooksLand(1);
				else
					drawMyBooks(1);
				break;
			case R.id.imgbtn_mybook_act_del:
				showDelDialog();
				break;
			case R.id.pageMyBooksBtnEdit:
				setLayout(LAYOUT_TYPE.MYLIB_EDIT);
				break;
			case R.id.pageMyBooksBtnCollection:
				Intent intent = new Intent(EBookLibCustom.this, EBookCaseList.class);
				// The chosen shelf comes back in onActivityResult under REQUEST_BOOKCASE.
				startActivityForResult(intent, REQUEST_BOOKCASE);
				break;
			case R.id.pageLibBtnMoveLeft: {
				// Each library type moves its own page counter down, never below 1, and redraws.
				// When the type is neither light nor default, the My Library counter is used
				// instead.
				if (mLibType == LIB_TYPE.LIB_LIGHT) {
					if (mCurPage <= 1)
						mCurPage = 1;
					else
						mCurPage--;

					if (mIsLand)
						drawLibGridLightLand(mCurPage);
					else
						drawLibGridLight(mCurPage);
					return;
				} else if (mLibType == LIB_TYPE.LIB_DEFAULT) {
					if (mCurPage <= 1)
						mCurPage = 1;
					else
						mCurPage--;

					if (mIsLand)
						drawLibGridLand(mCurPage);
					else
						drawLibGrid(mCurPage);
					return;
				}

				if (mCurPageMyBook <= 1)
					mCurPageMyBook = 1;
				else
					mCurPageMyBook--;

				if (mIsLand)
					drawMyBooksLand(mCurPageMyBook);
				else
					drawMyBooks(mCurPageMyBook);
				break;
			}
			case R.id.pageLibBtnMoveRight: {
				// The right arrow stops at the page count for the current type and orientation;
				// for example on page 3 of 3 it stays on 3 and redraws that page.
				if (mLibType == LIB_TYPE.LIB_LIGHT) {
					if (mIsLand) {
						if (mCurPage >= mTotalPageLightLand)
							mCurPage = mTotalPageLightLand;
						else
							mCurPage++;

						drawLibGridLightLand(mCurPage);
					} else {
						if (mCurPage >= mTotalPageLight)
							mCurPage = mTotalPageLight;
						else
							mCurPage++;

						drawLibGridLight(mCurPage);
					}
					return;
				} else if (mLibType == LIB_TYPE.LIB_DEFAULT) {
					if (mIsLand) {
						if (mCurPage >= mTotalPageLand)
							mCurPage = mTotalPageLand;
						else
							mCurPage++;

						drawLibGridLand(mCurPage);
					} else {
						if (mCurPage >= mTotalPage)
							mCurPage = mTotalPage;
						else
							mCurPage++;

						drawLibGrid(mCurPage);
					}
					return;
				}

				if (mIsLand) {
					if (mCurPageMyBook >= mTotalPageMyBookLand)
						mCurPageMyBook = mTotalPageMyBookLand;
					else
						mCurPageMyBook++;

					drawMyBooksLand(mCurPageMyBook);
				} else {
					if (mCurPageMyBook >= mTotalPageMyBook)
						mCurPageMyBook = mTotalPageMyBook;
					else
						mCurPageMyBook++;

					drawMyBooks(mCurPageMyBook);
				}
				break;
			}
			case R.id.imgBtn_mainTabHelp:
				setLayout(LAYOUT_TYPE.HELP);
				mImgBtnLibrary.setEnabled(true);
				mImgBtnMyBooks.setEnabled(true);
				mImgBtnLogin.setEnabled(true);
				mImgBtnSecret.setEnabled(true);
				mImgBtnHelp.setEnabled(false);
				mImgBtnMovie.setEnabled(true);
				mImgBtnBoard.setEnabled(true);
				mImgBtnEstimate.setEnabled(true);
				break;
			case R.id.pageLibBtnMoveDown: {
				// In list view the list draws its next page. Otherwise the movie list moves on,
				// and a page past mMovieTotalPage is ignored.
				if (mViewMode == VIEW_LIST) {
					if (mLibType == LIB_TYPE.LIB_LIGHT) {
						drawLibListLight(true);
					} else {
						drawLibList(true);
					}
				} else {
					int pageNum = mCurMoviePage + 1;
					if (1 > pageNum || pageNum > mMovieTotalPage)
						return;

					drawMovieList(pageNum);
				}
				break;
			}
			case R.id.pageLibBtnMoveUp: {
				if (mViewMode == VIEW_LIST) {
					if (mLibType == LIB_TYPE.LIB_LIGHT)
						drawLibListLight(false);
					else
						drawLibList(false);
				} else {
					// Movie page back; page 0 is rejected by the range check.
					int pageNum = mCurMoviePage - 1;
					if (1 > pageNum || pageNum > mMovieTotalPage)
						return;
					drawMovieList(pageNum);
				}
				break;
			}
			case R.id.linlay_category_all:
				// All categories: back to page 1 of the default grid with the list-switch image.
				mImgBtnDisplay.setImageResource(R.drawable.lib_btn_display_list);
				setLayout(LAYOUT_TYPE.LIBRARY);
				if (mIsLand)
					drawLibGridLand(1);
				else
					drawLibGrid(1);
				mTxtMainTitle.setText("");
				break;
			case R.id.btn_login:
				// Login needs a non-empty id; an empty member field is sent as an empty string.
				String id = mEditLoginId.getText().toString().trim();
				String member = mEditLoginMember.getText().toString().trim();

				if (id.length() == 0)
					return;

				if (member.length() == 0)
					new LoginTask(EBookLibCustom.this, mHandler, true).execute(id, "");
				else
					new LoginTask(EBookLibCustom.this, mHandler, true).execute(id, member);
				break;
			case R.id.btn_logout:
				showLogoutMsg();
				break;
			case R.id.pageLibMenuBtnDisplay:
				// Switches between grid and list for the current library type; the button image
				// shows the view that the next tap switches to. In movie view only the title is
				// cleared.
				if (mViewMode == VIEW_GRID || mViewMode == VIEW_GRID_LAND) {
					mImgBtnDisplay.setImageResource(R.drawable.lib_btn_display_grid);
					if (mLibType == LIB_TYPE.LIB_LIGHT)
						drawLibListLight();
					else
						drawLibList();
				} else if (mViewMode == VIEW_LIST) {
					mImgBtnDisplay.setImageResource(R.drawable.lib_btn_display_list);

					if (mLibType == LIB_TYPE.LIB_LIGHT) {
						if (mIsLand)
							drawLibGridLightLand(1);
						else
							drawLibGridLight(1);
					} else {
						if (mIsLand)
							drawLibGridLand(1);
						else
							drawLibGrid(1);
					}
				}
				mTxtMainTitle.setText("");
				break;
			case R.id.pageLibMenuBtnCategory:
				setLayout(LAYOUT_TYPE.CATEGORY);
				break;
			case R.id.pageLibMenuBtnSearch:
				setLayout(LAYOUT_TYPE.SEARCH);
				setSearchMode(true);
				break;
			case R.id.pageLibMenuBtnLineup:
				setLayout(LAYOUT_TYPE.LINEUP);
				break;
			case R.id.pageCategoryBtnBack:
				// processCategoryBack reads mCateState, which processCategory set when the
				// category panel opened.
				processCategoryBack();
				break;
			case R.id.pageLineupBtnBack:
				setLayout(LAYOUT_TYPE.LIBRARY);
				// setLayout never touches the list group, so the three groups are reset here and
				// the one matching mViewMode is shown.
				mLinearLayLibrary.setVisibility(View.GONE);
				mLinearLayLibraryList.setVisibility(View.GONE);
				mLinearLayLibraryLand.setVisibility(View.GONE);
				if (mViewMode == VIEW_LIST) {
					mLinearLayLibraryList.setVisibility(View.VISIBLE);
					mImgBtnPageLeft.setVisibility(View.GONE);
					mImgBtnPageRight.setVisibility(View.GONE);
				} else {
					if (mIsLand) {
						mLinearLayLibrary.setVisibility(View.GONE);
						mLinearLayLibraryLand.setVisibility(View.VISIBLE);
					} else {
						mLinearLayLibrary.setVisibility(View.VISIBLE);
						mLinearLayLibraryLand.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.pageLineupBtnTitle:
			// The portrait and landscape line-up buttons share a case; the chosen order is stored
			// for the detail screen.
			case R.id.pageLineupBtnTitle_land:
				new BookListTask(EBookLibCustom.this, mHandler).execute("title");
				mTxtMainTitle.setText("");
				mLineUpOrder = "title";
				break;
			case R.id.pageLineupBtnDate:
			case R.id.pageLineupBtnDate_land:
				new BookListTask(EBookLibCustom.this, mHandler).execute("date");
				mTxtMainTitle.setText("");
				mLineUpOrder = "date";
				break;
			case R.id.pageLineupBtnView:
			case R.id.pageLineupBtnView_land:
				new BookListTask(EBookLibCustom.this, mHandler).execute("pop");
				mTxtMainTitle.setText("");
				mLineUpOrder = "pop";
				break;
			}
		}
	};

	AdapterView.OnItemClickListener mCategoryItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			EBookUtil.LogI(TAG, "on click : " + position);
			// The row tag set by CategotyAdapter is the category id, which either opens
			// sub-categories or fetches that category's books.
			processCategory((String) view.getTag());
		}
	};

	private View.OnClickListener mBoardUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			EBookUtil.LogI(TAG, "mBoardUpListener");

			// Asks for the previous board page only when past page 1 and a network is present.
			if (EBookData.getCurBoardPage() > 1) {
				if (EBookData.getIns().isNetwork(EBookLibCustom.this)) {
					new BoardListTask(EBookLibCustom.this, mBoardHandler).execute(EBookData.getCurBoardPage() - 1);
				}
			}
		}
	};

	private View.OnClickListener mBoardDownListener = new View.OnClickListener() {
		public void onClick(View v) {
			EBookUtil.LogI(TAG, "mBoardDownListener");

			// Asks for the next board page only when more pages remain and a network is present.
			if (EBookData.getCurBoardPage() < EBookData.getTotalBoardPage())
			{
				if (EBookData.getIns().isNetwork(EBookLibCustom.this)) {
					new BoardListTask(EBookLibCustom.this, mBoardHandler).execute(EBookData.getCurBoardPage() + 1);
				}
			}
		}
	};

  	private View mLayLineContent;
  	private View mLaySearchContent;
  	/**
  	 * Null on a large screen. onConfigurationChanged then swaps the single line-up panel's
  	 * background instead of switching between two panels.
  	 */
  	private View mLayLineContentLand;  
    // 무비 관련
    private View mLayMovie;
    private ImageView mImgHelp;
    private ImageButton mImgBtnHelpLeft;
    private ImageButton mImgBtnHelpRight;
    
  	private ImageButton	mImgBtnPrimary;
	private ImageButton	mImgBtnSecret;
	// bottom menu
	private ImageButton	mImgBtnOther;
	// page
	private ImageButton	mImgBtnPageLeft;
	private ImageButton	mImgBtnPageRight;
	private ImageButton	mImgBtnEstimate;
	private ImageButton	mImgBtnPageSearch;
	private ImageButton	mImgBtnLibrary;
	private ImageButton	mImgBtnLineupBack;
	private ImageButton	mImgBtnMyBooks;
	private ImageButton	mImgBtnMovie;
	private ImageButton	mImgBtnPageUp;
	private ImageButton	mImgBtnPageDown;
	private ImageButton	mImgBtnCategoryBack;
	private ImageButton	mImgBtnSearch;
	private ImageButton	mImgBtnSearchBack;
	private ImageButton	mImgBtnLogin;
	private ImageButton	mImgBtnHelp;
	// header
	private ImageButton	mImgBtnBoard;
	
	
	private ImageButton mImgBtnLineupView;
	private ImageButton mImgBtnLineupTitle;
	private ImageButton mImgBtnLineupDate;
	
	private ImageButton mImgBtnDisplay;
	
	// lib tool
	private EditText mEditPageSearch;
	/**
	 * Request code that ties the bookcase result to onActivityResult.
	 */
	final static int REQUEST_BOOKCASE = 1001;
	
	private EBookDialogMoveList mDialogMoveList;	
	


    private void showToast(int msgId) {
        Toast toast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
        toast.show();
    }

	private void postLogout() {
		// Used when a login message finds no login: the category button is hidden and page 1 of
		// the default grid is drawn.
		mBtnCategory.setVisibility(View.GONE);
		mIsFromDetail = false;
		setLayout(LAYOUT_TYPE.LIBRARY);
		if (mIsLand) {
			drawLibGridLand(1);
		} else {
			drawLibGrid(1);
		}
	}
	
	private void initBoardBtn() {
		// footer with the "next page" button, header holds the "previous page" button
		View viewBoardBtn = mInflater.inflate(R.layout.list_board_bottom, null, false);
		// The footer layout is a FrameLayout whose first child holds the next-page button; the
		// header's first child holds the previous-page button.
		mLayBoardBottom = (RelativeLayout)((FrameLayout)viewBoardBtn).getChildAt(0);
		mLayBoardBottom.getChildAt(0).setOnClickListener(mBoardDownListener);
		mLayBoardHeader = (RelativeLayout)findViewById(R.id.lay_board_top_btn);
		mLayBoardHeader.getChildAt(0).setOnClickListener(mBoardUpListener);
		// not selectable: a tap on the footer row beside its button is no post (the item listener casts rows to LinearLayout)
		mListViewBoard.addFooterView(viewBoardBtn, null, false);
	}

	private void checkBoardBtn() {
		// Next shows when more pages remain and previous when past page 1; for example page 2 of 3
		// shows both and page 1 of 1 shows neither.
		mLayBoardBottom.setVisibility(View.GONE);
		mLayBoardHeader.setVisibility(View.GONE);
		if (EBookData.getCurBoardPage() < EBookData.getTotalBoardPage()) {
			mLayBoardBottom.setVisibility(View.VISIBLE);
		}
		if (EBookData.getCurBoardPage() > 1) {
			mLayBoardHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsInit = false;
		// Portrait stays locked until message 51000001 allows the sensor once the first list is
		// drawn.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		EBookUtil.LogI(TAG, "onCreate()");

		setContentView(R.layout.act_library);

		initLib();
    }

	@Override
	protected void onResume() {
		EBookUtil.LogI(TAG, "onResume()");
		super.onResume();
		// Tells shared data whether the library is in the foreground.
		EBookData.setLibShow(true);
	}
	@Override
	protected void onPause() {
		EBookUtil.LogI(TAG, "onPause()");
		super.onPause();
		EBookData.setLibShow(false);
	}
	@Override
	protected void onStop() {
		EBookUtil.LogI(TAG, "onStop()");
		super.onStop();
	}

	public void finishFromTop() {
		finish();
	}
	@Override
	protected void onDestroy() {
		EBookUtil.LogI(TAG, "onDestroy()");
		EBookCommonData.setEBookLib(null);

		// Only the view group named by mViewMode holds live cover bitmaps, so only that one is
		// recycled.
		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

	 	// Shared list data is cleared and its instance reset, so the next activity starts from
	 	// fresh data.
	 	if (EBookData.getIns() != null) {
	 		EBookData.getIns().clearAllData();
	 		EBookData.setInsNull();
	 	}
		mCheckList.clear();
		mCheckList.trimToSize();
		mCheckList = null;
		EBookData.setLibStart(false);
		EPubDBManager.destroy();
		EBookDBManager.destroy();
		mMovieBitmap.recycle();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back always asks before leaving; yes turns secret mode off and finishes.
		showQuesMsg();
	}

	private void showQuesMsg() {
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(R.string.quit_question_msg)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EBookDataViewer.setSecretMode(false); //비밀모드 비활성화
				finish();
			}
		}).setNegativeButton(R.string.no, null).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// My Library is redrawn from page 1 only when a shelf name came back and differs from the
		// current one. The new name is assigned before the check, so a null extra leaves
		// mMyLibName null.
		if (requestCode == REQUEST_BOOKCASE) {
			if (resultCode == RESULT_OK) {
				String tmp = mMyLibName;
				mMyLibName = data.getStringExtra(EXTRA_LIB_NAME);
				if ((mMyLibName != null) && (! mMyLibName.equals(tmp))) {
					if (mIsLand) {
						drawMyBooksLand(1);
					} else {
						drawMyBooks(1);
					}
				}
			}
		}
	}

	public void setMyLibName(String name) {
		mMyLibName = name;
	}
	
	void setDefaultMode() {
		// Leaves edit mode and drops every check.
		setLayout(LAYOUT_TYPE.MYLIB);
		hideCheck();
	}
	
	void hideCheck() {
		// Hides every check mark in mCheckList, then empties the list.
		int listSize = mCheckList.size();
		for (int i = 0; i < listSize; i++) {
			mCheckList.get(i).setVisibility(View.GONE);
		}
		mCheckList.clear();
	}
	
	private void processMoveList() {
		// Each check view's tag is the book code set by the draw methods; with nothing checked no
		// dialog opens.
		mDialogMoveList = null;
		int listLen = mCheckList.size();
		if (listLen < 1) return;
		
		String[] books = new String[listLen];
		for (int i = 0; i < listLen; i++) {
			books[i] = (String)mCheckList.get(i).getTag();
		}
		mDialogMoveList = new EBookDialogMoveList(EBookLibCustom.this, books);
		mDialogMoveList.show();
	}
	
	void closeMoveList() {
		// Closes the move dialog, leaves edit mode and redraws the shelf from page 1.
		mDialogMoveList.dismiss();
		setDefaultMode();
		if (mIsLand) {
			drawMyBooksLand(1);
		} else {
			drawMyBooks(1);
		}
	}
	
	private void showDelDialog() {
		// len is taken when the dialog opens, and the confirm handler reads that many checks.
		final int len = mCheckList.size();
		if (len < 1) return;
		
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(R.string.del_mybook)
			.setPositiveButton(R.string.answer_y, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For each checked book, its image and EPUB folders and its PDF and office files
				// are deleted, and its download fields in the loaded list are cleared; a book
				// absent from the list makes put throw, which is only logged.
				String[] list = new String[len];
				for (int i = 0; i < len; ++i) {
					list[i] = (String)mCheckList.get(i).getTag();
					EBookUtil.delDir(EBookTask.getImgDir(EBookLibCustom.this, list[i]));
					EBookUtil.delDir(EPubTask.getEpubDir(EBookLibCustom.this, list[i]));
					EBookUtil.delPdf(list[i]);
					EBookUtil.delMs(list[i]);

					HashMap<String, String> bookData = EBookData.getIns().getBookList().get(list[i]);
					try {
						bookData.put(EBookData.BookListElement.updowntime.toString(), null);
					} catch (Exception e) {
						EBookUtil.LogE(TAG, "error updown put null " + list[i] + " " + e.getMessage());
					}
					try {
						bookData.put(EBookData.BookListElement.isdown.toString(), null);
					} catch (Exception e) {
						EBookUtil.LogE(TAG, "error put isdown null " + list[i] + " " + e.getMessage());
					}
				}
				setDefaultMode();
				mCheckList.clear();

				// Database rows are removed after the loop using the collected codes, in both
				// databases.
				EBookDBManager.getInstance(EBookLibCustom.this).deleteMyLib(list);
				EPubDBManager.getInstance(EBookLibCustom.this).deleteMyLib(list);
				
				if (mIsLand) {
					drawMyBooksLand(1);
				} else {
					drawMyBooks(1);
				}
			}
		}).setNegativeButton(R.string.answer_n, null).show();
	}
	
	private void delBookData(String bookKey) {
		// Deletes the book's image folder and its shelf row.
		EBookUtil.delDir(EBookTask.getImgDir(this, bookKey));
		EBookDBManager.getInstance(this).deleteMyLib(bookKey);
	}


	private void initLib() {
		mIsLand = false;

		// Shared data instances are created before any view is bound, since the listeners and draw
		// methods read them.
		EBookData.initIns();
		EBookData.getIns().init();
		EPubDataViewer.initIns();

		Display display = getWindowManager().getDefaultDisplay();
		// Raw display size and densities go to EPubDataViewer for the viewers.
		EPubDataViewer.setWidth(display.getWidth());
		EPubDataViewer.setHeight(display.getHeight());

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float dpiX = metrics.xdpi;
		float dpiY = metrics.ydpi;
		EPubDataViewer.setDensity(metrics.densityDpi, dpiX, dpiY);
		EPubUtil.LogI(TAG, "def width : " + EPubDataViewer.getWidth() + " height : " + EPubDataViewer.getHeight());
		EPubUtil.LogI(TAG, "DisplayMetrics width : " + metrics.widthPixels + " height : " + metrics.heightPixels + " dpi " + metrics.densityDpi);

		// Density used in onConfigurationChanged to turn dp into pixels; for example 60 dp at 2.0
		// gives 120 px.
		mScale = getResources().getDisplayMetrics().density;

		EBookCommonData.setEBookLib(this);
		EBookDataViewer.initIns();
		EBookDataViewer.getIns().setFileDir(this);
		EBookDBManager.getInstance(this).initNewExcList();

		// API 11 and below count as LOW, 12 to 13 as MEDIUM, and anything newer as HIGH.
		if (Build.VERSION.SDK_INT <= 11) {
			EPubDataViewer.setOsLevel(EPubDataViewer.OS_LEVEL.LOW);

		} else if (Build.VERSION.SDK_INT <= 13) {
			EPubDataViewer.setOsLevel(EPubDataViewer.OS_LEVEL.MEDIUM);

		} else {
			EPubDataViewer.setOsLevel(EPubDataViewer.OS_LEVEL.HIGH);
		}

		EBookDataViewer.checkRotate(this);

		int val = InfoDisplay.getIns().getScreenLayoutSize(this);
		// Only an extra large screen counts as large; a large one is treated as normal.
		if(val == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			EBookDataViewer.setLargeScreen(true);
			EPubDataViewer.setLargeScreen(true);
			EBookUtil.LogI(TAG, "large screen");
		} else {
			EBookDataViewer.setLargeScreen(false);
			EPubDataViewer.setLargeScreen(false);
			EBookUtil.LogI(TAG, "normal screen");
		}
		
		mLayLibBottom = findViewById(R.id.lay_menu_bottom);
		mLayLibTop = findViewById(R.id.lay_menu_top);
		mLayLineUpTop = findViewById(R.id.lay_lineup_top);
		mLayCateTop = findViewById(R.id.lay_cate_top);
		mLaySearchTop = findViewById(R.id.lay_search_top);
		mLayBoardTop = findViewById(R.id.lay_board_top);
		mLayMovieTop = findViewById(R.id.lay_movie_top);
 
		mLayLogin = findViewById(R.id.lay_login);

		mLinearLayLibrary = (LinearLayout) findViewById(R.id.linear_library);
		mLinearLayLibraryLand = (LinearLayout) findViewById(R.id.linear_library_land);
		mLinearLayLibraryList = (LinearLayout) findViewById(R.id.linear_library_list);

		mBtnCategory = (Button) findViewById(R.id.pageLibMenuBtnCategory);
		mBtnLineup = (Button) findViewById(R.id.pageLibMenuBtnLineup);
		mImgBtnDisplay = (ImageButton) findViewById(R.id.pageLibMenuBtnDisplay);
		mImgBtnSearch = (ImageButton) findViewById(R.id.pageLibMenuBtnSearch);

		mImgBtnPageLeft = (ImageButton) findViewById(R.id.pageLibBtnMoveLeft);
		mImgBtnPageRight = (ImageButton) findViewById(R.id.pageLibBtnMoveRight);
		mImgBtnPageUp = (ImageButton) findViewById(R.id.pageLibBtnMoveUp);
		mImgBtnPageDown = (ImageButton) findViewById(R.id.pageLibBtnMoveDown);
		mImgBtnHelpLeft = (ImageButton) findViewById(R.id.pageHelpBtnMoveLeft);
		mImgBtnHelpRight = (ImageButton) findViewById(R.id.pageHelpBtnMoveRight);
		mImgHelp = (ImageView) findViewById(R.id.imgHelp);

		mBtnCategory.setOnClickListener(mBtnListener);
		mImgBtnDisplay.setOnClickListener(mBtnListener);
		mBtnLineup.setOnClickListener(mBtnListener);
		mImgBtnSearch.setOnClickListener(mBtnListener);
		mImgBtnPageLeft.setOnClickListener(mBtnListener);
		mImgBtnPageRight.setOnClickListener(mBtnListener);
		mImgBtnPageUp.setOnClickListener(mBtnListener);
		mImgBtnPageDown.setOnClickListener(mBtnListener);
		mImgBtnHelpLeft.setOnClickListener(mBtnListener);
		mImgBtnHelpRight.setOnClickListener(mBtnListener);

		mLinearLayLoginMethod 	= (LinearLayout) findViewById(R.id.linlay_login_method);
		mLinearLayLogoutMethod 	= (LinearLayout) findViewById(R.id.linlay_logout_method);
		mLinearLayLibraryMovie = (LinearLayout) findViewById(R.id.linear_library_movie);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mLinearLayLineup = (LinearLayout) findViewById(R.id.pageLineup);
		mImgBtnLineupBack = (ImageButton) findViewById(R.id.pageLineupBtnBack);
		mImgBtnLineupView = (ImageButton) findViewById(R.id.pageLineupBtnView);
		mImgBtnLineupDate = (ImageButton) findViewById(R.id.pageLineupBtnDate);
		mImgBtnLineupTitle = (ImageButton) findViewById(R.id.pageLineupBtnTitle);
		mImgBtnLineupBack.setOnClickListener(mBtnListener);
		mImgBtnLineupView.setOnClickListener(mBtnListener);
		mImgBtnLineupDate.setOnClickListener(mBtnListener);
		mImgBtnLineupTitle.setOnClickListener(mBtnListener);

		mLinearLayCategory = (LinearLayout) findViewById(R.id.pageCategory);
		mListViewCategory = (ListView) findViewById(R.id.list_category);
		mImgBtnCategoryBack = (ImageButton) findViewById(R.id.pageCategoryBtnBack);
		mImgBtnCategoryBack.setOnClickListener(mBtnListener);

		mLinearLayLogin = (LinearLayout) findViewById(R.id.page_login);
		mLinearLayHelp = (LinearLayout) findViewById(R.id.page_help);
		mListViewBoard = (ListView) findViewById(R.id.list_board);
		mBoardAdapter = new BoardContentAdapter();
		// Board rows come from BoardContentAdapter: child 0 is the title, tagged with the post
		// content, and child 1 is the date.
		mListViewBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinearLayout linLay = (LinearLayout )view;
				TextView txt1 = (TextView) linLay.getChildAt(0);
				TextView txtDate = (TextView) linLay.getChildAt(1);
				mTxtBoardTitle.setText(txt1.getText());
				mTxtBoardDate.setText(txtDate.getText());

				// the tag holds the board content; show it as HTML when it has markup
				String url = EBookUtil.getHtmlText((String) txt1.getTag());
				// A null result from getHtmlText means the content is shown as plain text.
				if(url == null) {
					mTxtBoardContent.setText((String) txt1.getTag());
				} else {
					mTxtBoardContent.setText(Html.fromHtml(url)); 
					mTxtBoardContent.setMovementMethod(LinkMovementMethod.getInstance());
				}
				setBoardDetail(true);
			}
		});

		mLinearLaySearch = (LinearLayout) findViewById(R.id.pageSearch);
		mEditPageSearch = (EditText) findViewById(R.id.pageSearchTxtSearch);
		mImgBtnPageSearch = (ImageButton) findViewById(R.id.pageSearchBtnSearch);
		mImgBtnSearchBack = (ImageButton) findViewById(R.id.pageSearchBtnBack);
		mImgBtnPageSearch.setOnClickListener(mBtnListener);
		mImgBtnSearchBack.setOnClickListener(mBtnListener);

		mLayMovie = findViewById(R.id.page_movie);
		mLayMove = findViewById(R.id.pageLibMoveLayout);
		mLayBoard = findViewById(R.id.page_board);

		mCategoryAdapter = new CategotyAdapter();
		mListViewCategory.setOnItemClickListener(mCategoryItemListener);

		mRelMyLibTopMenuEdit = (RelativeLayout) findViewById(R.id.rellay_mybook_act_menu_edit); 
		mRelMyLibTopMenu = (RelativeLayout) findViewById(R.id.rellay_mybook_act_menu_default);
		mRelLibTopMenu = (RelativeLayout) findViewById(R.id.rel_Lib_top_menu);

		mImgBtnLibrary = (ImageButton) findViewById(R.id.imgBtn_mainTabLibrary);
		mImgBtnMyBooks = (ImageButton) findViewById(R.id.imgBtn_mainTabMyBooks);
		mImgBtnLogin = (ImageButton) findViewById(R.id.imgBtn_mainTabLogin);
		mImgBtnSecret = (ImageButton) findViewById(R.id.imgBtn_mainTabSecret);
		mImgBtnHelp = (ImageButton) findViewById(R.id.imgBtn_mainTabHelp);
		mImgBtnMovie = (ImageButton) findViewById(R.id.imgBtn_mainTabMovie);
		mImgBtnBoard = (ImageButton) findViewById(R.id.imgBtn_mainTabBoard);
		mImgBtnEstimate = (ImageButton) findViewById(R.id.imgBtn_mainTabEstimate);

		// The movie, board and estimate tabs go to mListenerAdd; the other tabs go to
		// mBtnListener.
		mImgBtnLibrary.setOnClickListener(mBtnListener);
		mImgBtnMyBooks.setOnClickListener(mBtnListener);
		mImgBtnLogin.setOnClickListener(mBtnListener);
		mImgBtnSecret.setOnClickListener(mBtnListener);
		mImgBtnHelp.setOnClickListener(mBtnListener);
		mImgBtnMovie.setOnClickListener(mListenerAdd);
		mImgBtnBoard.setOnClickListener(mListenerAdd);
		mImgBtnEstimate.setOnClickListener(mListenerAdd);

		mImgBtnMyBooks.setEnabled(true);
		// The library tab starts disabled because it is the current tab.
		mImgBtnLibrary.setEnabled(false);
		mImgBtnLogin.setEnabled(true);
		mImgBtnSecret.setEnabled(true);
		mImgBtnHelp.setEnabled(true);
		mImgBtnMovie.setEnabled(true);
		mImgBtnBoard.setEnabled(true);
		mImgBtnEstimate.setEnabled(true);
		
		mLinCateAll = (LinearLayout) findViewById(R.id.linlay_category_all);
		mLinCateAll.setOnClickListener(mBtnListener);

		final ImageButton btnEdit = (ImageButton) findViewById(R.id.pageMyBooksBtnEdit);
		btnEdit.setOnClickListener(mBtnListener);

		ImageButton btnUpgrade = (ImageButton) findViewById(R.id.imgbtn_mybook_act_confirm);
		btnUpgrade.setOnClickListener(mBtnListener);

		mTxtMyLibTitle = (TextView) findViewById(R.id.txt_title_mybook);
		mTxtMyLibTitle.getPaint().setShader(EBookDataViewer.getIns().getTitleShader());

		final ImageButton btnMove = (ImageButton) findViewById(R.id.imgbtn_mybook_act_move);
		btnMove.setOnClickListener(mBtnListener);

		final ImageButton btnDel = (ImageButton) findViewById(R.id.imgbtn_mybook_act_del);
		btnDel.setOnClickListener(mBtnListener);

		final ImageButton btnConfirm = (ImageButton) findViewById(R.id.imgbtn_mybook_act_confirm);
		btnConfirm.setOnClickListener(mBtnListener);

		final ImageButton imgCollection = (ImageButton) findViewById(R.id.pageMyBooksBtnCollection);
		imgCollection.setOnClickListener(mBtnListener);

		mEditLoginId = (EditText) findViewById(R.id.edit_login_id);
		mEditLoginMember = (EditText) findViewById(R.id.edit_login_member);

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(mBtnListener);
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mBtnLogout.setOnClickListener(mBtnListener);
		mLoginLabel = (TextView) findViewById(R.id.txt_login_label);

		String login_uid = EBookDataViewer.getLoginUId(this);
		// A stored uid is shown on the label before checkLogin runs.
		if(login_uid != null) {
			mLoginLabel.setText(login_uid);
		}
		mTxtSample = (TextView) findViewById(R.id.txt_sample_msg);
		mTxtCateTitle = (TextView) findViewById(R.id.txt_cate_title);
		mTxtMainTitle = (TextView) findViewById(R.id.txt_main_title);

		TextView txtTitle1 = (TextView) findViewById(R.id.txt_lib_line_title);
		txtTitle1.getPaint().setShader(EBookDataViewer.getIns().getTitleShader());

		mTxtCateTitle.getPaint().setShader(EBookDataViewer.getIns().getTitleShader());
		mTxtMainTitle.getPaint().setShader(EBookDataViewer.getIns().getTitleShader());

		mCurPage = 1;
		mCurPageList = 1;

		mImgBtnPrimary = (ImageButton) findViewById(R.id.imgbtn_lib_pri_menu);
		mImgBtnOther = (ImageButton) findViewById(R.id.imgbtn_lib_other_menu);
		mImgBtnPrimary.setOnClickListener(mListenerAdd);
		mImgBtnOther.setOnClickListener(mListenerAdd);

		mLayPriMenu = findViewById(R.id.linearLay_mainMenuBottom);
		mLayOtherMenu = findViewById(R.id.linearLay_otherMenuBottom);

		mImgBtnPrimary.setImageResource(R.drawable.bottom_menu_primary_p);
		mImgBtnOther.setImageResource(R.drawable.bottom_menu_other_n);
		mLayPriMenu.setVisibility(View.VISIBLE);
		mLayOtherMenu.setVisibility(View.GONE);

		mTxtMovieTitle = (TextView) findViewById(R.id.movie_title);
		mTxtMovieTitle.getPaint().setShader(EBookDataViewer.getIns().getTitleShader());

		mIsFromLogin = false;

		mTxtBoardTitle = (TextView) findViewById(R.id.txt_board_detail_title);
		mTxtBoardDate = (TextView) findViewById(R.id.txt_board_detail_date);
		mTxtBoardContent = (TextView) findViewById(R.id.txt_board_content);
		mLinBoardDetail = findViewById(R.id.lin_board_detail);
		mLinBoardList = findViewById(R.id.lay_board_list);
		mBtnBoardBack = findViewById(R.id.btn_board_back);
		mBtnBoardBack.setOnClickListener(mListenerAdd);
		mLayLineContent = findViewById(R.id.lay_lineup_content);

		// A large screen has no separate landscape line-up panel, so those buttons are only wired
		// on other screens.
		if(EBookDataViewer.isLargeScreen())
			mLayLineContentLand = null;
		else {
			mLayLineContentLand = findViewById(R.id.lay_lineup_content_land);
			View layLineUpBack = findViewById(R.id.pageLineupBtnView_land);
			layLineUpBack.setOnClickListener(mBtnListener);
			layLineUpBack = findViewById(R.id.pageLineupBtnDate_land);
			layLineUpBack.setOnClickListener(mBtnListener);
			layLineUpBack = findViewById(R.id.pageLineupBtnTitle_land);
			layLineUpBack.setOnClickListener(mBtnListener);
		}

		mLaySearchContent = findViewById(R.id.lay_search_content);
		// mLayTxtSample is only looked up on a non-large screen and otherwise stays null;
		// onConfigurationChanged checks for null before padding it.
		mLayTxtSample = null;
		try {
			if(EBookDataViewer.isLargeScreen() == false) {
				mLayTxtSample = findViewById(R.id.lay_txt_sample);
			}
		} catch (Exception e) {

		}

		// initBoardBtn needs mListViewBoard and mInflater, which are bound above.
		initBoardBtn();

		// checkLogin sets EBookTask's login flag, which decides below whether the list is fetched
		// or the delayed 31000000 start runs.
		checkLogin();
		if(EBookTask.isLogin()) {
			String loginId = EBookDataViewer.getLoginEmId(getApplicationContext());
			EBookDataViewer.setLoginEmid(loginId);
			if (loginId != null && !"".equals(loginId))
				EBookDataViewer.setEmIdStr(loginId);
			else EBookDataViewer.setEmIdStr(null);
		}
		

		mTxtMainTitle.setText("");

		// Default shelf, used until a shelf is chosen or a saved one is restored.
		mMyLibName = "MyBook1";

		mLibMode = "lib_normal";

		mIsFromDetail = false;

		// mCheckList must exist before any draw method runs, since each one clears it.
		mCheckList = new ArrayList<ImageView>();

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(1234);

		EBookData.setLibStart(true);

		setHelpImage(false);

		checkSecretView(false);
		
		// A one-time request to drop all EPUB data; the flag is cleared first so it runs once.
		if(EBookDB.shouldDelEpub()) {
			EBookDB.setShouldDelEpub(false);
			EPubDBManager.getInstance(EBookLibCustom.this).delAllEpubForUpgrade();
		}

		// Logged in, the list task's result drives the first draw; logged out, a spinner shows
		// until the delayed start message arrives.
		if(EBookTask.isLogin()) {
			new BookListTask(EBookLibCustom.this, mHandler).execute("normal");
		} else {
			mBtnCategory.setVisibility(View.GONE);
			showProDialog();
			mHandler.sendEmptyMessageDelayed(31000000, 500);
		}

		// The handler only runs after initLib returns on this thread, so drawMovieList always
		// finds this bitmap.
		mMovieBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.movie_cover);
		
		setBoardDetail(false);

		mLayLibBottom.setVisibility(View.VISIBLE);
		mLayLibTop.setVisibility(View.VISIBLE);
		
		// The estimate button only becomes visible on a large screen. Elsewhere it keeps its
		// layout visibility.
		if(val == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			mImgBtnEstimate.setVisibility(View.VISIBLE);
		}

	}

	class BoardContentAdapter extends BaseBoardAdapter {

		public BoardContentAdapter() {
			super();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With no board list loaded, the recycled view is returned unchanged.
			if(mBoardList == null)
				return convertView;
			if(convertView == null) 
				convertView = mInflater.inflate(R.layout.list_board, parent, false);
			ViewGroup viewParent = (ViewGroup)convertView;

			TextView txt1 = (TextView) viewParent.getChildAt(0);
			TextView txtDate = (TextView) viewParent.getChildAt(1);

			txt1.setText(mBoardList.get(position).getTitle());

			txtDate.setText(mBoardList.get(position).getDate());


			// The content goes in the title's tag, where the item listener reads it for the detail
			// view.
			txt1.setTag(mBoardList.get(position).getContent());

			return convertView;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Ignored until the first list has been handled (mIsInit), so a turn during start-up does
		// not redraw half-built grids.
		if (!mIsInit)
			return;

		Log.i(TAG, "onConfigurationChanged() ");

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Each branch locks the new orientation, sizes the bars in pixels from dp, swaps
			// backgrounds and redraws the grid; message 51000001 lifts the lock 1.5 s later.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mIsLand = false;

			int height = 5;

			if (EBookDataViewer.isLargeScreen()) {
				mLayLibBottom.setVisibility(View.VISIBLE);
				mLayLibTop.setVisibility(View.VISIBLE);

				// 72 dp bars on a large screen and 60 dp otherwise; for example density 1.5 gives
				// (int)(108 + 0.5) = 108 px.
				height = (int) (72.0f * mScale + 0.5f);

				mLayMove.setPadding(0, height, 0, 0);
			} else {
				mLayLibBottom.setVisibility(View.VISIBLE);
				mLayLibTop.setVisibility(View.VISIBLE);

				height = (int) (60.0f * mScale + 0.5f);

				mImgBtnLibrary.setImageResource(R.drawable.lib_btn_library);
				mImgBtnMyBooks.setImageResource(R.drawable.lib_btn_my_books);
				mImgBtnLogin.setImageResource(R.drawable.lib_btn_login);
				mImgBtnSecret.setImageResource(R.drawable.lib_btn_other);
				mImgBtnHelp.setImageResource(R.drawable.lib_btn_help);

				mImgBtnMovie.setImageResource(R.drawable.lib_btn_movie);
				mImgBtnBoard.setImageResource(R.drawable.lib_btn_board);
				mImgBtnEstimate.setImageResource(R.drawable.lib_btn_estimate);

				mLayMove.setPadding(0, height, 0, 0);
			}

			// One LayoutParams object is shared by all top bars, so they all get the same height.
			LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			mLayLibTop.setLayoutParams(linParams);
			mLayLibTop.setBackgroundResource(R.drawable.viewer_back_bar_top);
			mLayLineUpTop.setLayoutParams(linParams);
			mLayLineUpTop.setBackgroundResource(R.drawable.viewer_back_bar_top);
			mLayCateTop.setLayoutParams(linParams);
			mLayCateTop.setBackgroundResource(R.drawable.viewer_back_bar_top);
			mLaySearchTop.setLayoutParams(linParams);
			mLaySearchTop.setBackgroundResource(R.drawable.viewer_back_bar_top);
			mLayBoardTop.setLayoutParams(linParams);
			mLayBoardTop.setBackgroundResource(R.drawable.viewer_back_bar_top);
			mLayMovieTop.setLayoutParams(linParams);
			mLayMovieTop.setBackgroundResource(R.drawable.viewer_back_bar_top);
			

			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height);
			relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLayLibBottom.setLayoutParams(relParams);
			mLayLibBottom.setBackgroundResource(R.drawable.viewer_back_bar_bottom);

			// With no landscape line-up panel, the single panel changes background; otherwise the
			// portrait panel is shown and the landscape one hidden.
			if (mLayLineContentLand == null) {
				mLayLineContent.setBackgroundResource(R.drawable.back_function);
			} else {
				mLayLineContent.setVisibility(View.VISIBLE);
				mLayLineContentLand.setVisibility(View.GONE);
			}

			
			mLaySearchContent.setBackgroundResource(R.drawable.back_function);

			mLayLogin.setBackgroundResource(R.drawable.login_logo);
			// The help image follows the page shown: a visible right arrow means the first help
			// page is up.
			if (mImgBtnHelpRight.getVisibility() == View.VISIBLE) {
				mImgHelp.setImageResource(R.drawable.help_01);
			} else {
				mImgHelp.setImageResource(R.drawable.help_02);
			}
			
			mTxtSample.setGravity(Gravity.LEFT);
			if(mLayTxtSample != null) {
				int p = (int) (30.0f * mScale + 0.5f);
				int q = (int) (10.0f * mScale + 0.5f);
				mLayTxtSample.setPadding(p, q, p, 0);
			}

			// Only grids are redrawn for portrait; list and movie views keep what they show.
			if (mViewMode == VIEW_GRID
					|| mViewMode == VIEW_GRID_LAND) {
				if (mLibType == LIB_TYPE.LIB_DEFAULT) {
					drawLibGrid(mCurPage);
				} else if (mLibType == LIB_TYPE.LIB_LIGHT) {
					drawLibGridLight(mCurPage);
				} else {
					drawMyBooks(mCurPageMyBook);
				}
			}

			mHandler.sendEmptyMessageDelayed(51000001, 1500);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mIsLand = true;

			int height = 5;
			
			if (EBookDataViewer.isLargeScreen()) {
				// 60 dp bars on a large screen and 50 dp otherwise in landscape.
				height = (int) (60.0f * mScale + 0.5f);
				mLayMove.setPadding(0, height, 0, 0);
			} else {
				height = (int) (50.0f * mScale + 0.5f);

				mImgBtnLibrary.setImageResource(R.drawable.lib_btn_library_sm);
				mImgBtnMyBooks.setImageResource(R.drawable.lib_btn_my_books_sm);
				mImgBtnLogin.setImageResource(R.drawable.lib_btn_login_sm);
				mImgBtnSecret.setImageResource(R.drawable.lib_btn_other_sm);
				mImgBtnHelp.setImageResource(R.drawable.lib_btn_help_sm);

				mImgBtnMovie.setImageResource(R.drawable.lib_btn_movie_sm);
				mImgBtnBoard.setImageResource(R.drawable.lib_btn_board_sm);
				mImgBtnEstimate.setImageResource(R.drawable.lib_btn_estimate_sm);

				mLayMove.setPadding(0, height, 0, 0);
			}

			LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			mLayLibTop.setLayoutParams(linParams);
			mLayLibTop.setBackgroundResource(R.drawable.viewer_back_bar_top_land);
			mLayLineUpTop.setLayoutParams(linParams);
			mLayLineUpTop.setBackgroundResource(R.drawable.viewer_back_bar_top_land);
			mLayCateTop.setLayoutParams(linParams);
			mLayCateTop.setBackgroundResource(R.drawable.viewer_back_bar_top_land);
			mLaySearchTop.setLayoutParams(linParams);
			mLaySearchTop.setBackgroundResource(R.drawable.viewer_back_bar_top_land);

			mLayBoardTop.setLayoutParams(linParams);
			mLayBoardTop.setBackgroundResource(R.drawable.viewer_back_bar_top_land);
			mLayMovieTop.setLayoutParams(linParams);
			mLayMovieTop.setBackgroundResource(R.drawable.viewer_back_bar_top_land);
			
			
			
			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height);
			relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLayLibBottom.setLayoutParams(relParams);
			mLayLibBottom.setBackgroundResource(R.drawable.viewer_back_bar_bottom_land);

			if (mLayLineContentLand == null) {
				mLayLineContent.setBackgroundResource(R.drawable.back_function_land);
			} else {
				mLayLineContent.setVisibility(View.GONE);
				mLayLineContentLand.setVisibility(View.VISIBLE);
			}

			mLaySearchContent.setBackgroundResource(R.drawable.back_function_land);

			mLayLogin.setBackgroundResource(R.drawable.login_logo_land);
			if (mImgBtnHelpRight.getVisibility() == View.VISIBLE) {
				mImgHelp.setImageResource(R.drawable.help_01_land);
			} else {
				mImgHelp.setImageResource(R.drawable.help_02_land);
			}
			
			mTxtSample.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			if(mLayTxtSample != null) {
				mLayTxtSample.setPadding(0, 0, 0, 0);
			}

			// 가로 레이아웃 크기를 아직 재지 않았으면 가로 레이아웃을 띄운 뒤 메시지로 처리
			if (mIsMesureLand == false) {
				mLinearLayLibrary.setVisibility(View.GONE);
				mLinearLayLibraryList.setVisibility(View.GONE);
				mLinearLayLibraryLand.setVisibility(View.VISIBLE);

				// The draw waits for message 31000001, by which time the landscape grid has a
				// width for initCoverLand.
				mHandler.sendEmptyMessageDelayed(31000001, 500);
			} else {
				if (mLibType == LIB_TYPE.LIB_DEFAULT) {
					drawLibGridLand(mCurPage);
				} else if (mLibType == LIB_TYPE.LIB_LIGHT) {
					drawLibGridLightLand(mCurPage);
				} else {
					drawMyBooksLand(mCurPageMyBook);
				}
			}

			mHandler.sendEmptyMessageDelayed(51000001, 1500);
		}
	}

	private void setBoardDetail(boolean isVisible) {
		// true shows the post detail and the back button; false shows the board list.
		if (isVisible) {
			mLinBoardDetail.setVisibility(View.VISIBLE);
			mLinBoardList.setVisibility(View.GONE);

			mBtnBoardBack.setVisibility(View.VISIBLE);
		} else {
			mLinBoardDetail.setVisibility(View.GONE);
			mLinBoardList.setVisibility(View.VISIBLE);

			mBtnBoardBack.setVisibility(View.GONE);
		}
	}

	private void checkLogin() {
		// The stored uid decides login: a non-empty uid sets the logged-in state in every holder;
		// otherwise EBookAddData gets the common user id and the login form shows.
		String strUid =  EBookDataViewer.getLoginUId(this);
		if (strUid != null && !strUid.equals("")) {
			EBookAddData.getIns().setUid(strUid);
			mLoginLabel.setText(strUid);
			setLoginView(false);
			EBookTask.setlogin(true);
			EBookDataViewer.setLoginUid(strUid);
		} else {
			EBookAddData.getIns().setUid(EBookCommonData.getIns().getuserId());
			setLoginView(true);
			EBookTask.setlogin(false);
			EBookDataViewer.setLoginUid(null);
		}
		
		EBookUtil.LogI(TAG, "checkLogin "+ EBookTask.isLogin());
	}

	private void setLoginView(boolean isLogin) {
		// true shows the login form and the sample text; false shows the logout controls.
		if (isLogin) {
			mLinearLayLoginMethod.setVisibility(View.VISIBLE);
			mLinearLayLogoutMethod.setVisibility(View.GONE);
			mTxtSample.setVisibility(View.VISIBLE);
		} else {
			mLinearLayLoginMethod.setVisibility(View.GONE);
			mLinearLayLogoutMethod.setVisibility(View.VISIBLE);
			mTxtSample.setVisibility(View.GONE);
		}
	}

	// 비밀코드가 있다면 비밀보기 아이콘 보여줌
	private void checkSecretView(boolean isHave) {
		if (isHave) {
			mImgBtnSecret.setVisibility(View.VISIBLE);
		} else {
			mImgBtnSecret.setVisibility(View.GONE);
		}
	}

	// 전페이지 체크
	private void checkPage() {
		// Middle pages show both arrows, page 1 of several shows only right, a single page shows
		// none, and the last page shows only left. For example 3 of 3 shows left; if mCurPage
		// exceeds mTotalPage no branch matches and visibility is left as it was.
		if (mCurPage > 1 && mCurPage < mTotalPage) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1 && mTotalPage > 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);

		} else if (mCurPage == mTotalPage) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.GONE);
		}
	}

	private void checkPageLand() {
		// Same rules as checkPage against the landscape page count.
		if (mCurPage > 1 && mCurPage < mTotalPageLand) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1 && mTotalPageLand > 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);

		} else if (mCurPage == mTotalPageLand) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.GONE);
		}
	}

	private void checkPageLight() {
		// mTotalPageLight is recomputed first without a floor of 1, so with no books it is 0 and
		// page 1 falls into the branch that hides both arrows.
		processPageLight();

		if (mCurPage > 1 && mCurPage < mTotalPageLight) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1 && mTotalPageLight > 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);

		} else if (mCurPage == mTotalPageLight) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.GONE);
		}
	}

	private void checkPageLightLand() {
		// Same rules against the landscape light page count, recomputed first.
		processPageLightLand();

		if (mCurPage > 1 && mCurPage < mTotalPageLightLand) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1 && mTotalPageLightLand > 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPage == 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);

		} else if (mCurPage == mTotalPageLightLand) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.GONE);
		}
	}

	private void checkPageMyBook() {
		// Same rules for the portrait shelf counters set by drawMyBooks.
		if (mCurPageMyBook > 1 && mCurPageMyBook < mTotalPageMyBook) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPageMyBook == 1 && mTotalPageMyBook > 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPageMyBook == 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);

		} else if (mCurPageMyBook == mTotalPageMyBook) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.GONE);
		}
	}

	private void checkPageMyBookLand() {
		// Uses the landscape shelf counters that drawMyBooksLand sets.
		if (mCurPageMyBookLand > 1 && mCurPageMyBookLand < mTotalPageMyBookLand) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPageMyBookLand == 1 && mTotalPageMyBookLand > 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.VISIBLE);

		} else if (mCurPageMyBookLand == 1) {
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);

		} else if (mCurPageMyBookLand == mTotalPageMyBookLand) {
			mImgBtnPageLeft.setVisibility(View.VISIBLE);
			mImgBtnPageRight.setVisibility(View.GONE);
		}
	}

	// 전페이지 체크
	// 리스트는 5개씩 표시
	private void processPageList() {
		// Five rows per list page; for example 12 books give ceil(12 / 5.0) = 3 pages and 0 books
		// give 0.
		double totaldata = 0;
		if (EBookDataViewer.isSecretMode()) {
			totaldata = EBookData.getIns().getBookListSecretCodeTable().size();
		} else {
			totaldata = EBookData.getIns().getBookListCodeTable().size();
		}

		double totalPage = totaldata / 5;
		mTotalPageList = (int) Math.ceil(totalPage);
	}

	// 경량데이터 리스트 크기 체크
	private void processPageListLight() {
		// Same count over the light tables, secret or normal.
		double totaldata = 0;
		if (EBookDataViewer.isSecretMode()) {
			totaldata = EBookData.getIns().getBookListLightSecretCodeTable().size();
		} else {
			totaldata = EBookData.getIns().getBookListLightCodeTable().size();
		}

		double totalPage = totaldata / 5;
		mTotalPageListLight = (int) Math.ceil(totalPage);
	}

	private void checkPageList() {
		// Up and down arrows follow the same rules as the side arrows in checkPage, using the list
		// counters.
		if (mCurPageList > 1 && mCurPageList < mTotalPageList) {
			mImgBtnPageUp.setVisibility(View.VISIBLE);
			mImgBtnPageDown.setVisibility(View.VISIBLE);

		} else if (mCurPageList == 1 && mTotalPageList > 1) {
			mImgBtnPageUp.setVisibility(View.GONE);
			mImgBtnPageDown.setVisibility(View.VISIBLE);

		} else if (mCurPageList == 1) {
			mImgBtnPageUp.setVisibility(View.GONE);
			mImgBtnPageDown.setVisibility(View.GONE);

		} else if (mCurPageList == mTotalPageList) {
			mImgBtnPageUp.setVisibility(View.VISIBLE);
			mImgBtnPageDown.setVisibility(View.GONE);
		}
	}

	private void checkPageListLight() {
		if (mCurPageList > 1 && mCurPageList < mTotalPageListLight) {
			mImgBtnPageUp.setVisibility(View.VISIBLE);
			mImgBtnPageDown.setVisibility(View.VISIBLE);

		} else if (mCurPageList == 1 && mTotalPageListLight > 1) {
			mImgBtnPageUp.setVisibility(View.GONE);
			mImgBtnPageDown.setVisibility(View.VISIBLE);

		} else if (mCurPageList == 1) {
			mImgBtnPageUp.setVisibility(View.GONE);
			mImgBtnPageDown.setVisibility(View.GONE);

		} else if (mCurPageList == mTotalPageListLight) {
			mImgBtnPageUp.setVisibility(View.VISIBLE);
			mImgBtnPageDown.setVisibility(View.GONE);
		}
	}

	// 전페이지 체크
	// 리스트는 5개씩 표시
	private void processMovieList() {
		// Five movies per page; for example 11 movies give 3 pages.
		double totaldata = EBookData.getIns().getMovieList().size();

		double totalPage = totaldata / 5;
		mMovieTotalPage = (int) Math.ceil(totalPage);
	}

	private void checkMovieList() {
		// Same arrow rules for the movie pages.
		if (mCurMoviePage > 1 && mCurMoviePage < mMovieTotalPage) {
			mImgBtnPageUp.setVisibility(View.VISIBLE);
			mImgBtnPageDown.setVisibility(View.VISIBLE);

		} else if (mCurMoviePage == 1 && mMovieTotalPage > 1) {
			mImgBtnPageUp.setVisibility(View.GONE);
			mImgBtnPageDown.setVisibility(View.VISIBLE);

		} else if (mCurMoviePage == 1) {
			mImgBtnPageUp.setVisibility(View.GONE);
			mImgBtnPageDown.setVisibility(View.GONE);

		} else if (mCurMoviePage == mMovieTotalPage) {
			mImgBtnPageUp.setVisibility(View.VISIBLE);
			mImgBtnPageDown.setVisibility(View.GONE);
		}
	}



	private void setListListener(View v, String code) {
		// A later setTag(UPDATE_CODE) from a draw method replaces this code, which makes the
		// listener show the update toast.
		v.setTag(code);
		v.setOnClickListener(mListListener);
	}
	
	private void recycleMovie() {
		// Each movie row's first child holds the thumbnail as child 0. Bitmaps are recycled except
		// mMovieBitmap, which rows without a thumbnail share, and then the drawable is detached.
		ScrollView scrollView = (ScrollView) mLinearLayLibraryMovie.getChildAt(0);
		LinearLayout layout = (LinearLayout) scrollView.getChildAt(0);

		int maxCount = layout.getChildCount();
		for (int i = 0; i < maxCount; i++) {
			LinearLayout imgLayout = (LinearLayout)layout.getChildAt(i);
			LinearLayout fileLayout = (LinearLayout)imgLayout.getChildAt(0);
			
			ImageView imgView = (ImageView)fileLayout.getChildAt(0);
			
			Drawable drawable = imgView.getDrawable();
			if(drawable instanceof BitmapDrawable) {
				
				Bitmap oldBitmap = ((BitmapDrawable) drawable).getBitmap();
				if(oldBitmap != null) {
					if(!oldBitmap.isRecycled() && oldBitmap != mMovieBitmap) {
						oldBitmap.recycle();
						EBookUtil.LogI(TAG, "bitmap recycle " + i);
					}
				}
			}
			
			stripImageView(imgView);
		}
		System.gc();
	}

	private void recycleCover() {
		// Every grid cell's cover bitmap is recycled and the image cleared, and frame children 2
		// to 4 (update, new and downloaded badges) are hidden so the next draw starts without old
		// badges.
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
					if (bmp != null && bmp.isRecycled() != true) {
						bmp.recycle();
						EBookUtil.LogI(TAG, "bitmap recycle " + j);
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

	private void recycleCoverLand() {
		// Same as recycleCover for the landscape grid.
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
						EBookUtil.LogI(TAG, "bitmap recycle " + j);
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

	void stripImageView(ImageView view) {
		// Clears the callback and the image so the view no longer points at a bitmap that was just
		// recycled.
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
		// List rows keep their cover in frame child 0 and the update, new and downloaded badges in
		// children 1 to 3.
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
					EBookUtil.LogI(TAG, "bitmap recycle " + i);
				}
			}
			stripImageView(imgView);
		}

		System.gc();
	}

	private void initCover() {
		// Sizes the portrait cells once from the first cell's measured size. A width of 0 returns
		// without setting mIsMesure, so a later call can try again.
		if (mIsMesure) return;
		int rowCnt = mLinearLayLibrary.getChildCount();
		LinearLayout linearLay0 = (LinearLayout) mLinearLayLibrary.getChildAt(0);
		LinearLayout linearItem0 = (LinearLayout) linearLay0.getChildAt(0);
		EBookUtil.LogI(TAG, "width : " + linearItem0.getWidth());
		if (linearItem0.getWidth() < 1) return;

		int viewh = linearItem0.getHeight();
		int vieww = linearItem0.getWidth();

		LinearLayout.LayoutParams layoutParams;
		int paddingTableRowh;
		int paddingTableRoww;
		int paddingImgw;

		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Example on a normal screen with a cell 140 px wide and 200 px high: temp = 140 - 40 =
		// 100, frame 100 by 137, row padding 18 on the sides and 22 at the bottom, and image
		// padding 7.
		if (EBookDataViewer.isLargeScreen()) {
			int temp = vieww - (int) ((float) vieww / 3.7f);
			layoutParams = new LinearLayout.LayoutParams(temp, (int) ((float) temp * 1.33f));
			paddingTableRowh = (int) ((float) viewh / 8.5f);
			paddingTableRoww = (int) ((float) vieww / 7.0f);
			paddingImgw = (int) ((float) temp / 12.5f);

			layoutParamsText.setMargins((int) ((float) temp * 0.1f), 0, (int) ((float) temp * 0.12f), (int) ((float) temp * 0.05f));
		}
		else {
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
		// Arrow buttons are a quarter of a cell wide; a 140 px cell gives 35 px.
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
		// Same steps as initCover for landscape, without the early return, so it re-sizes each
		// time it is called.
		int rowCnt = mLinearLayLibraryLand.getChildCount();
		LinearLayout linearLay0 = (LinearLayout) mLinearLayLibraryLand.getChildAt(0);
		LinearLayout linearItem0 = (LinearLayout) linearLay0.getChildAt(0);

		EBookUtil.LogI(TAG, "width : " + linearItem0.getWidth());
		if (linearItem0.getWidth() < 1) return;

		int viewh = linearItem0.getHeight();
		int vieww = linearItem0.getWidth();

		LinearLayout.LayoutParams layoutParams;
		int paddingTableRowh;
		int paddingTableRoww;
		int paddingImgw;

		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		if (EBookDataViewer.isLargeScreen()) {
			int temp = vieww - (int) ((float) vieww / 2.3f);
			layoutParams = new LinearLayout.LayoutParams(temp, (int) ((float) temp * 1.33f));
			paddingTableRowh = (int) ((float) viewh / 9.5f);
			paddingTableRoww = (int) ((float) vieww / 6.5f);
			paddingImgw = (int) ((float) temp / 12.5f);

			int textM = (int) ((float) temp * 0.12f);
			layoutParamsText.setMargins(textM, 0, textM, 0);
		}
		else {
			// Example for a 230 px cell: 230 / 2.2 gives 104, temp = 126, and the frame is 126 by
			// 172.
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
		// Arrows are a fifth of a cell wide here; a 230 px cell gives 46 px.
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
		// Draws one landscape page of the default list: 2 rows of 5 when the landscape layout has
		// two rows, otherwise 3 rows of 6.
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		// The previous mode's bitmaps are freed before mViewMode changes to the landscape grid.
		if (mViewMode == VIEW_LIST) recycleListCover();
		else if (mViewMode == VIEW_GRID) recycleCover();
		else if (mViewMode == VIEW_GRID_LAND) recycleCoverLand();
		else recycleMovie();

		ArrayList<String> bookListCodeTable = null;
		if (EBookDataViewer.isSecretMode() == true) {
			bookListCodeTable = EBookData.getIns().getBookListSecretCodeTable();
		}
		else {
			bookListCodeTable = EBookData.getIns().getBookListCodeTable();
		}

		mViewMode = VIEW_GRID_LAND;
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
		// For example 23 books at 10 per page give ceil(2.3) = 3 pages; 0 books give 0, which is
		// raised to 1.
		mTotalPageLand = (int) Math.ceil(temp_cntOfCell / (double) countOfPage);
		if (mTotalPageLand < 1) mTotalPageLand = 1;

		if (page > mTotalPageLand) {
			page = mTotalPageLand;
		}
		else if (page < 1) page = 1;

		// Drawing the default grid resets the mode to lib_normal, so a tapped book returns to the
		// plain library.
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;
		mCurPage = page;
		checkPageLand();
		cntOfCell = countOfPage * (mCurPage - 1);

		ArrayList<String> newExcCodeTable = EBookData.getIns().getNewExcCodeTable();
		for (int i = 0; i < rowCnt; i++) {
			LinearLayout tableRow = (LinearLayout) mLinearLayLibraryLand.getChildAt(i);
			int cellCnt = tableRow.getChildCount();
			for (int j = 0; j < cellCnt; j++) {
				// Cells fill row by row; page 2 of a 2 by 5 grid puts book 1 * 5 + 3 + 10 = 18 in
				// row 1, cell 3.
				int pos = (i * gridW) + j + cntOfCell;
				EBookUtil.LogI(TAG, "position " + pos);
				LinearLayout linearLayCell = (LinearLayout) tableRow.getChildAt(j);
				TextView titleText = (TextView) linearLayCell.getChildAt(0);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				EBookUtil.LogI(TAG, "drawGrid " + i + " " + j);
				String key = null;
				if (pos < bookListCodeTable.size()) {
					HashMap<String, String> bookItem = null;
					//setCoverImage 이미지 없을때 예외처리 Start
					try {
						key = bookListCodeTable.get(pos);
						bookItem = EBookData.getIns().getBookList().get(key);
						Bitmap cImg = EBookData.getIns().getCoverImage(this, key);
						imgView.setImageBitmap(cImg);
						setListListener(imgView, key);
						imgView.setVisibility(View.VISIBLE);
						titleText.setText(bookItem.get(EBookData.BookListElement.title.toString()));
						titleText.setVisibility(View.VISIBLE);
						EBookUtil.LogI(TAG, "set image drawGrid " + i + " " + j + " " + (cImg == null ? "null" : "not null"));
						//setCoverImage 이미지 없을때 예외처리 End
					} catch (Exception e) {
						EBookUtil.LogE(TAG, "ERROR set image drawGrid " + i + " " + j);
						imgView.setVisibility(View.INVISIBLE);
						titleText.setVisibility(View.INVISIBLE);
					}
					
					// bookItem stays null if the lookup failed; the empty catch blocks then skip
					// that cell's badges.
					try {
						String downTime = bookItem.get(EBookData.BookListElement.updowntime.toString());
						if (downTime != null) {
							EBookUtil.LogI(TAG, "downTime " + downTime + " code " + key);
							if (downTime.equals(bookItem.get(EBookData.BookListElement.upfiletime.toString())) != true) {
								frameLay.getChildAt(2).setVisibility(View.VISIBLE);//업데이트 아이템
								EBookUtil.LogI(TAG, "refresh down file " + key);
								imgView.setTag(UPDATE_CODE);
							}
						}
					} catch (Exception e) {}

					try {
						// The new badge shows for isnew Y unless the code is in the new-exception
						// table.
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
					// Cells past the end stay INVISIBLE so the grid keeps its shape.
					imgView.setVisibility(View.INVISIBLE);
					titleText.setVisibility(View.INVISIBLE);
				}

			}
		}
		mLinearLayLibraryLand.setVisibility(View.VISIBLE);
	}

	private void drawLibGridLightLand(int page) {
		// Same layout as drawLibGridLand over the light table; mLibMode is left as the caller set
		// it, so the filtered mode survives.
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		if (mViewMode == VIEW_LIST) recycleListCover();
		else if (mViewMode == VIEW_GRID) recycleCover();
		else if (mViewMode == VIEW_GRID_LAND) recycleCoverLand();
		else recycleMovie();

		ArrayList<String> bookListCodeTable = null;
		if (EBookDataViewer.isSecretMode() == true) {
			bookListCodeTable = EBookData.getIns().getBookListLightSecretCodeTable();
		}
		else {
			bookListCodeTable = EBookData.getIns().getBookListLightCodeTable();
		}

		mViewMode = VIEW_GRID_LAND;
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
		mTotalPageLightLand = (int) Math.ceil(temp_cntOfCell / (double) countOfPage);
		if (mTotalPageLightLand < 1) mTotalPageLightLand = 1;

		if (page > mTotalPageLightLand) {
			page = mTotalPageLightLand;
		}
		else if (page < 1) page = 1;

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
				EBookUtil.LogI(TAG, "position " + pos);
				LinearLayout linearLayCell = (LinearLayout) tableRow.getChildAt(j);
				TextView titleText = (TextView) linearLayCell.getChildAt(0);
				FrameLayout frameLay = (FrameLayout) linearLayCell.getChildAt(1);
				ImageView imgView = (ImageView) frameLay.getChildAt(0);
				EBookUtil.LogI(TAG, "drawGrid " + i + " " + j);
				String key = null;
				if (pos < bookListCodeTable.size()) {
					HashMap<String, String> bookItem = null;
					//setCoverImage 이미지 없을때 예외처리 Start
					try {
						key = bookListCodeTable.get(pos);
						bookItem = EBookData.getIns().getBookList().get(key);
						Bitmap cImg = EBookData.getIns().getCoverImage(this, key);
						imgView.setImageBitmap(cImg);
						setListListener(imgView, key);
						imgView.setVisibility(View.VISIBLE);
						titleText.setText(bookItem.get(EBookData.BookListElement.title.toString()));
						titleText.setVisibility(View.VISIBLE);
						EBookUtil.LogI(TAG, "set image drawGrid " + i + " " + j + " " + (cImg == null ? "null" : "not null"));
						//setCoverImage 이미지 없을때 예외처리 End
					} catch (Exception e) {
						EBookUtil.LogE(TAG, "ERROR set image drawGrid " + i + " " + j);
						imgView.setVisibility(View.INVISIBLE);
						titleText.setVisibility(View.INVISIBLE);
					}
					try {
						String downTime = bookItem.get(EBookData.BookListElement.updowntime.toString());
						if (downTime != null) {
							EBookUtil.LogI(TAG, "downTime " + downTime + " code " + key);
							if (downTime.equals(bookItem.get(EBookData.BookListElement.upfiletime.toString())) != true) {
								frameLay.getChildAt(2).setVisibility(View.VISIBLE);//업데이트 아이템
								EBookUtil.LogI(TAG, "refresh down file " + key);
								imgView.setTag(UPDATE_CODE);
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


	//*******************************************************************************
	// my book Land
	//*******************************************************************************
	private void drawMyBooksLand(int page) {

		// Draws one landscape page of the current shelf from the database. Each cell's check view
		// and frame are tagged with the book code, and the cover is tagged with the check view,
		// which mMyLibListener reads.
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);
		mLibType = LIB_TYPE.LIB_MY;

		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}
		mViewMode = VIEW_GRID_LAND;
		mTxtMyLibTitle.setText(mMyLibName);

		// Checks from the previous page are dropped, since the cells now hold other books.
		mCheckList.clear();
		int bookLen;
		int pageSize;
		int rowCnt = mLinearLayLibraryLand.getChildCount();

		ArrayList<EBookMyLib> bookList = EBookDBManager.getInstance(this).getMyLibList(mMyLibName);

		if (bookList != null) {
			bookLen = bookList.size();
		} else {
			bookLen = 0;
		}

		// two rows hold 5 books each, otherwise rows hold 6 books
		int rowSize = 5;
		if (rowCnt == 2) {
			pageSize = 10;
		} else {
			pageSize = 18;
			rowSize = 6;
		}

		mTotalPageMyBookLand = (int) Math.ceil((double) bookLen / pageSize);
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
		// For example page 2 of a 3 by 6 layout starts at 18, and row 1, cell 4 is 18 + 6 + 4 =
		// 28.
		int listPos = (mCurPageMyBookLand - 1) * pageSize;

		// draw
		for (int j = 0; j < rowCnt; j++) {
			LinearLayout wrap = (LinearLayout)mLinearLayLibraryLand.getChildAt(j);
			int len = wrap.getChildCount();
			for (int i = 0; i < len; i++) {
				int index = listPos + rowSize * j + i;
				LinearLayout cell = (LinearLayout)wrap.getChildAt(i);
				FrameLayout frame = (FrameLayout)cell.getChildAt(1);
				TextView tvTitle = (TextView)cell.getChildAt(0);

				EBookUtil.LogI(TAG, "drawGrid " + j + " " + i);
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

					HashMap<String, String> map = EBookData.getIns().getBookList().get(code);
					try {
						String downTime = map.get(EBookData.BookListElement.updowntime.toString());
						if(downTime != null) {
							EBookUtil.LogI(TAG, "downTime " + downTime + " code " + code);
							String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
							if (!downTime.equals(upTime)) {
								frame.getChildAt(2).setVisibility(View.VISIBLE);
								EBookUtil.LogI(TAG, "refresh down file " + code);
								// The frame, not the cover, gets UPDATE_CODE, because
								// mMyLibListener reads the tag of the check view's parent frame.
								frame.setTag(UPDATE_CODE);
							}
						}
					} catch(Exception e) {
					}

					if (book.isDown() == 1)
						frame.getChildAt(4).setVisibility(View.VISIBLE);

					// Only filled cells get the listener.
					ibTmp.setOnClickListener(mMyLibListener);

				} else {
					ibTmp.setVisibility(View.INVISIBLE);
					tvTitle.setVisibility(View.GONE);
				}
			}
		}

		if (bookList != null) {
			// The list from getMyLibList is emptied once drawing is done.
			bookList.clear();
			bookList.trimToSize();
		}

		mLinearLayLibraryLand.setVisibility(View.VISIBLE);
	}

	private void drawLibGrid(int page) {
		// Portrait default grid. The page size is rowCnt squared, so the layout is taken as
		// square: 3 rows give 9 books per page, and 20 books give ceil(20 / 9.0) = 3 pages.
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListCodeTable();
		}

		mViewMode = VIEW_GRID;
		mIsLibList = false;

		int rowCnt = mLinearLayLibrary.getChildCount();
		int bookLen = bookList.size();
		int pageSize = rowCnt * rowCnt;
		mTotalPage = (int) Math.ceil((double) bookLen / pageSize);
		if (mTotalPage < 1) {
			mTotalPage = 1;
		}

		if (page > mTotalPage) {
			page = mTotalPage;
		} else if (page < 1) {
			page = 1;
		}
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;
		mCurPage = page;

		checkPage();
		int listPos = (mCurPage - 1) * pageSize;

		// draw
		String code = null;
		LinearLayout horizontal;
		LinearLayout vertical;
		FrameLayout frame;
		ImageView iv;
		TextView tvTitle;
		HashMap<String, String> map;
		ArrayList<String> newBook = EBookData.getIns().getNewExcCodeTable();

		for (int j = 0; j < rowCnt; j++) {
			horizontal = (LinearLayout)mLinearLayLibrary.getChildAt(j);
			int len = horizontal.getChildCount();
			for (int i = 0; i < len; i++) {

				// For example page 2, row 1, cell 2 is 9 + 3 + 2 = 14.
				int index = listPos + rowCnt * j + i;
				vertical = (LinearLayout)horizontal.getChildAt(i);
				tvTitle = (TextView)vertical.getChildAt(0);
				frame = (FrameLayout)vertical.getChildAt(1);
				iv = (ImageView)frame.getChildAt(0);

				EBookUtil.LogI(TAG, "drawGrid " + j + " " + i);
				if (index < bookLen) {
					// code and map are reset for each cell, so a failed lookup cannot show the
					// badges of the previous cell.
					code = null;
					map = null;
					try {
						code = bookList.get(index);
						map = EBookData.getIns().getBookList().get(code);

						Bitmap cover = EBookData.getIns().getCoverImage(this, code);
						iv.setImageBitmap(cover);
						setListListener(iv, code);
						iv.setVisibility(View.VISIBLE);
						// set book title
						tvTitle.setText(map.get(EBookData.BookListElement.title.toString()));
						tvTitle.setVisibility(View.VISIBLE);
						EBookUtil.LogI(TAG, "set image drawGrid " + j + " " + i + " " + ((cover == null) ? "null" : "not null"));
					} catch(Exception e) {
						EBookUtil.LogE(TAG, "ERROR set image drawGrid " + j + " " + i);
						iv.setVisibility(View.INVISIBLE);
						tvTitle.setVisibility(View.INVISIBLE);
					}

					try {
						String downTime = map.get(EBookData.BookListElement.updowntime.toString());
						if(downTime != null) {
							EBookUtil.LogI(TAG, "downTime " + downTime + " code " + code);
							String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
							if (!downTime.equals(upTime)) {
								frame.getChildAt(2).setVisibility(View.VISIBLE);
								EBookUtil.LogI(TAG, "refresh down file " + code);
								iv.setTag(UPDATE_CODE);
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
					tvTitle.setVisibility(View.INVISIBLE);
				}
			}
		}

		mLinearLayLibrary.setVisibility(View.VISIBLE);
	}

	private void processPageLight() {

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListLightSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListLightCodeTable();
		}

		int bookLen = bookList.size();
		int rowCnt = mLinearLayLibrary.getChildCount();
		int pageSize = rowCnt * rowCnt;
		mTotalPageLight = (int) Math.ceil((double) bookLen / pageSize);
	}

	private void processPageLightLand() {

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListLightSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListLightCodeTable();
		}

		int bookLen = bookList.size();
		int rowCnt = mLinearLayLibraryLand.getChildCount();
		int pageSize;
		if (rowCnt == 2) {
			pageSize = 10;
		} else {
			pageSize = 18;
		}
		mTotalPageLightLand = (int) Math.ceil((double) bookLen / pageSize);
	}

	private void drawLibGridLight(int page) {
		// Same steps as drawLibGrid over the light table; titles of failed or empty cells use
		// GONE, and mLibMode is left as the caller set it.
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mLibType = LIB_TYPE.LIB_LIGHT;
		mViewMode = VIEW_GRID;
		mIsLibList = false;

		ArrayList<String> bookList;
		if (EBookDataViewer.isSecretMode()) {
			bookList = EBookData.getIns().getBookListLightSecretCodeTable();
		} else {
			bookList = EBookData.getIns().getBookListLightCodeTable();
		}

		int bookLen = bookList.size();
		int rowCnt = mLinearLayLibrary.getChildCount();
		int pageSize = rowCnt * rowCnt;
		mTotalPageLight = (int) Math.ceil((double) bookLen / pageSize);
		if (mTotalPageLight < 1) {
			mTotalPageLight = 1;
		}

		if (page > mTotalPageLight) {
			page = mTotalPageLight;
		} else if (page < 1) {
			page = 1;
		}
		mCurPage = page;

		checkPageLight();
		int listPos = (mCurPage - 1) * pageSize;

		// draw
		String code = null;
		LinearLayout horizontal;
		LinearLayout vertical;
		FrameLayout frame;
		ImageView iv;
		TextView tvTitle;
		HashMap<String, String> map;
		ArrayList<String> newBook = EBookData.getIns().getNewExcCodeTable();

		for (int j = 0; j < rowCnt; j++) {
			horizontal = (LinearLayout)mLinearLayLibrary.getChildAt(j);
			int len = horizontal.getChildCount();
			for (int i = 0; i < len; i++) {

				int index = listPos + rowCnt * j + i;
				vertical = (LinearLayout)horizontal.getChildAt(i);
				frame = (FrameLayout)vertical.getChildAt(1);
				tvTitle = (TextView)vertical.getChildAt(0);
				iv = (ImageView)frame.getChildAt(0);

				EBookUtil.LogI(TAG, "drawGrid " + j + " " + i);
				if (index < bookLen) {
					code = null;
					map = null;
					try {
						code = bookList.get(index);
						map = EBookData.getIns().getBookList().get(code);

						Bitmap cover = EBookData.getIns().getCoverImage(this, code);
						iv.setImageBitmap(cover);
						setListListener(iv, code);
						iv.setVisibility(View.VISIBLE);
						//set book title
						tvTitle.setText(map.get(EBookData.BookListElement.title.toString()));
						tvTitle.setVisibility(View.VISIBLE);
						EBookUtil.LogI(TAG, "set image drawGrid " + j + " " + i + " " + ((cover == null) ? "null" : "not null"));
					} catch(Exception e) {
						EBookUtil.LogE(TAG, "ERROR set image drawGrid " + j + " " + i);
						iv.setVisibility(View.INVISIBLE);
						tvTitle.setVisibility(View.GONE);
					}

					try {
						String downTime = map.get(EBookData.BookListElement.updowntime.toString());
						if(downTime != null) {
							EBookUtil.LogI(TAG, "downTime " + downTime + " code " + code);
							String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
							if (!downTime.equals(upTime)) {
								frame.getChildAt(2).setVisibility(View.VISIBLE);
								EBookUtil.LogI(TAG, "refresh down file " + code);
								iv.setTag(UPDATE_CODE);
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
		// Draws the five-row light list at a page. The page is clamped to 1 through
		// mTotalPageListLight, and 1 wins when the count is 0.
		processPageListLight();
		if (page > mTotalPageListLight) {
			page = mTotalPageListLight;
		}

		if (page < 1) {
			page = 1;
		}
		mCurPageList = page;

		checkPageListLight();

		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mIsLibList = true;
		mViewMode = VIEW_LIST;
		mLibType = LIB_TYPE.LIB_LIGHT;

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		// The list layout is a ScrollView wrapping a LinearLayout of five rows; each row's first
		// child is the cell, whose visibility marks an empty slot.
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
		sv.fullScroll(View.FOCUS_UP);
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
				HashMap<String, String> map = EBookData.getIns().getBookList().get(code);

				try {
					iv.setImageBitmap(EBookData.getIns().getCoverImage(this, code));
					setListListener(iv, code);

					String downTime = map.get(EBookData.BookListElement.updowntime.toString());
					if(downTime != null) {
						EBookUtil.LogI(TAG, "downTime " + downTime + " code " + code);
						String upTime = map.get(EBookData.BookListElement.upfiletime.toString());
						if (!downTime.equals(upTime)) {
							frame.getChildAt(1).setVisibility(View.VISIBLE);
							EBookUtil.LogI(TAG, "refresh down file " + code);
							iv.setTag(UPDATE_CODE);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}

				// In list rows the downloaded badge is frame child 3; the light list sets no new
				// badge.
				try {
					if ("Y".equals(map.get(EBookData.BookListElement.isdown.toString()))) {
						frame.getChildAt(3).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}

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
	
	
	private void drawLibListLight(boolean isNext){
		
		processPageListLight();
		if(isNext){
			if(mCurPageList == mTotalPageListLight) return;
			mCurPageList++;
		}else{
			if(mCurPageList == 1) return;
			mCurPageList--;
		}
		checkPageListLight();
		
		// release the images of the previous view mode
		switch(mViewMode){
		case VIEW_GRID : recycleCover(); break;
		case VIEW_LIST : recycleListCover(); break;
		case VIEW_GRID_LAND : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = VIEW_LIST;

		mLibType = LIB_TYPE.LIB_LIGHT;
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		
		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListLightSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListLightCodeTable();
		}		
		
		int bookNum = bookTable.size();
		
		// Going forward scrolls to the top; going back scrolls to the bottom, so reading continues
		// upward.
		if(isNext) scrollView.fullScroll(ScrollView.FOCUS_UP);
		else scrollView.fullScroll(ScrollView.FOCUS_DOWN) ;		
		
		int startIdx = (mCurPageList - 1) * 5;
		
		for(int i = 0;  i < 5; i++){
			int bookIndex = i + startIdx;
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			if(bookIndex < bookNum){			
				
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);				
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);				
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);				
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				
				String coverCode = bookTable.get(bookIndex);
				
				HashMap<String, String> book = EBookData.getIns().getBookList().get(coverCode);
				
				try {
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);					
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					// a download time that differs from the file time marks the book for refresh
					if(downTime != null){
						EBookUtil.LogI(TAG, "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI(TAG, "refresh down file " + coverCode);					
							imgViewCover.setTag(UPDATE_CODE);
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
					
				try{
					String isDown = book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
				
				lineLayBookIn.setVisibility(View.VISIBLE);
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	
	private void drawLibListLight(){
		
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		
		switch(mViewMode){
		case VIEW_GRID : recycleCover(); break;
		case VIEW_LIST : recycleListCover(); break;
		case VIEW_GRID_LAND : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = VIEW_LIST;
		
		mLibType = LIB_TYPE.LIB_LIGHT;
		int page = 1;
		mCurPageList = page;
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		
		processPageListLight();
		
		checkPageListLight();
		
		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		
		scrollView.scrollTo(0, 0);		
		
		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListLightSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListLightCodeTable();
		}
		
		int bookNum = bookTable.size();
		
		for(int i = 0;  i < 5; i++){
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			if(i < bookNum){		
				lineLayBookIn.setVisibility(View.VISIBLE);
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);				
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);				
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);				
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				
				String coverCode = bookTable.get(i);
				
				HashMap<String, String> book = EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI(TAG, "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI(TAG, "refresh down file " + coverCode);					
							imgViewCover.setTag(UPDATE_CODE);
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}				
				
				try{
					String isDown = book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch (Exception e) { }				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	
	
	private void drawLibList(int page){
		
		// For example page 7 with 3 pages becomes 3; with 0 pages it becomes 0 and then 1.
		processPageList();
		mCurPageList = page > mTotalPageList ? mTotalPageList : page;
		mCurPageList = mCurPageList < 1 ? 1 : mCurPageList;
		checkPageList();
		
		switch(mViewMode){
		case VIEW_GRID : recycleCover(); break;
		case VIEW_LIST : recycleListCover(); break;
		case VIEW_GRID_LAND : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = VIEW_LIST;
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;

		checkPageList();
		
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);

		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListCodeTable();
		}		
		
		int bookNum = bookTable.size();
		
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		
		int startIdx = (mCurPageList - 1) * 5;	
		ArrayList<String> newExcTable = EBookData.getIns().getNewExcCodeTable();
		
		for(int i = 0;  i < 5; i++){
			int bookIndex = i + startIdx;
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			if(bookIndex < bookNum){
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				String coverCode = bookTable.get(bookIndex);
				
				HashMap<String, String> book = EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI(TAG, "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI(TAG, "refresh down file " + coverCode);					
							imgViewCover.setTag(UPDATE_CODE);
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				try{
					String isNew = book.get(EBookData.BookListElement.isnew.toString());
					
					// In list rows the new badge is frame child 2, shown unless the code is in the
					// new-exception table.
					if("Y".equals(isNew) && !newExcTable.contains(coverCode)){
						framLayImage.getChildAt(2).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}
				
				try{
					String isDown = book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
				lineLayBookIn.setVisibility(View.VISIBLE);
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
		
	private void drawLibList(boolean isNext){
		
		processPageList();
		if(isNext){
			if(mCurPageList == mTotalPageList) return;
			mCurPageList++;
		}else{
			if(mCurPageList == 1) return;
			mCurPageList--;
		}		
		checkPageList();
		
		switch(mViewMode){
		case VIEW_GRID : recycleCover(); break;
		case VIEW_LIST : recycleListCover(); break;
		case VIEW_GRID_LAND : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = VIEW_LIST;
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;		

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);

		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListCodeTable();
		}
		
		int bookNum = bookTable.size();
		
		if(isNext) scrollView.fullScroll(ScrollView.FOCUS_UP);
		else scrollView.fullScroll(ScrollView.FOCUS_DOWN) ;		
		
		int startIdx = (mCurPageList - 1) * 5;	
		ArrayList<String> newExcTable = EBookData.getIns().getNewExcCodeTable();
		
		for(int i = 0;  i < 5; i++){
			int bookIndex = i + startIdx;
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			if(bookIndex < bookNum){
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				String coverCode = bookTable.get(bookIndex);
				
				HashMap<String, String> book = EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI(TAG, "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI(TAG, "refresh down file " + coverCode);					
							imgViewCover.setTag(UPDATE_CODE);
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				try{
					String isNew = book.get(EBookData.BookListElement.isnew.toString());
					
					if("Y".equals(isNew) && !newExcTable.contains(coverCode)){
						framLayImage.getChildAt(2).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}
				
				try{
					String isDown = book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
				lineLayBookIn.setVisibility(View.VISIBLE);
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	
	
	private void drawLibList(){		
		
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		
		
		switch(mViewMode){
		case VIEW_GRID : recycleCover(); break;
		case VIEW_LIST : recycleListCover(); break;
		case VIEW_GRID_LAND : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = VIEW_LIST;
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;
		int page = 1;
		mCurPageList = page;
		processPageList();

		checkPageList();
		
		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);

		scrollView.scrollTo(0, 0);

		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListCodeTable();
		}
		
		int bookNum = bookTable.size();		
		ArrayList<String> newExcTable = EBookData.getIns().getNewExcCodeTable();
		
		for(int i = 0;  i < 5; i++){
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);

			if(i < bookNum){
				lineLayBookIn.setVisibility(View.VISIBLE);
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				String coverCode = bookTable.get(i);
				
				HashMap<String, String> book = EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI(TAG, "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);
							
							EBookUtil.LogI(TAG, "refresh down file " + coverCode);					
							imgViewCover.setTag(UPDATE_CODE);
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				try{
					String isNew = book.get(EBookData.BookListElement.isnew.toString());
					
					if("Y".equals(isNew) && !newExcTable.contains(coverCode)){
						framLayImage.getChildAt(2).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}
				
				try{
					String isDown = book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	

	private void removeMovieList() {

		ScrollView svrMovie = (ScrollView) mLinearLayLibraryMovie
				.getChildAt(0);
		LinearLayout lnrlScrollMovie = (LinearLayout) svrMovie.getChildAt(0);
		svrMovie.scrollTo(0, 0);

		for (int i = 0; i < 5; i++) {

			LinearLayout lnrlParentMovie = (LinearLayout) lnrlScrollMovie
					.getChildAt(i);
			LinearLayout lnrlMovie = (LinearLayout) lnrlParentMovie.getChildAt(0);

			EBookUtil.LogI(TAG, "disable movie list " + i);

			lnrlMovie.setVisibility(View.INVISIBLE);

		}

		lnrlScrollMovie = null;
		svrMovie = null;

	}

	private void drawMovieList(int pageIndex) {
		// Pages outside 1 through mMovieTotalPage do nothing, so with no movies (0 pages) even
		// page 1 is ignored.
		if (pageIndex < 1 || pageIndex > mMovieTotalPage) {
			return;
		}

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mLinearLayLibraryMovie.setVisibility(View.GONE);

		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mViewMode = VIEW_MOVIE;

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
		// For example page 3 starts at index 10, so rows 0 to 4 show movies 10 to 14.
		int idx = (mCurMoviePage - 1) * 5;

		for (int i = 0; i < 5; i++) {
			LinearLayout lnrlParentMovie = (LinearLayout) lnrlScrollMovie
					.getChildAt(i);
			LinearLayout lnrlMovie = (LinearLayout) lnrlParentMovie.getChildAt(0);

			int index = i + idx;
			if (index < totalMovieCnt) {

				EBookUtil.LogI(TAG, "set movie list " + i);

				lnrlMovie.setVisibility(View.VISIBLE);

				ImageView imgCover = (ImageView) lnrlMovie.getChildAt(0);

				LinearLayout lnrlText = (LinearLayout) lnrlMovie.getChildAt(1);
				TextView txtTitle = (TextView) lnrlText.getChildAt(0);
				TextView txtDate = (TextView) lnrlText.getChildAt(1);

				String recIdx = movieList.get(index);

				try {
					Bitmap cover = EBookData.getIns().getMovieThumb(this,
							recIdx);

					// Movies without a thumbnail share the placeholder, which recycleMovie leaves
					// alone.
					if (cover != null) {
						imgCover.setImageBitmap(cover);
					} else {
						imgCover.setImageBitmap(mMovieBitmap);
					}

					imgCover.setTag(recIdx);
					imgCover.setOnClickListener(mMovieListener);

					cover = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

				HashMap<String, String> movieInfo = EBookData
						.getIns().getMovieList().get(recIdx);

				txtTitle.setText(movieInfo
						.get(EBookData.MovieElement.title.toString()));

				txtDate.setText(movieInfo
						.get(EBookData.MovieElement.date.toString()));

				movieInfo = null;

			} else {

				EBookUtil.LogI(TAG, "disable movie list " + i);

				lnrlMovie.setVisibility(View.INVISIBLE);

			}
		}

		svrMovie = null;
		lnrlScrollMovie = null;

		mLinearLayLibraryMovie.setVisibility(View.VISIBLE);

	}

	private void startEpubViewer(String bookCode, String libName) {

		Intent bridgeIntent = new Intent(this, EBookBridge.class);

		bridgeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		bridgeIntent.putExtra("bookcodekey", bookCode);
		bridgeIntent.putExtra("libnamekey", libName);
		bridgeIntent.putExtra("bookType", "EPUB");

		startActivity(bridgeIntent);

		bridgeIntent = null;

	}

	private void showPdfViewer(String bookCode) {

		File pdf = EBookUtil.getPdfFile(bookCode);

		if (pdf.exists()) {

			Uri pdfViewFileUri = Uri.fromFile(pdf);

			Intent pdfViewIntent = new Intent(Intent.ACTION_VIEW);
			pdfViewIntent.setDataAndType(pdfViewFileUri, "application/pdf");

			pdfViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// A device without a PDF app gets a dialog instead of a crash.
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
	
	public String getExtension(String str) {
		// Text after the last dot; with no dot, lastIndexOf gives -1 and the whole string is
		// returned. For example report.docx gives docx.
		return str.substring(str.lastIndexOf(".") + 1, str.length());
	}
	
	private void showMsViewer(String bookCode) {
		String filename = "";
		File docFile = null;	
		boolean fileExists = false;		
		
		// The file name stored for the book must be non-empty and the file must exist; otherwise
		// the download mark and shelf row are removed and an error shows.
		filename = EBookDBManager.getInstance(this).getFileMs(bookCode);
		if (filename != null && !"".equals(filename)) {
			fileExists = true;
		} 
		
		if(fileExists){
			docFile = EBookUtil.getMsFileOriginal(bookCode, filename);				
			if(docFile.exists() == false){
				fileExists = false;
			}
		}
		
		if (fileExists == false) {
			EBookDBManager.getInstance(this).insertMs(bookCode, false);
			EBookDBManager.getInstance(this).deleteMyLib(bookCode);

			showAlertDialog(R.string.msg_download_error);
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
	
		String fileName;
		fileName = docFile.getAbsolutePath();
		String extension = this.getExtension(fileName);
		
		// The extension picks the MIME type; an extension matching none leaves the intent without
		// data.
		if("doc".equalsIgnoreCase(extension) || "docx".equalsIgnoreCase(extension)){

			// Word document
			intent.setDataAndType(Uri.fromFile(docFile), "application/msword");
																				
		} else if("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)){ 
	
			// Excel file	 
			intent.setDataAndType(Uri.fromFile(docFile), "application/vnd.ms-excel");
						
		} else if("ppt".equalsIgnoreCase(extension) || "pptx".equalsIgnoreCase(extension) ){
	
			// Power Point file
			intent.setDataAndType(Uri.fromFile(docFile),"application/vnd.ms-powerpoint");
							
		} else if(extension.equalsIgnoreCase("pdf")){
	
			// PDF file
			intent.setDataAndType(Uri.fromFile(docFile),"application/pdf");
			
		} else if(extension.equalsIgnoreCase("hwp")){
	
			// hwp file
			intent.setDataAndType(Uri.fromFile(docFile),"application/haansofthwp");
		}
	
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities;
	
		// Apps are checked before starting, so an unmatched intent shows a toast rather than
		// throwing.
		activities = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
		if (activities.size() == 0) {
			Toast.makeText(this, " could not file Application in this device for this file, "+filename+" please install Application for this file", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(intent);
		}	
	
	}

	void drawMyBooks(int page) {

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		mLibType = LIB_TYPE.LIB_MY;

		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

		mViewMode = VIEW_GRID;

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
		int cellCount = rowCount * rowCount;
		// For example 10 shelf books at 9 per page give 2 pages; an empty or missing shelf gives
		// 0, raised to 1.
		mTotalPageMyBook = (int) Math.ceil(mylibList / (double) cellCount);
		if (mTotalPageMyBook < 1) {
			mTotalPageMyBook = 1;
		}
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

				int index = i * rowCount + j + idx;
				LinearLayout lnrlCover = (LinearLayout) lnrlRow.getChildAt(j);
				
				FrameLayout frnlFrame = (FrameLayout)lnrlCover.getChildAt(1);
				
				TextView txtTitle = (TextView) lnrlCover.getChildAt(0);

				EBookUtil.LogI(TAG, "drawGrid " + i + " " + j);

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

					HashMap<String, String> mybookinfo = EBookData
							.getIns().getBookList().get(bookCode);
					try {
						String down = mybookinfo
								.get(EBookData.BookListElement.updowntime
										.toString());
						if (down != null) {

							EBookUtil.LogI(TAG, "downTime " + down + " code "
									+ bookCode);

							if (!down
									.equals(mybookinfo
											.get(EBookData.BookListElement.upfiletime
													.toString()))) {
								FrameLayout framLay3 = (FrameLayout) lnrlCover
										.getChildAt(1);

								View imgV2 = framLay3
										.getChildAt(2);
								imgV2.setVisibility(View.VISIBLE);

								EBookUtil.LogI(TAG,
										"refresh down file " + bookCode);

								// The frame gets UPDATE_CODE because mMyLibListener reads the
								// check view's parent frame.
								framLay3.setTag(UPDATE_CODE);
							}
						}
					} catch (Exception e) {

					}

					// A downloaded shelf book shows badge 4.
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
		// Only stores the flag.
		if (isSearchMode) {
			mIsNormalSearchMode = true;
		} else {
			mIsNormalSearchMode = false;
		}
	}

	private void processLibBtn() {

		setLayout(LAYOUT_TYPE.LIBRARY);

		mLibType = mPreLibType;
		if (EBookDataViewer.isSecretMode()) {
			mLibType = LIB_TYPE.LIB_DEFAULT;
			mPreLibType = LIB_TYPE.LIB_DEFAULT;
			mIsLibList = false;
			mCurPageList = 1;
			mCurPage = 1;
		}

		EBookDataViewer.setSecretMode(false);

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

		new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(R.string.msg_logout)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						processLogout();

					}
				}).setNegativeButton(R.string.no, null).show();

	}

	private void processLogout() {

		if (mViewMode == VIEW_LIST) {
			recycleListCover();
		} else if (mViewMode == VIEW_GRID) {
			recycleCover();
		} else if (mViewMode == VIEW_GRID_LAND) {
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

		// Makes the next MSG_LIST_NORMAL return to the library tab.
		mIsFromLogin = true;

		EBookData.getIns().initBookList();
		System.gc();

		removeMovieList();

		mBtnCategory.setVisibility(View.GONE);
		mImgBtnPageUp.setVisibility(View.GONE);
		mImgBtnPageDown.setVisibility(View.GONE);

		// The grid was just recycled, so the next draw recycles it again rather than the movie
		// rows.
		mViewMode = VIEW_GRID;

		mCurPage = 1;
		mMovieTotalPage = 1;

		showLoginLayout();

		checkSecretView(false);

	}

	private void setLayout(LAYOUT_TYPE layoutType) {

		switch (layoutType) {
		case LOGIN:
			mLinearLayLogin.setVisibility(View.VISIBLE);
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mRelMyLibTopMenuEdit.setVisibility(View.GONE);
			mRelMyLibTopMenu.setVisibility(View.GONE);
			mRelLibTopMenu.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.GONE);
			mLayBoard.setVisibility(View.GONE);
			break;
		case HELP:
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.VISIBLE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.GONE);
			mLayBoard.setVisibility(View.GONE);
			break;
		case LIBRARY:
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			// In LIB_MY neither grid is shown here; the My Library draw methods show theirs.
			if (mLibType == LIB_TYPE.LIB_LIGHT) {

				if (mIsLand) {
					checkPageLightLand();
					mLinearLayLibrary.setVisibility(View.GONE);
					mLinearLayLibraryLand.setVisibility(View.VISIBLE);
				} else {
					checkPageLight();
					mLinearLayLibrary.setVisibility(View.VISIBLE);
					mLinearLayLibraryLand.setVisibility(View.GONE);
				}
			} else if (mLibType == LIB_TYPE.LIB_DEFAULT) {

				if (mIsLand) {
					checkPageLand();
					mLinearLayLibrary.setVisibility(View.GONE);
					mLinearLayLibraryLand.setVisibility(View.VISIBLE);
				} else {
					checkPage();
					mLinearLayLibrary.setVisibility(View.VISIBLE);
					mLinearLayLibraryLand.setVisibility(View.GONE);
				}
			}

			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mRelMyLibTopMenuEdit.setVisibility(View.GONE);
			mRelMyLibTopMenu.setVisibility(View.GONE);
			mRelLibTopMenu.setVisibility(View.VISIBLE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.VISIBLE);
			mLayBoard.setVisibility(View.GONE);
			break;
		case MOVIE:
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.VISIBLE);
			mLayMove.setVisibility(View.VISIBLE);
			mLayBoard.setVisibility(View.GONE);
			break;
		case BOARD:
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.GONE);
			mLayBoard.setVisibility(View.VISIBLE);
			break;
		case SEARCH:
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.VISIBLE);
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.GONE);
			mLayBoard.setVisibility(View.GONE);
			mEditPageSearch.setText("");
			mEditPageSearch.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard even without a user touch.
			imm.showSoftInput(mEditPageSearch, InputMethodManager.SHOW_FORCED);
			mLibMode = "lib_search";
			break;
		case CATEGORY:
			// The top-level categories are loaded before the panel is shown.
			processCategory();
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.VISIBLE);
			mLinearLaySearch.setVisibility(View.GONE);
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			mLibMode = "lib_category";
			mTxtCateTitle.setText(R.string.title_cate);
			mLinCateAll.setVisibility(View.VISIBLE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.GONE);
			mLayBoard.setVisibility(View.GONE);
			break;
		case MYLIB:
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			if (mIsLand) {
				mLinearLayLibrary.setVisibility(View.GONE);
				mLinearLayLibraryLand.setVisibility(View.VISIBLE);
			} else {
				mLinearLayLibrary.setVisibility(View.VISIBLE);
				mLinearLayLibraryLand.setVisibility(View.GONE);
			}
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mRelMyLibTopMenuEdit.setVisibility(View.GONE);
			mRelMyLibTopMenu.setVisibility(View.VISIBLE);
			mRelLibTopMenu.setVisibility(View.GONE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.VISIBLE);
			mLayBoard.setVisibility(View.GONE);
			break;
		case MYLIB_EDIT:
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			if (mIsLand) {
				mLinearLayLibrary.setVisibility(View.GONE);
				mLinearLayLibraryLand.setVisibility(View.VISIBLE);
			} else {
				mLinearLayLibrary.setVisibility(View.VISIBLE);
				mLinearLayLibraryLand.setVisibility(View.GONE);
			}
			mLinearLayLineup.setVisibility(View.GONE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mRelMyLibTopMenuEdit.setVisibility(View.VISIBLE);
			mRelMyLibTopMenu.setVisibility(View.GONE);
			mRelLibTopMenu.setVisibility(View.GONE);
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.GONE);
			mLayBoard.setVisibility(View.GONE);
			break;
		case LINEUP:
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);
			mLinearLayLineup.setVisibility(View.VISIBLE);
			mLinearLayCategory.setVisibility(View.GONE);
			mLinearLaySearch.setVisibility(View.GONE);
			mImgBtnPageLeft.setVisibility(View.GONE);
			mImgBtnPageRight.setVisibility(View.GONE);
			mLibMode = "lib_lineup";
			mLinearLayLogin.setVisibility(View.GONE);
			mLinearLayHelp.setVisibility(View.GONE);
			mLayMovie.setVisibility(View.GONE);
			mLayMove.setVisibility(View.GONE);
			mLayBoard.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		mLayoutMode = layoutType;
	}

	private void processCategoryBack() {

		if (mCateState.equals("category_depth1")) {

			// open library
			setLayout(LAYOUT_TYPE.LIBRARY);
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryList.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);

			if (mViewMode == VIEW_LIST) {
				mLinearLayLibraryList.setVisibility(View.VISIBLE);
				mImgBtnPageLeft.setVisibility(View.GONE);
				mImgBtnPageRight.setVisibility(View.GONE);
			} else {

				if (mIsLand) {
					mLinearLayLibrary.setVisibility(View.GONE);
					mLinearLayLibraryLand.setVisibility(View.VISIBLE);
				} else {
					mLinearLayLibrary.setVisibility(View.VISIBLE);
					mLinearLayLibraryLand.setVisibility(View.GONE);
				}
			}
		} else {

			if (mCateState.equals("category_depth2")) {
				processCategory();
			} else {
				processCategory(mCateState);
			}
		}
	}

	private void processCategory() {
		// Shows the top-level categories and the all-categories row, and records category_depth1
		// for the back button.
		mTxtCateTitle.setText(R.string.title_cate);
		mLinCateAll.setVisibility(View.VISIBLE);
		mCateState = "category_depth1";
		mCategoryAdapterList = EBookData.getIns().getCategoryAdapterListDept1();
		mCategoryAdapterOrder = EBookData.getIns().getCategoryOderList1();

		if (mListViewCategory.getAdapter() == null) {
			mListViewCategory.setAdapter(mCategoryAdapter);
		}

		mCategoryAdapter.notifyDataSetChanged();
	}

	private void processCategory(String categoryId) {

		int depth = Integer.parseInt(EBookData.getIns().getCategoryList()
				.get(categoryId)
				.get(EBookData.CategoryElement.depth.toString()));

		depth = depth + 1;

		if (depth == 2) {
			mCateState = "category_depth2";
		} else {
			mCateState = EBookData.getIns().getCategoryList().get(categoryId)
					.get(EBookData.CategoryElement.parent_idx.toString());
		}

		HashMap<String, String> adapterList = EBookData.getIns()
				.getCategoryAdapterListDept(depth, categoryId);

		// With no child categories, that category's books are fetched; otherwise its children
		// become the list.
		if (adapterList == null || adapterList.size() <= 0) {
			// no sub-categories: load the book list of this category
			BookListTask task = new BookListTask(this, mHandler);
			String[] params = { "category", categoryId };
			task.execute(params);
			mCategoryId = categoryId;

			if (EBookDataViewer.isLargeScreen()) {
				mTxtMainTitle.setText(EBookData
						.getIns()
						.getCategoryList()
						.get(categoryId)
						.get(EBookData.CategoryElement.name.toString()));
			}
		} else {

			mCategoryAdapterList = adapterList;
			mLinCateAll.setVisibility(View.GONE);
			mTxtCateTitle.setText(EBookData.getIns().getCategoryList()
					.get(categoryId)
					.get(EBookData.CategoryElement.name.toString()));

			mCategoryAdapterOrder = EBookData.getIns().getCategoryOrderList(
					depth, categoryId);

			if (mListViewCategory.getAdapter() == null) {
				mListViewCategory.setAdapter(mCategoryAdapter);
			}

			mCategoryAdapter.notifyDataSetChanged();
		}
	}

	void showSecretLoginDialog() {
		// A new dialog is made each time and the keypad is shown at once.
		mSecDialog = null;
		mSecDialog = new EBookDialogSecretLogin(this);
		mSecDialog.show();

		mSecDialog.showKeypad();
	}

	void closeSecretLoginDialog() {
		mSecDialog.dismiss();
	}

	/**
	 * Switches to secret mode and shows the library from its first page.
	 */
	void showSecretLib() {

		// Secret mode must be on before drawing, since drawLibGrid then reads the secret tables.
		EBookDataViewer.setSecretMode(true);

		setLayout(LAYOUT_TYPE.LIBRARY);
		mLibType = LIB_TYPE.LIB_DEFAULT;
		mPreLibType = LIB_TYPE.LIB_DEFAULT;
		mCurPage = 1;
		if (mIsLand) {
			drawLibGridLand(mCurPage);
		} else {
			drawLibGrid(mCurPage);
		}

		mImgBtnLibrary.setEnabled(true);
		mImgBtnMyBooks.setEnabled(true);
		mImgBtnSecret.setEnabled(false);
		mImgBtnLogin.setEnabled(true);
		mImgBtnHelp.setEnabled(true);
		mImgBtnMovie.setEnabled(true);
		mImgBtnBoard.setEnabled(true);
		mImgBtnEstimate.setEnabled(true);

		hideCheck();
	}

	class CategotyAdapter extends BaseAdapter {

		public CategotyAdapter() {
			super();
		}

		@Override
		public int getCount() {

			if (mCategoryAdapterOrder == null) {
				return 0;
			}

			return mCategoryAdapterOrder.size();
		}

		@Override
		public Object getItem(int position) {

			if (mCategoryAdapterOrder == null) {
				return null;
			}

			return mCategoryAdapterOrder.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.category_list_content, parent, false);
			}

			TextView txtName = (TextView) convertView
					.findViewById(R.id.txt_category_list_name);

			convertView.setTag(mCategoryAdapterOrder.get(position));
			txtName.setText(mCategoryAdapterList.get(convertView.getTag()));

			return convertView;
		}

	}

	/**
	 * Shared count and item logic over mBoardList; subclasses build the rows.
	 * This adapter for the board list sizes itself from mBoardList. Change that list on the main
	 * thread and then call notifyDataSetChanged, or the ListView can fall out of step with the
	 * adapter's count.
	 */
	class BaseBoardAdapter extends BaseAdapter {

		public BaseBoardAdapter() {
			super();
		}

		@Override
		public int getCount() {

			if (mBoardList == null) {
				return 0;
			}

			return mBoardList.size();
		}

		@Override
		public Object getItem(int position) {

			if (mBoardList == null) {
				return null;
			}

			return mBoardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return convertView;
		}

	}

	class BoardAdapter extends BaseBoardAdapter {

		public BoardAdapter() {
			super();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (mBoardList == null) {
				return convertView;
			}

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_board, parent,
						false);
			}

			ViewGroup group = (ViewGroup) convertView;
			TextView txtName = (TextView) group.getChildAt(0);
			TextView txtDate = (TextView) group.getChildAt(1);
			txtName.setText(mBoardList.get(position).getTitle());
			txtDate.setText(mBoardList.get(position).getDate());

			return convertView;
		}

	}

	public void showAlertDialog(int str) {

		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(str)
				.setNegativeButton(R.string.yes, null).show();

	}

	private void showProDialog() {
		// Any open spinner is closed first, so only one is ever held in mProgress.
		closeProDialog();
		mProgress = new ProgressDialog(this, R.style.pro_trans);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setCancelable(false);
		mProgress.show();
	}

	private void closeProDialog() {

		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}
}
