/*
 * Offers two choices in a title-less dialog and, through one shared click listener, writes the
 * chosen title text and EstimateDB type value into the caller's TextView, tells EstimateAct which
 * label to show, and dismisses.
 */
package kr.cybevel.ebookset.cloud.estimate;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.db.EstimateDB;

public class TitleSelectDialog extends Dialog {
	EstimateAct mActEsti;
	private TextView mTxtView;

	public TitleSelectDialog(EstimateAct act, TextView txt) {
		super(act);
		mActEsti = act;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_title);
		mTxtView = txt;
		
		findViewById(R.id.txt_esti_dialog_sele_esti).setOnClickListener(mListener);
		findViewById(R.id.txt_esti_dialog_sele_charge).setOnClickListener(mListener);
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.txt_esti_dialog_sele_esti :
				mTxtView.setText(R.string.esti_title);
				// The type tag and the setEstiLabel flag must stay in step.
				mTxtView.setTag(EstimateDB.ESTI_TYPE_VALUE_ESTI);
				mActEsti.setEstiLabel(true);
				break;
				
			case R.id.txt_esti_dialog_sele_charge :
				mTxtView.setText(R.string.esti_charge_title);
				mTxtView.setTag(EstimateDB.ESTI_TYPE_VALUE_CHARGE);
				mActEsti.setEstiLabel(false);
				break;
			}
			
			// Dismissal runs after the switch, so any click routed to this listener closes the
			// dialog.
			dismiss();
		}
	};
}
