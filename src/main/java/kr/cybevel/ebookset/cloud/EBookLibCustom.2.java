package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import kr.cybevel.ebookset.cloud.data.BoardData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.data.GcmMainData;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;
import kr.cybevel.ebookset.cloud.epubutil.EPubUtil;
import kr.cybevel.ebookset.cloud.estimate.EstimateAct;
import kr.cybevel.ebookset.cloud.task.BoardListTask;
import kr.cybevel.ebookset.cloud.task.BookListTask;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.task.LoginTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookLibCustom extends Activity {

	private enum LIB_TYPE {
		LIB_DEFAULT, LIB_LIGHT, LIB_MY
	}

	private enum LAYOUT_TYPE {
		LIBRARY, MYLIB, MYLIB_EDIT, LINEUP, CATEGORY, SEARCH, LOGIN, HELP, MOVIE, BOARD
	}

	private final String TAG = "ActLibrary";

	// board
	private BaseBoardAdapter mBoardAdapter;
	private ArrayList<BoardData> mBoardList;
	RelativeLayout mLayBoardBottom;
	RelativeLayout mLayBoardHeader;
	private ListView mListViewBoard;

	private Button mBtnCategory;

	// login
	EditText mEditLoginId;
	EditText mEditLoginMember;
	private TextView mLoginLabel;

	// lib tool
	private EditText mEditPageSearch;

	// header
	private ImageButton mImgBtnBoard;
	private ImageButton mImgBtnDisplay;
	private ImageButton mImgBtnEstimate;
	private ImageButton mImgBtnHelp;
	private ImageButton mImgBtnLibrary;
	private ImageButton mImgBtnLogin;
	private ImageButton mImgBtnMovie;
	private ImageButton mImgBtnMyBooks;
	private ImageButton mImgBtnSecret;

	// bottom menu
	private ImageButton mImgBtnOther;
	private ImageButton mImgBtnPrimary;
	private View mLayOtherMenu;
	private View mLayPriMenu;

	// page
	private ImageButton mImgBtnPageLeft;
	private ImageButton mImgBtnPageRight;

	private String mLibMode;

	// lib
	private LinearLayout mLinearLayLibrary;
	private LinearLayout mLinearLayLibraryLand;
	private LinearLayout mLinearLayLibraryList;

	private String mMyLibName;
	TextView mTxtMainTitle;

	ArrayList<ImageView> mCheckList = null;

	/**
	 * The value 101 is the list view. Values 100 and 103 are both treated as grid views by the
	 * display toggle and by the landscape redraw.
	 */
	private int mViewMode = 100;
	private boolean mIsLibList = false;
	private String mSearchText = "";
	private String mCategoryId = null;
	private String mLineUpOrder = null;
	private LAYOUT_TYPE mLayoutMode = LAYOUT_TYPE.LIBRARY;
	private boolean mIsLand = false;
	private boolean mIsInit = false;
	private boolean mIsFromLogin = false;

	private LIB_TYPE mLibType = LIB_TYPE.LIB_DEFAULT;

	boolean mIsFromDetail = false;

	private Handler mHandler = new Handler() {
		// This flag belongs to the handler, not to one call. Once 10003 sets it, nothing here
		// clears it, so every later message that reaches the end of handleMessage also runs the My
		// Library jump.
		boolean isMoveMylib = false;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 21000000) {
				GcmMainData gcmData = new GcmMainData(EBookLibCustom.this, mHandler);
				boolean result = gcmData.gcmRegister();

				EBookUtil.LogI(TAG, "login " + EBookDataViewer.getLoginUid());

				showToast(R.string.msg_login_ok);
				// The login toast is shown even when registration fails. In that case none of the
				// stored login state below is updated.
				if (result) {
					mLoginLabel.setText(EBookDataViewer.getLoginUid());
					String emid = EBookDataViewer.getLoginEmid();
					// An empty emid is stored as null, so later checks only have to test for null.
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

					checkLogin();

					// Both library types are reset, so the next library tap after login starts
					// from the default list.
					mLibType = LIB_TYPE.LIB_DEFAULT;
					mPreLibType = LIB_TYPE.LIB_DEFAULT;

					// This flag is consumed once by the 10001 branch, which then calls
					// processLibBtn.
					mIsFromLogin = true;

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditLoginId.getWindowToken(),
							0);

					if (EBookTask.isLogin())
						new BookListTask(EBookLibCustom.this, mHandler)
								.execute("normal");
					else
						postLogout();
				}
				return;
			} else if (msg.what == 21000001) {
				EBookUtil.LogI(TAG, "login fail");
				// A failed login clears any stored uid and emid, so no earlier account stays
				// active.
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
				initCover();
				String callData = EBookDataViewer.getIns().getFromMyLibName(EBookLibCustom.this);
				if (callData == null || callData.equals("")
						|| callData.equals(EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB)) {
					showLoginLayout();
				} else {
					// The stored name is reset to the empty marker before it is used, so the jump
					// into this library happens only once.
					EBookDataViewer.getIns().setFromMyLibName(EBookLibCustom.this, EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB);

					// first two characters hold the page number, the rest the library name
					String libName = callData.substring(2, callData.length());
					// This uses the two-digit prefix format that mMyLibListener writes. For
					// example, "07Novels" gives page 7 and library "Novels". A value shorter than
					// two characters, or one without two leading digits, throws here.
					mCurPageMyBook = Integer.parseInt(callData.substring(0, 2));

					mIsFromDetail = false;

					setMyLibName(libName);

					setLayout(LAYOUT_TYPE.MYLIB);

					if (mIsLand)
						drawMyBooksLand(mCurPageMyBook);
					else
						drawMyBooks(mCurPageMyBook);
					// Across the tabs, the button for the tab being shown is disabled and all
					// others are enabled. Keep the eight calls in step whenever a tab is added.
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
				// Rotation is only unlocked by the 51000001 message, one second after
				// initialisation ends, and only when EBookDataViewer.isRotate() allows it.
				mHandler.sendEmptyMessageDelayed(51000001, 1000);
				return;
			} else if (msg.what == 31000001) {
				initCoverLand();

				// Only grid modes redraw in landscape. List mode just swaps containers, and any
				// other mode leaves the layout unchanged.
				if (mViewMode == 100 || mViewMode == 103) {
					if (mLibType == LIB_TYPE.LIB_DEFAULT) {
						drawLibGridLand(mCurPage);
					} else if (mLibType == LIB_TYPE.LIB_LIGHT) {
						drawLibGridLightLand(mCurPage);
					} else {
						drawMyBooksLand(mCurPageMyBook);
					}
				} else if (mViewMode == 101) {
					mLinearLayLibrary.setVisibility(View.GONE);
					mLinearLayLibraryList.setVisibility(View.VISIBLE);
					mLinearLayLibraryLand.setVisibility(View.GONE);
				}
				return;
			} else if (msg.what == 88000000) {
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
				if (EBookDataViewer.isRotate())
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				return;
			} else if (msg.what == 10001) {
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

					// The stored value is cleared before it is parsed, so this notice and its
					// database update run only once.
					EBookDataViewer.getIns().setMemIssueInfo(EBookLibCustom.this, "");

					// The stored value must hold the book code and a mode flag joined by
					// SPLIT_INFO. Index 1 is read without a length check, so a value with no
					// separator throws.
					String[] memInfo = callData.split(EBookDataViewer.SPLIT_INFO);
					for (int i = 0; i < memInfo.length; i++) {
						EBookUtil.LogI(TAG, "mem info" + memInfo[i]);
					}

					// With the download flag, the book's old record and data are removed and a new
					// value is stored. The other two flags only store a value: 2 for port, and 1
					// for anything else.
					if (memInfo[1].equals(EBookDataViewer.SHARED_VALUE_MEM_DOWNLOAD)) {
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

				// These keys are the same ones mListListener puts on the EBookDetail intent:
				// extra_lib, pageNum, extra_lib_is_list, category_id, lineup_order and
				// search_text.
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
										.getCategoryList().get((String) mCategoryId)
										.get(EBookData.CategoryElement.name.toString()));
							}
						} else if (lib.equals("lib_lineup")) {
							mLibMode = "lib_lineup";
							code = intent.getStringExtra("lineup_order");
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
								// Text entered on the search page already carries the
								// SEARCH_MODE_NORMAL prefix, so the restored value is sent on as
								// it is.
								mSearchText = code;
								new BookListTask(EBookLibCustom.this, mHandler)
										.execute("search", code);
							}

							mTxtMainTitle.setText("");
						} else {
							mIsFromDetail = false;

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

				processPageList();
				processMovieList();

				if (mIsFromLogin) {
					mIsFromLogin = false;
					processLibBtn();
				}

				mBoardList = EBookData.getIns().getBoardList();
				checkBoardBtn();
				mListViewBoard.setAdapter(mBoardAdapter);

				mIsInit = true;
				mHandler.sendEmptyMessageDelayed(51000001, 1000);
			} else if (msg.what == 10002) {
				setLayout(LAYOUT_TYPE.LIBRARY);
				if (mIsFromDetail) {
					Intent intent = getIntent();

					boolean isListMode = false;
					int pageNum = 1;

					if (intent != null) {
						pageNum = intent.getIntExtra("pageNum", 1);
						isListMode = intent.getBooleanExtra(
								"extra_lib_is_list", false);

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
			} else if (msg.what == 10003) {
				if (!EBookData.getIns().isNetwork(EBookLibCustom.this)) {
					showToast(R.string.msg_no_network_mylib);
				} else {
					if (EBookTask.isLogin())
						showAlertDialog(R.string.msg_server_fail);
				}
				// A failed load still ends in My Library: the flag makes the tail of handleMessage
				// switch to it.
				isMoveMylib = true;

				mIsInit = true;
				mHandler.sendEmptyMessageDelayed(51000001, 1000);
			}

			// Only branches that do not return early reach this point: 10001, 10002, 10003 and any
			// unlisted code. The login, landscape, and rotation branches return first and skip
			// initCover.
			initCover();

			if (isMoveMylib) {
				String callData = EBookDataViewer.getIns().getFromMyLibName(
						EBookLibCustom.this);
				if (callData == null || callData.equals("")
						|| callData.equals(EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB)) {
					// If no library was stored, My Library opens at page 1.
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

	private float mScale = 0.0f;

	private View.OnClickListener mListenerAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
				// The estimate screen only opens once a login uid is set.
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

				if (mViewMode != 102) {
					drawMovieList(1);
				}
				break;
			case R.id.imgbtn_lib_other_menu:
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

	int mTotalPage = 1;
	int mTotalPageLand = 1;
	int mTotalPageLight = 1;
	int mTotalPageLightLand = 1;
	int mCurPage = 1;
	private int mTotalPageList = 1;
	private int mTotalPageListLight = 1;
	private int mCurPageList = 1;

	private View.OnClickListener mMovieListener = new View.OnClickListener() {
		public void onClick(View v) {
			EBookUtil.LogI(TAG, "code : " + (String) v.getTag());

			// The tag is the movie code. A missing or empty URL makes the click do nothing.
			String urlJson = (String) EBookData.getIns().getMovieList()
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
		public void onClick(View v) {
			EBookUtil.LogI(TAG, "code : " + (String) v.getTag());

			// A view tagged with UPDATE_CODE shows an update notice instead of opening details.
			if (UPDATE_CODE.equals((String) v.getTag())) {
				showToast(R.string.msg_update_down);
				return;
			}

			Intent intent = new Intent(EBookLibCustom.this, EBookDetail.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("bookType",
					(String) EBookData.getIns().getBookList().get((String) v.getTag())
					.get(EBookData.BookListElement.bookType.toString()));
			intent.putExtra("extraBookCode", (String) v.getTag());
			intent.putExtra("extra_lib", mLibMode);
			// The page that is sent back is the list page in list mode and the grid page
			// otherwise.
			if (mViewMode == 101) {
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

	final int LIST_CNT = 5;

	boolean mIsMesure = false;
	boolean mIsMesureLand = false;

	int mTotalPageMyBookLand = 1, mCurPageMyBookLand = 1;
	private int mCurMoviePage = 1, mMovieTotalPage = 1;

	private View.OnClickListener mMyLibListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each book view's tag is its check ImageView. The book code is stored on that check's
			// parent.
			ImageView check = (ImageView) v.getTag();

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
				// The checks run in a fixed order: imported EPUB, PDF, MS, downloaded, then
				// online. A book matching several checks opens with the first one that matches.
				if (EPubDBManager.getInstance(EBookLibCustom.this).isImport(code)) {
					startEpubViewer(code, libName);
				} else {
					HashMap<String, String> book = EBookData.getIns().getBookList().get(code);

					if (EBookDBManager.getInstance(EBookLibCustom.this).isPdfDownload(code)) {
						// The log request is only sent for books present in the current book list.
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
						if (book == null) {
							showAlertDialog(R.string.msg_no_book_login);
							return;
						}

						if ("EPUB".equals(book.get(EBookData.BookListElement.bookType.toString()))) {
							EPubUtil.LogI(TAG, "epub type");
							showAlertDialog(R.string.msg_error_downinfo);
							return;
						} else {
							// An online open happens only for HTML books. Other types that are not
							// downloaded show either a download prompt or an error, depending on
							// whether a PDF link exists.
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

				// Visibility of the check is the selection state. mCheckList must already be a
				// list before edit mode, because it starts as null.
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

	int mTotalPageMyBook = 1, mCurPageMyBook = 1;

	final String UPDATE_CODE = "!@update";

	boolean mIsNormalSearchMode = false;

	LIB_TYPE mPreLibType = LIB_TYPE.LIB_DEFAULT;

	View.OnClickListener mBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBtn_mainTabMyBooks:
				// This remembers the last non-My type, so repeated My Books taps do not overwrite
				// it with LIB_MY.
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
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditPageSearch.getWindowToken(),
						0);
				setLayout(LAYOUT_TYPE.LIBRARY);

				// All three containers are hidden first, so exactly one is visible afterwards.
				mLinearLayLibrary.setVisibility(View.GONE);
				mLinearLayLibraryList.setVisibility(View.GONE);
				mLinearLayLibraryLand.setVisibility(View.GONE);

				if (mViewMode == 101) {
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
				mSearchText = mEditPageSearch.getText().toString().trim();
				if (mSearchText.length() < 1)
					return;
				// The prefix is added only after the empty check, so a bare prefix is never sent.
				// mSearchText keeps the prefix and is later passed to EBookDetail.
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
				startActivityForResult(intent, 1001);
				break;
			case R.id.pageLibBtnMoveLeft: {
				if (mLibType == LIB_TYPE.LIB_LIGHT) {
					// Paging stays within 1 and the total for the current type and orientation.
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

				// This code is reached only when mLibType is LIB_MY, because the other two types
				// return above.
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
				if (mLibType == LIB_TYPE.LIB_LIGHT) {
					if (mIsLand) {
						// Portrait and landscape keep separate totals but share mCurPage. If
						// mCurPage is 5 when the landscape total is 3, one press sets it to 3.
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
				if (mViewMode == 101) {
					if (mLibType == LIB_TYPE.LIB_LIGHT) {
						drawLibListLight(true);
					} else {
						drawLibList(true);
					}
				} else {
					// Movie paging outside this list mode is bounded to 1 through mMovieTotalPage.
					// A step past either end does nothing.
					int pageNum = mCurMoviePage + 1;
					if (1 > pageNum || pageNum > mMovieTotalPage)
						return;

					drawMovieList(pageNum);
				}
				break;
			}
			case R.id.pageLibBtnMoveUp: {
				if (mViewMode == 101) {
					if (mLibType == LIB_TYPE.LIB_LIGHT)
						drawLibListLight(false);
					else
						drawLibList(false);
				} else {
					int pageNum = mCurMoviePage - 1;
					if (1 > pageNum || pageNum > mMovieTotalPage)
						return;
					drawMovieList(pageNum);
				}
				break;
			}
			case R.id.linlay_category_all:
				mImgBtnDisplay.setImageResource(R.drawable.lib_btn_display_list);
				setLayout(LAYOUT_TYPE.LIBRARY);
				if (mIsLand)
					drawLibGridLand(1);
				else
					drawLibGrid(1);
				mTxtMainTitle.setText("");
				break;
			case R.id.btn_login:
				String id = mEditLoginId.getText().toString().trim();
				String member = mEditLoginMember.getText().toString().trim();

				// An empty ID sends no login request.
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
				// This toggles between the modes: grid modes switch to the list, and the list
				// switches back to the grid at page 1.
				if (mViewMode == 100 || mViewMode == 103) {
					mImgBtnDisplay.setImageResource(R.drawable.lib_btn_display_grid);
					if (mLibType == LIB_TYPE.LIB_LIGHT)
						drawLibListLight();
					else
						drawLibList();
				} else if (mViewMode == 101) {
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
				processCategoryBack();
				break;
			case R.id.pageLineupBtnBack:
				setLayout(LAYOUT_TYPE.LIBRARY);
				mLinearLayLibrary.setVisibility(View.GONE);
				mLinearLayLibraryList.setVisibility(View.GONE);
				mLinearLayLibraryLand.setVisibility(View.GONE);
				if (mViewMode == 101) {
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

	final String CATEGORY_DEPTH_1 = "category_depth1";
	final String CATEGORY_DEPTH_2 = "category_depth2";

	AdapterView.OnItemClickListener mCategoryItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			EBookUtil.LogI(TAG, "on click : " + position);
			processCategory((String) view.getTag());
		}
	};

	private Handler mBoardHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 50008) {
				mBoardList = EBookData.getIns().getBoardList();
				checkBoardBtn();
				mBoardAdapter.notifyDataSetChanged();
			} else if (msg.what == 50009) {
				mBoardList = EBookData.getIns().getBoardList();

				// A failed load forces page 0 of 1. Because 0 < 1, the bottom bar stays visible,
				// and the down listener then requests page 1, which gives a retry.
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

	private View.OnClickListener mBoardUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			EBookUtil.LogI(TAG, "mBoardUpListener");

			// Board pages start at 1, so "up" only loads a page when one exists before the current
			// page.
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

			// "Down" only loads a page while the current page is below the total.
			if (EBookData.getCurBoardPage() < EBookData.getTotalBoardPage())
			{
				if (EBookData.getIns().isNetwork(EBookLibCustom.this)) {
					new BoardListTask(EBookLibCustom.this, mBoardHandler).execute(EBookData.getCurBoardPage() + 1);
				}
			}
		}
	};
}
