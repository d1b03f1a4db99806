package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDB;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;
import kr.cybevel.ebookset.cloud.epubdata.EPubDataViewer;
import kr.cybevel.ebookset.cloud.epubutil.EPubUtil;
import kr.cybevel.ebookset.cloud.task.BookListTask;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;
import kr.cybevel.ebookset.cloud.utils.InfoDisplay;

/**
 * Library screen activity. initLib binds the layout's views, wires them to the shared click
 * listeners and sets the start state: the library tab, the primary bottom menu and the board list.
 */
public class EBookLibCustom extends Activity {
	private static final String TAG_LIB = "ActLibrary";

	private String mLibMode;
	private String mMyLibName;
	private boolean mIsLand;
	boolean mIsFromDetail = false;
	private boolean mIsFromLogin = false;
	int mCurPage;
	private int mCurPageList;
	private Handler mHandler;

	TextView mTxtMainTitle;
	TextView mTxtCateTitle;
	TextView mTxtSample;
	private View mLayTxtSample;

	private float mScale;
	private View mLayLibBottom;
	private View mLayLibTop;
	private View mLayLineUpTop;
	private View mLayCateTop;
	private View mLaySearchTop;
	private View mLayBoardTop;
	private View mLayMovieTop;
	private View mLayLogin;
	private View mLayLineContent;
	private View mLayLineContentLand;
	private View mLaySearchContent;
	private View mBtnBoardBack;
	private View mLinBoardDetail;
	private View mLinBoardList;
	private TextView mTxtBoardTitle;
	private TextView mTxtBoardDate;
	private TextView mTxtBoardContent;

	EditText mEditLoginId;
	EditText mEditLoginMember;
	Button mBtnLogin;
	Button mBtnLogout;
	LayoutInflater mInflater;
	private View mLayPriMenu;
	private View mLayOtherMenu;

	private RelativeLayout mRelLibTopMenu;
	private LinearLayout mLinearLayLibrary;
	private LinearLayout mLinearLayLibraryLand;
	private LinearLayout mLinearLayLibraryList;
	private LinearLayout mLinearLayLibraryMovie;
	private LinearLayout mLinearLayLineup;
	private LinearLayout mLinearLayCategory;
	private LinearLayout mLinearLaySearch;
	private LinearLayout mLinearLayLogin;
	private LinearLayout mLinearLayHelp;
	private View mLayMovie;
	private View mLayBoard;
	private View mLayMove;
	
	TextView mTxtMovieTitle;
	private Bitmap mMovieBitmap;

	ArrayList<ImageView> mCheckList;

	private Button mBtnLineup;
	private Button mBtnCategory;

	private ImageButton mImgBtnDisplay = null;
	private ImageButton mImgBtnSearch = null;
	private ImageButton mImgBtnPageLeft = null;
	private ImageButton mImgBtnPageRight = null;
	private ImageButton mImgBtnPageUp = null;
	private ImageButton mImgBtnPageDown = null;
	private ImageButton mImgBtnHelpLeft = null;
	private ImageButton mImgBtnHelpRight = null;
	private ImageView	mImgHelp = null;

	private ImageButton mImgBtnLineupView = null;
	private ImageButton mImgBtnLineupDate = null;
	private ImageButton mImgBtnLineupTitle = null;
	private ImageButton mImgBtnLineupBack = null;
	private BaseBoardAdapter mBoardAdapter = null;
	private CategotyAdapter mCategoryAdapter = null;
	private ListView mListViewBoard = null;
	private ListView mListViewCategory = null;
	private ImageButton mImgBtnCategoryBack = null;

	private ImageButton mImgBtnPageSearch = null;
	private ImageButton mImgBtnSearchBack = null;
	private EditText mEditPageSearch = null;

