/*
 * Holds a bitmap with its which index and a flip failure message code, all set in the constructor;
 * the fields are package-private.
 */
package kr.cybevel.ebookset.cloud.data;

import android.graphics.Bitmap;

public class FlipBitmap {
	int mWhich = -1;
	Bitmap mBitmap = null;
	int mFlipFailMsg = -1;
	
	public FlipBitmap(int which, Bitmap bitmap, int flipFailMsg) {
		mWhich = which;
		mBitmap = bitmap;
		mFlipFailMsg = flipFailMsg;
	}
	
	public int getWhich() {return mWhich;}
	public Bitmap getBitmap() {return mBitmap;}
	public int getFailMsg() {return mFlipFailMsg;}
}
