// A plain stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks API), not the
// library: a task that is already complete and successful, made with its result.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public class Task<TResult> {
	private final TResult mResult;
	
	public Task(TResult result) {
		mResult = result;
	}
	
	public boolean isSuccessful() {
		return true;
	}
	
	public TResult getResult() {
		return mResult;
	}
	
	/**
	 * The task is already complete, so the listener is called at once.
	 */
	@NonNull
	public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
