package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;
import kr.cybevel.ebookset.cloud.epub.EPubImgViewer;
import kr.cybevel.ebookset.cloud.epub.EPubViewer;
import kr.cybevel.ebookset.cloud.epubtask.EPubTask;

/**
 * J21: an EPUB in My Library opens through EBookBridge in EPubViewer (reflowable, downloaded from
 * its detail screen) or EPubImgViewer (fixed layout and landscape), shows the spine in order,
 * turns a page, and back returns to My Library.
 */
@RunWith(RobolectricTestRunner.class)
public class EPubTest {

	private final StartApp app = new StartApp();

	@After
	public void stopHost() {
		app.host.stop();
	}

	@Test
	public void epubsOpenFromMyLibraryTurnAndGoBack() throws Exception {
		logIn(app);
		tap(app, "B006");
		app.click(R.id.btn_detail_download);
		app.click(R.id.btn_detail_back);
		app.settle(1500);
		// the host has no fixed-layout book: this one is left as a download would leave it
		putInMyLib("E901", "MyBook1", true, true);

		Activity viewer = read("B006", EPubViewer.class);
		assertEquals("Harbour Light", ((TextView) viewer.findViewById(R.id.txt_epub_title)).getText().toString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, viewer.getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, read("E901", EPubImgViewer.class).getRequestedOrientation());
	}

	/** My Library tab, tap the book, read two pages, back to My Library; gives the viewer */
	private Activity read(String code, Class<? extends EPubViewer> viewerClass) throws Exception {
		app.click(R.id.imgBtn_mainTabMyBooks);
		tap(app, code);
		Activity viewer = app.settle(1500);

		assertEquals(viewerClass, viewer.getClass());
		assertSame(viewer, viewerClass == EPubViewer.class ? EBookCommonData.getEpubViewer() : EBookCommonData.getEpubImgViewer());
		WebView web = (WebView) viewer.findViewById(R.id.web_epub);
		TextView page = (TextView) viewer.findViewById(R.id.txt_epub_page);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/" + code + "/OEBPS/page1.xhtml"));
		assertEquals("1 / 3", page.getText().toString());

		app.click(R.id.btn_epub_next);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page2.xhtml"));
		assertEquals("2 / 3", page.getText().toString());

		app.back();
		app.until(() -> app.top() instanceof EBookLibCustom && app.top().findViewById(R.id.txt_title_mybook).isShown());
		assertTrue(viewer.isFinishing());
		assertEquals("MyBook1", ((TextView) app.top().findViewById(R.id.txt_title_mybook)).getText().toString());
		return viewer;
	}

	/** logs in as niscom1 and waits for the library to show its books */
	static void logIn(StartApp app) throws Exception {
		app.begin(null);
		app.logIn();
	}

	/** taps the shown cover of a book (its tag, or its check mark's tag, is the code), paging right to find it */
	static Activity tap(StartApp app, String code) throws Exception {
		View v = find(app.top().getWindow().getDecorView(), code);
		for (int i = 0; v == null && i < 3; i++) {
			app.click(R.id.pageLibBtnMoveRight);
			v = find(app.top().getWindow().getDecorView(), code);
		}
		if (v == null) throw new AssertionError("no cover " + code + "\n" + app.screen());
		v.performClick();
		return app.settle(1500);
	}

	private static View find(View v, String code) {
		Object tag = v.getTag() instanceof View ? ((View) v.getTag()).getTag() : v.getTag();
		if (v.isShown() && v.hasOnClickListeners() && code.equals(tag)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), code);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Leaves behind what downloading an EPUB does: the book unpacked in EPubTask.getEpubDir and its
	 * rows in both managers.
	 */
	static void putInMyLib(String code, String libName, boolean fixedLayout, boolean land) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = EPubTask.getEpubDir(context, code);
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(tinyEpub(fixedLayout)));
		for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
			File f = new File(dir, e.getName());
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			zip.transferTo(out);
			out.close();
		}
		zip.close();
		EBookDBManager.getInstance(context).insertMyLib(libName, code, true, "EPUB " + code, EBookDataViewer.getLoginUid());
		EPubDBManager.getInstance(context).insertMyLib(code, libName, true, fixedLayout, land);
	}

	/** three pages; the manifest lists them out of order, the spine in reading order */
	static byte[] tinyEpub(boolean fixedLayout) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		put(zip, "mimetype", "application/epub+zip");
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
				+ "<metadata>" + (fixedLayout ? "<meta property=\"rendition:layout\">pre-paginated</meta>" : "") + "</metadata>"
				+ "<manifest><item id=\"p3\" href=\"page3.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"p1\" href=\"page1.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"p2\" href=\"page2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine><itemref idref=\"p1\"/><itemref idref=\"p2\"/><itemref idref=\"p3\"/></spine></package>");
		for (int i = 1; i <= 3; i++) {
			put(zip, "OEBPS/page" + i + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Page " + i + "</p></body></html>");
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}
}
