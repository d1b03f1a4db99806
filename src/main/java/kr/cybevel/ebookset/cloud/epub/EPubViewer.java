/*
 * Shows an unpacked EPUB book one spine file at a time. onCreate registers the activity in
 * EBookCommonData, sets up the WebView through initWeb, builds mSpine from the current code's book
 * folder, picks the start index from the intent and shows it through checkScreen. The prev/next
 * buttons and outside callers of pageFilp move mCurIdx within the spine, and checkScreen reloads
 * the file and the page label. register and initWeb are the hooks a subclass overrides; onDestroy
 * unregisters the activity and destroys the WebView.
 */
package kr.cybevel.ebookset.cloud.epub;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import kr.cybevel.ebook3.commonactivity.EPubViewerInterface;
import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebook3.resaddress.EBookResAdd;
import kr.cybevel.ebookset.cloud.EBookBridgeSingle;
import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.epubdata.EPubDataViewer;
import kr.cybevel.ebookset.cloud.epubtask.EPubTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/*****************************************************************************
 * EPUB 뷰어 (reflowable)
 * Reads the book unpacked in EPubTask.getEpubDir: META-INF/container.xml names the OPF, whose
 * spine gives the order of the content files. One content file is shown at a time in a WebView.
 *****************************************************************************/
public class EPubViewer extends Activity implements EPubViewerInterface {

	final String TAG = "EPubViewer";

	protected WebView mWeb;
	private TextView mTxtPage;
	/** spine 순서의 컨텐츠 파일 */
	private ArrayList<File> mSpine = new ArrayList<File>();
	/**
	 * 0-based index into mSpine of the file on screen; onCreate and pageFilp keep it between 0 and
	 * size-1 when the spine has files.
	 */
	private int mCurIdx = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EBookUtil.LogI(TAG, "onCreate()");
		setContentView(R.layout.act_epub_viewer);
		// the bridge marks landscape books with SCREEN_MODE_LAND
		if (EPubDataViewer.getScreenMode() == EPubDataViewer.SCREEN_MODE_LAND)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Registered before the views are built, so the shared reference exists for the whole life
		// of the activity until onDestroy clears it.
		register(true);

		mWeb = (WebView) findViewById(R.id.web_epub);
		// Called only after mWeb is assigned, so an override can use mWeb once it has called
		// super.
		initWeb();
		mTxtPage = (TextView) findViewById(R.id.txt_epub_page);
		((TextView) findViewById(R.id.txt_epub_title)).setText(EPubTask.getCurrentTitle());

		findViewById(R.id.btn_epub_prev).setOnClickListener(mListener);
		findViewById(R.id.btn_epub_next).setOnClickListener(mListener);

		String code = EPubTask.getCurrentCode();
		// the read log counts the book once as it opens; the bridge marks a book outside the book list
		if (savedInstanceState == null && !getIntent().getBooleanExtra("viewernotlogkey", false))
			EBookUtil.requestLog(this, code);
		// The spine must be read before the start page is checked, because the range check uses
		// its size.
		readSpine(EPubTask.getEpubDir(this, code));

