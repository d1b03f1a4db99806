// A plain stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud
// Messaging), not the library: a started service that turns the intents Firebase sends into
// onMessageReceived (com.google.firebase.MESSAGING_EVENT, message in the extras) and onNewToken
// (com.google.firebase.messaging.NEW_TOKEN, extra "token"). It runs them on the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;

public class FirebaseMessagingService extends Service {
	private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
	private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
	private static final String EXTRA_TOKEN = "token";
	
	public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
	}
	
	public void onNewToken(@NonNull String token) {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
			} else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
				onNewToken(intent.getStringExtra(EXTRA_TOKEN));
			}
		}
		stopSelfResult(startId);
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
