package kr.cybevel.ebookset.cloud.epubtask;

import android.content.Context;

import java.io.File;

/**
 * EPUB 책 폴더와 현재 EPUB 책 정보
 */
public class EPubTask {

	private static String mCurrentTitle = null;
	private static String mCurrentCode = null;

	/** 풀어 놓은 EPUB 폴더 : files/epub/<code> */
	public static File getEpubDir(Context context, String code) {
		return new File(context.getFilesDir(), "epub/" + code);
	}

	/** 폴더를 만들고 현재 책으로 정한다 */
	public static void checkDir(Context context, String code) {
		getEpubDir(context, code).mkdirs();
		mCurrentCode = code;
	}

	public static String getCurrentCode() {
		return mCurrentCode;
	}

	public static void setCurrentTitle(String title) {
		mCurrentTitle = title;
	}

	public static String getCurrentTitle() {
		return mCurrentTitle;
	}
}
