package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.view.ViewTouchImage;

/** J14-J17 and J2: reading a book from the library or from a link, memos, search, brightness. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	private final StartApp app = new StartApp();

	@After
	public void stopHost() {
		app.host.stop();
	}

	@Test
	public void streamedBookTurnsJumpsAndGoesBackToLibrary() throws Exception {
		EBookViewer viewer = read("B001");
		assertPage(viewer, 1);
		app.click(R.id.btn_viewer_next);
		assertPage(viewer, 2);
		drag((SeekBar) viewer.findViewById(R.id.seek_viewer_page), 2);
		assertPage(viewer, 3);
		backToLibrary();
		assertEquals(12 + 1, app.host.getDownloads("B001"));
	}

	@Test
	public void downloadedBookIsReadFromItsFolder() throws Exception {
		login();
		// as a download into My Library records it: the bridge then fetches the pages into the book folder
		EBookDBManager.getInstance(app.top()).insertMyLib("MyBook1", "B002", true, "Autumn Letters", "niscom1");
		EBookViewer viewer = open("B002");
		for (int page = 1; page <= 3; page++)
			assertTrue(new File(EBookTask.getImgDir(viewer, "B002"), page + ".png").isFile());
		app.host.stop();
		app.click(R.id.btn_viewer_next);
		assertPage(viewer, 3, "3 / 3");   // B002 shows two pages a screen
		backToLibrary();
	}

	@Test
	public void landscapeBookShowsTwoPagesAScreen() throws Exception {
		EBookViewer viewer = read("B002");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
		Bitmap spread = assertPage(viewer, 1, "1-2 / 3");
		assertTrue(spread.getWidth() > spread.getHeight());   // two portrait pages side by side
		app.click(R.id.btn_viewer_next);
		assertPage(viewer, 3, "3 / 3");
		drag((SeekBar) viewer.findViewById(R.id.seek_viewer_page), 0);
		assertPage(viewer, 1, "1-2 / 3");
	}

	@Test
	public void landscapeBookShowsOnePageAScreen() throws Exception {
		EBookViewer viewer = read("B005");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
		app.click(R.id.btn_viewer_next);
		Bitmap page = assertPage(viewer, 2, "2 / 3");
		assertTrue(page.getWidth() < page.getHeight());
	}

	@Test
	public void memoIsWrittenEditedAndDeleted() throws Exception {
		EBookViewer viewer = read("B001");
		app.click(R.id.imgbtn_viewer_memo);
		Dialog memo = ShadowDialog.getLatestDialog();
		memo.findViewById(R.id.btn_memo_edit_done).performClick();
		assertEquals(viewer.getString(R.string.msg_memo_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) memo.findViewById(R.id.edit_memo_edit)).setText("first note");
		memo.findViewById(R.id.btn_memo_edit_done).performClick();
		ListView list = (ListView) memo.findViewById(R.id.list_memo);
		assertEquals(View.VISIBLE, memo.findViewById(R.id.memo_layout_list).getVisibility());
		tapItem(list, 0);
		assertEquals("first note", ((TextView) memo.findViewById(R.id.txt_memo_show)).getText().toString());
		memo.findViewById(R.id.btn_memo_show_edit).performClick();
		((EditText) memo.findViewById(R.id.edit_memo_edit)).setText("second note");
		memo.findViewById(R.id.btn_memo_edit_done).performClick();
		memo.findViewById(R.id.btn_memo_list_close).performClick();
		assertFalse(memo.isShowing());
		assertTrue(viewer.getMemoPageList().contains(1));

		app.click(R.id.imgbtn_viewer_memo);
		memo = ShadowDialog.getLatestDialog();
		list = (ListView) memo.findViewById(R.id.list_memo);
		assertEquals(1, list.getAdapter().getCount());
		tapItem(list, 0);
		assertEquals("second note", ((TextView) memo.findViewById(R.id.txt_memo_show)).getText().toString());
		memo.findViewById(R.id.btn_memo_show_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(100);
		assertEquals(0, list.getAdapter().getCount());
		memo.findViewById(R.id.btn_memo_list_close).performClick();
		assertFalse(viewer.getMemoPageList().contains(1));
		assertEquals(Boolean.FALSE, viewer.getMemoBtn().getTag());
	}

	@Test
	public void searchJumpsToThePageFound() throws Exception {
		EBookViewer viewer = read("B001");
		app.click(R.id.btn_viewer_search);
		Dialog search = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.imgbtn_dia_search).performClick();
		app.settle(500);
		assertTrue(search.isShowing());

		((EditText) search.findViewById(R.id.edit_search)).setText("three");
		search.findViewById(R.id.imgbtn_dia_search).performClick();
		assertFalse(search.isShowing());
		app.until(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("p.3  B001 page three text", results.getListView().getAdapter().getItem(0));
		assertEquals(1, results.getListView().getAdapter().getCount());
		shadowOf(results).clickOnItem(0);
		assertPage(viewer, 3);
	}

	@Test
	public void brightnessReachesTheWindow() throws Exception {
		EBookViewer viewer = read("B001");
		app.click(R.id.btn_viewer_setting);
		drag((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seek_setting_bright), 20);
		assertEquals(1.0f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void linkOpensTheViewerAtItsPage() throws Exception {
		app.begin("catalogcloud:code=B001&page=3:end");
		app.until(() -> app.top() instanceof EBookViewer);
		assertPage((EBookViewer) app.top(), 3);
		backToLibrary();
	}

	@Test
	public void linkToAnUnknownBookShowsServerFail() throws Exception {
		app.begin("catalogcloud:code=X999&page=3:end");
		app.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.top().getString(R.string.msg_server_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkOfAnotherFormOpensTheLibrary() throws Exception {
		assertEquals(EBookLibCustom.class, app.begin("catalogcloud:code=B001").getClass());
	}

	private void login() throws Exception {
		app.begin(null);
		app.logIn();
	}

	/** logs in and reads the book */
	private EBookViewer read(String code) throws Exception {
		login();
		return open(code);
	}

	/** taps the book's cover in the library, then read on its detail page */
	private EBookViewer open(String code) throws Exception {
		app.until(() -> cover(app.top().getWindow().getDecorView(), code) != null);
		cover(app.top().getWindow().getDecorView(), code).performClick();
		app.until(() -> app.top() instanceof EBookDetail);
		app.click(R.id.btn_detail_read);
		app.until(() -> app.top() instanceof EBookViewer);
		return (EBookViewer) app.top();
	}

	private void backToLibrary() throws Exception {
		app.back();
		app.until(() -> app.top() instanceof EBookLibCustom);
	}

	private View cover(View v, String code) {
		if (code.equals(v.getTag()) && v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = cover(((ViewGroup) v).getChildAt(i), code);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** the shown flipper child is a page image tagged with the page, its image loaded */
	private void assertPage(EBookViewer viewer, int page) throws Exception {
		assertPage(viewer, page, page + " / 3");
	}

	/** as above, with the page label; returns the image shown */
	private Bitmap assertPage(EBookViewer viewer, int page, String label) throws Exception {
		View shown = viewer.getFlipper().getChildAt(viewer.getFlipper().getDisplayedChild());
		assertEquals(Integer.valueOf(page), shown.getTag());
		app.until(() -> ((BitmapDrawable) ((ViewTouchImage) shown).getDrawable()).getBitmap() != null);
		assertEquals(label, ((TextView) viewer.findViewById(R.id.txt_viewer_page)).getText().toString());
		return ((BitmapDrawable) ((ViewTouchImage) shown).getDrawable()).getBitmap();
	}

	/** a finger drags the seek bar to progress and lets go */
	private void drag(SeekBar seek, int progress) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(seek);
		seek.setProgress(progress);
		l.onStopTrackingTouch(seek);
	}

	private void tapItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
