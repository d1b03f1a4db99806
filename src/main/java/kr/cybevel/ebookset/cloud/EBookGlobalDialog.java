/*
 * Activity that shows a push message in an alert, opened with the message in the "extragcm" extra.
 * While alive it marks the dialog as started and registers itself with EBookCommonData, so
 * messages sent later through getHandler with what 9001 are appended to the open alert. If the
 * library, viewer or detail screen is running, the alert only offers close. Otherwise it also
 * offers to open the app, which starts the library screen. onDestroy dismisses the alert, cancels
 * notification 1234 and clears both registrations.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * @__ Discription : GCM을 위한 Dialog __
 */
public class EBookGlobalDialog extends Activity {
	final String TAG = "EBookGlobalDialog";
	String mMsg;
	AlertDialog mAlertDialod = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EBookUtil.LogI(TAG, "onCreate()");
		setContentView(R.layout.act_global);
		
		EBookData.setDialogStart(true);
		EBookCommonData.setGlobalDialog(this);
		
		Intent it = getIntent();
		// Initial message; a non-empty stored message replaces it in showQuesMsg.
		mMsg = it.getStringExtra("extragcm");
		
		showQuesMsg();
	}
	
	@Override
	protected void onDestroy() {
		EBookUtil.LogI(TAG, "onDestroy()");
		if(mAlertDialod != null){
			mAlertDialod.dismiss();
			mAlertDialod = null;
		}
		
		NotificationManager mNm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mNm.cancel(1234);
		
		EBookData.setDialogStart(false);
		EBookCommonData.setGlobalDialog(null);
		super.onDestroy();
	}



	private void quitProcess(){
		// The stored message is cleared before finishing so it is not shown again.
		EBookDataViewer.clearGcmMsg(this);
		finish();
	}
	
	private void startLib(){
		if(!EBookData.isLibStart()){
			Intent it = new Intent(this, EBookLibCustom.class);
			// CLEAR_TOP brings an existing library activity to the front and removes activities
			// above it, rather than stacking a new copy.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);	
		}
	}
	
	/**
	 * @__ Discription : 새로 받은 Message를 Dialog에 덧붙여 출력 __
	 */
	public void appendMsg(String newStr){
		// Example: "A" followed by "B" becomes "A\n\nB". The alert built in onCreate must still
		// exist; onDestroy sets it to null.
		mMsg += "\n\n" + newStr;
		mAlertDialod.setMessage(mMsg);
	}
	
	private void showQuesMsg(){
		if(mAlertDialod != null){
			mAlertDialod.dismiss();
			mAlertDialod = null;
		}
		
		String msg = EBookDataViewer.getGcmMsg(this);
		// getGcmMsg must not return null here; an empty result keeps the intent's message.
		if(!msg.equals("")){
			mMsg = msg;
			EBookUtil.LogI(TAG, "GET message : " + mMsg);
		}
		
		// Cleared after reading so a later display does not reuse the same text.
		EBookDataViewer.clearGcmMsg(this);
		
		// When one of the app's screens is already running there is nothing to open, so only a
		// close button is offered.
		if(EBookData.isLibStart() || EBookDataViewer.isViewerStart() || EBookDataViewer.isDetailStart()){
			mAlertDialod = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.app_name)
			.setMessage(mMsg)
			.setPositiveButton(R.string.label_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					quitProcess();
				}
			})
			.show();
		}
		else{
			mAlertDialod = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.app_name)
			.setMessage(mMsg)
			.setPositiveButton(R.string.label_open_app, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startLib();
					quitProcess();
				}
			})
			.setNegativeButton(R.string.label_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					quitProcess();
				}
			})
			.show();
		}
	}
	
	public Handler getHandler(){
		return mHandler;
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Messages with what 9001 must carry the new text as a String in obj.
			if(msg.what == 9001){
				appendMsg((String)msg.obj);
			}
		}
	};
}
