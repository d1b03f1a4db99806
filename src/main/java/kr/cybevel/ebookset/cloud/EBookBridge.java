/*
 * Sits between the library and a viewer. On creation it reads the book code and type from the
 * intent, picks a layout mode and bitmap options, and posts a delayed load message. That message
 * either opens an EPUB viewer directly or runs a JsonTask whose result case opens the streaming or
 * downloaded EBookViewer. Each viewer is started for a result; its return leads to a package
 * restart and the library. Without viewer data the bridge polls, finishes and reopens the library
 * from onDestroy.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;
import kr.cybevel.ebookset.cloud.epub.EPubImgViewer;
import kr.cybevel.ebookset.cloud.epub.EPubViewer;
import kr.cybevel.ebookset.cloud.epubdata.EPubDataViewer;
import kr.cybevel.ebookset.cloud.epubtask.EPubTask;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.task.JsonTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/*****************************************************************************
 * Bridge컨트롤을 위한 액티비티
 *****************************************************************************/
public class EBookBridge extends Activity {

	final String TAG = "EBookBridge";

	/**
	 * Set only when the bookType extra is EPUB; it routes message 5001 down the EPUB path and
	 * forces PORT mode.
	 */
	boolean mIsEpub = false;
	/**
	 * When true at onDestroy the library is reopened, and while true a returning viewer posts no
	 * 6002; finishFromTop clears it.
	 */
	private boolean mIsForceFinish = false;

	/**
	 * Used for every viewer start; onActivityResult acts only on this code.
	 */
	final static int REQUEST_CODE_FROM_BRIDGE = 10001;
	public final static String EXTRA_IS_FROM_BRIDGE = "isFromBridge";

	private final int MSG_CHECK_VIEWER = 9009;

	/**
	 * From the libisdownkey extra; chooses whether message 5001 runs JsonTask as MSG_DOWN or
	 * MSG_STREAM.
	 */
	boolean mIsDown;
	/**
	 * Records which JsonTask kind message 5001 started, so nextProcessViewer picks the stream or
	 * downloaded setup on message 8003.
	 */
	int mViewerType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EBookUtil.LogI(TAG, "onCreate()");
		this.setContentView(R.layout.act_bridge);
		EBookCommonData.setBridgeAct(this);
		
		mIsForceFinish = false;

		// Without viewer data the setup below cannot run, so the bridge polls until the viewer
		// flag drops and then finishes, which reopens the library.
		if (EBookDataViewer.getIns() == null) {
			EBookUtil.LogE(TAG, "force finish()");
			mIsForceFinish = true;
			mHandler.sendEmptyMessage(MSG_CHECK_VIEWER);
			return;
		}

		Intent intent = getIntent();
		mCode = intent.getStringExtra("bookcodekey");
		if ("EPUB".equals(intent.getStringExtra("bookType"))) {
			mIsEpub = true;
		}

		EBookTask.VIEWER_MODE mode = null;
		// map is null for a code absent from the book list. The map.get calls below then throw and
		// are logged, mode stays null, and the stored mode is used instead.
		HashMap<String, String> map = EBookData.getIns().getBookList().get(mCode);
		if (!mIsEpub) {
			try {
				// islandhold Y with landpagecount 1 gives LAND_1; Y with any other count gives
				// LAND_2; anything else gives PORT.
				if (map.get(EBookData.BookListElement.islandhold.toString()).equals("Y")) {
					if (map.get(EBookData.BookListElement.landpagecount.toString()).equals("1")) {
						mode = EBookTask.VIEWER_MODE.LAND_1;
					} else {
						mode = EBookTask.VIEWER_MODE.LAND_2;
					}
				} else {
					mode = EBookTask.VIEWER_MODE.PORT;
				}
			} catch (Exception e) {
				EBookUtil.LogE(TAG, "error view mode set " + e.getMessage());
			}

			if (mode == null) {
				try {
					// The stored value is an ordinal, so "1" selects the second VIEWER_MODE
					// constant. A null, non-numeric or out-of-range value throws and falls back to
					// PORT.
					String viewerMode = EBookTask.getViewerMode(mCode);
					int iMode = Integer.parseInt(viewerMode);
					mode = EBookTask.VIEWER_MODE.values()[iMode];
				} catch (Exception e) {
					EBookUtil.LogE(TAG, "error get viewer mode " + e.getMessage());
					mode = EBookTask.VIEWER_MODE.PORT;
				}
			}
		} else {
			mode = EBookTask.VIEWER_MODE.PORT;
		}
		EBookTask.setViewerMode(mode);

