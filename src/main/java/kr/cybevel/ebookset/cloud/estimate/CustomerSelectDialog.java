/*
 * Shows the customer list kept in the shared EstimateData instance as a list dialog with no title
 * bar. When a row is tapped, its position goes back to the owning EstimateAct and the dialog
 * closes. The adapter reads straight from the list that getCustomerList returns, so a row's
 * position is that customer's index in the list. Each row shows only the company name, taken from
 * the first child of the inflated row layout.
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

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.estimate.data.CustomerInfo;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;

public class CustomerSelectDialog extends Dialog {
	EstimateAct mActEsti;
	ListView mListCustomer;
	CustomerSelAdapter mAdapter;
	public CustomerSelectDialog(EstimateAct act) {
		super(act);
		mActEsti = act;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_customer);
		mListCustomer = (ListView)findViewById(R.id.list_customer_select);
		// The adapter keeps the list it is given and indexes into it directly, so position p in a
		// click means element p of that list.
		mAdapter = new CustomerSelAdapter(mActEsti, EstimateData.getIns().getCustomerList());
		mListCustomer.setAdapter(mAdapter);
		mListCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is passed on before dismiss, so the activity receives the same
				// index the adapter used to draw the tapped row.
				mActEsti.processSelectCustomer(position);
				dismiss();
			}
		});
	}
	class CustomerSelAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<CustomerInfo> itemList;
		private LayoutInflater inflater;
		
	    public CustomerSelAdapter(Context context, ArrayList<CustomerInfo> itemList) {
	        this.context = context;
	        this.itemList = itemList;
	        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
		@Override
		public int getCount() {
			return itemList.size();
		}
		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int postion, View v, ViewGroup parent) {
			CustomerInfo cInfo = itemList.get(postion);
	        // A row is inflated only when the ListView has no recycled view to offer; a recycled
	        // row is reused and only its text is replaced.
	        if(v == null){
                v = inflater.inflate(R.layout.list_customer_select, parent,false);
            }
	        LinearLayout parView = (LinearLayout)v;
	        // Relies on the row layout's root being a LinearLayout whose first child is the name
	        // TextView; any other layout would fail this cast.
	        TextView txtName = (TextView)parView.getChildAt(0);
	        txtName.setText(cInfo.getCompanyName());
	        return v;
		}
		
	}
}
