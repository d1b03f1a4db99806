// A plain stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services
// Tasks API), not the library: only the members this app calls.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
	void onComplete(@NonNull Task<TResult> task);
}
