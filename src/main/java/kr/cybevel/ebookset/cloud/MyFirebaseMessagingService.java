/*
 * Receives Firebase push messages and turns each one into a system notification. The title and
 * body from the message's notification part go into a ContentValues. That object supplies the
 * notification text and also travels as the "params" extra of the intent that opens EBookCloud.
 * All notifications share one ID, so a new message replaces the one on screen. A new token is
 * passed to GcmTask only when a login uid is stored.
 */
package kr.cybevel.ebookset.cloud;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.task.GcmTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "ContentValues";

    private static final int NOTIFICATION_ID = 20190331;

    private static final int REQUEST_CODE = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both stay null for data-only messages, so the notification then shows no title or text.
        String title = null;
        String bodyText = null;
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            title = remoteMessage.getNotification().getTitle();
            bodyText = remoteMessage.getNotification().getBody();
        }

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", bodyText);

        showNotification(values);

    }

    private void showNotification(ContentValues values) {

        Intent intent = new Intent(this, EBookCloud.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", values);

        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());

        // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent and replaces
        // its extras, so a tap delivers the latest message's params.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nb = notificationHelper.getNotification(values.getAsString("title"), values.getAsString("body"), pendingIntent);

        notificationHelper.notify(NOTIFICATION_ID, nb);

    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /** registers the new key for the logged-in agent, as the login does (GcmTask) */
    private void sendRegistrationToServer(String token) {
        String uid = EBookDataViewer.getLoginUId(this);
        // With no stored login there is no agent to register the key for, so the token is dropped.
        if (uid == null || uid.equals(""))
            return;
        // Copies the stored uid into the login uid that EBookAddData.getParamGcm reads for its
        // uid= field.
        EBookDataViewer.setLoginUid(uid);
        new GcmTask(this, null).execute(token);
    }

}
