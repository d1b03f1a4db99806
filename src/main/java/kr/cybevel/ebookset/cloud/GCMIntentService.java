/*
 * Keeps a sender ID, a log tag, message key names and a notification manager that starts as null;
 * the constructor does nothing.
 */
package kr.cybevel.ebookset.cloud;

import android.app.NotificationManager;

public class GCMIntentService {
	
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	final String TAG = "GCMIntentService";
	final String MSG_KEY = "msg";
	final String MSG_SOUND = "sound";
	
	private NotificationManager mNotiMgr = null;
	
	public GCMIntentService() {
		
	}
}
