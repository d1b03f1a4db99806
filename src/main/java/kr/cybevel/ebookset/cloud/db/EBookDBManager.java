package kr.cybevel.ebookset.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * Book tables of ebook.db: mylibrary (My Library), pdf, msoffice, memoryissue, uptime and newexc.
 * Each method opens the database and closes it before returning.
 */
public class EBookDBManager {
	private final String TAG = "EBookDBManager";

	EBookDB mEbookDB;
	SQLiteDatabase mSqlDB;

	public static EBookDBManager mIns = null;

	private EBookDBManager(Context context) {
		mEbookDB = new EBookDB(context);
	}

	public static EBookDBManager getInstance(Context context) {
		if (mIns != null)
			return mIns;
		mIns = new EBookDBManager(context);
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

	// : 한 줄의 정수 값 조회 - 없으면 defValue
	private int queryInt(String sql, String[] args, int defValue) {
		mSqlDB = mEbookDB.getReadableDatabase();
		int value = defValue;
		Cursor cursor = mSqlDB.rawQuery(sql, args);
		if (cursor != null) {
			if (cursor.moveToFirst() && !cursor.isNull(0))
				value = cursor.getInt(0);
			cursor.close();
		}
		mSqlDB.close();
		return value;
	}

	// : 한 줄의 문자열 값 조회 - 없으면 null
	private String queryString(String sql, String[] args) {
		mSqlDB = mEbookDB.getReadableDatabase();
		String value = null;
		Cursor cursor = mSqlDB.rawQuery(sql, args);
		if (cursor != null) {
			if (cursor.moveToFirst())
				value = cursor.getString(0);
			cursor.close();
		}
		mSqlDB.close();
		return value;
	}

	// : key 가 code 인 줄을 values 로 고치고, 없으면 넣는다
	private void upsert(String table, ContentValues values, String keyColumn, String code) {
		mSqlDB = mEbookDB.getWritableDatabase();
		if (mSqlDB.update(table, values, keyColumn + "=?", new String[]{code}) < 1)
			mSqlDB.insert(table, null, values);
		mSqlDB.close();
	}

	//****************************** 내서재 : mylibrary ******************************//
	/**
	 * Adds a book to a bookcase, or updates the row the book already has (a book is in one
	 * bookcase only).
	 */
	public void insertMyLib(String libName, String code, boolean isDown, String title, String agent) {
		mSqlDB = mEbookDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EBookDB.MYLIB_NAME, libName);
		values.put(EBookDB.MYLIB_BOOK_CODE, code);
		values.put(EBookDB.MYLIB_IS_DOWN, isDown ? 1 : 0);
		values.put(EBookDB.MYLIB_TITLE, title);
		if (agent != null) values.put(EBookDB.MYLIB_AGENT, agent);

		int cnt = mSqlDB.update(EBookDB.TABLE_MYLIB, values, EBookDB.MYLIB_BOOK_CODE + "=?", new String[]{code});
		if (cnt < 1) {
			values.put(EBookDB.MYLIB_LAST_PAGE, 0);
			mSqlDB.insert(EBookDB.TABLE_MYLIB, null, values);
		}
		mSqlDB.close();
	}

