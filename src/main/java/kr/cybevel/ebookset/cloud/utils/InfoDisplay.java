/*
 * Lazily created singleton that reads the device's screen size class from a Context's current
 * configuration.
 */
package kr.cybevel.ebookset.cloud.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 단말 화면 정보
 */
public class InfoDisplay {

	private static InfoDisplay mIns = null;

	private InfoDisplay() {}

	public static InfoDisplay getIns() {
		if (mIns == null) mIns = new InfoDisplay();
		return mIns;
	}

	/** 화면 크기 분류 (Configuration.SCREENLAYOUT_SIZE_*: 3 = large, 4 = xlarge) */
	public int getScreenLayoutSize(Context context) {
		// The mask keeps only the size bits of screenLayout, so other layout flags do not change
		// the result.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