		// The extra is a 1-based page and defaults to 1, giving index 0; page 3 gives index 2,
		// while 0, a negative page or one past the spine size falls back to index 0.
		mCurIdx = getIntent().getIntExtra(EBookBridgeSingle.EXTRA_URL_SCHEME_PAGE, 1) - 1;
		if (mCurIdx < 0 || mCurIdx >= mSpine.size())
			mCurIdx = 0;
		// With an empty spine checkScreen returns at once, so the WebView stays blank.
		checkScreen();
	}

	protected void initWeb() {
		mWeb.getSettings().setAllowFileAccess(true);
		mWeb.setWebViewClient(new WebViewClient());
	}

	/** 뷰어 등록 / 해제 */
	protected void register(boolean isOn) {
		EBookCommonData.setEpubViewer(isOn ? this : null);
	}

	/**
	 * Maps the two buttons to pageFilp, always with isPinch false.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_epub_prev:
				pageFilp(true, false);
				break;
			case R.id.btn_epub_next:
				pageFilp(false, false);
				break;
			}
		}
	};

	/**
	 * container.xml -> OPF -> manifest/spine.
	 */
	private void readSpine(File dir) {
		// Cleared first so only files from this parse remain; an exception midway keeps the files
		// added before it.
		mSpine.clear();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness lets the "*" lookups below match rootfile, item and itemref
			// whatever namespace the files declare.
			factory.setNamespaceAware(true);

			Document container = factory.newDocumentBuilder().parse(new File(dir, "META-INF/container.xml"));
			// Only the first rootfile is used; its full-path is relative to the book folder and
			// URL-decoded, so "OEBPS/my%20book.opf" becomes "OEBPS/my book.opf".
			Element rootfile = (Element) container.getElementsByTagNameNS("*", "rootfile").item(0);
			File opf = new File(dir, Uri.decode(rootfile.getAttribute("full-path")));

			Document pack = factory.newDocumentBuilder().parse(opf);
			// Manifest id to href; if an id repeats, the later item's href wins.
			HashMap<String, String> items = new HashMap<String, String>();
			NodeList list = pack.getElementsByTagNameNS("*", "item");
			for (int i = 0; i < list.getLength(); i++) {
				Element item = (Element) list.item(i);
				items.put(item.getAttribute("id"), item.getAttribute("href"));
			}

			list = pack.getElementsByTagNameNS("*", "itemref");
			for (int i = 0; i < list.getLength(); i++) {
				// An itemref whose idref has no manifest item is skipped; hrefs are resolved
				// against the OPF's own folder, not the book folder.
				String href = items.get(((Element) list.item(i)).getAttribute("idref"));
				if (href != null)
					mSpine.add(new File(opf.getParentFile(), Uri.decode(href)));
			}
		} catch (Exception e) {
			// A missing or unparsable file, or a container with no rootfile, ends here and leaves
			// the spine as built so far.
			EBookUtil.LogE(TAG, "read spine error " + e.getMessage());
		}
		EBookUtil.LogI(TAG, "spine count : " + mSpine.size());
	}

	/**
	 * isLeft: 이전 페이지, 아니면 다음 페이지. isPinch is not used by this viewer.
	 */
	public void pageFilp(boolean isLeft, boolean isPinch) {
		if (isLeft) {
			// Already on the first file: toast and leave the index and screen as they are.
			if (mCurIdx <= 0) {
				Toast.makeText(this, EBookResAdd.STRING_FIRST_PAGE, Toast.LENGTH_SHORT).show();
				return;
			}
			mCurIdx--;
		} else {
			// With an empty spine size-1 is -1, so next always gives the last-page toast.
			if (mCurIdx >= mSpine.size() - 1) {
				Toast.makeText(this, EBookResAdd.STRING_LAST_PAGE, Toast.LENGTH_SHORT).show();
				return;
			}
			mCurIdx++;
		}
		checkScreen();
	}

	/** 현재 페이지를 다시 보여준다. */
	public void checkScreen() {
		if (mSpine.size() == 0)
			return;
		// Loaded as a file URI, which the file access set in initWeb allows.
		mWeb.loadUrl(Uri.fromFile(mSpine.get(mCurIdx)).toString());
		// For index 2 of a 10-file spine the label reads "3 / 10".
		mTxtPage.setText((mCurIdx + 1) + " / " + mSpine.size());
	}

	public void finishFromTop() {
		finish();
	}

	@Override
	protected void onDestroy() {
		EBookUtil.LogI(TAG, "onDestroy()");
		// Unregisters before destroying the WebView, so the shared reference no longer points at
		// this activity.
		register(false);
		mWeb.destroy();
		super.onDestroy();
	}
}
