/*
 * Holds one thumbnail bitmap with its index, recycling the old bitmap whenever a new one is set.
 */
package kr.cybevel.ebookset.cloud.data;

import android.graphics.Bitmap;

public class ThumbNext {
	int mIdx = -1;
	Bitmap mBitmap = null;
	
	public int getIdx() {return mIdx;}
	public Bitmap getBitmap() {return mBitmap;}
	
	public void setIdx(int idx) {
		mIdx = idx;
	}
	
	public void setNext(int idx, Bitmap bitmap) {
		closeBitmap();
		
		mBitmap = bitmap;
		mIdx = idx;
	}
	
	/**
	 * Also resets the index to -1, so an empty holder reports no index.
	 */
	public void closeBitmap() {
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) mBitmap.recycle();
			mBitmap = null;
		}
		
		mIdx = -1;
	}
}
