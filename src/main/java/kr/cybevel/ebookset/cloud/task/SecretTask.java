/*
 * Checks a secret-library password by posting it, appended to the fixed secret parameter, and
 * parsing the reply with SecretHandler. It always reports MSG_SECRET, so the receiver reads
 * EBookDataViewer.isSecretLogin() for the outcome.
 */
package kr.cybevel.ebookset.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.parser.SecretHandler;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 비밀 서재 비밀번호 확인. execute(password) : 11000 (결과는 EBookDataViewer.isSecretLogin())
 */
public class SecretTask extends AsyncTask<String, Void, Integer> {

	public static final int MSG_SECRET = 11000;

	Context mContext;
	Handler mHandler;

	public SecretTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// On a connection or parse failure the secret login flag is set to false; otherwise this
		// method leaves the flag as it is.
		if (!EBookUtil.connectServer(EBookAddData.getIns().getUrlSecret(), EBookAddData.getIns().getParamSecret() + params[0], new SecretHandler()))
			EBookDataViewer.setSecretLogin(false);
		return MSG_SECRET;
	}

	@Override
	protected void onPostExecute(Integer result) {
		mHandler.sendEmptyMessage(result);
	}
}
