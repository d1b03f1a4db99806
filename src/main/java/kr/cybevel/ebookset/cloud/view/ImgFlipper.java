package kr.cybevel.ebookset.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * @__ Discription : 뷰어의 페이지 이미지를 담는 플리퍼 __
 * Each child is a ViewTouchImage whose tag is the Integer page it shows.
 */
public class ImgFlipper extends ViewFlipper {

	public ImgFlipper(Context context) {
		super(context);
	}

	public ImgFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
