/*
 * Shared helpers for logging through android.util.Log, form POSTs whose XML reply is parsed with
 * SAX, a background view-count request, recursive folder deletion, PDF and ms file paths under the
 * app file folder kept by EBookDataViewer, an HTML check and a tax sum.
 */
package kr.cybevel.ebookset.cloud.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.parser.BaseHandler;

/**
 * 공용 유틸 (로그, 서버 통신, 파일)
 */
public class EBookUtil {

	final static String TAG = "EBookUtil";

	public static void LogI(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 서버에 post data 를 보내고 응답 xml 을 handler 로 파싱
	 * @return : 응답 200 이고 파싱 성공시 true */
	public static boolean connectServer(String url, String params, DefaultHandler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The body is written before getResponseCode, which sends the request; params must
			// already be a form-encoded string, since it is only turned into UTF-8 bytes here.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.close();

			// A non-200 reply returns false without parsing, so the handler receives no callbacks.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogE(TAG, "connectServer " + url + " code " + conn.getResponseCode());
				return false;
			}
			// 핸들러는 localName 으로 element 를 구분하므로 namespace aware 로 파싱
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// SAX pushes values into the handler while it parses, so a parse error part way
			// returns false with the handler already holding partial values.
			factory.newSAXParser().parse(conn.getInputStream(), handler);
			return true;
		} catch (Exception e) {
			LogE(TAG, "connectServer error " + url + " " + e.getMessage());
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** 책 열람 로그 (다운로드 횟수) 를 서버로 보냄 */
	public static void requestLog(Context context, final String code) {
		// The parameter is built on the caller's thread, so the screen class and uid are read at
		// call time.
		final String param = (EBookDataViewer.isLargeScreen() ? EBookAddData.PARAM_COUNT_TAB : EBookAddData.PARAM_COUNT_PHONE)
				+ code + "&uid=" + EBookAddData.getIns().getUid();
		// The request runs on a new thread because Android refuses network calls on the main
		// thread; its result is ignored.
		new Thread() {
			public void run() {
				connectServer(EBookAddData.getIns().getUrlUserLog(), param, new BaseHandler());
			}
		}.start();
	}

	/** 하위 파일까지 삭제 */
	public static void delDir(File dir) {
		// A null or missing path returns at once; listFiles gives null for a plain file, which is
		// then simply deleted.
		if (dir == null || !dir.exists()) return;
		File[] list = dir.listFiles();
		if (list != null) {
			for (File f : list) {
				// Subfolders are emptied first, because File.delete only removes an empty folder.
				if (f.isDirectory()) delDir(f);
				else f.delete();
			}
		}
		dir.delete();
	}

	public static File getPdfFile(String code) {
		return new File(getFileDir(), "pdf/" + code + ".pdf");
	}

	public static void delPdf(String code) {
		getPdfFile(code).delete();
	}

	public static File getMsFileOriginal(String code, String fileName) {
		return new File(getFileDir(), "ms/" + code + "/" + fileName);
	}

	public static void delMs(String code) {
		delDir(new File(getFileDir(), "ms/" + code));
	}

	// 앱 파일 폴더 (EBookDataViewer.setFileDir)
	private static String getFileDir() {
		return EBookDataViewer.getIns().getFileDir();
	}

	/** 게시판 내용이 html 이면 그대로, 아니면 null */
	public static String getHtmlText(String text) {
		if (text == null) return null;
		// (?s) lets . cross line breaks; the text counts as HTML if it contains < then a letter or
		// / and later >, e.g. "a<br>b" is returned, while "3 < 5" gives null.
		if (text.matches("(?s).*<[a-zA-Z/][^>]*>.*")) return text;
		return null;
	}

	/** 부가세 10% */
	public static int getTax(int price) {
		// Integer division drops the remainder, e.g. 245000 gives 24500 and 1999 gives 199.
		return price / 10;
	}
}
