/*
 * Prepares a book's page list in the background and reports a result code to the Handler on the UI
 * thread. doInBackground records the book as current, makes sure its image folder exists and
 * builds the server folder URL. In streaming mode it always fetches book.json. In download mode an
 * existing book.json ends the task at once; otherwise it fetches book.json and then each page
 * image listed under "pages". The static download helper does every transfer, and a failure
 * removes book.json so the next download run starts over.
 */
package kr.cybevel.ebookset.cloud.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 책의 페이지 목록 (book.json) 준비. execute(bookCode)
 * 8001 (스트리밍) : 서버의 book.json 을 책 폴더에 받고 8001, 실패 7002
 * 8002 (받은 책) : 책 폴더에 book.json 이 있으면 8002, 없으면 book.json 과 페이지 이미지를 모두 받고 7001, 실패 7002
 * 서버 위치 : EBookCommonData.getUrlImg()/<code>/book.json, 페이지 이미지 <code>/<n>.png
 */
public class JsonTask extends AsyncTask<String, Void, Integer> {

	static final String TAG = "JsonTask";

	public static final int MSG_STREAM = 8001;
	public static final int MSG_DOWN = 8002;
	public static final int MSG_DOWN_FINISH = 7001;
	public static final int MSG_DOWN_FAIL = 7002;

	Context mContext;
	Handler mHandler;
	int mMode;

	/** mode : MSG_STREAM or MSG_DOWN */
	public JsonTask(Context context, Handler handler, int mode) {
		mContext = context;
		mHandler = handler;
		mMode = mode;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String code = params[0];
		// The current code is recorded before any network work, so it stays set even when the task
		// ends in MSG_DOWN_FAIL.
		EBookDataViewer.setCurCode(code);
		File dir = EBookTask.getImgDir(mContext, code);
		// The mkdirs result is ignored, so an existing folder is fine; if the folder cannot be
		// made, the FileOutputStream in download throws and the task fails.
		dir.mkdirs();
		File info = new File(dir, EBookTask.BOOK_INFO_FILE);
		// The trailing slash lets file names be appended directly, e.g. code B004 gives <img
		// url>/B004/book.json and <img url>/B004/1.png.
		String url = EBookCommonData.getIns().getUrlImg() + "/" + code + "/";

		// A downloaded book counts as complete once book.json exists; the page images are not
		// checked.
		if (mMode == MSG_DOWN && info.exists()) return MSG_DOWN;

		if (!download(url + EBookTask.BOOK_INFO_FILE, info)) return MSG_DOWN_FAIL;
		if (mMode == MSG_STREAM) return MSG_STREAM;

		// 받은 책인데 폴더가 비었으면 페이지 이미지까지 다시 받는다
		try {
			// Each page's "img" value is both the server path and the local file name, e.g.
			// "3.png" is fetched from url + "3.png" into dir/3.png.
			JSONObject json = new JSONObject(EBookTask.readText(info));
			JSONArray pages = json.getJSONArray("pages");
			for (int i = 0; i < pages.length(); i++) {
				String img = pages.getJSONObject(i).getString("img");
				if (!download(url + img, new File(dir, img))) {
					// book.json is removed when any image fails, so the check above does not treat
					// a half-downloaded book as complete on the next run.
					info.delete();
					return MSG_DOWN_FAIL;
				}
			}
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "page list error " + e.getMessage());
			// A missing "pages" or "img" key, or unreadable JSON, is handled like a failed image:
			// book.json is removed and the task fails.
			info.delete();
			return MSG_DOWN_FAIL;
		}
		return MSG_DOWN_FINISH;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The result code becomes the Message's what value for the caller's Handler.
		mHandler.sendEmptyMessage(result);
	}

	/** url 의 파일을 file 로 받는다. 실패하면 file 을 지우고 false */
	public static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 reply returns false before the output file is opened, so nothing is
			// written for it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				EBookUtil.LogE(TAG, "download " + url + " code " + conn.getResponseCode());
				return false;
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) fos.write(buf, 0, len);
			fos.close();
			is.close();
			return true;
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "download error " + url + " " + e.getMessage());
			// This removes a partial file left by a copy that failed part way.
			file.delete();
			return false;
		} finally {
			// The connection is released on every path, including the early return for a non-200
			// code.
			if (conn != null) conn.disconnect();
		}
	}
}
