// A plain stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID), not the
// library: only the members this app calls.
package com.google.firebase.iid;

import android.support.annotation.NonNull;

public interface InstanceIdResult {
	@NonNull
	String getToken();
}
