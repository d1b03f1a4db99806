/*
 * Sets screen brightness with a seek bar from 0 to 20. While dragging, each progress value is
 * stored in the viewer. On release the stored value is mapped to a brightness and applied to the
 * viewer's window, not to this dialog.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * @__ Discription : 도서를 위한 설정 화면 __
 */
public class EBookDialogSetting extends Dialog {
	final String TAG = "EBookDialogSetting";
	EBookViewer mViewer;
	WindowManager.LayoutParams mWinParams;
	Window mWin;
	SeekBar mSeekBar;
	
	SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			int val = mViewer.getBrightValue();
			// Maps 0..20 onto 0.3..1.0, for example 0 gives 0.3, 10 gives 0.65 and 20 gives
			// 0.035*20+0.3 = 1.0.
			mWinParams.screenBrightness = val * 0.035f + 0.3f;
			mWin.setAttributes(mWinParams);
			EBookUtil.LogI(TAG, "bright : " + mWinParams.screenBrightness);
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mViewer.setBrightValue(progress);
		}
	};
	
	public EBookDialogSetting(EBookViewer context) {
		super(context);
		mViewer = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_setting);
		
		mSeekBar = (SeekBar)findViewById(R.id.seek_setting_bright);
		// A maximum of 20 is what makes the formula above top out at exactly 1.0.
		mSeekBar.setMax(20);
		mSeekBar.setProgress(mViewer.getBrightValue());
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		
		mWin = mViewer.getWindow();
		// The viewer window's attributes are read once; each release changes screenBrightness on
		// them and sets them back.
		mWinParams = mWin.getAttributes();
	}
	
	@Override
	public void onBackPressed() {
		mViewer.closeSettingDialog();
	}
	

}
