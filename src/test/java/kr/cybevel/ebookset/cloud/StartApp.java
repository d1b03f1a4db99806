package kr.cybevel.ebookset.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bookhost.BookHost;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EBookViewerDBManager;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;

/**
 * The host's part of the start: runs the app under Robolectric from its launcher activity
 * (or from a catalogcloud: link), starts each activity the app asks for, and prints what is
 * on screen. Tests use the same steps.
 * Start: mvn -q -B test-compile exec:exec@start [-Dlink=catalogcloud:...] [-Dlogin=id:code]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** activities started so far, the top one last */
	public final List<Activity> stack = new ArrayList<Activity>();
	/** intents the app sent outside itself (a movie's page, a PDF app) */
	public final List<Intent> outside = new ArrayList<Intent>();
	public BookHost host;
	private static int sHostPort = 0;

	public static void main(String[] args) {
		List<Failure> failures = JUnitCore.runClasses(StartApp.class).getFailures();
		for (Failure f : failures) System.out.println(f.getTrace());
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String link = System.getProperty("start.link", "");
		String login = System.getProperty("start.login", "");
		begin(link.isEmpty() ? null : link);
		// a link waits for the book (1.5 s), the bridge (1.5 s) and the page list before the viewer opens
		for (int i = 0; i < 100 && !link.isEmpty() && !(top() instanceof EBookViewer) && ShadowToast.getTextOfLatestToast() == null; i++)
			settle(100);
		if (!login.isEmpty() && top() instanceof EBookLibCustom) {
			String[] idCode = login.split(":", 2);
			type(R.id.edit_login_id, idCode[0]);
			type(R.id.edit_login_member, idCode.length > 1 ? idCode[1] : "");
			click(R.id.btn_login);
			settle(3000);
		}
		System.out.println(screen());
		host.stop();
	}

	/** starts the book host, points the app at it, and opens the launcher (or the link) */
	public Activity begin(String link) throws Exception {
		// a new start of the app's process: its database managers let go of an earlier test's database
		EBookDBManager.destroy();
		EPubDBManager.destroy();
		EBookViewerDBManager.destroy();
		// EBookAddData keeps the first host address it reads, and tests share one JVM: later hosts take the same port
		host = BookHost.start(sHostPort);
		sHostPort = Uri.parse(host.getUrl()).getPort();
		System.setProperty("ebook.host", host.getUrl());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBookCloud.class);
		if (link == null) {
			intent.setAction(Intent.ACTION_MAIN);
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
		}
		return open(intent);
	}

	/** opens the launcher activity with the given intent and lets the start finish */
	public Activity open(Intent intent) throws Exception {
		stack.add(Robolectric.buildActivity(EBookCloud.class, intent).setup().get());
		return settle(2500);
	}

	/** lets time pass (clock and real threads), starting each activity the app asks for */
	@SuppressWarnings("unchecked")
	public Activity settle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() == null) {
					outside.add(next);
					continue;
				}
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					for (Activity a : stack) if (a.getClass() == cls && !a.isFinishing()) a.finish();
				}
				stack.add(Robolectric.buildActivity(cls, next).setup().get());
			}
			Thread.sleep(20);
		}
		return top();
	}

	/** the top activity that has not finished */
	public Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).isFinishing()) return stack.get(i);
		}
		return null;
	}

	public void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
	}

	public Activity click(int id) throws Exception {
		top().findViewById(id).performClick();
		return settle(1500);
	}

	/** the top activity, its visible texts and buttons, the dialog and the last toast */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("Screen: ").append(a == null ? "(none)" : a.getClass().getSimpleName()).append('\n');
		if (a != null) walk(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("Dialog:\n");
			walk(d.getWindow().getDecorView(), sb);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		for (Intent i : outside) sb.append("Outside: ").append(i).append('\n');
		return sb.toString();
	}

	private void walk(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (v instanceof EditText && text.length() == 0) text = "(" + ((EditText) v).getHint() + ")";
			String kind = v instanceof EditText ? "field" : v instanceof Button ? "button" : "text";
			if (text != null && text.length() > 0) sb.append("  [").append(kind).append("] ").append(text).append('\n');
		} else if (v instanceof ImageButton && v.getId() != View.NO_ID) {
			CharSequence word = v.getContentDescription();
			sb.append("  [button] ").append(word != null ? word : v.getResources().getResourceEntryName(v.getId())).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), sb);
		}
	}

	/**
	 * presses back on the top activity; when that finishes it, its result goes to the activity
	 * below if that one started it for a result (as Android would), then time passes
	 */
	public Activity back() throws Exception {
		Activity a = top();
		a.onBackPressed();
		Activity below = top();
		if (a.isFinishing() && below != null) {
			try {
				shadowOf(below).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			} catch (RuntimeException notForResult) {
				// Robolectric finds no request code: it was started without asking for a result
			}
		}
		return settle(2500);
	}

	/** lets time pass until the app shows what is asked (real threads may be slow on a cold start), at most 60 s of app time */
	public void until(BooleanSupplier shown) throws Exception {
		for (int i = 0; i < 600 && !shown.getAsBoolean(); i++) settle(100);
		if (!shown.getAsBoolean()) throw new AssertionError("not shown in time:\n" + screen());
	}

	/** logs in on the library's login page as the host's agent and waits for its books */
	public Activity logIn() throws Exception {
		type(R.id.edit_login_id, "niscom1");
		type(R.id.edit_login_member, "1234");
		click(R.id.btn_login);
		until(() -> screen().contains("Spring Rain"));
		return top();
	}
}
