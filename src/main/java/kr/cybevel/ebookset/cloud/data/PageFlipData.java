/*
 * Carries the state for one page flip: context, touch image, left flag, shown page index, flipper
 * and child index. It is created empty and filled by one call to setPageFlipData. Until that call
 * the getters return null, false or -1.
 */
package kr.cybevel.ebookset.cloud.data;

import android.content.Context;

import kr.cybevel.ebookset.cloud.view.ImgFlipper;
import kr.cybevel.ebookset.cloud.view.ViewTouchImage;

public class PageFlipData {
	private Context mContext = null;
	private ViewTouchImage mShowImg = null;
	private boolean mIsLeft = false;
	private int mShowPageIdx = -1;
	private ImgFlipper mFlipper = null;
	private int mWhichChild = -1;

	public PageFlipData() {
		
	}
	
	public void setPageFlipData(Context context, ViewTouchImage touchImg, boolean isLeft, int showPageIdx, ImgFlipper flipper, int whichChild) {
		mContext = context;
		mShowImg = touchImg;
		mIsLeft = isLeft;
		mShowPageIdx = showPageIdx;
		mFlipper = flipper;
		mWhichChild = whichChild;
	}
	
	public Context getContext() {return mContext;}
	public ViewTouchImage getShowImg() {return mShowImg;}
	public boolean isIsLeft() {return mIsLeft;}
	public int getShowPageIdx() {return mShowPageIdx;}
	public ImgFlipper getFlipper() {return mFlipper;}
	public int getWhichChild() {return mWhichChild;}
}
