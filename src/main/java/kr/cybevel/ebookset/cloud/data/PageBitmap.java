/*
 * Pairs a bitmap with the index it is shown at; both are set once in the constructor.
 */
package kr.cybevel.ebookset.cloud.data;

import android.graphics.Bitmap;

public class PageBitmap {
	int mShowIdx = -1;
	Bitmap mBitmap = null;
	
	public PageBitmap(int idx, Bitmap bitmap) {
		mShowIdx = idx;
		mBitmap = bitmap;
	}
	
	public int getIdx() {
		return mShowIdx;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
