package kr.cybevel.ebookset.cloud.epubdata;

/**
 * Screen values the library sets for the EPUB viewers: size, density, OS level, large screen and
 * the screen mode the bridge picks (10001 landscape, 10002 otherwise). Only size and mode are read.
 */
public class EPubDataViewer {

	public enum OS_LEVEL { LOW, MEDIUM, HIGH }

	public static final int SCREEN_MODE_LAND = 10001;
	public static final int SCREEN_MODE_PORT = 10002;

	private static EPubDataViewer mIns = null;

	private static int mWidth = 0;
	private static int mHeight = 0;
	private static int mDensityDpi = 0;
	private static float mXdpi = 0f;
	private static float mYdpi = 0f;
	private static OS_LEVEL mOsLevel = OS_LEVEL.HIGH;
	private static boolean mIsLargeScreen = false;
	private static int mScreenMode = SCREEN_MODE_PORT;

	private EPubDataViewer() {
	}

	/** null until initIns() */
	public static EPubDataViewer getIns() {
		return mIns;
	}

	public static void initIns() {
		mIns = new EPubDataViewer();
	}

	public static void setWidth(int width) {
		mWidth = width;
	}

	public static int getWidth() {
		return mWidth;
	}

	public static void setHeight(int height) {
		mHeight = height;
	}

	public static int getHeight() {
		return mHeight;
	}

	public static void setDensity(int densityDpi, float xdpi, float ydpi) {
		mDensityDpi = densityDpi;
		mXdpi = xdpi;
		mYdpi = ydpi;
	}

	public static void setOsLevel(OS_LEVEL level) {
		mOsLevel = level;
	}

	public static void setLargeScreen(boolean isLarge) {
		mIsLargeScreen = isLarge;
	}

	public static void setScreenMode(int mode) {
		mScreenMode = mode;
	}

	public static int getScreenMode() {
		return mScreenMode;
	}
}
