/*
 * Logs an agent in by posting the id and member code to the login URL and parsing the XML reply
 * with LoginHandler. The outcome is kept in EBookDataViewer's static login state, and the Handler
 * receives MSG_LOGIN_OK or MSG_LOGIN_FAIL.
 */
package kr.cybevel.ebookset.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.parser.LoginHandler;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 고객사(agent) 로그인. execute(id, member code)
 * 성공 21000000, 실패 21000001 (결과는 EBookDataViewer 의 login uid / emid / LoginCode)
 */
public class LoginTask extends AsyncTask<String, Void, Integer> {

	final String TAG = "LoginTask";

	public static final int MSG_LOGIN_OK = 21000000;
	public static final int MSG_LOGIN_FAIL = 21000001;

	Context mContext;
	Handler mHandler;

	/** @param isNew : 호출하는 곳은 모두 true (회원 코드까지 확인하는 새 로그인 url) */
	public LoginTask(Context context, Handler handler, boolean isNew) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String id = params[0];
		// The member code is optional; with one parameter an empty string is sent.
		String member = params.length > 1 ? params[1] : "";
		LoginHandler handler = new LoginHandler();
		boolean result = EBookUtil.connectServer(EBookAddData.getIns().getUrlLoginNew(), EBookAddData.getIns().getParamLogin(id, member), handler);

		if (!result) {
			// A network or parse failure is stored as LoginCode.fail, so anyone reading the login
			// code sees a failure even though the server gave no code.
			EBookDataViewer.setLoginCode(EBookDataViewer.LoginCode.fail);
			return MSG_LOGIN_FAIL;
		}
		EBookDataViewer.setLoginCode(handler.getLoginCode());
		EBookUtil.LogI(TAG, "login " + id + " : " + handler.getLoginCode());
		// Any code other than success, such as a server-side rejection, is kept in EBookDataViewer
		// but still gives MSG_LOGIN_FAIL.
		if (handler.getLoginCode() != EBookDataViewer.LoginCode.success) {
			return MSG_LOGIN_FAIL;
		}
		// The uid and emid are only replaced on success, and EmIdStr becomes null when emid is
		// null or empty, so callers need test only for null.
		EBookDataViewer.setLoginUid(id);
		EBookDataViewer.setLoginEmid(handler.getEmid());
		EBookDataViewer.setEmIdStr(handler.getEmid() != null && !"".equals(handler.getEmid()) ? handler.getEmid() : null);
		return MSG_LOGIN_OK;
	}

	@Override
	protected void onPostExecute(Integer result) {
		mHandler.sendEmptyMessage(result);
	}
}
