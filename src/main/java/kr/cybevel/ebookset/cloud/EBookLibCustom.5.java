package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookLibCustom extends Activity {
	private static final String TAG = "ActLibrary";

	private LinearLayout mLinearLayLibrary;
	private LinearLayout mLinearLayLibraryList;
	private LinearLayout mLinearLayLibraryMovie;
	private LinearLayout mLinearLayLibraryLand;

	private View mLayLibTop;
	private View mLayLibBottom;
	private View mLayCateTop;
	private View mLaySearchTop;
	private View mLayBoardTop;
	private View mLayMovieTop;

	private ImageButton mImgBtnLogin;
	private ImageButton mImgBtnMyBooks;
	private ImageButton mImgBtnLibrary;
	private ImageButton mImgBtnHelp;
	private ImageButton mImgBtnHelpRight;
	private ImageButton mImgBtnSecret;
	private ImageButton mImgBtnBoard;
	private ImageButton mImgBtnEstimate;
	private ImageButton mImgBtnMovie;
	private View mLayMove;
	private ImageButton mImgBtnPageLeft;
	private ImageButton mImgBtnPageRight;
	private ImageButton mImgBtnPageUp;
	private ImageButton mImgBtnPageDown;

	private View mBtnBoardBack;
	private View mLinBoardList;
	private View mLinBoardDetail;

	private View mLayLogin;
	private View mLayLineContent;
	private View mLayLineContentLand;
	private View mLaySearchContent;

	private LinearLayout mLinearLayLoginMethod;
	private LinearLayout mLinearLayLogoutMethod;
	private TextView mLoginLabel;
	private ImageView mImgHelp;

	private View mLayLineUpTop;
	private View mLayTxtSample;
	TextView mTxtSample;

	private View.OnClickListener mListListener;

	private boolean mIsInit;
	
	private int mViewMode;

	/**
	 * Density factor used to turn dp values into pixels.
	 */
	private float mScale;

	private Handler mHandler;


	private boolean mIsLand;

	// 그리드 전체 페이지 및 현재 페이지
	int mTotalPage;
	int mTotalPageLand;
	int mTotalPageLight;
	int mTotalPageLightLand;
	int mCurPage;

	// 내 책 전체 페이지 및 현재 페이지
	int mTotalPageMyBook;
	int mCurPageMyBook;
	int mTotalPageMyBookLand;
	int mCurPageMyBookLand;

	// 상세보기 관련 변수
	private int mTotalPageList;
	private int mTotalPageListLight;
	private int mCurPageList; // 전체 페이지 및 현재 페이지

	// 상세보기 관련 변수
	private int mMovieTotalPage;
	private int mCurMoviePage; // 전체 페이지 및 현재 페이지


	private enum LIB_TYPE {
		LIB_DEFAULT, LIB_LIGHT, LIB_MY
	}

	/**
	 * Selects which grid or book list the orientation handlers redraw.
	 */
	private LIB_TYPE mLibType;

	/**
	 * While false, landscape grid drawing is deferred to the handler.
	 */
	boolean mIsMesureLand;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Config changes can arrive before the views are bound; until mIsInit is set, every view
		// field used below may still be null.
		if (!mIsInit)
			return;

		Log.i(TAG, "onConfigurationChanged() ");

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Pins the activity to the orientation that was just reported.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mIsLand = false;

			int height = 5;

			if (EBookDataViewer.isLargeScreen()) {
				mLayLibBottom.setVisibility(View.VISIBLE);
				mLayLibTop.setVisibility(View.VISIBLE);

				// Converts dp to pixels, rounded to the nearest pixel. For example, with mScale
				// 1.5 the bar is 72 * 1.5 + 0.5 = 108.5, which becomes 108 px.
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

			// The same LayoutParams object goes to all six top bars, so they always share one
			// height, and it matches the bottom bar.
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

			// Layouts without a separate landscape content view only swap the background. Layouts
			// that have one toggle between the two views instead.
			if (mLayLineContentLand == null) {
				mLayLineContent.setBackgroundResource(R.drawable.back_function);
			} else {
				mLayLineContent.setVisibility(View.VISIBLE);
				mLayLineContentLand.setVisibility(View.GONE);
			}

			
			mLaySearchContent.setBackgroundResource(R.drawable.back_function);

			mLayLogin.setBackgroundResource(R.drawable.login_logo);
			// The help image depends on whether the right-hand help button is currently visible.
			if (mImgBtnHelpRight.getVisibility() == View.VISIBLE) {
				mImgHelp.setImageResource(R.drawable.help_01);
			} else {
				mImgHelp.setImageResource(R.drawable.help_02);
			}
			
			mTxtSample.setGravity(Gravity.LEFT);
			if(mLayTxtSample != null) {
				// Padding is 30 dp at the sides and 10 dp at the top. For example, with mScale 2
				// that is 60 px and 20 px.
				int p = (int) (30.0f * mScale + 0.5f);
				int q = (int) (10.0f * mScale + 0.5f);
				mLayTxtSample.setPadding(p, q, p, 0);
			}

			// In portrait the grid is redrawn only in view modes 100 and 103. The landscape branch
			// redraws whenever the sizes are already measured.
			if (mViewMode == 100
					|| mViewMode == 103) {
				if (mLibType == LIB_TYPE.LIB_DEFAULT) {
					drawLibGrid(mCurPage);
				} else if (mLibType == LIB_TYPE.LIB_LIGHT) {
					drawLibGridLight(mCurPage);
				} else {
					drawMyBooks(mCurPageMyBook);
				}
			}

			// Posted on every portrait change; the landscape branch posts the same message.
			mHandler.sendEmptyMessageDelayed(51000001, 1500);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mIsLand = true;

			int height = 5;
			
			if (EBookDataViewer.isLargeScreen()) {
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

	/**
	 * The back button is shown only while the detail view is visible.
	 */
	private void setBoardDetail(boolean isVisible) {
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
		String strUid =  EBookDataViewer.getLoginUId(this);
		// A null or empty uid counts as logged out. Then EBookAddData falls back to the common
		// user id, and the viewer's login uid is cleared.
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
		// true shows the login controls and the sample text, as used when no uid is stored. false
		// shows the logout controls.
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
		// Outside the range 1..mTotalPage no branch matches, and the arrows keep their previous
		// visibility. A total of 0 or 1 with page 1 hides both arrows.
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
		// Recomputes the light total first, so the comparison uses the current table size and not
		// a stale count.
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
		// The landscape light total is recomputed before it is compared.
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
		double totaldata = 0;
		// Secret mode pages over the secret table. Otherwise it pages over the normal code table.
		if (EBookDataViewer.isSecretMode()) {
			totaldata = EBookData.getIns().getBookListSecretCodeTable().size();
		} else {
			totaldata = EBookData.getIns().getBookListCodeTable().size();
		}

		// The division is done in double so that ceil rounds partial pages up. For example, 12
		// books / 5 = 2.4, giving 3 pages. An empty table gives 0 pages.
		double totalPage = totaldata / 5;
		mTotalPageList = (int) Math.ceil(totalPage);
	}

	// 경량데이터 리스트 크기 체크
	private void processPageListLight() {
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
		double totaldata = EBookData.getIns().getMovieList().size();

		double totalPage = totaldata / 5;
		mMovieTotalPage = (int) Math.ceil(totalPage);
	}

	private void checkMovieList() {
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
		// Each row keeps its code as the view tag, and every row shares the single mListListener.
		v.setTag(code);
		v.setOnClickListener(mListListener);
	}
	
	private Bitmap mMovieBitmap;
	
	private void recycleMovie() {
		// This relies on a fixed view tree: a ScrollView, then a LinearLayout, then a LinearLayout
		// per row whose first child holds the ImageView at index 0. Any other layout makes these
		// casts throw ClassCastException.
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
					// mMovieBitmap is kept and never recycled here, as are bitmaps that are
					// already recycled. Recycling a bitmap that a view still draws makes drawing
					// it throw.
					if(!oldBitmap.isRecycled() && oldBitmap != mMovieBitmap) {
						oldBitmap.recycle();
						EBookUtil.LogI(TAG, "bitmap recycle " + i);
					}
				}
			}
			
			stripImageView(imgView);
		}
		// This only requests a collection; the VM may ignore it.
		System.gc();
	}
}
