package kr.cybevel.ebookset.cloud.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * Holder of the library data the server sends: book list (one map per book, keyed by code) and
 * its code tables, categories, movies and board posts. initIns() makes the instance, init() makes
 * its containers; getIns() is null after setInsNull().
 */
public class EBookData {

	final static String TAG = "EBookData";

	/** Element names of the book list XML (BookListHandler); toString() gives the map keys. */
	public enum BookListElement {
		booklist,
		iscategory,
		result,
		total,
		uid,
		agent,
		book,
		code,
		title,
		author,
		publisher,
		bookType,
		isdown,
		isnew,
		pdfLink,
		updowntime,
		upfiletime,
		islandhold,
		landpagecount,
		per,
		pagecount,
		regdate,
		category_idx,
		description,
		filesize,
		page,
		sort,
		msLink,
		search,
		order,
		message,
		error,
		secret,
		epubLink,
		mode,
		count,
		secretuser,
		msname,
		list,
		version
	}

	/** category list XML: one category element per category */
	public enum CategoryElement {
		category, idx, name, depth, parent_idx
	}

	/** movie list XML: one movie element per movie */
	public enum MovieElement {
		movie, idx, title, url, date, thumb
	}

	/** board list XML (BoardListHandler) */
	public enum BoardElement {
		idx, title, date, content, board, total_page
	}

	private static EBookData mIns = null;

	private static boolean mIsLibShow = false;
	private static boolean mIsLibStart = false;
	private static boolean mIsDialogStart = false;

	private static int mCurBoardPage = 1;
	private static int mTotalBoardPage = 1;

	// 책 리스트 : code -> 책 정보
	private HashMap<String, HashMap<String, String>> mBookList;
	private ArrayList<String> mBookListCodeTable;
	private ArrayList<String> mBookListSecretCodeTable;
	private ArrayList<String> mBookListLightCodeTable;
	private ArrayList<String> mBookListLightSecretCodeTable;
	private ArrayList<String> mNewExcCodeTable;

	// 카테고리 : idx -> 카테고리 정보, 서버 순서
	private HashMap<String, HashMap<String, String>> mCategoryList;
	private ArrayList<String> mCategoryIdxList;

	// 동영상 : idx -> 동영상 정보, 서버 순서
	private HashMap<String, HashMap<String, String>> mMovieList;
	private ArrayList<String> mMovieIdxList;

	// 게시판
	private ArrayList<BoardData> mBoardList;

	private EBookData() {
	}

	public static EBookData getIns() {
		return mIns;
	}

	public static void initIns() {
		mIns = new EBookData();
	}

	public static void setInsNull() {
		mIns = null;
	}

	public static void setLibShow(boolean isShow) {
		mIsLibShow = isShow;
	}

	public static void setLibStart(boolean isStart) {
		mIsLibStart = isStart;
	}

	public static boolean isLibStart() {
		return mIsLibStart;
	}

	public static void setDialogStart(boolean isStart) {
		mIsDialogStart = isStart;
	}

	public static int getCurBoardPage() {
		return mCurBoardPage;
	}

	public static void setCurBoardPage(int page) {
		mCurBoardPage = page;
	}

	public static int getTotalBoardPage() {
		return mTotalBoardPage;
	}

	public static void setTotalBoardPage(int page) {
		mTotalBoardPage = page;
	}

	/** makes empty containers */
	public void init() {
		mBookList = new HashMap<String, HashMap<String, String>>();
		mBookListCodeTable = new ArrayList<String>();
		mBookListSecretCodeTable = new ArrayList<String>();
		mBookListLightCodeTable = new ArrayList<String>();
		mBookListLightSecretCodeTable = new ArrayList<String>();
		mNewExcCodeTable = new ArrayList<String>();
		mCategoryList = new HashMap<String, HashMap<String, String>>();
		mCategoryIdxList = new ArrayList<String>();
		mMovieList = new HashMap<String, HashMap<String, String>>();
		mMovieIdxList = new ArrayList<String>();
		mBoardList = new ArrayList<BoardData>();
	}

	/** empties every container (the objects stay, so held references see the change) */
	public void clearAllData() {
		initBookList();
		mNewExcCodeTable.clear();
		mCategoryList.clear();
		mCategoryIdxList.clear();
		mMovieList.clear();
		mMovieIdxList.clear();
		mBoardList.clear();
	}

