// A plain stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID),
// not the library: only the member this app overrides. The push service calls it on a token change.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
	
	public void onTokenRefresh() {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
