// A plain stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), not the
// library: the token is a random UUID made locally and kept for the life of the process.
package com.google.firebase.iid;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
	private static FirebaseInstanceId sInstance;
	
	private final String mToken = UUID.randomUUID().toString();
	
	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseInstanceId();
		}
		return sInstance;
	}
	
	public String getToken() {
		return mToken;
	}
	
	/**
	 * Returns a task that has already completed successfully with the token.
	 */
	@NonNull
	public Task<InstanceIdResult> getInstanceId() {
		return new Task<InstanceIdResult>(new InstanceIdResult() {
			@NonNull
			@Override
			public String getToken() {
				return mToken;
			}
		});
	}
}
