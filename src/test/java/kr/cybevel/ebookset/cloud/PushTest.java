/*
 * Checks the app's Firebase services under Robolectric. A received message posts a notification on
 * the app's channel, and replaying its tap intent through StartApp.open shows the global dialog
 * with the message's title and text. A refreshed token is written to shared preferences. A new
 * token after login reaches the book host under the agent's id.
 */
package kr.cybevel.ebookset.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J25: a push message posts its notification, its tap shows the message; a new token is stored. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void messageIsPostedAndShownOnTap() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The message is built directly, with a sender, no data and a notification title and body.
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender",
				Collections.<String, String>emptyMap(), new RemoteMessage.Notification("New books", "Three new catalogues arrived")));

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(NotificationHelper.CHANNEL_ONE_ID, n.getChannelId());
		assertEquals("New books", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Three new catalogues arrived", n.extras.getString(Notification.EXTRA_TEXT));

		StartApp app = new StartApp();
		// The intent saved in the notification's PendingIntent is replayed as the launcher intent.
		app.open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(EBookGlobalDialog.class, app.top().getClass());
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shown.contains("New books") && shown.contains("Three new catalogues arrived"));
	}

	@Test
	public void refreshedTokenIsStored() {
		Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
		assertEquals(FirebaseInstanceId.getInstance().getToken(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("JOINT.PROTECTION", Context.MODE_PRIVATE).getString("device_token", null));
	}

	@Test
	public void newTokenIsRegisteredForTheLoggedInAgent() throws Exception {
		StartApp app = new StartApp();
		app.begin(null);
		// This class has no @After, so finally stops the host even when the wait fails.
		try {
			app.logIn();
			Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("key-new");
			// The host receives the key on another thread, so the test polls for up to 60 s of app
			// time.
			app.until(() -> "key-new".equals(app.host.getPushKey("niscom1")));
		} finally {
			app.host.stop();
		}
	}
}
