package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J20: from My Library, the bookcase list creates bookcases (an empty or repeated name is
 * refused), the edit mode moves a downloaded book into one, the list selects one, deletes an
 * empty one (a bookcase with books is refused), and opens one, an empty one too, which My Library
 * then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BookcaseTest {

	private final StartApp app = new StartApp();

	@After
	public void stopHost() {
		app.host.stop();
	}

	@Test
	public void createSelectDeleteAndOpenBookcases() throws Exception {
		EPubTest.logIn(app);
		EPubTest.download(app, "B004");
		app.click(R.id.imgBtn_mainTabMyBooks);
		Activity cases = app.click(R.id.pageMyBooksBtnCollection);
		assertEquals(EBookCaseList.class, cases.getClass());

		create("  ");
		assertEquals(View.VISIBLE, cases.findViewById(R.id.linlay_bookcase_gen).getVisibility());
		create("Empty");
		create("Empty");
		assertEquals(View.VISIBLE, cases.findViewById(R.id.linlay_bookcase_gen).getVisibility());
		create("Novels");
		assertEquals("Empty 0, Novels 0, ", rows(cases));

		// My Library's edit mode moves the downloaded book into Novels
		app.click(R.id.imgbtn_bookcase_back);
		app.click(R.id.pageMyBooksBtnEdit);
		EPubTest.tap(app, "B004");
		app.click(R.id.imgbtn_mybook_act_move);
		EPubTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Novels").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		cases = app.click(R.id.pageMyBooksBtnCollection);
		assertEquals("Empty 0, Novels 1, ", rows(cases));

		select(cases, "Empty");
		assertEquals("Empty", text(cases, R.id.txt_bookcase_move_name));
		app.click(R.id.btn_bookcase_del);
		assertEquals("Novels 1, ", rows(cases));

		select(cases, "Novels");
		app.click(R.id.btn_bookcase_del);
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(refused.isShowing());
		refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("Novels 1, ", rows(cases));

		cases.findViewById(R.id.btn_bookcase_move).performClick();
		assertTrue(cases.isFinishing());
		// as Android would: the result goes back to the library, which asked for it (1001)
		Activity lib = app.top();
		shadowOf(lib).receiveResult(cases.getIntent(), shadowOf(cases).getResultCode(), shadowOf(cases).getResultIntent());
		app.settle(1500);
		assertEquals("Novels", text(lib, R.id.txt_title_mybook));
		assertTrue(app.screen().contains("Counting Money"));

		// a new, empty bookcase opens too
		cases = app.click(R.id.pageMyBooksBtnCollection);
		create("New");
		select(cases, "New");
		cases.findViewById(R.id.btn_bookcase_move).performClick();
		assertTrue(cases.isFinishing());
		shadowOf(lib).receiveResult(cases.getIntent(), shadowOf(cases).getResultCode(), shadowOf(cases).getResultIntent());
		app.settle(1500);
		assertEquals("New", text(lib, R.id.txt_title_mybook));
	}

	private void create(String name) throws Exception {
		if (app.top().findViewById(R.id.linlay_bookcase_gen).getVisibility() != View.VISIBLE)
			app.click(R.id.imgbtn_bookcase_generate);
		app.type(R.id.edit_bookcase_gen, name);
		app.click(R.id.imgbtn_menu_gen_confirm);
	}

	/** the user bookcases as "name count, " */
	private String rows(Activity cases) {
		ViewGroup list = (ViewGroup) cases.findViewById(R.id.linlay_mybookList);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(text(list.getChildAt(i), R.id.txt_mybook_name)).append(' ')
					.append(text(list.getChildAt(i), R.id.txt_mybook_count)).append(", ");
		}
		return sb.toString();
	}

	private void select(Activity cases, String name) throws Exception {
		ViewGroup list = (ViewGroup) cases.findViewById(R.id.linlay_mybookList);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.txt_mybook_name)))
				list.getChildAt(i).findViewById(R.id.rellay_mybookcase_content).performClick();
		}
		app.settle(500);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