	private ImageButton mImgBtnLibrary = null;
	private ImageButton mImgBtnMyBooks = null;
	private ImageButton mImgBtnLogin = null;
	private ImageButton mImgBtnSecret = null;
	private ImageButton mImgBtnHelp = null;
	private ImageButton mImgBtnMovie = null;
	private ImageButton mImgBtnBoard = null;
	private ImageButton mImgBtnEstimate = null;

	private ImageButton mImgBtnPrimary = null;
	private ImageButton mImgBtnOther = null;

	private LinearLayout mLinearLayLoginMethod = null;
	private LinearLayout mLinearLayLogoutMethod = null;
	
	private LinearLayout mLinCateAll = null;
	
	private RelativeLayout mRelMyLibTopMenuEdit = null;
	private RelativeLayout mRelMyLibTopMenu = null;
	TextView mTxtMyLibTitle = null;
	private TextView mLoginLabel = null;

	private View.OnClickListener mListenerAdd;
	View.OnClickListener mBtnListener;
	AdapterView.OnItemClickListener mCategoryItemListener;

	/**
	 * Must run after the layout is set and after mBtnListener, mListenerAdd, mCategoryItemListener
	 * and mHandler are assigned. setOnClickListener stores the reference the field holds at call
	 * time, so a listener field assigned later leaves these views with null listeners. mHandler is
	 * used directly near the end.
	 */
	private void initLib() {
		mIsLand = false;

		// initIns must come before getIns().init(), which works on the instance just created.
		EBookData.initIns();
		EBookData.getIns().init();
		EPubDataViewer.initIns();

		// These sizes follow the current orientation, so the stored width and height are for the
		// orientation the activity starts in.
		Display display = getWindowManager().getDefaultDisplay();
		EPubDataViewer.setWidth(display.getWidth());
		EPubDataViewer.setHeight(display.getHeight());

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// getMetrics fills the object passed in, overwriting the values just read from the
		// resources.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float dpiX = metrics.xdpi;
		float dpiY = metrics.ydpi;
		EPubDataViewer.setDensity(metrics.densityDpi, dpiX, dpiY);
		EPubUtil.LogI(TAG_LIB, "def width : " + EPubDataViewer.getWidth() + " height : " + EPubDataViewer.getHeight());
		EPubUtil.LogI(TAG_LIB, "DisplayMetrics width : " + metrics.widthPixels + " height : " + metrics.heightPixels + " dpi " + metrics.densityDpi);

		// Density is densityDpi / 160, so a 240 dpi screen gives 1.5.
		mScale = getResources().getDisplayMetrics().density;

		EBookCommonData.setEBookLib(this);
		EBookDataViewer.initIns();
		EBookDataViewer.getIns().setFileDir(this);
		EBookDBManager.getInstance(this).initNewExcList();

		// API 11 or lower is LOW, 12 and 13 are MEDIUM, 14 and up are HIGH.
		if (Build.VERSION.SDK_INT <= 11) {
			EPubDataViewer.setOsLevel(EPubDataViewer.OS_LEVEL.LOW);

		} else if (Build.VERSION.SDK_INT <= 13) {
			EPubDataViewer.setOsLevel(EPubDataViewer.OS_LEVEL.MEDIUM);

		} else {
			EPubDataViewer.setOsLevel(EPubDataViewer.OS_LEVEL.HIGH);
		}

		EBookDataViewer.checkRotate(this);

		int val = InfoDisplay.getIns().getScreenLayoutSize(this);
		// Only the value 4 marks a large screen; any other value, including 3, is treated as
		// normal.
		if(val == 4) {
			EBookDataViewer.setLargeScreen(true);
			EPubDataViewer.setLargeScreen(true);
			EBookUtil.LogI(TAG_LIB, "large screen");
		} else {
			EBookDataViewer.setLargeScreen(false);
			EPubDataViewer.setLargeScreen(false);
			EBookUtil.LogI(TAG_LIB, "normal screen");
		}
		
		mLayLibBottom = (View) findViewById(R.id.lay_menu_bottom);
		mLayLibTop = (View) findViewById(R.id.lay_menu_top);
		mLayLineUpTop = (View) findViewById(R.id.lay_lineup_top);
		mLayCateTop = (View) findViewById(R.id.lay_cate_top);
		mLaySearchTop = (View) findViewById(R.id.lay_search_top);
		mLayBoardTop = (View) findViewById(R.id.lay_board_top);
		mLayMovieTop = (View) findViewById(R.id.lay_movie_top);
 
		mLayLogin = (View) findViewById(R.id.lay_login);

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

		// From here on, each view gets whichever listener object the field holds at this moment.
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
		mListViewBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the list_board row layout: child 0 is the title TextView whose tag
				// holds the content, and child 1 is the date. This must match
				// BoardContentAdapter.getView.
				LinearLayout linLay = (LinearLayout )view;
				TextView txt1 = (TextView) linLay.getChildAt(0);
				TextView txtDate = (TextView) linLay.getChildAt(1);
				mTxtBoardTitle.setText(txt1.getText());
				mTxtBoardDate.setText(txtDate.getText());

				// the tag holds the board content; show it as HTML when it has markup
				String url = EBookUtil.getHtmlText((String) txt1.getTag());
				// A null from getHtmlText means the raw tag text is shown as plain text and the
				// movement method is left as it was.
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

		mLayMovie = (View) findViewById(R.id.page_movie);
		mLayMove = (View) findViewById(R.id.pageLibMoveLayout);
		mLayBoard = (View) findViewById(R.id.page_board);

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

		mImgBtnLibrary.setOnClickListener(mBtnListener);
		mImgBtnMyBooks.setOnClickListener(mBtnListener);
		mImgBtnLogin.setOnClickListener(mBtnListener);
		mImgBtnSecret.setOnClickListener(mBtnListener);
		mImgBtnHelp.setOnClickListener(mBtnListener);
		// Movie, board and estimate use mListenerAdd, not mBtnListener, so their clicks go to a
		// different handler.
		mImgBtnMovie.setOnClickListener(mListenerAdd);
		mImgBtnBoard.setOnClickListener(mListenerAdd);
		mImgBtnEstimate.setOnClickListener(mListenerAdd);

		mImgBtnMyBooks.setEnabled(true);
		// Start state: only the library tab is disabled. Every other tab is enabled.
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
		// With no stored uid, the label keeps the text from the layout.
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

		// Both page counters are 1-based and restart at 1 on every initLib.
		mCurPage = 1;
		mCurPageList = 1;

		mImgBtnPrimary = (ImageButton) findViewById(R.id.imgbtn_lib_pri_menu);
		mImgBtnOther = (ImageButton) findViewById(R.id.imgbtn_lib_other_menu);
		mImgBtnPrimary.setOnClickListener(mListenerAdd);
		mImgBtnOther.setOnClickListener(mListenerAdd);

		mLayPriMenu = (View) findViewById(R.id.linearLay_mainMenuBottom);
		mLayOtherMenu = (View) findViewById(R.id.linearLay_otherMenuBottom);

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
		mLinBoardDetail = (View) findViewById(R.id.lin_board_detail);
		mLinBoardList = (View) findViewById(R.id.lay_board_list);
		mBtnBoardBack = (View) findViewById(R.id.btn_board_back);
		mBtnBoardBack.setOnClickListener(mListenerAdd);
		mLayLineContent = (View) findViewById(R.id.lay_lineup_content);

		// On large screens the landscape lineup views are never looked up. mLayLineContentLand
		// stays null there and the _land buttons get no listener, so code using that field must
		// check for null.
		if(EBookDataViewer.isLargeScreen())
			mLayLineContentLand = null;
		else {
			mLayLineContentLand = (View) findViewById(R.id.lay_lineup_content_land);
			View layLineUpBack = findViewById(R.id.pageLineupBtnView_land);
			layLineUpBack.setOnClickListener(mBtnListener);
			layLineUpBack = findViewById(R.id.pageLineupBtnDate_land);
			layLineUpBack.setOnClickListener(mBtnListener);
			layLineUpBack = findViewById(R.id.pageLineupBtnTitle_land);
			layLineUpBack.setOnClickListener(mBtnListener);
		}

		mLaySearchContent = (View) findViewById(R.id.lay_search_content);
		// Stays null on large screens. Callers must check for null before using it.
		mLayTxtSample = null;
		try {
			if(EBookDataViewer.isLargeScreen() == false) {
				mLayTxtSample = (View) findViewById(R.id.lay_txt_sample);
			}
		} catch (Exception e) {

		}

		initBoardBtn();

		// checkLogin runs before isLogin is read, so the login branch below sees the state it
		// sets.
		checkLogin();
		if(EBookTask.isLogin()) {
			String loginId = EBookDataViewer.getLoginEmId(getApplicationContext());
			EBookDataViewer.setLoginEmid(loginId);
			// A null or empty stored id sets the em id string to null, never to an empty string.
			if (loginId != null && !"".equals(loginId))
				EBookDataViewer.setEmIdStr(loginId);
			else EBookDataViewer.setEmIdStr(null);
		}
		

		mTxtMainTitle.setText("");

		mMyLibName = "MyBook1";

		mLibMode = "lib_normal";

		mIsFromDetail = false;

		mCheckList = new ArrayList<ImageView>();

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the notification with id 1234. This id must match the one used when it was
		// posted, or nothing is removed.
		notificationManager.cancel(1234);

		EBookData.setLibStart(true);

		setHelpImage(false);

		checkSecretView(false);
		
		// The flag is cleared before the delete runs, so a delete that throws is not attempted
		// again by this check.
		if(EBookDB.shouldDelEpub()) {
			EBookDB.setShouldDelEpub(false);
			EPubDBManager.getInstance(EBookLibCustom.this).delAllEpubForUpgrade();
		}

		if(EBookTask.isLogin()) {
			// Logged in: the book list is loaded by the task, which reports back through mHandler.
			// Not logged in: the category button is hidden, a progress dialog is shown and message
			// 31000000 is posted after 500 ms. mHandler must handle that code to continue the
			// start.
			new BookListTask(EBookLibCustom.this, mHandler).execute("normal");
		} else {
			mBtnCategory.setVisibility(View.GONE);
			showProDialog();
			mHandler.sendEmptyMessageDelayed(31000000, 500);
		}

		mMovieBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.movie_cover);
		
