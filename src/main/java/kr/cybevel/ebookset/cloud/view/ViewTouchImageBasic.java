/*
 * An image view that pinches and drags by transforming the view itself rather than the drawable.
 * Pinching multiplies a scale kept between 1x and 4x, applied to scaleX and scaleY about the
 * view's pivot. A one-finger drag moves the translation only while zoomed, and returning to 1x
 * clears the translation.
 */
package kr.cybevel.ebookset.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * @__ Discription : 두 손가락으로 확대하고 끌어서 옮기는 이미지 뷰 __
 * The view itself is scaled (1x to 4x) and moved; at 1x it sits back in place.
 */
public class ViewTouchImageBasic extends ImageView {
	static final float MAX_SCALE = 4.0f;

	private ScaleGestureDetector mScaleDetector;
	private float mScale = 1.0f;
	private float mLastX, mLastY;

	public ViewTouchImageBasic(Context context) {
		super(context);
		init(context);
	}

	public ViewTouchImageBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale is multiplied and then clamped, e.g. 3.0 × 1.5 = 4.5 becomes 4.0, and
				// 1.2 × 0.5 = 0.6 becomes 1.0.
				mScale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				setScaleX(mScale);
				setScaleY(mScale);
				// Reaching 1x also clears any pan, so the page sits back in its place.
				if (mScale == 1.0f) resetZoom();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress below reflects the current gesture.
		mScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view's own coordinates shift as it is
			// moved and scaled.
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScale > 1.0f && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				setTranslationX(getTranslationX() + event.getRawX() - mLastX);
				setTranslationY(getTranslationY() + event.getRawY() - mLastY);
			}
			// The last position is updated even when no pan happens, so the first drag after a
			// pinch does not jump.
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/** 원래 크기와 위치로 */
	public void resetZoom() {
		mScale = 1.0f;
		setScaleX(1.0f);
		setScaleY(1.0f);
		setTranslationX(0);
		setTranslationY(0);
	}
}
