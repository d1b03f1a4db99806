/*
 * Fetches one board page in the background, with the page number as the execute argument, parsed
 * by BoardListHandler. The outcome is posted to the given handler as an empty message with the OK
 * or FAIL code.
 */
package kr.cybevel.ebookset.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.parser.BoardListHandler;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 게시판 한 페이지. execute(page) : 성공 50008, 실패 50009
 */
public class BoardListTask extends AsyncTask<Integer, Void, Integer> {

	public static final int MSG_BOARD_OK = 50008;
	public static final int MSG_BOARD_FAIL = 50009;

	Context mContext;
	Handler mHandler;

	public BoardListTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		if (EBookUtil.connectServer(EBookAddData.getIns().getUrlBoardList(), EBookAddData.getIns().getParamBoard(params[0]), new BoardListHandler()))
			return MSG_BOARD_OK;
		return MSG_BOARD_FAIL;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// onPostExecute runs on the main thread, so the handler gets the code there.
		mHandler.sendEmptyMessage(result);
	}
}
