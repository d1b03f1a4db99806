package kr.cybevel.ebookset.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * EPUB tables of ebook.db: epubmylibrary (one row per imported EPUB) and the tables that hang on
 * its code (epubnavlist, epubnavfile, epubfilelist, epubdefpaging). Each method opens the database
 * and closes it before returning.
 */
public class EPubDBManager {
	private final String TAG = "EPubDBManager";

	EBookDB mEbookDB;
	SQLiteDatabase mSqlDB;

	public static EPubDBManager mIns = null;

	private EPubDBManager(Context context) {
		mEbookDB = new EBookDB(context);
	}

	public static EPubDBManager getInstance(Context context) {
		if (mIns != null)
			return mIns;
		mIns = new EPubDBManager(context);
		return mIns;
	}

	private void close() {
		EBookUtil.LogI(TAG, "close !!");
		if (mSqlDB != null) mSqlDB.close();
		mSqlDB = null;
		mEbookDB.close();
		mEbookDB = null;
	}

	public static void destroy() {
		if (mIns != null)
			mIns.close();
		mIns = null;
	}

	// : epubmylibrary 한 컬럼 값이 1인지
	private boolean isFlag(String column, String code) {
		mSqlDB = mEbookDB.getReadableDatabase();
		boolean result = false;
		Cursor cursor = mSqlDB.rawQuery("select " + column + " from epubmylibrary where epubmylibbookcode=?;", new String[]{code});
		if (cursor != null) {
			if (cursor.moveToFirst() && !cursor.isNull(0))
				result = cursor.getInt(0) == 1;
			cursor.close();
		}
		mSqlDB.close();
		return result;
	}

	/**
	 * Registers an EPUB (or updates its row): bookcase name, imported, fixed layout, landscape.
	 */
	public void insertMyLib(String code, String libName, boolean isImport, boolean isFixedLay, boolean isLand) {
		mSqlDB = mEbookDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("epubmylibbookcode", code);
		values.put("epubmylibname", libName);
		values.put("epubmylibisimport", isImport ? 1 : 0);
		values.put("epubmylibfixedlay", isFixedLay ? 1 : 0);
		values.put("epubmylibland", isLand ? 1 : 0);
		int cnt = mSqlDB.update("epubmylibrary", values, "epubmylibbookcode=?", new String[]{code});
		if (cnt < 1) {
			values.put("epubmylibisnav", 0);
			values.put("epubmyliblastpage", 0);
			mSqlDB.insert("epubmylibrary", null, values);
		}
		mSqlDB.close();
	}

	public boolean isImport(String code) {
		return isFlag("epubmylibisimport", code);
	}

	public boolean isFixedLay(String code) {
		return isFlag("epubmylibfixedlay", code);
	}

	public boolean isLand(String code) {
		return isFlag("epubmylibland", code);
	}

	/** removes the EPUB rows of the books */
	public void deleteMyLib(String[] codes) {
		mSqlDB = mEbookDB.getWritableDatabase();
		for (String code : codes) {
			deleteCode(code);
		}
		mSqlDB.close();
	}

	/**
	 * After an upgrade from an old database: removes every EPUB row, and the My Library rows of
	 * those books.
	 */
	public void delAllEpubForUpgrade() {
		mSqlDB = mEbookDB.getWritableDatabase();
		ArrayList<String> codes = new ArrayList<String>();
		Cursor cursor = mSqlDB.rawQuery("select epubmylibbookcode from epubmylibrary;", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					codes.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		for (String code : codes) {
			deleteCode(code);
			mSqlDB.delete(EBookDB.TABLE_MYLIB, EBookDB.MYLIB_BOOK_CODE + "=?", new String[]{code});
		}
		EBookUtil.LogI(TAG, "delAllEpubForUpgrade " + codes.size());
		mSqlDB.close();
	}

	private void deleteCode(String code) {
		String[] args = new String[]{code};
		mSqlDB.delete("epubmylibrary", "epubmylibbookcode=?", args);
		mSqlDB.delete("epubnavlist", "navlistcode=?", args);
		mSqlDB.delete("epubnavfile", "navfilecode=?", args);
		mSqlDB.delete("epubfilelist", "filelistcode=?", args);
		mSqlDB.delete("epubdefpaging", "pagingcode=?", args);
	}
}
