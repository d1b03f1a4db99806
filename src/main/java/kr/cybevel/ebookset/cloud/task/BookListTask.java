/*
 * Loads book lists in the background and posts one result code to the handler. In normal mode only
 * the full book list decides success; category, movie and first board page fetches follow, and a
 * failure there is only logged while the result stays normal. The other modes build one light
 * query, add the secret part in secret mode, parse with BookListLightHandler and in secret mode
 * copy the fetched codes into the secret table. After a normal result, onPostExecute marks
 * downloaded books from the DB before posting.
 */
package kr.cybevel.ebookset.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.HashMap;

import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.parser.BoardListHandler;
import kr.cybevel.ebookset.cloud.parser.BookListHandler;
import kr.cybevel.ebookset.cloud.parser.BookListLightHandler;
import kr.cybevel.ebookset.cloud.parser.CategoryListHandler;
import kr.cybevel.ebookset.cloud.parser.MovieListHandler;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 책 리스트.
 * execute("normal") : 전체 책 + 카테고리 + 동영상 + 게시판 1 페이지 -> 10001
 * execute("category", id), execute("title" | "date" | "pop"), execute("search", text) : light 리스트 -> 10002
 * 실패 10003
 */
public class BookListTask extends AsyncTask<String, Void, Integer> {

	final String TAG = "BookListTask";

	public static final int MSG_LIST_NORMAL = 10001;
	public static final int MSG_LIST_LIGHT = 10002;
	public static final int MSG_LIST_FAIL = 10003;

	Context mContext;
	Handler mHandler;

	public BookListTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected Integer doInBackground(String... params) {
		EBookAddData add = EBookAddData.getIns();
		String mode = params[0];

		if ("normal".equals(mode)) {
			// Only this fetch can fail the normal mode; its query adds the all-books part to the
			// normal list parameters.
			if (!EBookUtil.connectServer(add.getUrlBooklist(), add.getParamBooklistNormal() + add.getParamPlusAll(), new BookListHandler(mContext)))
				return MSG_LIST_FAIL;

			// Category, movie and board lists are extras: a failure is logged and the task still
			// returns MSG_LIST_NORMAL.
			if (!EBookUtil.connectServer(add.getUrlCategory(), add.getParamCategoryNormal(), new CategoryListHandler()))
				EBookUtil.LogE(TAG, "category list fail");
			if (!EBookUtil.connectServer(add.getUrlMovie(), add.getParamMovie(), new MovieListHandler()))
				EBookUtil.LogE(TAG, "movie list fail");
			if (!EBookUtil.connectServer(add.getUrlBoardList(), add.getParamBoard(1), new BoardListHandler()))
				EBookUtil.LogE(TAG, "board list fail");
			return MSG_LIST_NORMAL;
		}

		String param;
		// category and search need params[1], which is appended to the query as given; any other
		// unknown mode returns MSG_LIST_FAIL before any request.
		if ("category".equals(mode)) param = add.getParamCategorySearch() + params[1];
		else if ("title".equals(mode)) param = add.getParamBooklistSortTitleAsc();
		else if ("date".equals(mode)) param = add.getParamBooklistSortDateDesc();
		else if ("pop".equals(mode)) param = add.getParamBooklistSortPopDesc();
		else if ("search".equals(mode)) param = add.getParamBooklistSearch() + params[1];
		else return MSG_LIST_FAIL;

		// 비밀 서재에서는 비밀 책만 받아 light secret 테이블에 둔다
		boolean isSecret = EBookDataViewer.isSecretMode();
		// The secret part is appended after the mode's own parameters, e.g. a title sort plus
		// secret.
		if (isSecret) param += add.getParamPlusSecret();
		if (!EBookUtil.connectServer(add.getUrlBooklist(), param, new BookListLightHandler()))
			return MSG_LIST_FAIL;
		if (isSecret) {
			// Cleared then refilled, so the secret table holds exactly the codes of the light list
			// this fetch just built.
			EBookData.getIns().getBookListLightSecretCodeTable().clear();
			EBookData.getIns().getBookListLightSecretCodeTable().addAll(EBookData.getIns().getBookListLightCodeTable());
		}
		return MSG_LIST_LIGHT;
	}

	// 받은 책은 다운로드 표시와 받을 때의 파일 시간을 넣는다 (업데이트 표시용)
	private void checkDownload() {
		EBookDBManager db = EBookDBManager.getInstance(mContext);
		for (String code : EBookData.getIns().getBookList().keySet()) {
			// Null keys and books the DB does not list as downloaded are left unchanged.
			if (code == null || !db.isDownload(code)) continue;
			HashMap<String, String> book = EBookData.getIns().getBookList().get(code);
			book.put(EBookData.BookListElement.isdown.toString(), "Y");
			// updowntime takes the DB's uptime for the code, to compare with the list's own time.
			book.put(EBookData.BookListElement.updowntime.toString(), db.getUptime(code));
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// db 는 메인 스레드에서만 쓴다
		if (result == MSG_LIST_NORMAL) checkDownload();
		// Light and fail results are posted without touching the DB.
		mHandler.sendEmptyMessage(result);
	}
}
