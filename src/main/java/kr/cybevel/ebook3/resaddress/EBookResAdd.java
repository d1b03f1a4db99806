/*
 * Holds fixed integer resource identifiers, grouped as animations, drawables, strings and a dialog
 * style, which other code passes wherever Android expects a resource ID. Because the numbers are
 * written out rather than read from generated resources, each constant names the intended resource
 * only while the app's resource table assigns that same number.
 */
package kr.cybevel.ebook3.resaddress;

public class EBookResAdd {

	/** animation */
	public static final int ANI_LEFT_IN = 2130771980;
	public static final int ANI_LEFT_OUT = 2130771981;
	public static final int ANI_LEFT_OUT_EPUB = 2130771982;
	public static final int ANI_RIGHT_IN = 2130771983;
	public static final int ANI_RIGHT_OUT = 2130771984;
	public static final int ANI_RIGHT_OUT_EPUB = 2130771985;
	
	public static final int ANI_STOP_IN = 2130771986;
	public static final int ANI_STOP_OUT = 2130771987;

	/** drawable */
	public static final int DRAW_BTN_LIB_PRIMARY_N = 2131099773;
	public static final int DRAW_BTN_LIB_PRIMARY_p = 2131099774;
	public static final int DRAW_BTN_LIB_OTHER_N = 2131099770;
	public static final int DRAW_BTN_LIB_OTHER_P = 2131099771;
	
	public static final int DRAW_BTN_LOG_IN = 2131100010;
	public static final int DRAW_BTN_LOG_OUT = 2131100013;
	
	public static final int DRAW_AUDIO = 2131099885;
	public static final int DRAW_AUDIO_PAUSE = 2131099865;
	public static final int DRAW_MEMO = 2131099862;
	public static final int DRAW_MEMO_SET = 2131099863;
	
	public static final int DRAW_BOOKMARKED = 2131100128;
	public static final int DRAW_BOOKNORMAL = 2131100129;
	
	public static final int DRAW_PLAY_M = 2131100096;
	public static final int DRAW_MAP_M = 2131100046;

	/** string */
	public static final int STRING_LOAD_BOOK_LIST = 2131427567;
	public static final int STRING_INIT_WAIT = 2131427471;
	public static final int STRING_DOWNLOAD = 2131427412;
	/**
	 * Same value as STRING_INIT_WAIT, so both constants name one string resource.
	 */
	public static final int STRING_MSG_VIDEO_INIT = 2131427471;

	/** string */
	public static final int STRING_MSG_DEL_ALL_EPUB = 2131427549;
	public static final int STRING_LAST_PAGE = 2131427566;
	public static final int STRING_FIRST_PAGE = 2131427563;
	public static final int STRING_WAIT = 2131427627;
	
	/** style */
	public static final int STYLE_DIALOG = 2131493218;
}
