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
 * J21: an EPUB in My Library opens through EBookBridge in EPubViewer (reflowable) or EPubImgViewer
 * (fixed layout; this one landscape), shows the spine in order, turns a page, and back returns to
 * My Library.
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
		app.begin(null);
		app.type(R.id.edit_login_id, "niscom1");
		app.type(R.id.edit_login_member, "1234");
		app.click(R.id.btn_login);
		app.settle(3000);
		putInMyLib("B006", "MyBook1", false, false);
		putInMyLib("EP02", "MyBook1", true, true);

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, read(0, EPubViewer.class).getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, read(1, EPubImgViewer.class).getRequestedOrientation());
	}

	/** My Library tab, tap the book in the given cell, read two pages, back; gives the viewer */
	private Activity read(int cell, Class<? extends EPubViewer> viewerClass) throws Exception {
		app.click(R.id.imgBtn_mainTabMyBooks);
		ViewGroup row = (ViewGroup) ((ViewGroup) app.top().findViewById(R.id.linear_library)).getChildAt(0);
		ViewGroup frame = (ViewGroup) ((ViewGroup) row.getChildAt(cell)).getChildAt(1);
		frame.getChildAt(0).performClick();
		Activity viewer = app.settle(2500);

		assertEquals(viewerClass, viewer.getClass());
		assertSame(viewer, viewerClass == EPubViewer.class ? EBookCommonData.getEpubViewer() : EBookCommonData.getEpubImgViewer());
		WebView web = (WebView) viewer.findViewById(R.id.web_epub);
		TextView page = (TextView) viewer.findViewById(R.id.txt_epub_page);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/text/one.xhtml"));
		assertEquals("1 / 3", page.getText().toString());

		app.click(R.id.btn_epub_next);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/text/two.xhtml"));
		assertEquals("2 / 3", page.getText().toString());

		app.back();
		Activity lib = app.settle(4000);
		assertEquals(EBookLibCustom.class, lib.getClass());
		assertTrue(viewer.isFinishing());
		assertEquals(View.VISIBLE, lib.findViewById(R.id.rellay_mybook_act_menu_default).getVisibility());
		assertEquals("MyBook1", ((TextView) lib.findViewById(R.id.txt_title_mybook)).getText().toString());
		return viewer;
	}

	/**
	 * Leaves behind what downloading an EPUB does: the book unpacked in EPubTask.getEpubDir and its
	 * rows in both managers. (To be replaced by the detail screen's download.)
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

	/** three chapters; the manifest lists them out of order, the spine in reading order */
	static byte[] tinyEpub(boolean fixedLayout) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		put(zip, "mimetype", "application/epub+zip");
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
				+ "<metadata>" + (fixedLayout ? "<meta property=\"rendition:layout\">pre-paginated</meta>" : "") + "</metadata>"
				+ "<manifest><item id=\"c3\" href=\"text/three.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c1\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c2\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
		for (String name : new String[] { "one", "two", "three" }) {
			put(zip, "OEBPS/text/" + name + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Chapter " + name + "</p></body></html>");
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
