/*
 * Fetches one book's info in the background with BookListHandler, which fills the shared book
 * list. Success needs both a working request and an entry for the code in the list afterwards.
 */
package kr.cybevel.ebookset.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.parser.BookListHandler;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 스킴으로 들어온 책 한 권의 정보를 책 리스트에 받는다. execute(code)
 * 성공 310001, 실패 (서버 오류 또는 없는 책) 310003
 */
public class BookSingleTask extends AsyncTask<String, Void, Integer> {

	public static final int MSG_SINGLE_OK = 310001;
	public static final int MSG_SINGLE_FAIL = 310003;

	Context mContext;
	Handler mHandler;

	public BookSingleTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String code = params[0];
		if (!EBookUtil.connectServer(EBookAddData.getIns().getUrlBookSingle(), EBookAddData.getIns().getParamBookSingle(code), new BookListHandler(mContext)))
			return MSG_SINGLE_FAIL;
		// Checked after the parse because the request can succeed while the answer holds no entry
		// for this code.
		if (EBookData.getIns().getBookList().get(code) == null)
			return MSG_SINGLE_FAIL;
		return MSG_SINGLE_OK;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Sent from the main thread in onPostExecute.
		mHandler.sendEmptyMessage(result);
	}
}
