package kr.cybevel.ebookset.cloud.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @__ Discription : 뷰어 한 페이지의 이미지 __
 * A zoomable page image; the viewer tags it with its Integer page.
 */
public class ViewTouchImage extends ViewTouchImageBasic {

	public ViewTouchImage(Context context) {
		super(context);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
