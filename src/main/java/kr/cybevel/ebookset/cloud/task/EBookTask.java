package kr.cybevel.ebookset.cloud.task;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 책 보기 상태 (로그인, 뷰어 모드, 스트리밍) 와 책 폴더.
 * 책 폴더 files/ebook/<code> 에는 JsonTask 가 받은 book.json (페이지 목록) 과 받은 페이지 이미지 <n>.png 가 있다.
 */
public class EBookTask {

	final static String TAG = "EBookTask";

	public enum VIEWER_MODE { PORT, LAND_1, LAND_2 }

	public static final String BOOK_INFO_FILE = "book.json";

	private static boolean mIsLogin = false;
	private static boolean mIsStream = false;
	private static boolean mIsPlusMode = false;
	private static boolean mIsPer1Mode = false;
	private static VIEWER_MODE mViewerMode = VIEWER_MODE.PORT;
	private static String mAudioZipUrl = null;

	public static boolean isLogin() {
		return mIsLogin;
	}

	public static void setlogin(boolean isLogin) {
		mIsLogin = isLogin;
	}

	/** 책 폴더 : files/ebook/<code> */
	public static File getImgDir(Context context, String code) {
		return new File(context.getFilesDir(), "ebook/" + code);
	}

	/** 책 폴더를 만들고 현재 책으로 정한다 */
	public static void checkDir(Context context, String code) {
		getImgDir(context, code).mkdirs();
		EBookDataViewer.setCurCode(code);
	}

	/** db 에 남은 메모리 문제 기록을 현재 책에 적용 */
	public static void checkMemIssue(Context context, String code) {
		EBookDataViewer.getIns().setMemIssueCode(EBookDBManager.getInstance(context).getMemIssueCodeDB(code));
	}

	/** 받아 둔 book.json 으로 정한 뷰어 모드 (VIEWER_MODE 의 ordinal), 없으면 null */
	public static String getViewerMode(String code) {
		JSONObject info = readInfo(code);
		if (info == null) return null;
		VIEWER_MODE mode = VIEWER_MODE.PORT;
		if ("Y".equals(info.optString("islandhold"))) {
			mode = "1".equals(info.optString("landpagecount")) ? VIEWER_MODE.LAND_1 : VIEWER_MODE.LAND_2;
		}
		return String.valueOf(mode.ordinal());
	}

	/** the bridge's mode for the book it opens */
	public static VIEWER_MODE getViewerMode() {
		return mViewerMode;
	}

	public static void setViewerMode(VIEWER_MODE mode) {
		mViewerMode = mode;
	}

	public static void setIsPer1Mode(boolean isPer1) {
		mIsPer1Mode = isPer1;
	}

	public static void setStream(boolean isStream) {
		mIsStream = isStream;
	}

	public static void setPlusMode(boolean isPlus) {
		mIsPlusMode = isPlus;
	}

	public static void setAudioZipUrl(String url) {
		mAudioZipUrl = url;
	}

	/** 책 제목 : 책 리스트, 없으면 받아 둔 book.json, 그것도 없으면 code */
	public static String getTitle(String code) {
		try {
			HashMap<String, String> book = EBookData.getIns().getBookList().get(code);
			if (book != null && book.get(EBookData.BookListElement.title.toString()) != null)
				return book.get(EBookData.BookListElement.title.toString());
		} catch (Exception e) {
		}
		JSONObject info = readInfo(code);
		if (info != null && info.optString("title", null) != null) return info.optString("title");
		return code;
	}

	private static JSONObject readInfo(String code) {
		try {
			File file = new File(EBookDataViewer.getIns().getFileDir(), "ebook/" + code + "/" + BOOK_INFO_FILE);
			if (!file.exists()) return null;
			return new JSONObject(readText(file));
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "book info error " + e.getMessage());
			return null;
		}
	}

	/** 파일 내용 (UTF-8) */
	public static String readText(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = fis.read(buf)) != -1) bos.write(buf, 0, len);
		fis.close();
		return bos.toString("UTF-8");
	}
}
