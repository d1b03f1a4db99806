/*
 * Registers a push token with the server in the background: params[0] and the context build the
 * request, and BaseHandler parses the answer. onPostExecute only logs the boolean outcome; the
 * handler passed in gets nothing.
 */
package kr.cybevel.ebookset.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.parser.BaseHandler;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 푸시 토큰을 서버에 등록. execute(token)
 * 결과는 로그로만 남긴다 (받은 handler 로는 보내지 않음)
 */
public class GcmTask extends AsyncTask<String, Void, Boolean> {

	final String TAG = "GcmTask";

	Context mContext;
	Handler mHandler;

	public GcmTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// True or false is whatever connectServer returns for the request and parse.
		return EBookUtil.connectServer(EBookAddData.getIns().getUrlRegiGcm(), EBookAddData.getIns().getParamGcm(mContext, params[0]), new BaseHandler());
	}

	@Override
	protected void onPostExecute(Boolean result) {
		EBookUtil.LogI(TAG, "register key " + result);
	}
}
