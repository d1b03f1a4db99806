/*
 * Asks for a password and runs SecretTask with it and this dialog's handler. The login button
 * stays disabled until the task answers with MSG_SECRET. The answer then either opens the secret
 * library and closes this dialog, or shows a failure alert through the library screen.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.task.SecretTask;

/**
 * 비밀 서재 설정을 위한 패스워드 입력
 */
public class EBookDialogSecretLogin extends Dialog {
	final String TAG = "EBookDialogSetting";
	EBookLibCustom mLib;
	Button mBtnLogin;
	EditText mEditLogin;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The login result is read from EBookDataViewer.isSecretLogin(), not from the message.
			if(msg.what == SecretTask.MSG_SECRET){
				// Re-enabled first so the user can retry whether the login succeeded or failed.
				mBtnLogin.setEnabled(true);
				if(EBookDataViewer.isSecretLogin()){ // 로그인 성공
					mLib.showSecretLib();
					mLib.closeSecretLoginDialog();
				}
				else mLib.showAlertDialog(R.string.msg_login_fail);
			}
		}
	};
	
	public EBookDialogSecretLogin(EBookLibCustom context) {
		super(context);
		mLib = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_secret_login);
		
		mEditLogin = (EditText)findViewById(R.id.edit_login);
		mBtnLogin = (Button)findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				/* 화면에서 받아온 비밀번호로 체크한다. */
				v.setEnabled(false);
				final String passwd = mEditLogin.getText().toString().trim();
				if(passwd.length() > 0){
					SecretTask task = new SecretTask(mLib, mHandler);
					task.execute(passwd);
				}
				else{
					// An empty password starts no task and gets no reply, so the button is
					// re-enabled at once.
					v.setEnabled(true);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back asks the library screen to close the dialog.
		mLib.closeSecretLoginDialog();
	}
	
	void showKeypad(){
		
	}
}
