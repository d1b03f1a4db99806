package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import kr.cybevel.ebookset.cloud.data.BoardData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.task.BookListTask;

public class EBookLibCustom extends Activity {

	/**
	 * 101 selects the list view in processCategoryBack; other values use the grid.
	 */
	private int mViewMode;

	private Handler mHandler;

	int mCurPage;

	private enum LIB_TYPE {
		LIB_DEFAULT, LIB_LIGHT, LIB_MY
	};

	private enum LAYOUT_TYPE {
		LIBRARY, MYLIB, MYLIB_EDIT, LINEUP, CATEGORY, SEARCH, LOGIN, HELP, MOVIE, BOARD
	};

	private LIB_TYPE mLibType;
	LIB_TYPE mPreLibType;

	private LAYOUT_TYPE mLayoutMode;
	private RelativeLayout mRelLibTopMenu;
	private RelativeLayout mRelMyLibTopMenu;
	private RelativeLayout mRelMyLibTopMenuEdit;

	private ImageButton mImgBtnLibrary;
	private ImageButton mImgBtnMyBooks;
	private ImageButton mImgBtnSecret;
	private ImageButton mImgBtnLogin;
	private ImageButton mImgBtnHelp;
	private ImageButton mImgBtnMovie;
	private ImageButton mImgBtnBoard;
	private ImageButton mImgBtnEstimate;
	private ImageButton mImgBtnPageLeft;
	private ImageButton mImgBtnPageRight;

	private EditText mEditPageSearch;

	private LinearLayout mLinearLayLibrary;
	private LinearLayout mLinearLayLibraryLand;
	private LinearLayout mLinearLayLibraryList;
	private LinearLayout mLinearLayLineup;
	private LinearLayout mLinearLayCategory;
	private LinearLayout mLinearLaySearch;
	private LinearLayout mLinearLayLogin;
	private LinearLayout mLinearLayHelp;

	private View mLayMovie, mLayMove, mLayBoard;
	private ListView mListViewCategory;

	private ArrayList<BoardData> mBoardList;

	private boolean mIsLand;

	private String mCategoryId;

	private CategotyAdapter mCategoryAdapter;

	/**
	 * Set by setLayout to "lib_search", "lib_category" or "lib_lineup"; other screens leave it
	 * unchanged.
	 */
	private String mLibMode;

	EBookDialogSecretLogin mSecDialog;

	/**
	 * Holds "category_depth1", "category_depth2" or a parent category id; processCategoryBack
	 * reads it.
	 */
	String mCateState;

	TextView mTxtCateTitle;
	TextView mTxtMainTitle;

	private LinearLayout mLinCateAll;

	HashMap<String, String> mCategoryAdapterList;

	ArrayList<String> mCategoryAdapterOrder;

	LayoutInflater mInflater;

	ProgressDialog mProgress;

	/**
	 * Shows the panels for one screen and records it in mLayoutMode. Each case sets every panel it
	 * owns because visibility persists between calls. HELP, MOVIE, BOARD, SEARCH, CATEGORY and
	 * LINEUP leave the top menus as they were, and LIBRARY with LIB_MY leaves both library panels
	 * unchanged.
	 */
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
			// 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens even without a user
			// touch.
			imm.showSoftInput(mEditPageSearch, 2);
			mLibMode = "lib_search";
			break;
		case CATEGORY:
			// Loads the top-level categories before the panel is shown.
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

	/**
	 * Back step for the category screen. "category_depth1" returns to the library,
	 * "category_depth2" returns to the top-level list, and any other value is a parent category id
	 * whose children are reopened.
	 */
	private void processCategoryBack() {

		if (mCateState.equals("category_depth1")) {

			// open library
			setLayout(LAYOUT_TYPE.LIBRARY);
			mLinearLayLibrary.setVisibility(View.GONE);
			mLinearLayLibraryList.setVisibility(View.GONE);
			mLinearLayLibraryLand.setVisibility(View.GONE);

			// 101: list view mode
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
		} else {

			if (mCateState.equals("category_depth2")) {
				processCategory();
			} else {
				processCategory(mCateState);
			}
		}
	}

