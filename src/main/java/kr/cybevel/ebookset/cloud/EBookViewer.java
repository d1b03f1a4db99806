/*
 * Shows a book's pages one screen at a time with prev and next buttons and a seek bar, plus memo,
 * search and setting dialogs. onCreate sets the orientation and the pages per screen (mStep) from
 * the viewer mode, reads the page list, and then calls setPage. Every page change goes through
 * setPage. It aligns the page to a screen start, loads it into the hidden flipper child, tags that
 * child with the page, and syncs the seek bar, the label and the memo button. Image decoding and
 * server search run on worker threads and post back through mHandler. A tag check drops page
 * images that arrive after the user has moved on. The EBookViewerInterface getters expose views,
 * lists and the current page to the other classes.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.cybevel.ebook3.commonactivity.EBookViewerInterface;
import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebook3.resaddress.EBookResAdd;
import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.data.MemoData;
import kr.cybevel.ebookset.cloud.data.SearchText;
import kr.cybevel.ebookset.cloud.db.EBookViewerDBManager;
import kr.cybevel.ebookset.cloud.parser.SearchHandler;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;
import kr.cybevel.ebookset.cloud.view.ImgFlipper;
import kr.cybevel.ebookset.cloud.view.ViewTouchImage;
import kr.cybevel.ebookset.cloud.view.ViewTouchImageFix;

/*****************************************************************************
 * 책 뷰어
 * Shows the current book (EBookDataViewer.getCurrentBookCode) page by page. The page list is the
 * book.json that JsonTask put in the book folder (EBookTask.getImgDir): "pages", each with "img".
 * A downloaded book's images are in that folder, a streamed book's are read from the server beside
 * book.json; search asks the server. Pages are 1-based; the flipper has two ViewTouchImages, each
 * tagged with the Integer page it shows. A LAND_1 or LAND_2 book (EBookTask.getViewerMode) is shown
 * in landscape; LAND_2 shows two pages side by side, the tag and mCurPage being the left one.
 *****************************************************************************/
public class EBookViewer extends Activity implements EBookViewerInterface {

	final String TAG = "EBookViewer";

	/**
	 * Main-thread handler; the page loader and search threads post their results here.
	 */
	private Handler mHandler = new Handler();

	private FrameLayout mLayViewer;
	private ImgFlipper mFlipper;
	private ImageButton mImgBtnMemo, mImgBtnBookmark;
	private ViewTouchImageFix mThumbImg;
	private SeekBar mSeekPage, mSeekPenWidth, mSeekPenAlpha;
	private TextView mTxtPage;
	private ViewTouchImage mCurImg;

	private EBookDialogMemo mDialMemo;
	private EBookDialogSearch mDialSearch;
	private EBookDialogSetting mDialSetting;

	private String mCode;
	private boolean mIsDown;
	private boolean mIsFromBridge;
	/**
	 * Stays empty when book.json cannot be read; then the seek max is 0, setPage lands on page 1
	 * with the label "1 / 0", and loadPage does nothing.
	 */
	private JSONArray mPages = new JSONArray();
	/**
	 * 1-based; with mStep 2 it is always odd, the left page of the pair.
	 */
	private int mCurPage = 1;
	private boolean mIsLand;
	/**
	 * 2 only in LAND_2; it converts between seek progress and pages and aligns pages to a screen
	 * start.
	 */
	private int mStep = 1;	// pages a screen
	/**
	 * Only stored here; the setting dialog reads and writes it through the getter and setter.
	 */
	private int mBrightValue = 10;
	private int mPenColor = Color.RED;

	/**
	 * The whole list is replaced by setMemoList, not filled in place.
	 */
	private ArrayList<MemoData> mMemoList = new ArrayList<MemoData>();
	/**
	 * Pages that have a memo, loaded from the DB in onCreate; checkMemoBtn tests mCurPage against
	 * it.
	 */
	private ArrayList<Integer> mMemoPageList = new ArrayList<Integer>();
	private ArrayList<Integer> mPenPageList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EBookUtil.LogI(TAG, "onCreate()");
		setContentView(R.layout.act_viewer);
		EBookCommonData.setViewer(this);
		EBookDataViewer.setViewerStart(true);

