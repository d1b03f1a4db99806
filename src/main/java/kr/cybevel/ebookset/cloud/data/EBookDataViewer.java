package kr.cybevel.ebookset.cloud.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Login state, screen flags and viewer settings shared by the screens. Values that must outlive
 * the process (stored login uid and employee id, the My Library return point, the memory issue
 * notice, the category flag, the push message) are kept in the SHARED_EBOOK preferences; the rest
 * is in memory. getIns() is null until initIns().
 */
public class EBookDataViewer {

	final static String TAG = "EBookDataViewer";

	/** result of the last login request (LoginTask sets it) */
	public enum LoginCode { success, fail, key_fail }

	/** memory issue codes (memoryissue.memissuecode) */
	public static final int MEM_ISSUE_CODE_NONE = 0;
	public static final int MEM_ISSUE_CODE_PORT_MIMG = 1;
	public static final int MEM_ISSUE_CODE_LAND_MIMG = 2;
	public static final int MEM_ISSUE_CODE_LAND_XIMG_DOWN = 3;
	public static final int MEM_ISSUE_CODE_LAND_XIMG_STREAM = 4;

	/** preferences file */
	public static final String SHARED_EBOOK = "shared_ebook";
	/** number of user bookcases (int) */
	public static final String SHARED_KEY_MY_LIB_CNT = "my_lib_cnt";
	/** bookcase name key prefix, index follows the last '!' */
	public static final String SHARED_KEY_MY_LIB_NAME = "my_lib_name!";
	private static final String SHARED_KEY_LOGIN_UID = "login_uid";
	private static final String SHARED_KEY_LOGIN_EMID = "login_emid";
	private static final String SHARED_KEY_FROM_MY_LIB = "from_my_lib";
	private static final String SHARED_KEY_MEM_ISSUE = "mem_issue_info";
	private static final String SHARED_KEY_CATEGORY = "is_category";
	private static final String SHARED_KEY_GCM_MSG = "gcm_msg";

	/** "not from My Library" value of getFromMyLibName */
	public static final String SHARED_VALUE_EMPTY_FROM_MY_LIB = "!@empty";
	/** separator of the memory issue info (code + SPLIT_INFO + mode); used as a regex */
	public static final String SPLIT_INFO = "@@";
	public static final String SHARED_VALUE_MEM_DOWNLOAD = "download";
	public static final String SHARED_VALUE_MEM_PORT = "port";

	/** prefix of a normal keyword search ("search" of BookListTask) */
	public static final String SEARCH_MODE_NORMAL = "normal@";

	private static EBookDataViewer mIns = null;

	private static String mLoginUid = null;
	private static String mLoginEmid = null;
	private static String mEmIdStr = null;
	private static LoginCode mLoginCode = LoginCode.fail;

	private static boolean mIsRotate = false;
	private static boolean mIsLargeScreen = false;
	private static boolean mIsSecretMode = false;
	private static boolean mIsSecretLogin = false;
	private static boolean mIsOffline = false;
	private static boolean mIsBridgeStart = false;
	private static boolean mIsViewerStart = false;
	private static boolean mIsDetailStart = false;
	private static boolean mIsCurDownViewer = false;

	private static String mCurCode = null;

	private static PowerManager.WakeLock mWakeLock = null;

	private boolean mIsSecretUser = false;
	private String mFileDir = null;
	private String mCurrentAgent = null;
	private int mBitmapOptPort = 1;
	private int mBitmapOptLand = 2;
	private int mBitmapOptDown = 1;
	private int mMemIssueCode = MEM_ISSUE_CODE_NONE;
	private Handler mBridgeHandler = null;
	private Shader mTitleShader = null;

	private EBookDataViewer() {
	}

	public static EBookDataViewer getIns() {
		return mIns;
	}

	public static void initIns() {
		mIns = new EBookDataViewer();
	}

