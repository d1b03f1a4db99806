/*
 * Sends info log lines to android.util.Log under the caller's tag.
 */
package kr.cybevel.ebookset.cloud.epubutil;

import android.util.Log;

/**
 * EPUB 쪽 로그
 */
public class EPubUtil {

	public static void LogI(String tag, String msg) {
		Log.i(tag, msg);
	}
}