	/** books of a bookcase in the order they were added, null when there are none */
	public ArrayList<EBookMyLib> getMyLibList(String libName) {
		mSqlDB = mEbookDB.getReadableDatabase();
		Cursor cursor = mSqlDB.rawQuery("select mylibname, mylibbookcode, mylibisdown, myliblastpage, mylibtitle from mylibrary where mylibname=? order by rowid;",
				new String[]{libName});
		if (cursor == null) { mSqlDB.close(); return null; }
		if (cursor.getCount() < 1) { cursor.close(); mSqlDB.close(); return null; }

		ArrayList<EBookMyLib> list = new ArrayList<EBookMyLib>();
		if (cursor.moveToFirst()) {
			do {
				list.add(new EBookMyLib(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
						cursor.getInt(3), cursor.getString(4)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		mSqlDB.close();
		return list;
	}

	public int getMyLibCount(String libName) {
		return queryInt("select count(*) from mylibrary where mylibname=?;", new String[]{libName}, 0);
	}

	/** moves books to another bookcase */
	public void updateMyLib(String[] codes, String libName) {
		mSqlDB = mEbookDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EBookDB.MYLIB_NAME, libName);
		for (String code : codes) {
			mSqlDB.update(EBookDB.TABLE_MYLIB, values, EBookDB.MYLIB_BOOK_CODE + "=?", new String[]{code});
		}
		mSqlDB.close();
	}

	/** removes one book from My Library */
	public void deleteMyLib(String code) {
		mSqlDB = mEbookDB.getWritableDatabase();
		mSqlDB.delete(EBookDB.TABLE_MYLIB, EBookDB.MYLIB_BOOK_CODE + "=?", new String[]{code});
		mSqlDB.close();
	}

	/** removes books whose files were deleted: My Library rows and their pdf / office flags */
	public void deleteMyLib(String[] codes) {
		mSqlDB = mEbookDB.getWritableDatabase();
		for (String code : codes) {
			String[] args = new String[]{code};
			mSqlDB.delete(EBookDB.TABLE_MYLIB, EBookDB.MYLIB_BOOK_CODE + "=?", args);
			mSqlDB.delete(EBookDB.TABLE_PDF, EBookDB.PDF_BOOK_CODE + "=?", args);
			mSqlDB.delete(EBookDB.TABLE_MS, EBookDB.MS_BOOK_CODE + "=?", args);
		}
		mSqlDB.close();
	}

	/** page images of the book are downloaded */
	public boolean isDownload(String code) {
		return queryInt("select mylibisdown from mylibrary where mylibbookcode=?;", new String[]{code}, 0) == 1;
	}

	//****************************** pdf ******************************//
	public void insertPdf(String code, boolean isDown) {
		ContentValues values = new ContentValues();
		values.put(EBookDB.PDF_BOOK_CODE, code);
		values.put(EBookDB.PDF_IS_DOWN, isDown ? 1 : 0);
		upsert(EBookDB.TABLE_PDF, values, EBookDB.PDF_BOOK_CODE, code);
	}

	public boolean isPdfDownload(String code) {
		return queryInt("select PDFisdown from pdf where pdfbookcode=?;", new String[]{code}, 0) == 1;
	}

	//****************************** ms office : msoffice ******************************//
	/** sets the download flag, keeping the stored file name */
	public void insertMs(String code, boolean isDown) {
		insertMs(code, isDown, null);
	}

	/** sets the download flag and the file name (name null keeps the stored one) */
	public void insertMs(String code, boolean isDown, String name) {
		ContentValues values = new ContentValues();
		values.put(EBookDB.MS_BOOK_CODE, code);
		values.put(EBookDB.MS_IS_DOWN, isDown ? 1 : 0);
		if (name != null) values.put(EBookDB.MS_NAME, name);
		upsert(EBookDB.TABLE_MS, values, EBookDB.MS_BOOK_CODE, code);
	}

	public boolean isMsDownload(String code) {
		return queryInt("select msisdown from msoffice where msbookcode=?;", new String[]{code}, 0) == 1;
	}

	/** file name of the office document, null when none */
	public String getFileMs(String code) {
		return queryString("select msname from msoffice where msbookcode=?;", new String[]{code});
	}

	//****************************** memory issue : memoryissue ******************************//
	public void insertMemIssueValue(String code, int issueCode, int value) {
		ContentValues values = new ContentValues();
		values.put(EBookDB.MEM_BOOK_CODE, code);
		values.put(EBookDB.MEM_ISSUE_CODE, issueCode);
		values.put(EBookDB.MEM_ISSUE_VALUE, value);
		upsert(EBookDB.TABLE_MEM_ISSUE, values, EBookDB.MEM_BOOK_CODE, code);
	}

	public void insertMemDownValue(String code, int issueCode, int value) {
		ContentValues values = new ContentValues();
		values.put(EBookDB.MEM_BOOK_CODE, code);
		values.put(EBookDB.MEM_ISSUE_CODE, issueCode);
		values.put(EBookDB.MEM_DOWN_VALUE, value);
		upsert(EBookDB.TABLE_MEM_ISSUE, values, EBookDB.MEM_BOOK_CODE, code);
	}

	public void deltMemIssue(String code) {
		mSqlDB = mEbookDB.getWritableDatabase();
		mSqlDB.delete(EBookDB.TABLE_MEM_ISSUE, EBookDB.MEM_BOOK_CODE + "=?", new String[]{code});
		mSqlDB.close();
	}

	/** stored bitmap option of the book, -1 when none */
	public int getMemIssueValueDB(String code) {
		return queryInt("select memissuevalue from memoryissue where membookcode=?;", new String[]{code}, -1);
	}

	/** stored memory issue code of the book, -1 when none */
	public int getMemIssueCodeDB(String code) {
		return queryInt("select memissuecode from memoryissue where membookcode=?;", new String[]{code}, -1);
	}

	//****************************** 다운로드 시간 : uptime ******************************//
	public void insertUptime(String code, String time) {
		ContentValues values = new ContentValues();
		values.put(EBookDB.UPTIME_CODE, code);
		values.put(EBookDB.UPTIME_TIME, time);
		upsert(EBookDB.TABLE_UPTIME, values, EBookDB.UPTIME_CODE, code);
	}

	/** stored file time of the downloaded book, null when none */
	public String getUptime(String code) {
		return queryString("select uptimetime from uptime where uptimecode=?;", new String[]{code});
	}

	//****************************** new 표시 제외 : newexc ******************************//
	/** loads the newexc table into EBookData's new exception table */
	public void initNewExcList() {
		ArrayList<String> table = EBookData.getIns().getNewExcCodeTable();
		table.clear();
		mSqlDB = mEbookDB.getReadableDatabase();
		Cursor cursor = mSqlDB.rawQuery("select newexcbookcode from newexc;", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					table.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		mSqlDB.close();
	}

	/** the book no longer shows the "new" badge */
	public void insertNewExc(String code) {
		mSqlDB = mEbookDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EBookDB.NEW_EXC_BOOK_CODE, code);
		long idx = mSqlDB.insertWithOnConflict(EBookDB.TABLE_NEW_EXC, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		mSqlDB.close();
		if (idx != -1 && EBookData.getIns() != null && !EBookData.getIns().getNewExcCodeTable().contains(code))
			EBookData.getIns().getNewExcCodeTable().add(code);
	}
}
