package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1: the launcher shows the loading screen, then opens the library's login page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final StartApp app = new StartApp();

	@After
	public void stopHost() {
		app.host.stop();
	}

	@Test
	public void startReachesLibraryLoginPage() throws Exception {
		Activity lib = app.begin(null);
		assertTrue(app.stack.get(0).isFinishing());
		assertEquals(EBookLibCustom.class, lib.getClass());
		assertEquals(View.VISIBLE, lib.findViewById(R.id.page_login).getVisibility());

		// back on the loading screen before it moves on: nothing more opens
		ActivityController<EBookCloud> again = Robolectric.buildActivity(EBookCloud.class).setup();
		again.get().onBackPressed();
		again.destroy();
		app.settle(2000);
		assertEquals(2, app.stack.size());
	}
}
