/*
 * Robolectric tests of the estimate screens in the large-screen configuration, driven through
 * StartApp's begin, logIn, click, type and settle calls. Each test logs in, opens the estimate tab
 * and waits for its sync, then works the forms, dialogs and lists and checks toasts and row texts.
 * The helpers reach the latest dialog, tap dialog list rows and scroll screen lists so a row is
 * laid out before it is read.
 */
package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.cybevel.ebookset.cloud.estimate.EstimateAct;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;

/** J22-J24: the estimate tab of a large screen, as a logged-in agent uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class EstimateTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own StartApp.
	 */
	private final StartApp app = new StartApp();

	@After
	public void stopHost() {
		// The host is stopped after every test, including failed ones.
		app.host.stop();
	}

	/** J22: sync, write an estimate (an empty save first), preview, send, copy, edit, delete. */
	@Test
	public void estimateIsWrittenPreviewedSentCopiedEditedDeleted() throws Exception {
		// The app starts without a login, so the first tap on the estimate tab only shows the
		// login-required toast.
		app.begin(null);
		app.click(R.id.imgBtn_mainTabEstimate);
		assertToast(R.string.msg_login_esti);
		// host is already set here, so openEstimate logs in without starting the app again.
		Activity esti = openEstimate();

		app.click(R.id.btn_top_add_esta);
		// Saving the blank form is refused with the missing-input toast.
		app.click(R.id.btn_reg_esta_save);
		assertToast(R.string.msg_input_data);
		app.click(R.id.txt_esti_reg_customer);
		pick(R.id.list_customer_select, 0);
		// The deadline comes from the date picker dialog, confirmed with its positive button.
		app.click(R.id.txt_pay_deadline);
		((DatePickerDialog) dialog()).updateDate(2030, 0, 15);
		((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.click(R.id.txt_esti_mod_done_month);
		pick(R.id.list_date_select, 2); // only the finish month: "3-" is stored
		app.click(R.id.txt_esti_mod_templ);
		pick(R.id.list_templ_select, 0);
		app.click(R.id.txt_esti_type);
		// The type dialog is closed by choosing the charge entry.
		tapInDialog(R.id.txt_esti_dialog_sele_charge);
		app.click(R.id.btn_item_frm_list);
		ListView items = (ListView) dialog().findViewById(R.id.list_item_select);
		// Two taps on the first item's plus button set its quantity to 2.
		items.getChildAt(0).findViewById(R.id.btn_item_plus).performClick();
		items.getChildAt(0).findViewById(R.id.btn_item_plus).performClick();
		View recycled = items.getAdapter().getView(1, items.getChildAt(0), items); // scrolled: row 0 shows item 1
		// The recycled row must show item 1's own count of 0 rather than item 0's 2, so the
		// adapter binds the count from its data.
		assertEquals("0", text(recycled, R.id.edit_esti_item_cnt));
		// Binding item 0 back onto the row leaves the shown row as it was before the confirm.
		items.getAdapter().getView(0, recycled, items);
		tapInDialog(R.id.btn_sel_item_confirm);
		app.click(R.id.btn_item_frm_new);
		typeInDialog(R.id.edit_item_name, "Cable");
		typeInDialog(R.id.edit_item_memo, "2m");
		typeInDialog(R.id.edit_item_plan, "C-2");
		typeInDialog(R.id.edit_item_price, "5000");
		// The new item gets a quantity of 1 at the 5000 price.
		tapInDialog(R.id.btn_item_plus);
		tapInDialog(R.id.btn_mod_item_confirm);
		app.type(R.id.edit_reg_esti_name, "Office set");
		app.type(R.id.edit_esti_num, "Q-1");
		app.click(R.id.btn_reg_esta_save);
		assertToast(R.string.msg_success_save);

		app.click(R.id.btn_reg_esta_preview);
		ImageView form = (ImageView) dialog().findViewById(R.id.img_form);
		// The preview image is checked by its bitmap width.
		assertEquals(1152, ((BitmapDrawable) form.getDrawable()).getBitmap().getWidth());
		tapInDialog(R.id.btn_send_estimate);
		// The first intent in app.outside carries the send intent in EXTRA_INTENT, as a chooser
		// intent does.
		Intent send = app.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		// the list shows the new estimate: 120000 x 2 + 5000 = 245000, plus 10% tax
		assertEquals("269,500", text(row(R.id.list_esti, 0), R.id.txt_esti_money));
		// The saved copy of row 0 becomes row 1, which is then renamed.
		row(R.id.list_esti, 0).findViewById(R.id.btn_esti_copy).performClick();
		app.click(R.id.btn_reg_esta_save);
		row(R.id.list_esti, 1).findViewById(R.id.btn_esti_edit).performClick();
		app.type(R.id.edit_reg_esti_name, "Office set 2");
		app.click(R.id.btn_reg_esta_save);
		assertEquals("Office set 2", text(row(R.id.list_esti, 1), R.id.txt_esti_name));
		// Deleting row 0 and confirming leaves only the renamed copy.
		row(R.id.list_esti, 0).findViewById(R.id.btn_esti_del).performClick();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		assertEquals(1, ((ListView) esti.findViewById(R.id.list_esti)).getCount());
		row(R.id.list_esti, 0).performClick(); // the stored copy, shown again
		app.settle(500);
		// Tapping the row opens the preview dialog again.
		assertNotNull(dialog().findViewById(R.id.img_form));
	}

	/** J23: customers and items: show, add (a required field left empty first), copy, edit, delete. */
	@Test
	public void customersAndItemsAreKept() throws Exception {
		Activity esti = openEstimate();
		app.click(R.id.btn_top_customer_list);
		row(R.id.list_customer, 0).performClick();
		assertEquals("ACME Korea", ((TextView) esti.findViewById(R.id.txt_customer_show_company_name)).getText().toString());
		// The customer's show screen hides its modify button for this row.
		assertEquals(View.GONE, esti.findViewById(R.id.btn_customer_show_mod).getVisibility());
		app.click(R.id.btn_customer_show_to_list);
		app.click(R.id.btn_customer_list_add);
		app.type(R.id.edit_customer_company_name, "Star Co");
		app.type(R.id.edit_customer_company_add, "Daegu 5");
		app.type(R.id.edit_customer_company_person, "Lee");
		app.click(R.id.btn_customer_edit_check);
		// The phone number is left empty, so the save is refused.
		assertToast(R.string.msg_input_data);
		app.type(R.id.edit_customer_company_tel, "053-100");
		// With the phone number filled in, the new customer is saved as row 3, after the three
		// synced ones.
		app.click(R.id.btn_customer_edit_check);
		// The copy is saved as row 4 and then renamed.
		row(R.id.list_customer, 3).findViewById(R.id.btn_customer_copy).performClick();
		app.click(R.id.btn_customer_edit_check);
		row(R.id.list_customer, 4).findViewById(R.id.btn_customer_edit).performClick();
		app.type(R.id.edit_customer_company_name, "Moon Co");
		app.click(R.id.btn_customer_edit_check);
		assertEquals("Moon Co", text(row(R.id.list_customer, 4), R.id.txt_esti_customer_name));
		row(R.id.list_customer, 3).findViewById(R.id.btn_customer_del).performClick();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting row 3 moves the renamed copy up to row 3.
		app.settle(300);
		assertEquals("Moon Co", text(row(R.id.list_customer, 3), R.id.txt_esti_customer_name));

		app.click(R.id.btn_foot_item);
		app.click(R.id.btn_item_list_add);
		app.type(R.id.edit_item_item_name, "Pen");
		app.type(R.id.edit_item_plan, "P-1");
		app.type(R.id.edit_item_price, "1500");
		// The new item is saved without a memo, as row 3.
		app.click(R.id.btn_item_edit_check);
		row(R.id.list_item, 3).findViewById(R.id.btn_item_copy).performClick();
		app.type(R.id.edit_item_item_name, "Pencil");
		// The copy is saved as row 4 with its new name.
		app.click(R.id.btn_item_edit_check);
		row(R.id.list_item, 4).performClick();
		// Row 4 is opened on the show screen and edited from there.
		app.click(R.id.btn_item_show_mod);
		app.type(R.id.edit_item_price, "700");
		app.click(R.id.btn_item_edit_check);
		assertEquals("700", text(row(R.id.list_item, 4), R.id.txt_esti_item_price));
		row(R.id.list_item, 3).findViewById(R.id.btn_item_del).performClick();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		// After deleting Pen, four items remain and Pencil moves up to row 3.
		assertEquals(4, ((ListView) esti.findViewById(R.id.list_item)).getCount());
		assertEquals("Pencil", text(row(R.id.list_item, 3), R.id.txt_esti_item_name));
	}

	/** J24: the own company from the host, edited (the phone left empty first). */
	@Test
	public void ownCompanyIsShownAndEdited() throws Exception {
		Activity esti = openEstimate();
		app.click(R.id.btn_top_mycom_show);
		assertEquals("Niscom Co., Ltd.", ((TextView) esti.findViewById(R.id.txt_mycom_name)).getText().toString());
		app.click(R.id.btn_mycom_mod);
		// The phone number is cleared first so the required-field check is hit.
		app.type(R.id.edit_mycom_tel, "");
		app.click(R.id.btn_mycom_edit_check);
		assertToast(R.string.msg_input_data);
		app.type(R.id.edit_mycom_tel, "02-999-0000");
		app.click(R.id.btn_mycom_edit_check);
		assertEquals("02-999-0000", ((TextView) esti.findViewById(R.id.txt_mycom_tel)).getText().toString());
		// A valid save returns to the show layout.
		assertEquals(View.VISIBLE, esti.findViewById(R.id.lay_mycom_show).getVisibility());

		// the logo is fetched once: the next sync keeps the stored file
		File logo = EstimateData.getIns().getMyComLogo(esti);
		// The logo's time is stamped to 1000 ms, so a rewrite of the file during the next sync
		// would change it.
		assertTrue(logo.setLastModified(1000));
		app.back();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		app.click(R.id.imgBtn_mainTabEstimate);
		// The wait lets the sync run before the timestamp is compared.
		app.settle(2000);
		assertEquals(1000, logo.lastModified());
	}

	/** logs in as niscom1 and opens the estimate tab from the library's other menu; waits for the sync */
	private Activity openEstimate() throws Exception {
		// This starts the app only when the test has not already done so.
		if (app.host == null) app.begin(null);
		app.logIn();
		app.click(R.id.imgbtn_lib_other_menu);
		assertEquals(View.VISIBLE, app.top().findViewById(R.id.imgBtn_mainTabEstimate).getVisibility());
		Activity esti = app.click(R.id.imgBtn_mainTabEstimate);
		// The wait lets the sync finish, after which the host's three customers are listed.
		app.settle(2000);
		assertEquals(EstimateAct.class, esti.getClass());
		assertEquals(3, ((ListView) esti.findViewById(R.id.list_customer)).getCount());
		return esti;
	}

	private Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private void tapInDialog(int id) throws Exception {
		dialog().findViewById(id).performClick();
		// The settle lets work posted by the click run before the next step.
		app.settle(300);
	}

	private void typeInDialog(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/** taps row pos of a dialog's list */
	private void pick(int listId, int pos) throws Exception {
		ListView lv = (ListView) dialog().findViewById(listId);
		// This expects row pos to be laid out as the list's child at the same index.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		app.settle(300);
	}

	/** row pos of a list on the estimate screen, scrolled into view */
	private View row(int listId, int pos) throws Exception {
		app.settle(300);
		ListView lv = (ListView) app.top().findViewById(listId);
		// setSelection scrolls row pos into view, and the child index is pos minus the first
		// visible position, e.g. pos 4 with first visible 2 is child 2.
		lv.setSelection(pos);
		app.settle(300);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void assertToast(int id) {
		// The expected text is the string resource resolved through the top activity.
		assertEquals(app.top().getString(id), ShadowToast.getTextOfLatestToast());
	}
}
