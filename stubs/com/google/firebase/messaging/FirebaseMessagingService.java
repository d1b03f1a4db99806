// A plain stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud
// Messaging), not the library: only the members this app overrides. The push service calls them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

public class FirebaseMessagingService extends Service {
	
	public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
	}
	
	public void onNewToken(@NonNull String token) {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