		// Reset first so a previous book's setting does not carry over. Only a per value of "1"
		// turns it on; a missing map or key leaves it off.
		EBookTask.setIsPer1Mode(false);
		try {
			if (map.get(EBookData.BookListElement.per.toString()).equals("1")) {
				EBookTask.setIsPer1Mode(true);
			}
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "per loading error : " + e.getMessage());
		}

		EBookTask.checkMemIssue(this, mCode);
		EBookDataViewer.getIns().setBitmapOptPort(1);
		EBookDataViewer.getIns().setBitmapOptLand(2);
		EBookDataViewer.getIns().setBitmapOptDown(1);

		int memIssue = EBookDataViewer.getIns().getMemIssueCode();

		// For these four codes, a value stored for this book replaces the default bitmap options,
		// with landscape doubled: a stored 2 gives 2 and 4. A stored -1 means nothing was saved,
		// so the defaults of 1 and 2 stay.
		if (memIssue == EBookDataViewer.MEM_ISSUE_CODE_PORT_MIMG || memIssue == EBookDataViewer.MEM_ISSUE_CODE_LAND_MIMG || memIssue == EBookDataViewer.MEM_ISSUE_CODE_LAND_XIMG_DOWN || memIssue == EBookDataViewer.MEM_ISSUE_CODE_LAND_XIMG_STREAM) {
			EBookDBManager dbMgr = EBookDBManager.getInstance(this);
			int setOpt = dbMgr.getMemIssueValueDB(mCode);
			if (setOpt != -1) {
				EBookDataViewer.getIns().setBitmapOptPort(setOpt);
				EBookDataViewer.getIns().setBitmapOptLand(setOpt * 2);
				EBookUtil.LogI(TAG, "set bitmap option : " + setOpt);
			}
		}

		EBookDataViewer.getIns().setFromMyLibName(this, intent.getStringExtra("libnamekey"));
		mIsDown = intent.getBooleanExtra("libisdownkey", false);


		// Loading starts 1.5 s later as message 5001 carrying the code; onDestroy removes it if
		// the bridge closes first.
		Message msg = Message.obtain();
		msg.what = 5001;
		msg.obj = mCode;
		mHandler.sendMessageDelayed(msg, 1500);

		EBookDataViewer.getIns().setBridgeHandler(mHandler);
		EBookDataViewer.setBridgeStart(true);
	}

	@Override
	protected void onResume() {
		EBookUtil.LogI(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		EBookUtil.LogI(TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onStop() {
		EBookUtil.LogI(TAG, "onStop()");
		super.onStop();
	}

	public void finishFromTop() {
		mIsForceFinish = false;
		finish();
	}

	@Override
	protected void onDestroy() {
		EBookUtil.LogI(TAG, "onDestroy()");
		super.onDestroy();
		// A bridge left before its load message ran starts no viewer.
		mHandler.removeMessages(5001);

		EBookCommonData.setBridgeAct(null);
		try {
			EBookDataViewer.setBridgeStart(false);
			EBookDataViewer.getIns().setBridgeHandler(null);
			System.gc();
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "error destroy " + e.getMessage());
		}

		// Set only when the bridge closed for lack of viewer data, so the library opens in its
		// place.
		if (mIsForceFinish) {
			EBookUtil.LogI(TAG, "start lib on destory");
			startLib();
		}
	}

	void startLib() {
		Intent intent = new Intent(this, EBookLibCustom.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private String mCode;

	/**
	 * 5001 loads the book, the JsonTask codes and 8003 open a viewer, and 6001 and 6002 close the
	 * bridge.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_CHECK_VIEWER:
					// Rechecks every 300 ms while a viewer is still marked started. Once it is
					// not, the forced finish makes onDestroy open the library.
					if (EBookDataViewer.isViewerStart() == true) {
						mHandler.sendEmptyMessageDelayed(MSG_CHECK_VIEWER, 300);
					} else {
						mIsForceFinish = true;
						finish();
					}
					break;

				case 5001: // start loading the book
					String code = (String) msg.obj;

					// EPUB books skip JsonTask. The screen mode comes from EPubDBManager, and a
					// fixed layout opens EPubImgViewer; otherwise EPubViewer opens.
					if (mIsEpub) {
						if (EPubDataViewer.getIns() == null) {
							EPubDataViewer.initIns();
						}

						try {
							// A book missing from the book list takes its title from EBookTask.getTitle.
							HashMap<String, String> map = EBookData.getIns().getBookList().get(code);
							String title = map == null ? null : map.get(EBookData.BookListElement.title.toString());
							// An empty or missing title falls back to EBookTask.getTitle. An
							// exception in either lookup is ignored and loading continues.
							if (title != null && !"".equals(title)) {
								EPubTask.setCurrentTitle(title);
							} else {
								title = EBookTask.getTitle(code);
								EPubTask.setCurrentTitle(title);
							}
						} catch (Exception e) {

						}

						// The library is finished and unregistered before the viewer starts, so
						// later finishEBookLib calls find nothing to finish.
						EBookCommonData.finishEBookLib();
						EBookCommonData.setEBookLib(null);

						EPubTask.checkDir(EBookBridge.this, code);

						if (EPubDBManager.getInstance(EBookBridge.this).isLand(mCode)) {
							EPubDataViewer.setScreenMode(EPubDataViewer.SCREEN_MODE_LAND);
						} else {
							EPubDataViewer.setScreenMode(EPubDataViewer.SCREEN_MODE_PORT);
						}

						if (!EPubDBManager.getInstance(EBookBridge.this).isFixedLay(mCode)) {
							Intent intent = new Intent(getApplicationContext(), EPubViewer.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(EXTRA_IS_FROM_BRIDGE, true);
							startActivityForResult(intent, REQUEST_CODE_FROM_BRIDGE);
						} else {
							Intent intent = new Intent(getApplicationContext(), EPubImgViewer.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(EXTRA_IS_FROM_BRIDGE, true);
							startActivityForResult(intent, REQUEST_CODE_FROM_BRIDGE);
						}

						return;
					}

					// JsonTask gets this handler; the MSG_STREAM and MSG_DOWN cases below open the
					// viewer.
					if (mIsDown) {
						new JsonTask(EBookBridge.this, mHandler, JsonTask.MSG_DOWN).execute(mCode);
						mViewerType = JsonTask.MSG_DOWN;
					} else {
						new JsonTask(EBookBridge.this, mHandler, JsonTask.MSG_STREAM).execute(mCode);
						mViewerType = JsonTask.MSG_STREAM;
					}
					break;
				case JsonTask.MSG_STREAM: { // start the streaming viewer
					// Prepares the book directory, turns on the stream and plus flags, closes the
					// library and marks the viewer as not a download one.
					EBookTask.checkDir(EBookBridge.this, mCode);
					EBookTask.setStream(true);
					EBookTask.setPlusMode(true);
					EBookCommonData.finishEBookLib();
					EBookCommonData.setEBookLib(null);
					System.gc();
					EBookUtil.LogI(TAG, "START VIEWER");
					EBookDataViewer.setCurDownViewer(false);
					Intent intent = new Intent(getApplicationContext(), EBookViewer.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(EXTRA_IS_FROM_BRIDGE, true);
					if (EBookData.getIns().getBookList().get(mCode) == null) {
						intent.putExtra("viewernotlogkey", true);
					}
					startActivityForResult(intent, REQUEST_CODE_FROM_BRIDGE);
					break;
				}
				case JsonTask.MSG_DOWN: { // start the downloaded viewer
					// Same as the stream case, except stream is off and the viewer is marked as a
					// downloaded one.
					EBookTask.setStream(false);
					EBookTask.setPlusMode(true);
					EBookCommonData.finishEBookLib();
					EBookCommonData.setEBookLib(null);
					EBookUtil.LogI(TAG, "success down");
					EBookTask.checkDir(EBookBridge.this, mCode);
					EBookDataViewer.setCurDownViewer(true);
					Intent intent = new Intent(getApplicationContext(), EBookViewer.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(EXTRA_IS_FROM_BRIDGE, true);
					if (EBookData.getIns().getBookList().get(mCode) == null) {
						intent.putExtra("viewernotlogkey", true);
					}
					startActivityForResult(intent, REQUEST_CODE_FROM_BRIDGE);
					System.gc();
					break;
				}
				case 8003:
					nextProcessViewer();
					break;
				// Opens the downloaded viewer without setting the stream or plus flags or closing
				// the library, so those keep whatever an earlier case set.
				case JsonTask.MSG_DOWN_FINISH: { // download finished
					EBookUtil.LogI(TAG, "success down");
					EBookTask.checkDir(EBookBridge.this, mCode);
					EBookDataViewer.setCurDownViewer(true);
					Intent intent = new Intent(getApplicationContext(), EBookViewer.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(EXTRA_IS_FROM_BRIDGE, true);
					if (EBookData.getIns().getBookList().get(mCode) == null) {
						intent.putExtra("viewernotlogkey", true);
					}
					startActivityForResult(intent, REQUEST_CODE_FROM_BRIDGE);
					System.gc();
					break;
				}
				// On failure the bridge only shows a non-cancelable dialog and stays open.
				case JsonTask.MSG_DOWN_FAIL: // download failed
					showAlertDialog(R.string.msg_download_error);
					EBookUtil.LogI(TAG, "success fail");
					System.gc();
					break;
				case 6002: // restart and go back to the library
					// Posted 1.5 s after a viewer returns: restartPackage is called for this app,
					// then the library opens and the bridge finishes.
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					am.restartPackage(getPackageName());
					EBookUtil.LogI(TAG, "start lib on MSG_MAIN_START");
					startLib();
					finish();
					break;

				case 6001:
					// mIsForceFinish is left as it is, so onDestroy opens the library only if the
					// flag was already set.
					System.gc();

					finish();
					break;
			}
		}
	};

	// 뷰어 타입에 따라 뷰어 시작
	private void nextProcessViewer() {
		// Starts a viewer only if processStreamView accepts the code; a false result leaves the
		// bridge open with nothing started.
		if (mViewerType == JsonTask.MSG_STREAM) {
			if (EBookDataViewer.getIns().processStreamView(EBookBridge.this, mCode)) {
				EBookTask.checkDir(EBookBridge.this, mCode);

				EBookTask.setStream(true);
				EBookTask.setPlusMode(true);

				EBookCommonData.finishEBookLib();
				EBookCommonData.setEBookLib(null);
				System.gc();

				EBookUtil.LogI(TAG, "START VIEWER");

				EBookDataViewer.setCurDownViewer(false);

				Intent intent = new Intent(getApplicationContext(), EBookViewer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(EXTRA_IS_FROM_BRIDGE, true);
				if (EBookData.getIns().getBookList().get(mCode) == null) {
					intent.putExtra("viewernotlogkey", true);
				}
				startActivityForResult(intent, REQUEST_CODE_FROM_BRIDGE);
			}
		} else {
			if (EBookDataViewer.getIns().processStreamView(EBookBridge.this, mCode)) {
				EBookTask.setStream(false);
				EBookTask.setPlusMode(true);

				EBookCommonData.finishEBookLib();
				EBookCommonData.setEBookLib(null);

				EBookUtil.LogI(TAG, "success down");
				EBookTask.checkDir(EBookBridge.this, mCode);
				EBookDataViewer.setCurDownViewer(true);
				Intent intent = new Intent(getApplicationContext(), EBookViewer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(EXTRA_IS_FROM_BRIDGE, true);
				if (EBookData.getIns().getBookList().get(mCode) == null) {
					intent.putExtra("viewernotlogkey", true);
				}
				startActivityForResult(intent, REQUEST_CODE_FROM_BRIDGE);
				System.gc();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		EBookUtil.LogI(TAG, "onActivityResult " + requestCode + " result " + resultCode);

		if (requestCode == REQUEST_CODE_FROM_BRIDGE) {
			// Skipped after a forced finish, since onDestroy then reopens the library itself.
			if (!mIsForceFinish) {// 현재 bridge가 살아있을 때
				mHandler.sendEmptyMessageDelayed(6002, 1500);
			}
		}
	}

	public void showAlertDialog(int msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setMessage(msg).setNegativeButton(R.string.yes, null).show();
	}

	/**
	 * Deletes the app cache directory and everything under it; any exception is swallowed.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			// Depth first: each child is deleted before its parent, and the first failure returns
			// false, leaving the remaining entries in place.
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// A file, or a directory whose children are already gone, is deleted here; File.delete
		// fails on a non-empty directory.
		return dir.delete();
	}
}