	/**
	 * Shows the top-level categories and resets the back state to the library.
	 */
	private void processCategory() {
		mTxtCateTitle.setText(R.string.title_cate);
		mLinCateAll.setVisibility(View.VISIBLE);
		mCateState = "category_depth1";
		mCategoryAdapterList = EBookData.getIns().getCategoryAdapterListDept1();
		mCategoryAdapterOrder = EBookData.getIns().getCategoryOderList1();

		// The adapter is attached once; later calls only refresh it, because it reads the fields
		// just replaced.
		if (mListViewCategory.getAdapter() == null) {
			mListViewCategory.setAdapter(mCategoryAdapter);
		}

		mCategoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens a category one level down. The stored depth plus one is the level of the children; a
	 * depth-1 category gives depth 2 and state "category_depth2", and a deeper one stores its
	 * parent_idx so going back reopens the parent's children. Throws NumberFormatException if the
	 * stored depth is not numeric.
	 */
	private void processCategory(String categoryId) {

		int depth = Integer.parseInt(EBookData.getIns().getCategoryList()
				.get(categoryId)
				.get(EBookData.CategoryElement.depth.toString()));

		depth = depth + 1;

		// mCateState is set before knowing whether children exist, so it also applies when the
		// book list is loaded instead.
		if (depth == 2) {
			mCateState = "category_depth2";
		} else {
			mCateState = EBookData.getIns().getCategoryList().get(categoryId)
					.get(EBookData.CategoryElement.parent_idx.toString());
		}

		mCategoryAdapterList = EBookData.getIns()
				.getCategoryAdapterListDept(depth, categoryId);

		// No sub-categories means this is a leaf, so its books are fetched and the category list
		// stays as it was.
		if (mCategoryAdapterList == null || mCategoryAdapterList.size() <= 0) {
			// no sub-categories: load the book list of this category
			BookListTask task = new BookListTask(this, mHandler);
			String[] params = { "category", categoryId };
			task.execute(params);
			mCategoryId = categoryId;

			// The main title shows the category name only on large screens; elsewhere it is left
			// unchanged.
			if (EBookDataViewer.isLargeScreen()) {
				mTxtMainTitle.setText(EBookData
						.getIns()
						.getCategoryList()
						.get(categoryId)
						.get(EBookData.CategoryElement.name.toString()));
			}
		} else {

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

	/**
	 * Each call builds a new dialog and replaces the old reference.
	 */
	void showSecretLoginDialog() {
		mSecDialog = null;
		mSecDialog = new EBookDialogSecretLogin(this);
		mSecDialog.show();

		mSecDialog.showKeypad();
	}

	/**
	 * Precondition: showSecretLoginDialog has run; otherwise mSecDialog is null.
	 */
	void closeSecretLoginDialog() {
		mSecDialog.dismiss();
	}

	/**
	 * Switches to secret mode and shows the library from its first page.
	 */
	void showSecretLib() {

		// Secret mode is set before the layout and grid are drawn.
		EBookDataViewer.setSecretMode(true);

		setLayout(LAYOUT_TYPE.LIBRARY);
		mLibType = LIB_TYPE.LIB_DEFAULT;
		// Both the current and previous type are reset, so a later return also lands on the
		// default library.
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

	/**
	 * Rows come from mCategoryAdapterOrder, with names looked up in mCategoryAdapterList by id.
	 * Both must be set for the same level and parent before notifyDataSetChanged.
	 */
	class CategotyAdapter extends BaseAdapter {

		public CategotyAdapter() {
			super();
		}

		@Override
		public int getCount() {

			// Returns 0 until an order list is set, so getView is not reached while it is null.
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

			// The category id goes in the tag so a click handler can read it back from the row.
			convertView.setTag(mCategoryAdapterOrder.get(position));
			txtName.setText(mCategoryAdapterList.get(convertView.getTag()));

			return convertView;
		}

	}

	/**
	 * Shared count and item logic over mBoardList; subclasses build the rows.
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

			// list_board must keep the title as child 0 and the date as child 1.
			ViewGroup group = (ViewGroup) convertView;
			TextView txtName = (TextView) group.getChildAt(0);
			TextView txtDate = (TextView) group.getChildAt(1);
			txtName.setText(mBoardList.get(position).getTitle());
			txtDate.setText(mBoardList.get(position).getDate());

			return convertView;
		}

	}

	class BoardContentAdapter extends BaseBoardAdapter {

		public BoardContentAdapter() {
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
			// The post content rides on the title view's tag for whoever handles the row click.
			txtName.setTag(mBoardList.get(position).getContent());

			return convertView;
		}

	}

	/**
	 * str is a string resource id. The dialog cannot be cancelled, so only the yes button closes
	 * it.
	 */
	public void showAlertDialog(int str) {

		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(str)
				.setNegativeButton(R.string.yes, null).show();

	}

	/**
	 * Any open spinner is closed first, so at most one is shown. It cannot be cancelled, so
	 * closeProDialog must be called.
	 */
	private void showProDialog() {
		closeProDialog();
		mProgress = new ProgressDialog(this, R.style.pro_trans);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setCancelable(false);
		mProgress.show();
	}

	/**
	 * Safe to call when nothing is shown; the field is cleared so a repeat call does nothing.
	 */
	private void closeProDialog() {

		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}
}
