/*
 * Defines the schema of the app's local SQLite database "ebook.db" and migrates older copies of it
 * to schema version 17 through Android's SQLiteOpenHelper. The public constants give other code
 * the table and column names. The private SQL strings are shared by onCreate, which builds every
 * table on a fresh install, and onUpgrade, which adds the same tables and columns step by step
 * from an older stored version. A process-wide static flag records that an upgrade went through
 * the version 15 step.
 */
package kr.cybevel.ebookset.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookDB extends SQLiteOpenHelper{
	final String TAG = "EBookDB";
	
	private Context mContext;
	
	/************************************************************
	 ******************** TABLE 명칭
	 ************************************************************/
	
	// pdf 책 테이블
	public static final String TABLE_PDF = "pdf";	
	
	// 사용중인 DB에 추가된 테이블
	public static final String TABLE_MEMO = "memo"; // 메모장
	public static final String TABLE_MEM_ISSUE = "memoryissue"; // 최초실행
	public static final String TABLE_FAV = "ebookfav"; // 책 즐겨찾기
	public static final String TABLE_LASTPAGE = "ebooklastpg"; // 마지막 페이지 정보
	public static final String TABLE_MS = "msoffice"; // ms office 구글뷰어
	public static final String TABLE_UPTIME = "uptime";
	public static final String TABLE_MYLIB = "mylibrary"; // 내서재
	public static final String TABLE_PEN_POINT = "penpoint"; // 펜 좌표
	public static final String TABLE_PEN_PAGE = "penpage"; // 펜 페이지
	public static final String TABLE_NEW_EXC = "newexc"; // 새로운 표준버전
	
	/************************************************************
	 ******************** TABLE 필드명
	 ************************************************************/
	
	/** pdf **/
	public static final String PDF_BOOK_CODE = "pdfbookcode";
	/**
	 * Integer download state per book; the pdf table holds one row per book code because
	 * pdfbookcode is unique.
	 */
	public static final String PDF_IS_DOWN = "PDFisdown";
	
	/** memo **/
	public static final String MEMO_IDX = "memoidx";
	/**
	 * Rows in memo are keyed by the autoincrement memoidx, so one book code and page may hold
	 * several memos.
	 */
	public static final String MEMO_BOOK_CODE = "memocode";
	public static final String MEMO_PAGE = "memopage";
	public static final String MEMO_DATA = "memodata";
	
	/** memory issue **/
	public static final String MEM_BOOK_CODE = "membookcode";
	/**
	 * memoryissue keeps one row per membookcode, since that column is unique, with three integer
	 * values per book.
	 */
	public static final String MEM_ISSUE_CODE = "memissuecode";
	public static final String MEM_ISSUE_VALUE = "memissuevalue";
	public static final String MEM_DOWN_VALUE = "memdownvalue";
	
	/** favorite **/
	public static final String FAV_BOOK_CODE = "favbookcode";
	/**
	 * ebookfav has no unique constraint, so the same book code may appear with several page
	 * numbers.
	 */
	public static final String FAV_PAGENO = "favpageno";
	
	/** last page **/
	public static final String LASTPG_BOOK_CODE = "lastpgbookcode";
	/**
	 * ebooklastpg keeps a single last page per book, as lastpgbookcode is unique.
	 */
	public static final String LASTPG_LAST_PAGE = "lastpglastpage";
	
	/** msoffice **/
	public static final String MS_BOOK_CODE = "msbookcode";
	public static final String MS_IS_DOWN = "msisdown";
	public static final String MS_NAME = "msname";
	
	/** uptime **/
	public static final String UPTIME_CODE = "uptimecode";
	public static final String UPTIME_TIME = "uptimetime";
	
	/** my library **/
	public static final String MYLIB_NAME = "mylibname";
	public static final String MYLIB_IS_DOWN = "mylibisdown";
	/**
	 * Unique in mylibrary, so a book code appears under at most one library name.
	 */
	public static final String MYLIB_BOOK_CODE = "mylibbookcode";
	public static final String MYLIB_LAST_PAGE = "myliblastpage";
	public static final String MYLIB_TITLE = "mylibtitle";
	/**
	 * Databases upgraded from version 10 or lower get this column from ALTER_TABLE_MYLIB rather
	 * than from the create statement.
	 */
	public static final String MYLIB_AGENT = "mylibagent";
	public static final String MYLIB_NAME_DEFAULT_VALUE = "MyBook1";
	/**
	 * Matches the SQL column default, so rows inserted without an agent read back as this value.
	 */
	public static final String MYLIB_AGENT_DEFAULT_VALUE = "noagent";
	
	/** pen point **/
	public static final String PEN_POINT_CODE = "pencode";
	public static final String PEN_POINT_COLOR = "pencolor";
	public static final String PEN_POINT_WIDTH = "penwidth";
	public static final String PEN_POINT_XY = "penxy";
	/**
	 * The penpoint page column shares its name with the penpage table, whose own page column is
	 * penpagepage.
	 */
	public static final String PEN_POINT_PAGE = "penpage";
	public static final String PEN_POINT_IDX = "penidx";
	
	/** pen page **/
	public static final String PEN_PAGE_CODE = "penpagecode";
	public static final String PEN_PAGE_PAGE = "penpagepage";
	
	/** new exc book code **/
	public static final String NEW_EXC_BOOK_CODE = "newexcbookcode";
	
	
	/************************************************************
	 ******************** CREATE TABLE문
	 ************************************************************/
	// 추가되는 테이블
	// pdf
	private final String CREATE_TABLE_PDF = "create table pdf(pdfbookcode text not null unique, PDFisdown integer);";
	// 메모장
	private final String CREATE_TABLE_MEMO = "create table memo(memoidx integer primary key autoincrement, memocode text, memopage integer, memodata text);";
	// ms office
	private final String CREATE_TABLE_MS = "create table msoffice(msbookcode text not null unique, msisdown integer, msname text);";
	// uptime
	private final String CREATE_TABLE_UPTIME = "create table uptime(uptimecode text not null unique, uptimetime integer);";
	// 내 서재
	private final String PRE_CREATE_TABLE_MYLIB = "create table mylibrary(mylibname text, mylibbookcode text not null unique, mylibisdown integer, myliblastpage integer, mylibtitle text);";
	/**
	 * Fresh-install form of mylibrary, already carrying the agent column and default that
	 * ALTER_TABLE_MYLIB adds on upgrade, so both paths end with the same columns.
	 */
	private final String CREATE_TABLE_MYLIB = "create table mylibrary(mylibname text, mylibbookcode text not null unique, mylibisdown integer, myliblastpage integer, mylibtitle text, mylibagent text default 'noagent');";
	/**
	 * SQLite's ADD COLUMN fills every existing mylibrary row with the 'noagent' default.
	 */
	private final String ALTER_TABLE_MYLIB = "alter table mylibrary add column mylibagent text default 'noagent';";
	// 새로운 표준 교재 코드
	private final String CREATE_TABLE_NEW_EXC = "create table newexc(newexcbookcode text not null unique);";
	// 견적서 자사 정보 테이블
	private final String CREATE_TABLE_ESTI_MYCOM = "create table mycom(idx integer primary key, name text, person_charge text, post text, address text, phone text, fax text, uptime integer, agent text);";
	// 견적서 항목 테이블
	private final String CREATE_TABLE_ESTI_ITEM = "create table item_table(idx integer primary key autoincrement, name text, plan text, price text, bigo text, regdate text, uptime integer, agent text);";
	// 견적서 고객 테이블 
	private final String CREATE_TABLE_ESTI_CUSTOMER = "create table item_customer(idx integer primary key autoincrement, company_name text, post text, address text, person_charge text, phone text, fax text, regdate text, uptime integer, agent text);";
	// 견적서 테이블
	private final String CREATE_TABLE_ESTIMATE = "create table estimate(idx integer primary key autoincrement, esti_customer_name text, esti_customer_post text, esti_customer_add text, " +
			  "esti_customer_person text, esti_customer_phone text, esti_customer_fax text, " +
			  "esti_name text, esti_reg_date integer, esti_num text, " +
			  "esti_finish_date text, esti_pay_date text, esti_opinion text, " +
			  "esti_form_type integer, esti_update_time integer, esti_price integer, esti_pay_deadline integer, esti_pay_location text, esti_effective_date integer, " +
			  "esti_type integer, esti_agent text);";
	// 견적서 항목 테이블 (견적서용 항목)
	private final String CREATE_TABLE_ESTI_ITEM_ESTI = "create table item_esti_table(idx integer primary key autoincrement, keyidx integer, name text, plan text, price text, bigo text, qty integer);";
	// 펜포인트
	private final String CREATE_TABLE_PEN_POINT = "create table penpoint(pencode text, penpage integer, penidx integer, pencolor integer, penwidth integer, penxy text);";
	// 펜 페이지
	private final String CREATE_TABLE_PEN_PAGE = "create table penpage(penpagecode text, penpagepage integer);";
	
	/** set by an upgrade from version 15 or earlier, in memory only */
	private static boolean mShouldDelEpub = false;
	
	/************************************************************
	 ******************** SQLiteOpenHelper
	 ************************************************************/
	public EBookDB(Context context) {
		// raising the version needs a matching step in onUpgrade
		super(context, "ebook.db", null, 17);
		mContext = context;		
	}

	/**
	 * Runs only when ebook.db does not exist yet, so any table added in onUpgrade also needs a
	 * statement here. SQLiteOpenHelper runs it inside a transaction, and a failing statement
	 * leaves no partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table ebookfav(favbookcode text, favpageno integer);");
		db.execSQL(CREATE_TABLE_MYLIB);
		db.execSQL("create table ebooklastpg(lastpgbookcode text not null unique, lastpglastpage integer);");
		db.execSQL("create table memoryissue(membookcode text not null unique, memissuecode integer, memissuevalue integer, memdownvalue integer);");
		db.execSQL(CREATE_TABLE_PDF);
		db.execSQL("create table epubnavlist(navlistidx integer, navlistcode text, navlistname text, navlistpath text);");
		db.execSQL("create table epubnavfile(navfileidx integer, navfilecode text, navfilepath text);");
		db.execSQL("create table epubfilelist(filelistidx integer, filelistcode text, filelisttitle text, filelistdir text, filelistfile text);");
		// Created with epubmylibfixedlay and epubmylibland already present; upgrades add them at
		// the version 13 and 14 steps with default 0, while here they have no default.
		db.execSQL("create table epubmylibrary(epubmylibbookcode text not null unique, epubmylibname text, epubmylibisimport integer, epubmylibisnav integer, epubmyliblastpage integer,epubmylibdirvalue text, epubmylibfixedlay integer, epubmylibland integer);");
		db.execSQL("create table epubdefpaging(pagingidx integer, pagingcode text, paginggap integer, pagingisland integer, pagingfileidx integer, pagingstartpage integer, pagingcount integer)");
		db.execSQL(CREATE_TABLE_MEMO);
		EBookUtil.LogI(TAG, "onCreate");
		
		// 사용하지 않는 테이블
		db.execSQL("create table epubfav(epubfavbookcode text, epubfavpage text);");
		db.execSQL("create table epublastpg(epublastpgcode text not null unique, epublastpgpage text);");
		db.execSQL("create table epubtextsize(textsizcode text not null unique, textsizgap text);");
		
		// 사용하는 테이블
		db.execSQL(CREATE_TABLE_MS);
		db.execSQL(CREATE_TABLE_UPTIME);
		db.execSQL(CREATE_TABLE_NEW_EXC);
		
		// 견적서 관련 테이블
		db.execSQL(CREATE_TABLE_ESTI_MYCOM);
		db.execSQL(CREATE_TABLE_ESTI_ITEM);
		db.execSQL(CREATE_TABLE_ESTI_CUSTOMER);
		db.execSQL(CREATE_TABLE_ESTIMATE);
		db.execSQL(CREATE_TABLE_ESTI_ITEM_ESTI);
		
		// 싱글 이미지 관련 테이블
		db.execSQL("create table singleimg(singlecode text, singleidx integer, singlefile test);");
		
		// Pen tables come last, matching the final version 16 step of onUpgrade.
		db.execSQL(CREATE_TABLE_PEN_POINT);
		db.execSQL(CREATE_TABLE_PEN_PAGE);
	}

	/**
	 * Called when the stored version is below 17. Each case falls through into the next, so
	 * entering at oldVersion runs every later step in order. For example, oldVersion 12 creates
	 * the estimate tables, adds the two epubmylibrary columns, creates singleimg, raises the flag,
	 * creates the pen tables and stops at break. An oldVersion without a case runs no step. A
	 * statement that throws rolls back the whole upgrade, and the stored version stays unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		EBookUtil.LogI(TAG, "onUpgrade oldVersion : " + oldVersion + " newVersion : " + newVersion);
		// 각 버전부터 최신 버전까지 순서대로 적용 (fall-through)
		switch (oldVersion) {
		// Versions 1 through 6 share one entry point and take the full chain.
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			db.execSQL(CREATE_TABLE_MEMO);
			// EPUB 수정본 즐겨찾기 테이블 추가		
			db.execSQL("create table epubfav(epubfavbookcode text, epubfavpage text);");
			// EPUB 수정본 마지막 페이지 테이블 추가		
			db.execSQL("create table epublastpg(epublastpgcode text not null unique, epublastpgpage text);");
			EBookUtil.LogI(TAG, " old version 6");
		case 7:
			// EPUB 기본폰트크기 테이블 추가		
			db.execSQL("create table epubtextsize(textsizcode text not null unique, textsizgap text);");
		case 8:
			db.execSQL(CREATE_TABLE_MS);
		case 9:
			db.execSQL(CREATE_TABLE_UPTIME);
		case 10:
			db.execSQL(ALTER_TABLE_MYLIB);
		case 11:
			db.execSQL(CREATE_TABLE_NEW_EXC);
		case 12:
			// 견적서 관련 테이블
			db.execSQL(CREATE_TABLE_ESTI_MYCOM);
			db.execSQL(CREATE_TABLE_ESTI_ITEM);
			db.execSQL(CREATE_TABLE_ESTI_CUSTOMER);
			db.execSQL(CREATE_TABLE_ESTIMATE);
			db.execSQL(CREATE_TABLE_ESTI_ITEM_ESTI);
		case 13:
			// ADD COLUMN with default 0 sets 0 on every existing epubmylibrary row.
			db.execSQL("alter table epubmylibrary add column epubmylibfixedlay integer default 0;");
		case 14:
			db.execSQL("alter table epubmylibrary add column epubmylibland integer default 0;");
		case 15:
			// 싱글 이미지 교재 테이블
			db.execSQL("create table singleimg(singlecode text, singleidx integer, singlefile test);");
			// Every oldVersion from 1 to 15 falls through to this call, while 16 enters below it
			// and leaves the flag false.
			setShouldDelEpub(true);
		case 16:
			db.execSQL(CREATE_TABLE_PEN_POINT);
			db.execSQL(CREATE_TABLE_PEN_PAGE);
			// A step for a new version goes after these statements, with the break moved below it,
			// so every older version still falls through to it.
			break;
		}
	}	
	
	/**
	 * Static, so one value is shared by all EBookDB instances in the process; passing false clears
	 * it after it has been handled.
	 */
	public static void setShouldDelEpub(boolean shouldDel)
	{
		mShouldDelEpub = shouldDel;
	}
	
	/**
	 * Returns false after a fresh install or an upgrade from version 16, because only the version
	 * 15 step sets the flag.
	 */
	public static boolean shouldDelEpub()
	{
		return mShouldDelEpub;
	}
}