		mLayViewer = (FrameLayout) findViewById(R.id.lay_viewer);
		mFlipper = (ImgFlipper) findViewById(R.id.flipper_viewer);
		mImgBtnMemo = (ImageButton) findViewById(R.id.imgbtn_viewer_memo);
		mImgBtnBookmark = (ImageButton) findViewById(R.id.imgbtn_viewer_bookmark);
		mThumbImg = (ViewTouchImageFix) findViewById(R.id.img_viewer_thumb);
		mSeekPage = (SeekBar) findViewById(R.id.seek_viewer_page);
		mSeekPenWidth = (SeekBar) findViewById(R.id.seek_viewer_pen_width);
		mSeekPenAlpha = (SeekBar) findViewById(R.id.seek_viewer_pen_alpha);
		mTxtPage = (TextView) findViewById(R.id.txt_viewer_page);

		mImgBtnMemo.setOnClickListener(mListener);
		findViewById(R.id.btn_viewer_search).setOnClickListener(mListener);
		findViewById(R.id.btn_viewer_setting).setOnClickListener(mListener);
		findViewById(R.id.btn_viewer_prev).setOnClickListener(mListener);
		findViewById(R.id.btn_viewer_next).setOnClickListener(mListener);
		mSeekPage.setOnSeekBarChangeListener(mSeekListener);

		// 페이지 두 장을 번갈아 쓴다
		mFlipper.addView(new ViewTouchImage(this));
		// Exactly two children, used in turn by setPage.
		mFlipper.addView(new ViewTouchImage(this));

		// Every mode other than PORT is landscape.
		mIsLand = EBookTask.getViewerMode() != EBookTask.VIEWER_MODE.PORT;
		if (mIsLand) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (EBookTask.getViewerMode() == EBookTask.VIEWER_MODE.LAND_2) mStep = 2;

		// Decides in onBackPressed whether this screen reopens the library itself.
		mIsFromBridge = getIntent().getBooleanExtra(EBookBridge.EXTRA_IS_FROM_BRIDGE, false);
		// Chooses local files or the server as the image source in decodePage.
		mIsDown = EBookDataViewer.isCurDownViewer();
		mCode = EBookDataViewer.getIns().getCurrentBookCode();
		// the read log counts the book once as it opens; the bridges mark a book outside the book list
		if (savedInstanceState == null && !getIntent().getBooleanExtra("viewernotlogkey", false))
			EBookUtil.requestLog(this, mCode);
		// Pages must be read before the seek max and setPage, because both use mPages.length().
		readPages();
		mMemoPageList = EBookViewerDBManager.getInstance(this).getMemoPageList(mCode);

