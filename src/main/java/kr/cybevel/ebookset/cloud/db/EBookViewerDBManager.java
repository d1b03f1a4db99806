/*
 * Stores and reads page memos in the memo table of ebook.db through one shared manager.
 * getInstance builds the manager from the given Context on its first call and returns that same
 * manager afterwards, ignoring later contexts. destroy closes it and clears the reference, so the
 * next getInstance builds a new one. Each memo method opens the database itself, runs one query or
 * write and closes it before returning, so callers make no open or close calls. Memos are listed
 * by book code and page, and read, edited or deleted one at a time by memoidx.
 */
package kr.cybevel.ebookset.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.data.MemoData;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * Viewer tables of ebook.db: page memos (memo). Each method opens the database and closes it
 * before returning.
 */
public class EBookViewerDBManager {
	private final String TAG = "EBookViewerDBManager";

	/**
	 * Helper that opens the database connections; the connection opened last is kept in mSqlDB.
	 */
	EBookDB mEbookDB;
	SQLiteDatabase mSqlDB;

	public static EBookViewerDBManager mIns = null;

	private EBookViewerDBManager(Context context) {
		mEbookDB = new EBookDB(context);
	}

	public static EBookViewerDBManager getInstance(Context context) {
		if (mIns != null)
			return mIns;
		mIns = new EBookViewerDBManager(context);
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

	//****************************** 메모 : memo ******************************//
	/** memos of one page in the order they were written */
	public ArrayList<MemoData> getMemoList(String code, int page) {
		// The list starts empty and is returned as is when no row matches, so callers get an empty
		// list rather than null.
		ArrayList<MemoData> list = new ArrayList<MemoData>();
		mSqlDB = mEbookDB.getReadableDatabase();
		// The page number is bound as a string because rawQuery takes only string arguments.
		Cursor cursor = mSqlDB.rawQuery("select memoidx, memocode, memopage, memodata from memo where memocode=? and memopage=? order by memoidx;",
				new String[]{code, String.valueOf(page)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					list.add(new MemoData(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		mSqlDB.close();
		return list;
	}

	/** pages of the book that have memos */
	public ArrayList<Integer> getMemoPageList(String code) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		mSqlDB = mEbookDB.getReadableDatabase();
		// distinct gives a page with several memos a single entry; for example, memos on pages 3,
		// 3 and 7 give [3, 7].
		Cursor cursor = mSqlDB.rawQuery("select distinct memopage from memo where memocode=? order by memopage;", new String[]{code});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		mSqlDB.close();
		return list;
	}

	/** new memo; returns its memoidx, -1 on failure */
	public long insertMemo(String code, int page, String data) {
		mSqlDB = mEbookDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EBookDB.MEMO_BOOK_CODE, code);
		values.put(EBookDB.MEMO_PAGE, page);
		values.put(EBookDB.MEMO_DATA, data);
		long idx = mSqlDB.insert(EBookDB.TABLE_MEMO, null, values);
		mSqlDB.close();

		// A failed insert is only logged, so the caller must check for -1 itself.
		if (idx == -1)
			EBookUtil.LogE(TAG, "error insertMemo " + code + " " + page);
		return idx;
	}

	/** memo by memoidx, null when there is none */
	public MemoData getMemo(long idx) {
		MemoData data = null;
		mSqlDB = mEbookDB.getReadableDatabase();
		Cursor cursor = mSqlDB.rawQuery("select memoidx, memocode, memopage, memodata from memo where memoidx=?;",
				new String[]{String.valueOf(idx)});
		if (cursor != null) {
			// Only the first matching row is read.
			if (cursor.moveToFirst())
				data = new MemoData(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3));
			cursor.close();
		}
		mSqlDB.close();
		return data;
	}

	public void updateMemo(long idx, String data) {
		mSqlDB = mEbookDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EBookDB.MEMO_DATA, data);
		// When no row has this memoidx, nothing changes and no error is raised.
		mSqlDB.update(EBookDB.TABLE_MEMO, values, EBookDB.MEMO_IDX + "=?", new String[]{String.valueOf(idx)});
		mSqlDB.close();
	}

	public void delMemo(long idx) {
		mSqlDB = mEbookDB.getWritableDatabase();
		// As with updateMemo, an unknown memoidx deletes nothing and raises no error.
		mSqlDB.delete(EBookDB.TABLE_MEMO, EBookDB.MEMO_IDX + "=?", new String[]{String.valueOf(idx)});
		mSqlDB.close();
	}
}
