/*
 * Shows a title-less dialog listing the template labels from EstimateData.ESTI_TEMPL_VALUE_ARRAY
 * through an inner BaseAdapter. Picking a row writes that row's label and index into the TextView
 * the caller passed in, then closes the dialog, so the caller reads the choice back from that
 * view's text and tag.
 */
package kr.cybevel.ebookset.cloud.estimate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;

public class TemplateSelectDialog extends Dialog {
	ListView mList;
	TemplSelAdapter mAdapter;
	EstimateAct mActEsti;
	private TextView mTxtView;
	
	public TemplateSelectDialog(EstimateAct act, TextView txt) {
		super(act);
		mActEsti = act;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_template);
		mList = (ListView)findViewById(R.id.list_templ_select);
		mAdapter = new TemplSelAdapter(mActEsti, EstimateData.ESTI_TEMPL_VALUE_ARRAY);
		mList.setAdapter(mAdapter);
		mTxtView = txt;
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The tag is the Integer row index; the value and key arrays in EstimateData are
				// parallel, so the same index also finds the layout in ESTI_TEMPL_KEY_ARRAY.
				mTxtView.setTag(pos);
				mTxtView.setText(EstimateData.ESTI_TEMPL_VALUE_ARRAY[pos]);
				dismiss();
			}
		});
	}

	class TemplSelAdapter extends BaseAdapter {
		private Context context;
		private String [] list;
		private LayoutInflater inflater;
		
		public TemplSelAdapter(Context context, String [] list) {
			this.context = context;
			this.list = list;
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		@Override
		public int getCount() {
			 return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// A recycled row is reused and only a null convertView is inflated; the root of
			// list_templ must be a LinearLayout whose first child is a TextView, or the casts
			// below throw.
			if (view == null) {
				view = inflater.inflate(R.layout.list_templ, parent,
						false);
			}
			
			LinearLayout layout = (LinearLayout) view;
			TextView txt = (TextView)layout.getChildAt(0);
			txt.setText(list[pos]);
			return view;
		}
		
	}
}
