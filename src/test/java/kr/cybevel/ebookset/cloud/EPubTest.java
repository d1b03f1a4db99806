package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.epub.EPubImgViewer;
import kr.cybevel.ebookset.cloud.epub.EPubViewer;

/**
 * J21: an EPUB downloaded from its detail screen opens from My Library through EBookBridge in
 * EPubViewer (reflowable) or EPubImgViewer (fixed layout and landscape), shows the spine in order
 * (B020's package lists the pages out of order), turns a page, and back returns to My Library.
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
		download(app, "B006");
		download(app, "B020");   // fixed layout, landscape

		Activity viewer = read("B006", EPubViewer.class);
		assertEquals("Harbour Light", ((TextView) viewer.findViewById(R.id.txt_epub_title)).getText().toString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, viewer.getRequestedOrientation());
		assertEquals(5 + 1, app.host.getDownloads("B006"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, read("B020", EPubImgViewer.class).getRequestedOrientation());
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

	/** downloads a book from its detail screen (until its toast shows) and goes back to the library */
	static void download(StartApp app, String code) throws Exception {
		tap(app, code);
		int toasts = ShadowToast.shownToastCount();
		app.click(R.id.btn_detail_download);
		app.until(() -> ShadowToast.shownToastCount() > toasts);
		app.click(R.id.btn_detail_back);
		app.settle(1500);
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

	/** the shown clickable view tagged with code (or whose tag view is) under v, or null */
	static View find(View v, String code) {
		Object tag = v.getTag() instanceof View ? ((View) v.getTag()).getTag() : v.getTag();
		if (v.isShown() && v.hasOnClickListeners() && code.equals(tag)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), code);
			if (found != null) return found;
		}
		return null;
	}
}