		// One seek step per screen: 9 pages with mStep 2 give max (9-1)/2 = 4, that is pages 1, 3,
		// 5, 7 and 9. With 0 pages and mStep 1, (0-1)/1 = -1, which Math.max raises to 0.
		mSeekPage.setMax(Math.max(0, (mPages.length() - 1) / mStep));
		// The start page from the intent, default 1; setPage turns any page out of range into 1.
		setPage(getIntent().getIntExtra(EBookBridgeSingle.EXTRA_URL_SCHEME_PAGE, 1));
	}

	/** 책 폴더의 book.json 에서 페이지 목록을 읽는다 */
	private void readPages() {
		try {
			File file = new File(EBookTask.getImgDir(this, mCode), EBookTask.BOOK_INFO_FILE);
			// Any failure, a missing file or bad JSON, keeps the previous (empty) array and is
			// only logged.
			mPages = new JSONObject(EBookTask.readText(file)).getJSONArray("pages");
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "page list error " + e.getMessage());
		}
		EBookUtil.LogI(TAG, "code : " + mCode + " pages : " + mPages.length());
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_viewer_prev:
				// With mStep 2 on page 3 this goes to 1.
				if (mCurPage <= 1)
					Toast.makeText(EBookViewer.this, EBookResAdd.STRING_FIRST_PAGE, Toast.LENGTH_SHORT).show();
				else
					setPage(mCurPage - mStep);
				break;
			case R.id.btn_viewer_next:
				// With 9 pages and mStep 2, page 7 goes to 9, which shows alone; page 9 gives 11 >
				// 9 and shows the last-page toast.
				if (mCurPage + mStep > mPages.length())
					Toast.makeText(EBookViewer.this, EBookResAdd.STRING_LAST_PAGE, Toast.LENGTH_SHORT).show();
				else
					setPage(mCurPage + mStep);
				break;
			case R.id.imgbtn_viewer_memo:
				// A new dialog on every click; the field is kept so closeMemoDialog can dismiss
				// it.
				mDialMemo = new EBookDialogMemo(EBookViewer.this);
				mDialMemo.show();
				break;
			case R.id.btn_viewer_search:
				mDialSearch = new EBookDialogSearch(EBookViewer.this);
				mDialSearch.show();
				break;
			case R.id.btn_viewer_setting:
				mDialSetting = new EBookDialogSetting(EBookViewer.this);
				mDialSetting.show();
				break;
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// While dragging only the label follows, for example progress 2 with mStep 2 shows
			// "5-6 / n"; the page loads on release.
			if (fromUser)
				mTxtPage.setText(pageLabel(progress * mStep + 1));
		}

		public void onStartTrackingTouch(SeekBar seekBar) {}

		public void onStopTrackingTouch(SeekBar seekBar) {
			setPage(seekBar.getProgress() * mStep + 1);
		}
	};

	/**
	 * 페이지 이동 : 숨어 있는 쪽 이미지에 page 를 싣고 보여준다. LAND_2 에서는 page 가 든 두 쪽.
	 */
	public void setPage(int page) {
		// Out-of-range pages go to 1, not to the nearest end: page 12 of 9 opens page 1.
		if (page < 1 || page > mPages.length())
			page = 1;
		// Aligns to the left page of a pair: with mStep 2, page 4 becomes 4 - (3 % 2) = 3; with
		// mStep 1 nothing changes.
		page -= (page - 1) % mStep;
		mCurPage = page;

		// Before any page is set the shown child has no tag and is reused. After that the other
		// child is taken each time, so the two alternate; tags are never cleared.
		int which = mFlipper.getChildAt(mFlipper.getDisplayedChild()).getTag() == null
				? mFlipper.getDisplayedChild() : 1 - mFlipper.getDisplayedChild();
		ViewTouchImage old = (ViewTouchImage) mFlipper.getChildAt(1 - which);
		ViewTouchImage img = (ViewTouchImage) mFlipper.getChildAt(which);
		img.resetZoom();
		img.setImageBitmap(null);
		// The tag is set before loading, so a late image for an earlier page no longer matches and
		// is dropped in loadPage.
		img.setTag(page);
		mFlipper.setDisplayedChild(which);
		// Drops the previous page's bitmap, so only the page on screen holds an image.
		old.setImageBitmap(null);
		setCurImageView(img);
		loadPage(img, page);

		// A progress set from code has fromUser false, so the seek listener leaves the label
		// alone.
		setSeekProgress((page - 1) / mStep);
		mTxtPage.setText(pageLabel(page));
		checkMemoBtn();
	}

	/** "3 / 9", or "3-4 / 9" for two pages a screen */
	private String pageLabel(int page) {
		// With 9 pages and mStep 2, page 3 gives "3-4 / 9" and page 9 gives min(10, 9) = 9, so
		// just "9 / 9".
		int last = Math.min(page + mStep - 1, mPages.length());
		return (last > page ? page + "-" + last : String.valueOf(page)) + " / " + mPages.length();
	}

	/** 페이지 이미지를 따로 읽어서 그 페이지가 아직 보이면 싣는다 */
	private void loadPage(final ViewTouchImage img, final int page) {
		// Without this, optJSONObject(page - 1) would return null for an empty list.
		if (mPages.length() == 0)
			return;
		// JSON entries are 0-based, so page 3 is entry 2. The right page is the entry after it,
		// and only when another page follows, so the last odd page shows alone.
		final String name = mPages.optJSONObject(page - 1).optString("img");
		final String right = mStep == 2 && page < mPages.length() ? mPages.optJSONObject(page).optString("img") : null;
		new Thread() {
			public void run() {
				// Decoding happens off the main thread; only the finished bitmap is handed back.
				final Bitmap bmp = joinPages(decodePage(name), right == null ? null : decodePage(right));
				mHandler.post(new Runnable() {
					public void run() {
						// The image is set only if this view still shows the requested page; a
						// null bitmap leaves the view empty.
						if (bmp != null && Integer.valueOf(page).equals(img.getTag()))
							img.setImageBitmap(bmp);
					}
				});
			}
		}.start();
	}

	/** 두 쪽을 나란히 한 장으로 */
	private Bitmap joinPages(Bitmap left, Bitmap right) {
		// Returns null when the left page failed, and the left page alone when the right one is
		// missing or failed.
		if (left == null || right == null)
			return left;
		// Width is the sum and height the taller of the two; the right page is drawn at x = left
		// width, top-aligned.
		Bitmap both = Bitmap.createBitmap(left.getWidth() + right.getWidth(), Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(both);
		canvas.drawBitmap(left, 0, 0, null);
		canvas.drawBitmap(right, left.getWidth(), 0, null);
		return both;
	}

	/**
	 * Runs on loadPage's thread. inSampleSize comes from EBookDataViewer by download state and
	 * orientation. A downloaded book reads from its folder; otherwise the image is fetched from
	 * <image url>/<code>/<name>. Any exception gives null.
	 */
	private Bitmap decodePage(String name) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		HttpURLConnection conn = null;
		try {
			if (mIsDown) {
				opt.inSampleSize = mIsLand ? EBookDataViewer.getIns().getBitmapOptLand() : EBookDataViewer.getIns().getBitmapOptDown();
				return BitmapFactory.decodeFile(new File(EBookTask.getImgDir(this, mCode), name).getAbsolutePath(), opt);
			}
			opt.inSampleSize = mIsLand ? EBookDataViewer.getIns().getBitmapOptLand() : EBookDataViewer.getIns().getBitmapOptPort();
			conn = (HttpURLConnection) new URL(EBookCommonData.getIns().getUrlImg() + "/" + mCode + "/" + name).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
			is.close();
			return bmp;
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "page image error " + name + " " + e.getMessage());
			return null;
		} finally {
			// The connection is closed on every path, including errors.
			if (conn != null) conn.disconnect();
		}
	}

	/** 메모 버튼 : tag 는 현재 페이지에 메모가 있는지 */
	private void checkMemoBtn() {
		// Only mCurPage is checked, so in LAND_2 a memo on the right page does not light the
		// button.
		boolean hasMemo = mMemoPageList.contains(mCurPage);
		// The Boolean tag lets other code read the memo state from the button returned by
		// getMemoBtn.
		mImgBtnMemo.setTag(hasMemo);
		mImgBtnMemo.setImageResource(hasMemo ? EBookResAdd.DRAW_MEMO_SET : EBookResAdd.DRAW_MEMO);
	}

	//****************************** memo ******************************//
	public ImgFlipper getFlipper() {
		return mFlipper;
	}

	public void setMemoList(ArrayList<MemoData> list) {
		mMemoList = list;
	}

	public ArrayList<MemoData> getMemoList() {
		return mMemoList;
	}

	/**
	 * Refreshes the memo button whether or not a dialog was open; onDestroy calls it with -1.
	 */
	public void closeMemoDialog(int page) {
		if (mDialMemo != null) {
			mDialMemo.dismiss();
			mDialMemo = null;
		}
		checkMemoBtn();
	}

	//****************************** search ******************************//
	/**
	 * 서버의 검색 (getUrlSearch) 에 현재 책의 페이지 글에서 keyword 를 찾게 하고 결과를 목록으로 보여준다.
	 * 누르면 그 페이지로.
	 */
	public void startSearchProcess(final String keyword) {
		new Thread() {
			public void run() {
				// connectServer fills this handler on the worker thread, and its list is read only
				// after the post reaches the main thread.
				final SearchHandler handler = new SearchHandler();
				String param;
				try {
					// The keyword is URL-encoded as UTF-8, a charset every Java platform supports;
					// the catch would send it unencoded.
					param = EBookAddData.getIns().getParamSearch(URLEncoder.encode(keyword, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					param = EBookAddData.getIns().getParamSearch(keyword);
				}
				final boolean isOk = EBookUtil.connectServer(EBookAddData.getIns().getUrlSearch(), param, handler);
				mHandler.post(new Runnable() {
					public void run() {
						// Skips the result when the screen is closing, so no dialog opens on a
						// finishing activity.
						if (!isFinishing())
							showSearchResult(keyword, isOk, handler.getList());
					}
				});
			}
		}.start();
	}

	private void showSearchResult(String keyword, boolean isOk, final ArrayList<SearchText> result) {
		// A server failure and an empty result show different toasts.
		if (!isOk) {
			Toast.makeText(this, R.string.msg_server_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.size() == 0) {
			Toast.makeText(this, R.string.viewer_search_none, Toast.LENGTH_SHORT).show();
			return;
		}

		String[] items = new String[result.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = "p." + (result.get(i).getPage() + 1) + "  " + result.get(i).getText();

		new AlertDialog.Builder(this)
				.setTitle(keyword)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// setPage aligns the target, so in LAND_2 a hit on page 4 opens pair 3-4.
						setPage(result.get(which).getPage() + 1);
					}
				}).show();
	}

	public void closeSearchDialog() {
		// Safe to call with no dialog open; onDestroy relies on that.
		if (mDialSearch != null) {
			mDialSearch.dismiss();
			mDialSearch = null;
		}
	}

	//****************************** brightness ******************************//
	public int getBrightValue() {
		return mBrightValue;
	}

	public void setBrightValue(int value) {
		mBrightValue = value;
	}

	public void closeSettingDialog() {
		// Same pattern as the other close methods: dismiss, then drop the reference.
		if (mDialSetting != null) {
			mDialSetting.dismiss();
			mDialSetting = null;
		}
	}

	//****************************** EBookViewerInterface ******************************//
	public Handler getHandler() {
		return mHandler;
	}

	public void finishFromTop() {
		finish();
	}

	public void setSeekProgress(int progress) {
		// Progress counts screens, not pages: (page - 1) / mStep.
		mSeekPage.setProgress(progress);
	}

	public void startActi(Intent intent) {
		startActivity(intent);
	}

	public void setCurImageView(ViewTouchImage image) {
		mCurImg = image;
	}

	public FrameLayout getLayViewer() {
		return mLayViewer;
	}

	public int getPenColor() {
		return mPenColor;
	}

	public ImageButton getMemoBtn() {
		return mImgBtnMemo;
	}

	public ImageButton getBookmarkBtn() {
		return mImgBtnBookmark;
	}

	public ViewTouchImageFix getThumbImg() {
		return mThumbImg;
	}

	public ArrayList<Integer> getMemoPageList() {
		return mMemoPageList;
	}

	public ArrayList<Integer> getPenPageList() {
		return mPenPageList;
	}

	public SeekBar getSeekPenWidth() {
		return mSeekPenWidth;
	}

	public SeekBar getSeekPenAlpha() {
		return mSeekPenAlpha;
	}

	public int getCurPage() {
		// In LAND_2 this is the left page of the pair.
		return mCurPage;
	}

	public void showAlertDialog(int msgId) {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(msgId)
				.setNegativeButton(R.string.yes, null).show();
	}

	//****************************** end ******************************//
	/**
	 * From a bridge the bridge reopens the library when this returns; otherwise (EBookBridgeSingle
	 * has finished) the library is opened here.
	 */
	@Override
	public void onBackPressed() {
		if (!mIsFromBridge) {
			Intent intent = new Intent(this, EBookLibCustom.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// CLEAR_TOP brings an existing library back instead of stacking a new one.
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		EBookUtil.LogI(TAG, "onDestroy()");
		// Dialogs are dismissed first so none stays attached to the destroyed activity.
		closeMemoDialog(-1);
		closeSearchDialog();
		closeSettingDialog();
		// Drops the bitmaps of both flipper children.
		for (int i = 0; i < mFlipper.getChildCount(); i++)
			((ViewTouchImage) mFlipper.getChildAt(i)).setImageBitmap(null);
		// The viewer registration and start flag are cleared before super.onDestroy.
		EBookCommonData.setViewer(null);
		EBookDataViewer.setViewerStart(false);
		super.onDestroy();
	}
}
