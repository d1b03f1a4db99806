/*
 * Starts Firebase token registration. gcmRegister asks Firebase for the instance ID without
 * waiting. When that succeeds, it hands the token to a GcmTask along with the stored context and
 * handler. A true return only means the request was started, since the token arrives later in the
 * completion callback. A failed task is dropped without any notice.
 */
package kr.cybevel.ebookset.cloud.data;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import kr.cybevel.ebookset.cloud.task.GcmTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class GcmMainData {
	final String TAG = "GcmMainData";
	private Context mContext = null;
	Handler mHandler = null;
	
	public GcmMainData(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	
	/*** GCM 등록 
	 * @return : true or false */
	public boolean gcmRegister() {
		try {
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
						@Override
						public void onComplete(@NonNull Task<InstanceIdResult> task) {
							// A failed lookup ends here with nothing logged and no GcmTask
							// started.
							if (!task.isSuccessful()) {
								return;
							}

							// Get new Instance ID token
							String token = task.getResult().getToken();

							// send token to server and log
							new GcmTask(mContext, mHandler).execute(token);
							EBookUtil.LogI(TAG, "registerToken " + token);
						}
					});
		} catch (Exception e) {
			// Only exceptions thrown while starting the request reach this catch, not failures of
			// the lookup itself.
			EBookUtil.LogI(TAG, "gcmRegister error " + e.getMessage());
			return false;
		}
		
		return true;
	}

	private boolean registerToken () {
		return false;
	}

	private void unregisterToken() {

	}
}