	private static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(SHARED_EBOOK, Context.MODE_PRIVATE);
	}

	private static void putShared(Context context, String key, String value) {
		SharedPreferences.Editor editor = getShared(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	//****************************** login ******************************//
	public static String getLoginUid() {
		return mLoginUid;
	}

	public static void setLoginUid(String uid) {
		mLoginUid = uid;
	}

	/** stored login uid, null when logged out */
	public static String getLoginUId(Context context) {
		return getShared(context).getString(SHARED_KEY_LOGIN_UID, null);
	}

	public static void setLoginUId(Context context, String uid) {
		putShared(context, SHARED_KEY_LOGIN_UID, uid);
	}

	public static String getLoginEmid() {
		return mLoginEmid;
	}

	public static void setLoginEmid(String emid) {
		mLoginEmid = emid;
	}

	/** stored employee id, null when none */
	public static String getLoginEmId(Context context) {
		return getShared(context).getString(SHARED_KEY_LOGIN_EMID, null);
	}

	public static void setLoginEmId(Context context, String emid) {
		putShared(context, SHARED_KEY_LOGIN_EMID, emid);
	}

	public static String getEmIdStr() {
		return mEmIdStr;
	}

	public static void setEmIdStr(String emid) {
		mEmIdStr = emid;
	}

	public static LoginCode getLoginCode() {
		return mLoginCode;
	}

	public static void setLoginCode(LoginCode code) {
		mLoginCode = code;
	}

	//****************************** screen ******************************//
	/** rotation follows the system auto-rotate setting */
	public static void checkRotate(Context context) {
		mIsRotate = Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public static boolean isRotate() {
		return mIsRotate;
	}

	public static void setLargeScreen(boolean isLarge) {
		mIsLargeScreen = isLarge;
	}

	public static boolean isLargeScreen() {
		return mIsLargeScreen;
	}

	//****************************** secret library ******************************//
	public static void setSecretMode(boolean isSecret) {
		mIsSecretMode = isSecret;
	}

	public static boolean isSecretMode() {
		return mIsSecretMode;
	}

	/** result of the last secret password check (SecretTask sets it) */
	public static void setSecretLogin(boolean isLogin) {
		mIsSecretLogin = isLogin;
	}

	public static boolean isSecretLogin() {
		return mIsSecretLogin;
	}

	public boolean isSecretUser() {
		return mIsSecretUser;
	}

	public void setSecretUser(boolean isSecretUser) {
		mIsSecretUser = isSecretUser;
	}

	//****************************** screens state ******************************//
	public static void setIsOffline(boolean isOffline) {
		mIsOffline = isOffline;
	}

	public static void setBridgeStart(boolean isStart) {
		mIsBridgeStart = isStart;
	}

	public static void setViewerStart(boolean isStart) {
		mIsViewerStart = isStart;
	}

	public static boolean isViewerStart() {
		return mIsViewerStart;
	}

	public static void setDetailStart(boolean isStart) {
		mIsDetailStart = isStart;
	}

	public static boolean isDetailStart() {
		return mIsDetailStart;
	}

	/** true: the viewer shows a downloaded book, false: streamed */
	public static void setCurDownViewer(boolean isDown) {
		mIsCurDownViewer = isDown;
	}

	public static boolean isCurDownViewer() {
		return mIsCurDownViewer;
	}

	public void setBridgeHandler(Handler handler) {
		mBridgeHandler = handler;
	}

	//****************************** current book ******************************//
	public static String getCurCode() {
		return mCurCode;
	}

	public static void setCurCode(String code) {
		mCurCode = code;
	}

	public String getCurrentBookCode() {
		return mCurCode;
	}

	public String getCurrentAgent() {
		return mCurrentAgent;
	}

	/**
	 * Called by the bridges before the viewer starts: makes code the current book.
	 */
	public boolean processStreamView(Context context, String code) {
		setCurCode(code);
		return true;
	}

	public void setBitmapOptPort(int opt) {
		mBitmapOptPort = opt;
	}

	public int getBitmapOptPort() {
		return mBitmapOptPort;
	}

	public void setBitmapOptLand(int opt) {
		mBitmapOptLand = opt;
	}

	public int getBitmapOptLand() {
		return mBitmapOptLand;
	}

	public void setBitmapOptDown(int opt) {
		mBitmapOptDown = opt;
	}

	public int getBitmapOptDown() {
		return mBitmapOptDown;
	}

	/** one of MEM_ISSUE_CODE_* for the current book (EBookTask.checkMemIssue sets it) */
	public int getMemIssueCode() {
		return mMemIssueCode;
	}

	public void setMemIssueCode(int code) {
		mMemIssueCode = code;
	}

	//****************************** stored values ******************************//
	/** two-digit page + bookcase name the viewer returns to, or SHARED_VALUE_EMPTY_FROM_MY_LIB */
	public String getFromMyLibName(Context context) {
		return getShared(context).getString(SHARED_KEY_FROM_MY_LIB, SHARED_VALUE_EMPTY_FROM_MY_LIB);
	}

	public void setFromMyLibName(Context context, String name) {
		putShared(context, SHARED_KEY_FROM_MY_LIB, name);
	}

	/** code + SPLIT_INFO + SHARED_VALUE_MEM_*, "" when none */
	public String getMemIssueInfo(Context context) {
		return getShared(context).getString(SHARED_KEY_MEM_ISSUE, "");
	}

	public void setMemIssueInfo(Context context, String info) {
		putShared(context, SHARED_KEY_MEM_ISSUE, info);
	}

	/** whether the agent uses categories (from the book list) */
	public boolean isCategory(Context context) {
		return getShared(context).getBoolean(SHARED_KEY_CATEGORY, false);
	}

	public void setCategory(Context context, boolean isCategory) {
		SharedPreferences.Editor editor = getShared(context).edit();
		editor.putBoolean(SHARED_KEY_CATEGORY, isCategory);
		editor.commit();
	}

	/** stored push message, "" when none */
	public static String getGcmMsg(Context context) {
		return getShared(context).getString(SHARED_KEY_GCM_MSG, "");
	}

	public static void clearGcmMsg(Context context) {
		putShared(context, SHARED_KEY_GCM_MSG, "");
	}

	//****************************** misc ******************************//
	public void setFileDir(Context context) {
		mFileDir = context.getFilesDir().getAbsolutePath();
	}

	/** app files folder, set by setFileDir */
	public String getFileDir() {
		return mFileDir;
	}

	/** gradient for the title texts */
	public Shader getTitleShader() {
		if (mTitleShader == null) {
			mTitleShader = new LinearGradient(0, 0, 0, 40, 0xFFFFFFFF, 0xFFC8C8C8, Shader.TileMode.CLAMP);
		}
		return mTitleShader;
	}

	public HttpURLConnection makeConnection(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setDoInput(true);
		return conn;
	}

	public static void acquireWake(Context context) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ebook:wake");
		}
		if (!mWakeLock.isHeld()) mWakeLock.acquire();
	}

	public static void releaseWake() {
		if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
	}
}
