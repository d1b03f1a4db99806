/*
 * When Firebase reports a refreshed instance ID token, this service fetches the current token and
 * logs it. It then stores the token in the private JOINT.PROTECTION shared preferences under
 * device_token. Nothing is sent to a server here; the token is only kept on the device.
 */
package kr.cybevel.ebookset.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "ContentValues";
    final static String KEY_SAVE_TOKEN = "save_device_token";
    final static String KEY_DEVICE_TOKEN = "device_token";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        saveTokenToPrefs(refreshedToken, getApplicationContext());
    }

    private void saveTokenToPrefs(String token, Context context) {
        SharedPreferences pref = context.getSharedPreferences("JOINT.PROTECTION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Each refresh overwrites both keys, putting the flag back to "n" next to the new token.
        editor.putString(KEY_SAVE_TOKEN, "n");
        editor.putString(KEY_DEVICE_TOKEN, token);
        editor.apply();
        editor.commit();
    }
}