	/** empties the book list and its code tables (logout) */
	public void initBookList() {
		if (mBookList != null) mBookList.clear();
		if (mBookListCodeTable != null) mBookListCodeTable.clear();
		if (mBookListSecretCodeTable != null) mBookListSecretCodeTable.clear();
		if (mBookListLightCodeTable != null) mBookListLightCodeTable.clear();
		if (mBookListLightSecretCodeTable != null) mBookListLightSecretCodeTable.clear();
	}

	public boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public HashMap<String, HashMap<String, String>> getBookList() {
		return mBookList;
	}

	public ArrayList<String> getBookListCodeTable() {
		return mBookListCodeTable;
	}

	public ArrayList<String> getBookListSecretCodeTable() {
		return mBookListSecretCodeTable;
	}

	public ArrayList<String> getBookListLightCodeTable() {
		return mBookListLightCodeTable;
	}

	public ArrayList<String> getBookListLightSecretCodeTable() {
		return mBookListLightSecretCodeTable;
	}

	/** codes whose "new" badge is no longer shown (newexc table) */
	public ArrayList<String> getNewExcCodeTable() {
		return mNewExcCodeTable;
	}

	/**
	 * Cover of a book: <image url>/<code>/cover.jpg. null when it can not be read.
	 */
	public Bitmap getCoverImage(Context context, String code) {
		return loadImage(EBookCommonData.getIns().getUrlImg() + "/" + code + "/cover.jpg");
	}

	public HashMap<String, HashMap<String, String>> getMovieList() {
		return mMovieList;
	}

	public ArrayList<String> getMovieIdxList() {
		return mMovieIdxList;
	}

	/**
	 * Thumbnail of a movie, from the thumb value of its entry. null when there is none or it can
	 * not be read.
	 */
	public Bitmap getMovieThumb(Context context, String idx) {
		HashMap<String, String> movie = mMovieList.get(idx);
		if (movie == null) return null;
		String url = movie.get(MovieElement.thumb.toString());
		if (url == null || "".equals(url)) return null;
		return loadImage(url);
	}

	public ArrayList<BoardData> getBoardList() {
		return mBoardList;
	}

	/** idx -> category (name, depth, parent_idx) */
	public HashMap<String, HashMap<String, String>> getCategoryList() {
		return mCategoryList;
	}

	/** category idx in server order; filled with getCategoryList() */
	public ArrayList<String> getCategoryIdxList() {
		return mCategoryIdxList;
	}

	/** idx -> name of the top categories (depth 1) */
	public HashMap<String, String> getCategoryAdapterListDept1() {
		return getCategoryAdapterListDept(1, null);
	}

	/** idx of the top categories (depth 1) in order */
	public ArrayList<String> getCategoryOderList1() {
		return getCategoryOrderList(1, null);
	}

	/**
	 * idx -> name of the categories at depth whose parent is parentId (parent not checked for
	 * depth 1).
	 */
	public HashMap<String, String> getCategoryAdapterListDept(int depth, String parentId) {
		HashMap<String, String> list = new HashMap<String, String>();
		for (String idx : getCategoryOrderList(depth, parentId)) {
			list.put(idx, mCategoryList.get(idx).get(CategoryElement.name.toString()));
		}
		return list;
	}

	/** idx of the categories at depth whose parent is parentId, in server order */
	public ArrayList<String> getCategoryOrderList(int depth, String parentId) {
		ArrayList<String> order = new ArrayList<String>();
		String strDepth = String.valueOf(depth);
		for (String idx : mCategoryIdxList) {
			HashMap<String, String> cate = mCategoryList.get(idx);
			if (cate == null) continue;
			if (!strDepth.equals(cate.get(CategoryElement.depth.toString()))) continue;
			if (depth > 1 && (parentId == null || !parentId.equals(cate.get(CategoryElement.parent_idx.toString())))) continue;
			order.add(idx);
		}
		return order;
	}

	// 이미지 다운로드 : 네트워크는 별도 스레드에서 처리한다 (메인 스레드 호출 대비)
	private static Bitmap loadImage(final String url) {
		final Bitmap[] result = new Bitmap[1];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						result[0] = BitmapFactory.decodeStream(is);
						is.close();
					}
				} catch (Exception e) {
					EBookUtil.LogE(TAG, "image error " + url + " " + e.getMessage());
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			return null;
		}
		return result[0];
	}
}
