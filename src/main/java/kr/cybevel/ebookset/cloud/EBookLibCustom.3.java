package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;
import kr.cybevel.ebookset.cloud.epubtask.EPubTask;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookLibCustom extends Activity {
	
	private static final String tag = "ActLibrary";

	private static final int REQUEST_CHANGE_NAME = 1001;
	public static final int COVER100 = 100;
	public static final int COVER101 = 101;
	private static final int COVER103 = 103;
	private String mMyLibName;

	boolean mIsFromDetail;
	private boolean mIsInit;
	ArrayList<ImageView> mCheckList;
	private EBookDialogMoveList mDialogMoveList;
	private int mViewMode;

	private enum LAYOUT_TYPE {LIBRARY, MYLIB, MYLIB_EDIT, LINEUP, CATEGORY, SEARCH, LOGIN, HELP, MOVIE, BOARD};

	LayoutInflater mInflater;
	private Button mBtnCategory;
	private Bitmap mMovieBitmap;
	private ListView mListViewBoard;
	RelativeLayout mLayBoardBottom;
	RelativeLayout mLayBoardHeader;
	private boolean mIsLand;

	private View.OnClickListener mBoardUpListener;
	private View.OnClickListener mBoardDownListener;

    private void showToast(int msgId) {
        Toast toast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
        toast.show();
    }

	private void postLogout() {
		mBtnCategory.setVisibility(View.GONE);
		mIsFromDetail = false;
		setLayout(LAYOUT_TYPE.LIBRARY);
		// After logout the library grid is redrawn from page 1 for the current orientation.
		if (mIsLand) {
			drawLibGridLand(1);
		} else {
			drawLibGrid(1);
		}
	}
	
	private void initBoardBtn() {
		// footer with the "next page" button, header holds the "previous page" button
		View viewBoardBtn = mInflater.inflate(R.layout.list_board_bottom, null, false);
		// The footer's root is a FrameLayout whose first child holds the button as its own first
		// child.
		mLayBoardBottom = (RelativeLayout)((FrameLayout)viewBoardBtn).getChildAt(0);
		mLayBoardBottom.getChildAt(0).setOnClickListener(mBoardDownListener);
		mLayBoardHeader = (RelativeLayout)findViewById(R.id.lay_board_top_btn);
		mLayBoardHeader.getChildAt(0).setOnClickListener(mBoardUpListener);
		mListViewBoard.addFooterView(viewBoardBtn);
	}

	private void checkBoardBtn() {
		mLayBoardBottom.setVisibility(View.GONE);
		mLayBoardHeader.setVisibility(View.GONE);
		// The footer "next" button shows only when later pages exist, and the header "previous"
		// button only past page 1. Page 1 of 1 hides both; page 2 of 3 shows both.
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
		// The screen stays in portrait whatever the device does.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		EBookUtil.LogI(tag, "onCreate()");

		setContentView(R.layout.act_library);

		initLib();
    }

	@Override
	protected void onResume() {
		EBookUtil.LogI(tag, "onResume()");
		super.onResume();
		// The library counts as shown only between onResume and onPause.
		EBookData.setLibShow(true);
	}
	@Override
	protected void onPause() {
		EBookUtil.LogI(tag, "onPause()");
		super.onPause();
		EBookData.setLibShow(false);
	}
	@Override
	protected void onStop() {
		EBookUtil.LogI(tag, "onStop()");
		super.onStop();
	}

	public void finishFromTop() {
		finish();
	}
	@Override
	protected void onDestroy() {
		EBookUtil.LogI(tag, "onDestroy()");
		EBookCommonData.setEBookLib(null);

		// Cover bitmaps are freed by view mode; any mode other than the three cover modes is
		// treated as the movie view.
		if (mViewMode == COVER101) {
			recycleListCover();
		} else if (mViewMode == COVER100) {
			recycleCover();
		} else if (mViewMode == COVER103) {
			recycleCoverLand();
		} else {
			recycleMovie();
		}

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
		if (requestCode == REQUEST_CHANGE_NAME) {
			if (resultCode == RESULT_OK) {
				String tmp = mMyLibName;
				mMyLibName = data.getStringExtra("libname");
				// Redraw only when a name came back and it differs from the old one.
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
		setLayout(LAYOUT_TYPE.MYLIB);
		hideCheck();
	}
	
	void hideCheck() {
		// Hides every check mark, then forgets them.
		int listSize = mCheckList.size();
		for (int i = 0; i < listSize; i++) {
			mCheckList.get(i).setVisibility(View.GONE);
		}
		mCheckList.clear();
	}
	
	private void processMoveList() {
		// Cleared first so no old dialog stays referenced when nothing is checked.
		mDialogMoveList = null;
		int listLen = mCheckList.size();
		// With no checked books, no dialog is shown.
		if (listLen < 1) return;
		
		String[] books = new String[listLen];
		for (int i = 0; i < listLen; i++) {
			books[i] = (String)mCheckList.get(i).getTag();
		}
		mDialogMoveList = new EBookDialogMoveList(EBookLibCustom.this, books);
		mDialogMoveList.show();
	}
	
	void closeMoveList() {
		// Dismiss, then leave edit mode and clear checks, then redraw from page 1.
		mDialogMoveList.dismiss();
		setDefaultMode();
		if (mIsLand) {
			drawMyBooksLand(1);
		} else {
			drawMyBooks(1);
		}
	}
	
	private void showDelDialog() {
		final int len = mCheckList.size();
		// Nothing is checked, so no dialog is shown.
		if (len < 1) return;
		
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(R.string.del_mybook)
			.setPositiveButton(R.string.answer_y, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Keys are read from mCheckList here, before setDefaultMode clears it; the DB
				// deletes below use this array, not the list.
				String[] list = new String[len];
				for (int i = 0; i < len; ++i) {
					// Each check ImageView's tag holds the book key it marks.
					list[i] = (String)mCheckList.get(i).getTag();
					EBookUtil.delDir(EBookTask.getImgDir(EBookLibCustom.this, list[i]));
					EBookUtil.delDir(EPubTask.getEpubDir(EBookLibCustom.this, list[i]));
					EBookUtil.delPdf(list[i]);
					EBookUtil.delMs(list[i]);

					HashMap<String, String> bookData = (HashMap<String, String>) EBookData.getIns().getBookList().get(list[i]);
					// If the book has no entry in the book list, bookData is null and put throws;
					// the error is logged and the loop moves on to the next book.
					try {
						bookData.put(EBookData.BookListElement.updowntime.toString(), null);
					} catch (Exception e) {
						EBookUtil.LogE(tag, "error updown put null " + list[i] + " " + e.getMessage());
					}
					try {
						bookData.put(EBookData.BookListElement.isdown.toString(), null);
					} catch (Exception e) {
						EBookUtil.LogE(tag, "error put isdown null " + list[i] + " " + e.getMessage());
					}
				}
				// setDefaultMode already hides and empties the check list, so the clear after it
				// leaves the list empty either way.
				setDefaultMode();
				mCheckList.clear();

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
		EBookUtil.delDir(EBookTask.getImgDir(this, bookKey));
		EBookDBManager.getInstance(this).deleteMyLib(bookKey);
	}

}
