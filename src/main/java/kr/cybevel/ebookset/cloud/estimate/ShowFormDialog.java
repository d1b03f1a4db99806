/*
 * Shows a rendered estimate bitmap full-screen in a touch image view and lets the user share it.
 * Send writes the bitmap to the file that EstimateData provides. If that succeeds, it opens a
 * chooser for an ACTION_SEND intent with the file attached as a JPEG; otherwise it shows a failure
 * toast. The dialog closes either way. Back releases the image and switches the activity to
 * portrait before closing.
 */
package kr.cybevel.ebookset.cloud.estimate;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;
import kr.cybevel.ebookset.cloud.view.ViewTouchImageBasic;

public class ShowFormDialog extends Dialog {
	static final String TAG = "ShowFormDialog";
	EstimateAct mActEsti;
	ViewTouchImageBasic mImg;
	Bitmap mBitmap;
	public ShowFormDialog(EstimateAct act, Bitmap bmp) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActEsti = act;
		this.setContentView(R.layout.dialog_show_form);
		mImg = (ViewTouchImageBasic)findViewById(R.id.img_form);
		mImg.setImageBitmap(bmp);
		mBitmap = bmp;
		findViewById(R.id.btn_send_estimate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEstimate();
			}
		});
		// The activity's progress indicator is closed only once the image has been placed in the
		// view.
		mActEsti.closeProgress();
	}
	//전송..
	private void sendEstimate(){
		File fEsti = EstimateData.getIns().getEstimateFile();
		boolean isCreate = EstimateData.getIns().bitmapToFile(mBitmap, fEsti);
		// The share intent is built only when the bitmap was written to the file; on failure the
		// user gets the toast instead.
		if(isCreate){
			Intent it = new Intent(android.content.Intent.ACTION_SEND);
			it.setType("image/jpeg");
			it.putExtra(android.content.Intent.EXTRA_SUBJECT, "I send Estimate Form!!!");
			it.putExtra(android.content.Intent.EXTRA_TEXT, "please see attached file!!");
			// EXTRA_STREAM carries a file Uri for fEsti, which the receiving app uses as the
			// attachment.
			it.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(fEsti));
			mActEsti.startActivity(Intent.createChooser(it, "Send E-Mail"));
		}else{
			mActEsti.showToast(R.string.msg_fail_send_esti);
		}
		dismiss();
	}
	//리소스 제거...
	void stripImageView(ImageView iv) {
		EBookUtil.LogI(TAG, "stripImageView");
		// Recycles the bitmap behind the current drawable, then clears the drawable's callback and
		// removes it from the view so the view no longer draws it.
		if (iv.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
			bd.getBitmap().recycle();
		}
		if (iv != null) {
			if (iv.getDrawable() != null) {
				iv.getDrawable().setCallback(null);
				iv.setImageDrawable(null);
				iv.getResources().flushLayoutCache();
				iv.destroyDrawingCache();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// The image is stripped before super.onBackPressed, which is the call that closes the
		// dialog.
		stripImageView(mImg);
		mActEsti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onBackPressed();
	}
}
