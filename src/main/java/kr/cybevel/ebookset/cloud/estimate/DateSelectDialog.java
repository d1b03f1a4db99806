/*
 * Lets the user pick a month (1 to 12) or a day (1 to 31) from a list with no title bar. The
 * chosen number is written as text into the TextView the caller supplied, and then the dialog
 * closes. The adapter stores each row's number as a String tag on the row view. The click listener
 * reads that tag back rather than looking the value up by position.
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

public class DateSelectDialog extends Dialog {
	EstimateAct mActEsti;
	TextView mTxtView;
	ListView mList;
	DateSelAdapter mAdapter;
	/**
	 * These are fixed tables; the day list always offers 31 entries, whatever month has been
	 * chosen.
	 */
	Integer[] mMonthList = { 1,2,3,4,5,6,7,8,9,10,11,12};
	Integer[] mDayList = {1,2,3,4,5,6,7,8,9,10
			,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31};
	public DateSelectDialog(EstimateAct act, TextView txtView, boolean bMonthlist) {
		super(act);
		mActEsti = act;
		mTxtView = txtView;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_select_date);
		mList = (ListView)findViewById(R.id.list_date_select);
		// bMonthlist true selects the month table and false selects the day table; the rest of the
		// dialog works the same for both.
		if(bMonthlist){
			mAdapter = new DateSelAdapter(mActEsti, mMonthList);
		}else{
			mAdapter = new DateSelAdapter(mActEsti, mDayList);
		}
		
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LinearLayout parView = (LinearLayout)view;
				// Reads the tag that getView set, so tapping the row for day 7 writes "7" into
				// mTxtView.
				String sText = (String)parView.getTag();
				mTxtView.setText(sText);
				dismiss();
			}
		});
	}
	class DateSelAdapter extends BaseAdapter{
		private Context context;
		private Integer[] list;
		private LayoutInflater inflater;
		
	    public DateSelAdapter(Context context, Integer[] list) {
	        this.context = context;
	        this.list = list;
	        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(int postion, View v, ViewGroup parent) {
			String sData = String.valueOf(list[postion]);
	        if(v == null){
                v = inflater.inflate(R.layout.list_select_date, parent,false);
            }
	        // The tag is reset on every bind, so a recycled row never keeps the number of the row
	        // it showed before.
	        v.setTag(sData);
	        LinearLayout parView = (LinearLayout)v;
	        TextView txtData = (TextView)parView.getChildAt(0);
	        txtData.setText(sData);
	        return v;
		}
		
	}
}
