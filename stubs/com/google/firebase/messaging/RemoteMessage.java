// A plain stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging),
// not the library: a message read from a Bundle with FCM's keys ("from",
// "gcm.notification.title", "gcm.notification.body"; other keys not starting with "google." or
// "gcm." are the data).
package com.google.firebase.messaging;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	static final String KEY_FROM = "from";
	static final String KEY_TITLE = "gcm.notification.title";
	static final String KEY_BODY = "gcm.notification.body";
	
	private final String mFrom;
	private final Map<String, String> mData;
	private final Notification mNotification;
	
	public RemoteMessage(Bundle bundle) {
		mFrom = bundle.getString(KEY_FROM);
		mData = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
					&& !key.equals(KEY_FROM) && !key.equals("message_type") && !key.equals("collapse_key")) {
				mData.put(key, (String) value);
			}
		}
		if (bundle.containsKey(KEY_TITLE) || bundle.containsKey(KEY_BODY)) {
			mNotification = new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY));
		} else {
			mNotification = null;
		}
	}
	
	@Nullable
	public String getFrom() {
		return mFrom;
	}
	
	@NonNull
	public Map<String, String> getData() {
		return mData;
	}
	
	@Nullable
	public Notification getNotification() {
		return mNotification;
	}
	
	public static class Notification {
		private final String mTitle;
		private final String mBody;
		
		Notification(String title, String body) {
			mTitle = title;
			mBody = body;
		}
		
		@Nullable
		public String getTitle() {
			return mTitle;
		}
		
		@Nullable
		public String getBody() {
			return mBody;
		}
	}
}
