package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import kr.cybevel.ebookset.cloud.data.BoardData;

public class EBookLibCustom extends Activity {
	/**
	 * TAG, UPDATE_CODE, LIST_CNT and the two CATEGORY_DEPTH fields are final with no initializer.
	 * Every constructor or instance initializer must assign each of them exactly once, or the
	 * class will not compile.
	 */
	private final String TAG;
	/**
	 * The four view modes use the consecutive values 100 to 103. Each must stay distinct so one
	 * mode is never taken for another.
	 */
	public static final int VIEW_GRID = 100;
	public static final int VIEW_LIST = 101;
	public static final int VIEW_MOVIE = 102;
	public static final int VIEW_GRID_LAND = 103;
	final String UPDATE_CODE;
	
	/**
	 * This key has package visibility, so other classes in this package can use the same extra key
	 * for the library name.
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
	HashMap<String, String>						mCategoryAdapterList;
	ArrayList<String>							mCategoryAdapterOrder;
	private String								mCategoryId;
	LayoutInflater 								mInflater;
	private ArrayList<BoardData>				mBoardList;
	private BaseBoardAdapter					mBoardAdapter;
	private String								mSearchText;
	private View								mLayTxtSample;
	boolean										mIsMesure; // 렌더랑이 실행되었는지 알기위한 판별값 ( 그리드형 )
	boolean										mIsMesureLand;
	ArrayList<ImageView>						mCheckList; // 삭제 리스트 판별값
	int 										mTotalPage; // 그리드
	int 										mTotalPageLight; // 그리드
	int 										mTotalPageLand; // 그리드
	int 										mTotalPageLightLand; // 그리드
	int 										mCurPage; // 그리드
	private int									mTotalPageList; // 리스트
	private int									mTotalPageListLight; // 리스트
	private int									mCurPageList; // 리스트
	final int									LIST_CNT; // 한 페이지에 리스트에서 나오는 갯수
	int 										mTotalPageMyBook; // 내서재
	int 										mCurPageMyBook; // 내서재
	int											mTotalPageMyBookLand;
	int											mCurPageMyBookLand;
	
	String										mCateState;
	private String								mLibMode;
	private String								mMyLibName;
	private int									mViewMode;
	private boolean								mIsLibList;
	private Bitmap								mMovieBitmap;
	private int									mCurMoviePage;
	private int									mMovieTotalPage;
	boolean										mIsNormalSearchMode;
	private String								mLineUpOrder;
	private boolean								mIsLand;
	/*
	 * 리스너
	 */
	private View.OnClickListener				mMovieListener;
	private View.OnClickListener				mListListener;
	private View.OnClickListener				mMyLibListener;
	private View.OnClickListener				mListenerAdd;
	/*
	 * 핸들러
	 */
	private Handler								mHandler;
	/*
	 * 로그인 관련
	 */
	Button 										mBtnLogout;
	Button										mBtnLogin;
	private TextView 							mLoginLabel;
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
    private boolean mIsInit;
    private enum LIB_TYPE
    {
    	LIB_DEFAULT, LIB_LIGHT, LIB_MY
    };
    private enum LAYOUT_TYPE
    {
    	LIBRARY, MYLIB, MYLIB_EDIT, LINEUP, CATEGORY, SEARCH, LOGIN, HELP, MOVIE, BOARD
    }
 
    private LAYOUT_TYPE 			mLayoutMode;
    private LIB_TYPE				mLibType;
    LIB_TYPE						mPreLibType;    
    private float					mScale;

    /**
     * This adapter for the board list sizes itself from mBoardList. Change that list on the main
     * thread and then call notifyDataSetChanged, or the ListView can fall out of step with the
     * adapter's count.
     */
    class BaseBoardAdapter extends BaseAdapter
    {
    	public BaseBoardAdapter()
    	{
    		
    	}
		@Override
		public int getCount() {
			// A null board list counts as empty, so the ListView can be bound before any board
			// data has arrived.
			if( mBoardList == null )
			{
				return 0;
			}
			return mBoardList.size();
		}

		@Override
		public Object getItem(int position) {
			if( mBoardList == null )
			{
				return null;
			}
			
			return mCategoryAdapterOrder.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index is used as the id, so ids are not stable when the list is replaced or
			// reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			return convertView;
		}
    	
    }
 // 카테고리 관련 변수들
 	boolean mIsFromDetail;
 	final String CATEGORY_DEPTH_1;
 	final String CATEGORY_DEPTH_2;    
 	private boolean mIsFromLogin;
 	/*
 	 * 게시판 데이터 처리용
 	 */
 	private Handler mBoardHandler;

 	View.OnClickListener mBtnListener;
 	AdapterView.OnItemClickListener mCategoryItemListener;
 	private View.OnClickListener mBoardUpListener;
 	private View.OnClickListener mBoardDownListener;
  	private View mLayLineContent;
  	private View mLaySearchContent;
  	private View mLayLineContentLand;  
    // 무비 관련
    private View mLayMovie;
    private ImageView mImgHelp;
    private ImageButton mImgBtnHelpLeft;
    private ImageButton mImgBtnHelpRight;
    
  	private ImageButton	mImgBtnPrimary;
	private ImageButton	mImgBtnSecret;
	private ImageButton	mImgBtnOther;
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
	private ImageButton	mImgBtnBoard;
	
	
	private ImageButton mImgBtnLineupView;
	private ImageButton mImgBtnLineupTitle;
	private ImageButton mImgBtnLineupDate;
	
	private ImageButton mImgBtnDisplay;
	
	private EditText mEditPageSearch;
	final static int REQUEST_BOOKCASE = 1001;
	
	private EBookDialogMoveList mDialogMoveList;	
	
}
