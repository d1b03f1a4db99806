/*
 * Exercises book details, downloads and My Library with the same StartApp driver. Tests log in,
 * tap covers found in the view tree by their tagged book code, download from the detail screen,
 * and check files, database rows and screen text. tap() turns grid pages to find a cover.
 * download() requires the success toast before it goes back to the library. Some tests seed the
 * app database through EBookDBManager after begin, because begin first resets the database
 * managers.
 */
package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/** J12 book detail and downloads, J18 My Library, J19 its edit mode deleting (BookcaseTest moves): from the start, tapping covers. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

	/**
	 * Each test gets a fresh driver; the host's port is shared through StartApp's static field.
	 */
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
		// The screen of page 2 is kept, so that coming back from the detail can be compared with
		// it text for text.
		String page2 = app.screen();
		assertEquals(EBookDetail.class, tap(null).getClass());
		app.click(R.id.btn_detail_back);
		// If another activity is on top after the wait, the comparison is made against an empty
		// string, so the assert fails with both screens shown instead of a cast error.
		assertEquals(page2, app.settle(1500) instanceof EBookLibCustom ? app.screen() : "");

		app.click(R.id.imgBtn_mainTabLibrary);
		download("B013");   // an HTML book: its page images
		// The checked paths show where HTML pages and unpacked EPUB files are stored under the
		// app's files directory.
		assertTrue(new File(app.top().getFilesDir(), "ebook/B013/3.png").exists());
		download("B006");   // EPUB
		assertTrue(new File(app.top().getFilesDir(), "epub/B006/OEBPS/content.opf").exists());
		download("B007");   // Office file
		download("B004");   // PDF
		tap("B012");        // a PDF the host lacks
		app.click(R.id.btn_detail_download);
		// Here the download ends in the app's not-found message instead of the success toast.
		assertTrue(app.screen().contains("파일을 찾을 수 없습니다"));

		app.click(R.id.btn_detail_back);
		app.settle(1500);
		app.click(R.id.imgBtn_mainTabMyBooks);
		String myLib = app.screen();
		// The four downloaded books must be listed by title in My Library, and the failed one must
		// not.
		for (String title : new String[] { "Village Doctor", "Harbour Light", "Harbour Plan", "Counting Money" })
			assertTrue(myLib, myLib.contains(title));
		assertFalse(myLib.contains("Lost Chapters"));
	}

	@Test
	public void myLibraryOpensEachKindOfBook() throws Exception {
		login();
		for (String code : new String[] { "B004", "B007" })
			download(code);
		Activity lib = app.click(R.id.imgBtn_mainTabMyBooks);
		// After rotation, the landscape grid must be shown and must still list a downloaded book.
		rotate(lib, "+land");
		assertTrue(lib.findViewById(R.id.linear_library_land).isShown());
		assertTrue(app.screen().contains("Harbour Plan"));
		rotate(lib, "+port");

		tap("B004");
		// A PDF opens in an outside app through an intent with a PDF type, which is the first one
		// settle() recorded.
		assertEquals("application/pdf", app.outside.get(0).getType());
		tap("B007");
		assertTrue(app.screen().contains("Toast:  could not file Application"));
		// Once the PDF file is deleted, tapping the book shows the not-found text, and a fresh My
		// Library no longer lists it.
		EBookUtil.getPdfFile("B004").delete();
		tap("B004");
		assertTrue(app.screen().contains("파일을 찾을 수 없습니다"));
		app.click(R.id.imgBtn_mainTabMyBooks);
		assertFalse(app.screen().contains("Counting Money"));
	}

	@Test
	public void backFromABookReadInMyLibraryReturnsToItsPage() throws Exception {
		login();
		// eight books downloaded earlier (as a download records them) put the next two on page 2
		for (String code : new String[] { "B002", "B003", "B005", "B014", "B015", "B016", "B017", "B018" })
			EBookDBManager.getInstance(app.top()).insertMyLib("MyBook1", code, true, code, "niscom1");
		download("B001");
		download("B013");
		app.click(R.id.imgBtn_mainTabMyBooks);
		app.click(R.id.pageLibBtnMoveRight);
		String page2 = app.screen();
		// The seeded rows use their codes as titles, so page 2 must show a later download and not
		// the first seeded code.
		assertTrue(page2, page2.contains("MyBook1") && page2.contains("Village Doctor") && !page2.contains("B002"));
		tap("B013");
		app.until(() -> app.top() instanceof EBookViewer);
		// A page is turned in the viewer so that back has a reading position to hand to the
		// library.
		app.click(R.id.btn_viewer_next);
		app.back();
		app.until(() -> app.top() instanceof EBookLibCustom);
		assertEquals(page2, app.settle(1500) instanceof EBookLibCustom ? app.screen() : "");
	}

	@Test
	public void aBookOutsideTheBookListIsReadWithoutItsLog() throws Exception {
		app.begin(null);   // logged out: no book list
		EBookDBManager.getInstance(app.top()).insertMyLib("MyBook1", "B002", true, "Autumn Letters", "niscom1");
		app.click(R.id.imgBtn_mainTabMyBooks);
		tap("B002");
		app.until(() -> app.top() instanceof EBookViewer);
		app.back();
		// The host's download count for this book is the test's evidence of what the viewer
		// fetched without a book list.
		assertEquals(3, app.host.getDownloads("B002"));
	}

	@Test
	public void aBookLeftAtOnceOpensNoViewer() throws Exception {
		app.begin(null);
		EBookDBManager.getInstance(app.top()).insertMyLib("MyBook1", "B002", true, "Autumn Letters", "niscom1");
		app.click(R.id.imgBtn_mainTabMyBooks);
		// The cover is found directly, without paging, because My Library holds only one book
		// here.
		find(app.top().getWindow().getDecorView(), "B002").performClick();
		Activity bridge = app.settle(500);
		assertEquals(EBookBridge.class, bridge.getClass());
		// back within 1.5 s, and Android destroys the bridge
		bridge.onBackPressed();
		((EBookBridge) bridge).onDestroy();
		// After the bridge is gone, the wait outlasts its delay, and the library must still be on
		// top with no viewer started.
		app.settle(2500);
		assertTrue(app.top() instanceof EBookLibCustom);
	}

	@Test
	public void aDatabaseOfVersion6IsUpgraded() throws Exception {
		// the tables of a version 6 file: no memos, office files, uptimes or agents yet
		File file = RuntimeEnvironment.getApplication().getDatabasePath("ebook.db");
		// The databases directory may not exist yet in a fresh Robolectric run.
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String table : new String[] { "ebookfav(favbookcode text, favpageno integer)",
				"mylibrary(mylibname text, mylibbookcode text not null unique, mylibisdown integer, myliblastpage integer, mylibtitle text)",
				"ebooklastpg(lastpgbookcode text not null unique, lastpglastpage integer)",
				"memoryissue(membookcode text not null unique, memissuecode integer, memissuevalue integer, memdownvalue integer)",
				"pdf(pdfbookcode text not null unique, PDFisdown integer)",
				"epubmylibrary(epubmylibbookcode text not null unique, epubmylibname text, epubmylibisimport integer, epubmylibisnav integer, epubmyliblastpage integer, epubmylibdirvalue text)" })
			old.execSQL("create table " + table);
		// The file is marked as version 6, so the app finds an older schema version when it opens
		// it.
		old.setVersion(6);
		old.close();

		app.begin(null);
		EBookDBManager.getInstance(app.top()).insertMyLib("MyBook1", "B002", true, "Autumn Letters", "niscom1");
		app.click(R.id.imgBtn_mainTabMyBooks);
		tap("B002");
		// The test passes only if the upgraded database lets a book open in the viewer.
		app.until(() -> app.top() instanceof EBookViewer);
	}

	@Test
	public void editModeDeletesBooks() throws Exception {
		login();
		download("B004");
		app.click(R.id.imgBtn_mainTabMyBooks);
		assertTrue(app.screen().contains("Counting Money"));
		app.click(R.id.pageMyBooksBtnEdit);
		// In edit mode a tap selects the cover instead of opening the book.
		tap("B004");
		app.click(R.id.imgbtn_mybook_act_del);
		answerYes();
		assertFalse(app.screen().contains("Counting Money"));
		// The delete must remove both the PDF file and its downloaded flag in the database.
		assertFalse(EBookUtil.getPdfFile("B004").exists());
		assertFalse(EBookDBManager.getInstance(app.top()).isPdfDownload("B004"));
	}

	private void answerYes() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
	}

	private void rotate(Activity lib, String qualifier) throws Exception {
		// The new qualifiers take effect only through this onConfigurationChanged call, followed
		// by a wait for the relayout.
		RuntimeEnvironment.setQualifiers(qualifier);
		lib.onConfigurationChanged(lib.getResources().getConfiguration());
		app.settle(1500);
	}

	private void login() throws Exception {
		app.begin(null);
		app.logIn();
	}

	private void download(String code) throws Exception {
		tap(code);
		app.click(R.id.btn_detail_download);
		// The screen is passed as the failure message, so a failed download shows what appeared
		// instead of the toast.
		assertTrue(app.screen(), app.screen().contains("Toast: 내서재에 받았습니다."));
		app.click(R.id.btn_detail_back);
		app.settle(1500);
	}

	private void pickCategory(String name) throws Exception {
		ListView list = (ListView) app.top().findViewById(R.id.list_category);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter rather than taken from the visible children, so
			// rows scrolled out of view are matched too. The first matching name is clicked.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.txt_category_list_name)).getText().toString())) {
				list.performItemClick(row, i, i);
				app.settle(1500);
				return;
			}
		}
		throw new AssertionError("no category " + name);
	}

	/**
	 * taps the shown cover of a book (tagged with its code, or in My Library with its check mark),
	 * turning the grid's pages to find it; code null: the first cover shown
	 */
	private Activity tap(String code) throws Exception {
		View v = find(app.top().getWindow().getDecorView(), code);
		// Up to three pages right and then three left are tried, but only while the library is on
		// top. Starting from page 1, this reaches pages 2 to 4 and then returns through 3 and 2.
		for (int i = 0; v == null && i < 6 && app.top() instanceof EBookLibCustom; i++) {
			app.click(i < 3 ? R.id.pageLibBtnMoveRight : R.id.pageLibBtnMoveLeft);
			v = find(app.top().getWindow().getDecorView(), code);
		}
		if (v == null) throw new AssertionError("no cover " + code + "\n" + app.screen());
		v.performClick();
		return app.settle(1500);
	}

	private View find(View v, String code) {
		Object tag = v.getTag();
		// A tag may be a view whose own tag holds the code, which is how My Library's check marks
		// are found.
		if (tag instanceof View) tag = ((View) tag).getTag();
		// Only shown, clickable views match. A null code accepts any tag of one capital letter
		// followed by digits, such as "B004". The search is depth-first and returns the first
		// match in child order.
		if (v.isShown() && v.hasOnClickListeners() && tag instanceof String && (code == null ? ((String) tag).matches("[A-Z]\\d+") : code.equals(tag))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), code);
				if (found != null) return found;
			}
		return null;
	}
}
