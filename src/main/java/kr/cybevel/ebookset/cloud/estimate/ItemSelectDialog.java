/*
 * Lets the user set quantities for items from EstimateData's item list in a full-screen dialog.
 * Each row has plus and minus buttons that share one listener. That listener finds the row's
 * holder, updates the displayed count and sum, and records the count in EstimateData's selection
 * map keyed by list position, removing the key when the count reaches zero. The constructor clears
 * that map first, so each opening starts with no selections, and getView redraws counts from the
 * map. Confirm calls processSelectItem on the activity and then dismisses.
 */
package kr.cybevel.ebookset.cloud.estimate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.estimate.data.ItemInfo;

public class ItemSelectDialog extends Dialog {
	EstimateAct mActEsti;
	ListView mListItem;
	ItemSelAdapter mAdapter;
	public ItemSelectDialog(EstimateAct act) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActEsti = act;
		this.setContentView(R.layout.dialog_select_item);
		// The map is cleared before the adapter is set, so every row first binds with a count of
		// 0.
		EstimateData.getIns().getItemSelMap().clear();
		mListItem = (ListView)findViewById(R.id.list_item_select);
		mAdapter = new ItemSelAdapter(mActEsti, EstimateData.getIns().getItemList());
		mListItem.setAdapter(mAdapter);
		//확인버튼..
		findViewById(R.id.btn_sel_item_confirm).setOnClickListener(mListener);
	}
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.btn_sel_item_confirm://확인버튼..
					mActEsti.processSelectItem();
					dismiss();
					break;
			}
		}
	};
	//리스트뷰 + - 변경버튼..
	View.OnClickListener mListListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Assumes the button's parent's parent is the row root that carries the ItemSelHolder
			// tag; this depends on the row layout nesting each button two levels deep.
			ItemSelHolder itemHolder = (ItemSelHolder)((View)view.getParent().getParent()).getTag();
			
			//현재 선택 갯수..
			int iCurCnt = Integer.parseInt(itemHolder.txtCnt.getText().toString().trim());
			//아이템 가격..
			int iItemPrice = Integer.parseInt(EstimateData.getIns().getItemList().get(itemHolder.postion).getPrice());
			switch(view.getId()){
				case R.id.btn_item_minus://마이너스..
					// A minus press at zero is ignored, leaving the text and the map as they were.
					if(iCurCnt < 1)
						return;
					--iCurCnt;//마이너스..
					itemHolder.txtCnt.setText(""+iCurCnt);
					itemHolder.txtSum.setText(String.valueOf(iCurCnt*iItemPrice));
					// The map holds only positions with a positive count; for example, count 1
					// minus one gives 0, and the key is removed.
					if(iCurCnt < 1){
						//0이면 배열에서 지운다..
						EstimateData.getIns().getItemSelMap().remove(itemHolder.postion);
					}else{
						EstimateData.getIns().getItemSelMap().put(itemHolder.postion, iCurCnt);
					}
					break;
					
				case R.id.btn_item_plus://플러스...
					// For example, count 2 at price 300 becomes 3 with a sum of 900, and the map
					// entry for this position becomes 3.
					++iCurCnt;//플러스를 한다.
					itemHolder.txtCnt.setText(""+iCurCnt);
					itemHolder.txtSum.setText(String.valueOf(iCurCnt*iItemPrice));
					EstimateData.getIns().getItemSelMap().put(itemHolder.postion, iCurCnt);
					break;
			}
		}
	};
	class ItemSelAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<ItemInfo> itemList;
		private LayoutInflater inflater;
		
	    public ItemSelAdapter(Context context, ArrayList<ItemInfo> itemList) {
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
			ItemSelHolder holder;
			ItemInfo item = itemList.get(postion);
	        // A holder is built once per inflated row and found again through the tag whenever the
	        // ListView recycles that row.
	        if(v == null){
                v = inflater.inflate(R.layout.list_item_select, parent,false);
                holder = new ItemSelHolder();
                //+,- 버튼..
                holder.btnPlus = (Button)v.findViewById(R.id.btn_item_plus);
                holder.btnMinus = (Button)v.findViewById(R.id.btn_item_minus);
                //이름, 메모, 가격..
                holder.txtName = (TextView)v.findViewById(R.id.txt_esti_item_name);
                holder.txtMemo = (TextView)v.findViewById(R.id.txt_esti_item_memo);
                holder.txtPrice = (TextView)v.findViewById(R.id.txt_esti_item_price);
                //합산 수량,
                holder.txtSum = (TextView)v.findViewById(R.id.txt_esti_item_sum);
                // 선택 갯수.
                holder.txtCnt = (TextView)v.findViewById(R.id.edit_esti_item_cnt);
                v.setTag(holder);
            }else{
            	holder = (ItemSelHolder)v.getTag();
            }
	        
	        // The position is updated on every bind, so a recycled row's buttons act on the item
	        // it now shows.
	        holder.postion = postion;
	        holder.txtName.setText(item.getName());
	        holder.txtMemo.setText(item.getMemo());
	        holder.txtPrice.setText(item.getPrice());
	        // Count and sum come from the selection map, so a recycled row drops the earlier item's.
	        Integer iSelCnt = EstimateData.getIns().getItemSelMap().get(postion);
	        int iCnt = iSelCnt == null ? 0 : iSelCnt;
	        holder.txtCnt.setText(""+iCnt);
	        holder.txtSum.setText(String.valueOf(iCnt*Integer.parseInt(item.getPrice())));
	        // One listener object serves every row; rows are told apart through the holder tag,
	        // not through separate listeners.
	        holder.btnPlus.setOnClickListener(mListListener);
	        holder.btnMinus.setOnClickListener(mListListener);
	        return v;
		}
	}
	/**
	 * Caches a row's views along with the list position the row is currently bound to.
	 */
	class ItemSelHolder{
		TextView txtName;
		TextView txtMemo;
		TextView txtPrice;
		TextView txtSum;
		TextView txtCnt;
		Button btnPlus;
		Button btnMinus;
		int postion;
	}
}
