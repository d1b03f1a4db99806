/*
 * Drives the library screen end to end under Robolectric: each test starts the launcher through a
 * StartApp, which brings up a BookHost, and then logs in, taps buttons and reads the printed
 * screen text. The book host answers on other threads, so the helpers poll instead of asserting at
 * once. shows() and alert() let app time pass in 100 ms steps until the expected lines or alert
 * appear. Line matching relies on StartApp.screen() printing each visible text as its own line
 * ending in "] text\n", in view-tree order. stopHost runs after every test so that the next host
 * can take the same port.
 */
package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bookhost.BookHost;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;

/** J3-J11, J13: the library screen against the book host, each job started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets a fresh activity stack and
	 * outside-intent list; only StartApp's static port carries over between tests.
	 */
	private final StartApp app = new StartApp();

	@After
	public void stopHost() {
		// Every test ends with app.host set, either by begin or by the restart in the sorting
		// test, so stopping it frees the port for the next test's host.
		app.host.stop();
	}

	/**
	 * Fills both login fields on the top activity and taps the button. The returned activity is
	 * whatever is on top after the click's 1.5 s of app time, so it does not prove that the login
	 * worked.
	 */
	private Activity login(String id, String code) throws Exception {
		app.type(R.id.edit_login_id, id);
		app.type(R.id.edit_login_member, code);
		return app.click(R.id.btn_login);
	}

	/**
	 * Shared start for tests that need a logged-in library: a valid id and code, then a wait until
	 * the first book title is shown.
	 */
	private Activity start() throws Exception {
		app.begin(null);
		Activity lib = login("niscom1", "1234");
		shows("Spring Rain");
		return lib;
	}

	/**
	 * Reads the app's own string resources, so assertions follow the resource text instead of
	 * repeating it.
	 */
	private String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** lets the app work (the book host answers on other threads) until the screen shows these lines in this order */
	private void shows(String... lines) throws Exception {
		// 400 steps of 100 ms give the app at most 40 s. The final assert checks again and puts
		// the whole screen into the failure message.
		for (int i = 0; i < 400 && !inOrder(app.screen(), lines); i++) app.settle(100);
		assertTrue(app.screen(), inOrder(app.screen(), lines));
	}

	private static boolean inOrder(String screen, String... lines) {
		int at = 0;
		for (String line : lines) {
			// Each search starts where the previous line matched, so order is checked but not
			// adjacency, and other lines may sit between. The "] " prefix and the newline force a
			// whole-line match, so "Rain" does not match inside "Spring Rain". The same line
			// listed twice is satisfied by one occurrence, because the search restarts at the
			// match itself.
			at = screen.indexOf("] " + line + "\n", at);
			if (at < 0) return false;
		}
		return true;
	}

	/** waits for an alert and gives its message */
	private String alert() throws Exception {
		// An earlier alert that is still showing would end this wait at once, so callers dismiss
		// each alert through answer() before expecting the next one. There is no separate timeout
		// assert here.
		for (int i = 0; i < 400 && (ShadowAlertDialog.getLatestAlertDialog() == null
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) app.settle(100);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void answer(int button) throws Exception {
		// The button is chosen by a DialogInterface constant such as BUTTON_POSITIVE. The half
		// second that follows lets the app act on the answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		app.settle(500);
	}

	/** cell i of the portrait grid: title TextView and FrameLayout (cover, check, update, new, downloaded) */
	private ViewGroup cell(int i) {
		ViewGroup grid = (ViewGroup) app.top().findViewById(R.id.linear_library);
		// The portrait grid holds rows of three cells, so cell i is column i % 3 of row i / 3. For
		// example, cell 4 is the middle cell of the second row.
		return (ViewGroup) ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3);
	}

	@Test
	public void j3LogInRegistersPushKeyLoadsLibraryAndLogsOut() throws Exception {
		app.begin(null);
		// A known id with a wrong code gets an alert, while an unknown id gets only a toast. The
		// test tells the two failures apart by where the message appears.
		login("niscom1", "9999");
		assertEquals(str(R.string.msg_login_key_fail), alert());
		answer(DialogInterface.BUTTON_NEGATIVE);
		login("nobody", "1234");
		for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) app.settle(100);
		assertEquals(str(R.string.msg_login_fail), ShadowToast.getTextOfLatestToast());

		Activity lib = login("niscom1", "1234");
		shows("Spring Rain", "Autumn Letters", "Tax Made Simple");
		assertEquals(str(R.string.msg_login_ok), ShadowToast.getTextOfLatestToast());
		// Logging in must have sent this device's push token to the host, stored under the agent's
		// id.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), app.host.getPushKey("niscom1"));
		assertEquals(View.VISIBLE, lib.findViewById(R.id.pageLibMenuBtnCategory).getVisibility());
		assertEquals(View.VISIBLE, lib.findViewById(R.id.imgBtn_mainTabSecret).getVisibility());

		app.click(R.id.imgBtn_mainTabLogin);
		shows("niscom1");
		app.click(R.id.btn_logout);
		// Confirming the logout brings back the login page, hides the secret tab and clears the
		// book titles from the screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, lib.findViewById(R.id.page_login).getVisibility());
		assertEquals(View.GONE, lib.findViewById(R.id.imgBtn_mainTabSecret).getVisibility());
		assertFalse(app.screen().contains("Spring Rain"));
	}

	@Test
	public void j4BrowsePagesGridListAndLandscapeWithBadges() throws Exception {
		app.begin(null);
		// B003 was downloaded before its file changed on the host: downloaded and update badges
		EBookDBManager.getInstance(app.top()).insertMyLib("MyBook1", "B003", true, "Market Basics", "niscom1");
		EBookDBManager.getInstance(app.top()).insertUptime("B003", "20170101000000");
		Activity lib = login("niscom1", "1234");
		shows("Spring Rain");
		assertEquals("Spring Rain", ((TextView) cell(0).getChildAt(0)).getText().toString());
		// Child 0 of the cell's frame is the cover image, which must already have been loaded.
		assertNotNull(((ImageView) ((ViewGroup) cell(0).getChildAt(1)).getChildAt(0)).getDrawable());
		ViewGroup b002 = (ViewGroup) cell(1).getChildAt(1), b003 = (ViewGroup) cell(2).getChildAt(1);
		// In the frame, child 2 is the update badge, child 3 the new badge and child 4 the
		// downloaded badge. The second book is new and not downloaded, and the third is both
		// updated and downloaded.
		assertEquals(View.VISIBLE, b002.getChildAt(3).getVisibility());
		assertEquals(View.GONE, b002.getChildAt(4).getVisibility());
		assertEquals(View.VISIBLE, b003.getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, b003.getChildAt(4).getVisibility());

		app.click(R.id.pageLibBtnMoveRight);
		shows("Brand Stories", "Night Train");
		assertFalse(app.screen().contains("Spring Rain"));
		app.click(R.id.pageLibBtnMoveLeft);
		shows("Spring Rain", "Tax Made Simple");

		app.click(R.id.pageLibMenuBtnDisplay);
		// List mode adds a line under each title and holds fewer books per page, so a title that
		// was on the first grid page moves to the next page down.
		shows("Spring Rain", "Kim Minsu", "Wind over the Sea", "Anna Berg");
		assertFalse(app.screen().contains("Green Valley"));
		app.click(R.id.pageLibBtnMoveDown);
		shows("Green Valley", "Brand Stories", "Mark Lee");
		app.click(R.id.pageLibBtnMoveUp);
		shows("Spring Rain");
		// A second press returns to grid mode, so the landscape check starts from the grid.
		app.click(R.id.pageLibMenuBtnDisplay);

		RuntimeEnvironment.setQualifiers("+land");
		// Changing the qualifiers alone leaves the activity as it is, so the test passes the new
		// configuration to onConfigurationChanged itself and then waits for the relayout.
		lib.onConfigurationChanged(lib.getResources().getConfiguration());
		app.settle(1500);
		assertEquals(View.VISIBLE, lib.findViewById(R.id.linear_library_land).getVisibility());
		// A landscape page holds more books, so the next page starts after the last of them.
		shows("Spring Rain", "Brand Stories");
		app.click(R.id.pageLibBtnMoveRight);
		shows("Night Train");
		assertFalse(app.screen().contains("Brand Stories"));
	}

	@Test
	public void j5CategoryTreeDrillsDownToItsBooks() throws Exception {
		start();
		app.click(R.id.pageLibMenuBtnCategory);
		shows("Novels", "Business");
		ListView list = (ListView) app.top().findViewById(R.id.list_category);
		// The arguments are the row view, its position and its id, so position 1 is the second
		// top-level category.
		list.performItemClick(list.getChildAt(1), 1, 1);
		app.settle(500);
		shows("Business", "Marketing", "Finance");
		// Back goes up one level, to the top-level categories.
		app.click(R.id.pageCategoryBtnBack);
		shows("Novels", "Business");
		list.performItemClick(list.getChildAt(1), 1, 1);
		app.settle(500);
		// This taps the first sub-category, which has no children of its own, so its books replace
		// the library's.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Marketing has no sub-categories: while its books load, the list still names its rows
		assertEquals("Marketing", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.txt_category_list_name)).getText().toString());
		shows("Market Basics", "Sales Talk", "Brand Stories");
		assertFalse(app.screen().contains("Spring Rain"));
	}

	@Test
	public void j6SortsByTitleDateAndPopularity() throws Exception {
		start();
		app.click(R.id.pageLibMenuBtnLineup);
		// Choosing a sort closes the lineup menu, so each sort opens the menu again.
		app.click(R.id.pageLineupBtnTitle);
		shows("Autumn Letters", "Brand Stories", "Counting Money", "Green Valley");
		app.click(R.id.pageLibMenuBtnLineup);
		app.click(R.id.pageLineupBtnDate);
		shows("Brand Stories", "Counting Money", "Autumn Letters", "Sales Talk");
		app.click(R.id.pageLibMenuBtnLineup);
		app.click(R.id.pageLineupBtnView);
		shows("Market Basics", "Sales Talk", "Wind over the Sea", "Night Train");

		// a sort that fails once (the host is down) ends in My Library; the next one that loads stays in the library
		int port = Uri.parse(app.host.getUrl()).getPort();
		app.host.stop();
		app.click(R.id.pageLibMenuBtnLineup);
		app.click(R.id.pageLineupBtnTitle);
		assertEquals(str(R.string.msg_server_fail), alert());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(app.top().findViewById(R.id.imgBtn_mainTabMyBooks).isEnabled());   // My Library is shown
		app.host = BookHost.start(port);
		// Back in the library tab, the same sort that failed before must now load and stay there.
		app.click(R.id.imgBtn_mainTabLibrary);
		app.click(R.id.pageLibMenuBtnLineup);
		app.click(R.id.pageLineupBtnTitle);
		shows("Autumn Letters", "Brand Stories", "Counting Money", "Green Valley");
	}

	@Test
	public void j7SearchFindsBooksAndIgnoresAnEmptyKeyword() throws Exception {
		Activity lib = start();
		app.click(R.id.pageLibMenuBtnSearch);
		// A keyword of only spaces starts no search, and the search page stays open.
		app.type(R.id.pageSearchTxtSearch, "  ");
		app.click(R.id.pageSearchBtnSearch);
		assertEquals(View.VISIBLE, lib.findViewById(R.id.pageSearch).getVisibility());
		app.type(R.id.pageSearchTxtSearch, "rain");
		app.click(R.id.pageSearchBtnSearch);
		// The expected results match the keyword without regard to case, and also inside a word.
		shows("Spring Rain", "Night Train");
		assertFalse(app.screen().contains("Autumn Letters"));
	}

	@Test
	public void j8SecretLibraryAsksItsPassword() throws Exception {
		start();
		app.click(R.id.imgBtn_mainTabSecret);
		// The secret tab opens a plain password dialog rather than an alert, so it is found
		// through ShadowDialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_login)).setText("open");
		dialog.findViewById(R.id.btn_login).performClick();
		// A wrong password brings an alert over the still-open dialog.
		assertEquals(str(R.string.msg_login_fail), alert());
		answer(DialogInterface.BUTTON_NEGATIVE);
		((EditText) dialog.findViewById(R.id.edit_login)).setText("open1234");
		dialog.findViewById(R.id.btn_login).performClick();
		shows("Internal Sales Manual", "Price Plan 2021");
		// The right password closes the dialog and shows only the secret books.
		assertFalse(dialog.isShowing());
		assertFalse(app.screen().contains("Spring Rain"));
		app.click(R.id.imgBtn_mainTabLibrary);
		shows("Spring Rain");
		assertFalse(app.screen().contains("Internal Sales Manual"));
	}

	@Test
	public void j9HelpHasTwoPages() throws Exception {
		Activity lib = start();
		app.click(R.id.imgBtn_mainTabHelp);
		ImageView help = (ImageView) lib.findViewById(R.id.imgHelp);
		assertEquals(View.VISIBLE, lib.findViewById(R.id.page_help).getVisibility());
		// The help image is identified by the drawable resource it was created from, which changes
		// with each page turn.
		assertEquals(R.drawable.help_01, shadowOf(help.getDrawable()).getCreatedFromResId());
		app.click(R.id.pageHelpBtnMoveRight);
		assertEquals(R.drawable.help_02, shadowOf(help.getDrawable()).getCreatedFromResId());
		app.click(R.id.pageHelpBtnMoveLeft);
		assertEquals(R.drawable.help_01, shadowOf(help.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void j10MoviesPageAndATapOpensTheMovie() throws Exception {
		Activity lib = start();
		// The movie tab is reached through the other-menu button.
		app.click(R.id.imgbtn_lib_other_menu);
		app.click(R.id.imgBtn_mainTabMovie);
		shows("Niscom sales training", "2021-03-10", "Using the library");
		// The path goes from the movie container to its first child and then its first child,
		// which holds the rows. In the first row, the first child holds the thumbnail.
		ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) lib.findViewById(R.id.linear_library_movie)).getChildAt(0)).getChildAt(0);
		ImageView thumb = (ImageView) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertNotNull(thumb.getDrawable());
		// The thumbnail reference was taken before paging down and is clicked afterwards.
		app.click(R.id.pageLibBtnMoveDown);
		shows("How to read a book");
		assertFalse(app.screen().contains("Using the library"));
		thumb.performClick();
		app.settle(200);
		// The movie intent has no component, so settle() records it in outside instead of starting
		// an activity.
		Intent movie = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, movie.getAction());
		assertEquals("https://video.bookhost.example/m1.mp4", movie.getDataString());
	}

	@Test
	public void j11BoardPagesAndATapShowsThePost() throws Exception {
		Activity lib = start();
		app.click(R.id.imgbtn_lib_other_menu);
		app.click(R.id.imgBtn_mainTabBoard);
		ListView list = (ListView) lib.findViewById(R.id.list_board);
		// 13 posts fill the first page, and a footer row is counted as well.
		assertEquals(13 + 1, list.getCount());
		View row = list.getChildAt(1);
		list.performItemClick(row, 1, 1);
		app.settle(200);
		assertEquals(View.VISIBLE, lib.findViewById(R.id.lin_board_detail).getVisibility());
		// The detail title must equal the first TextView of the tapped row.
		assertEquals(((TextView) ((ViewGroup) row).getChildAt(0)).getText(),
				((TextView) lib.findViewById(R.id.txt_board_detail_title)).getText());
		app.click(R.id.btn_board_back);

		// the footer row holds the next-page button; a tap beside the button is no post
		assertFalse(list.getAdapter().isEnabled(13));
		View footer = list.getAdapter().getView(13, null, list);
		((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(0).performClick();
		shows("Notice 2", "Notice 1");
		assertEquals(2 + 1, list.getCount());
		((ViewGroup) lib.findViewById(R.id.lay_board_top_btn)).getChildAt(0).performClick();
		shows("Notice 13");
		assertEquals(13 + 1, list.getCount());
		assertEquals(View.GONE, lib.findViewById(R.id.lay_board_top_btn).getVisibility());
	}

	@Test
	public void j12NewBadgeGoesOnceTheDetailWasSeen() throws Exception {
		start();
		((ViewGroup) cell(1).getChildAt(1)).getChildAt(0).performClick();   // Autumn Letters, a new book
		// The detail activity is started on another thread's answer, so the test waits for it to
		// reach the top.
		app.until(() -> app.top() instanceof EBookDetail);
		app.back();
		shows("Autumn Letters");
		assertEquals(View.GONE, ((ViewGroup) cell(1).getChildAt(1)).getChildAt(3).getVisibility());
		app.host.stop();
		// begin restarts the app with a new host, so the hidden badge here must come from what the
		// app stored after the detail was seen.
		app.begin(null);
		shows("Autumn Letters");
		assertEquals(View.GONE, ((ViewGroup) cell(1).getChildAt(1)).getChildAt(3).getVisibility());
	}

	@Test
	public void j13BackAsksBeforeQuitting() throws Exception {
		Activity lib = app.begin(null);
		lib.onBackPressed();
		// Back on the launcher asks before quitting. Negative keeps the activity, and positive
		// finishes it.
		assertEquals(str(R.string.quit_question_msg), alert());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(lib.isFinishing());
		lib.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(lib.isFinishing());
	}
}
