package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12 book detail and downloads, J18 My Library, J19 its edit mode: from the start, tapping covers. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

	private final StartApp app = new StartApp();

	@After
	public void stopHost() {
		app.host.stop();
	}

	@Test
	public void detailDownloadsEachTypeAndBackRestoresCategoryPage() throws Exception {
		login();
		app.click(R.id.pageLibMenuBtnCategory);
		pickCategory("Novels");
		pickCategory("Korean Novels");
		app.click(R.id.pageLibMenuBtnDisplay);   // list mode, 5 books a page
		app.click(R.id.pageLibBtnMoveDown);      // page 2 of the category
		assertTrue(app.screen().contains("Village Doctor"));

		// an HTML book: its page images
		assertEquals(EBookDetail.class, tap("B009").getClass());
		app.click(R.id.btn_detail_download);
		assertTrue(app.screen(), app.screen().contains("Toast: 내서재에 받았습니다."));
		assertTrue(new java.io.File(app.top().getFilesDir(), "ebook/B009/3.png").exists());
		app.click(R.id.btn_detail_back);
		app.settle(1500);
		String page2 = app.screen();
		assertTrue(page2, page2.contains("Village Doctor") && !page2.contains("Spring Rain"));

		app.click(R.id.pageLibBtnMoveUp);
		download("B006");   // EPUB
		assertTrue(new java.io.File(app.top().getFilesDir(), "epub/B006/OEBPS/content.opf").exists());
		download("B007");   // Office file
		tap("B008");        // a PDF the host lacks
		app.click(R.id.btn_detail_download);
		assertTrue(app.screen().contains("파일을 찾을 수 없습니다"));
		app.top().onBackPressed();
		app.settle(2500);

		app.click(R.id.imgBtn_mainTabLibrary);
		download("B004");   // PDF
		app.click(R.id.imgBtn_mainTabMyBooks);
		String myLib = app.screen();
		for (String title : new String[] { "Village Doctor", "Harbour Light", "Harbour Plan", "Counting Money" })
			assertTrue(myLib, myLib.contains(title));
		assertFalse(myLib.contains("Lost Chapters"));
	}

	private void login() throws Exception {
		app.begin(null);
		app.type(R.id.edit_login_id, "niscom1");
		app.type(R.id.edit_login_member, "1234");
		app.click(R.id.btn_login);
		app.settle(1500);
	}

	private void download(String code) throws Exception {
		tap(code);
		app.click(R.id.btn_detail_download);
		assertTrue(app.screen(), app.screen().contains("Toast: 내서재에 받았습니다."));
		app.click(R.id.btn_detail_back);
		app.settle(1500);
	}

	private void pickCategory(String name) throws Exception {
		ListView list = (ListView) app.top().findViewById(R.id.list_category);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.txt_category_list_name)).getText().toString())) {
				list.performItemClick(row, i, i);
				app.settle(1500);
				return;
			}
		}
		throw new AssertionError("no category " + name);
	}

	/** taps the shown cover of a book: tagged with its code, or (My Library) with its check mark */
	private Activity tap(String code) throws Exception {
		View v = find(app.top().getWindow().getDecorView(), code);
		if (v == null) throw new AssertionError("no cover " + code + "\n" + app.screen());
		v.performClick();
		return app.settle(1500);
	}

	private View find(View v, String code) {
		Object tag = v.getTag();
		if (tag instanceof View) tag = ((View) tag).getTag();
		if (v.isShown() && v.hasOnClickListeners() && code.equals(tag)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), code);
				if (found != null) return found;
			}
		return null;
	}
}