		// The board starts in list mode, with its detail view hidden.
		setBoardDetail(false);

		mLayLibBottom.setVisibility(View.VISIBLE);
		mLayLibTop.setVisibility(View.VISIBLE);
		
		// The estimate button only becomes visible for screen layout value 3. For other values it
		// keeps its layout visibility.
		if(val == 3) {
			mImgBtnEstimate.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Board rows: child 0 shows the title and carries the item's content as its tag, and child 1
	 * shows the date. The item click listener in initLib reads the rows in that exact form.
	 */
	class BoardContentAdapter extends BaseBoardAdapter {

		public BoardContentAdapter() {
			super();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(mBoardList == null)
				return convertView;
			// Rows are reused through convertView, so every field is set again on each call.
			// Leaving one out would show stale data from another row.
			if(convertView == null) 
				convertView = mInflater.inflate(R.layout.list_board, parent, false);
			ViewGroup viewParent = (ViewGroup)convertView;

			TextView txt1 = (TextView) viewParent.getChildAt(0);
			TextView txtDate = (TextView) viewParent.getChildAt(1);

			txt1.setText(mBoardList.get(position).getTitle());

			txtDate.setText(mBoardList.get(position).getDate());


			// The content is kept as a tag rather than shown, and is only displayed when the row
			// is clicked.
			txt1.setTag(mBoardList.get(position).getContent());

			return convertView;
		}
	}
}
