package kr.cybevel.ebookset.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @__ Discription : 고정 이미지 (썸네일) __
 * An image that does not zoom.
 */
public class ViewTouchImageFix extends ImageView {

	public ViewTouchImageFix(Context context) {
		super(context);
	}

	public ViewTouchImageFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
