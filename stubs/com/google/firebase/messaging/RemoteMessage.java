// A plain stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging),
// not the library: a message made from its parts, with only the members this app calls.
package com.google.firebase.messaging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public class RemoteMessage {
	private final String mFrom;
	private final Map<String, String> mData;
	private final Notification mNotification;
	
	public RemoteMessage(String from, Map<String, String> data, Notification notification) {
		mFrom = from;
		mData = data;
		mNotification = notification;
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
		
		public Notification(String title, String body) {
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
