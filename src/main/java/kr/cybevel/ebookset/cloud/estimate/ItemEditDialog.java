/*
 * Edits an existing estimate line, or creates a new one, in a full-screen dialog with name, memo,
 * plan and price fields and a quantity counter. The constructor that takes a RelativeLayout starts
 * edit mode: it reads the ItemEstiInfo stored as that row's tag, and on confirm it writes the
 * fields back into both that object and the row's text views. The constructor that takes a
 * LinearLayout starts add mode: on confirm it inflates a new row, tags it with a new ItemEstiInfo,
 * appends that info to EstimateData's selected-item list and adds the row to the container. The
 * sum shown is always price times count, recomputed whenever the price text or the counter
 * changes.
 */
package kr.cybevel.ebookset.cloud.estimate;

import android.app.Dialog;
import android.app.Service;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.estimate.data.ItemEstiInfo;

public class ItemEditDialog extends Dialog {
	EstimateAct mActEsti;
	EditText mEditName;
	EditText mEditMemo;
	EditText mEditPlan;
	EditText mEditPrice;
	//보기전용..
	TextView mTxtCnt;
	TextView mTxtSum;
	TextView mTxtPrice;
	
	//수정할 아이템뷰..
	RelativeLayout mLayEditItem = null;
	//수정할 아이템 정보..
	ItemEstiInfo mEditItemInfo = null;
	//추가할 부모뷰 컨테이너..
	LinearLayout mLayPar;
	//수정인지, 추가인지.. 현재모드..( true = 수정모드 )
	private boolean mIsEditMode = false;
	/**
	 * One listener serves all four dialog buttons registered in init, and the case is chosen by
	 * the clicked view's id.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.btn_mod_item_back:		//취소버튼..
					dismiss();
					break;
				case R.id.btn_mod_item_confirm:		//적용버튼..
					// The dialog stays open when the apply method returns false, so the user can
					// fill in the missing field after the toast.
					if(mIsEditMode){// true = 수정모드
						if(applyEditInfo())
							dismiss();
					}else{// false = 추가모드..
						if(applyAddInfo())
							dismiss();
					}
					break;	
				case R.id.btn_item_plus:		//숫자 플러스버튼..
				{
					// The count has no upper bound; for example, count 2 at price 1500 becomes 3
					// and the sum becomes 4500. This relies on the price field holding digits.
					int iCurCnt = Integer.parseInt(mTxtCnt.getText().toString()) + 1;
					mTxtCnt.setText(String.valueOf(iCurCnt));
					// 현재의 가격..
					String sPrice = mEditPrice.getText().toString().trim();
					int iCurPrice = Integer.parseInt(sPrice);
					String sResult = String.valueOf(iCurCnt * iCurPrice);
					mTxtSum.setText(sResult);
				}
					break;
				case R.id.btn_item_minus:		//숫자 마이너스버튼..
				{
					int iCurCnt = Integer.parseInt(mTxtCnt.getText().toString());
					// The count stops at zero; pressing minus at zero changes neither the count
					// nor the sum.
					if(iCurCnt > 0){
						iCurCnt = iCurCnt - 1;
						mTxtCnt.setText(String.valueOf(iCurCnt));
						// 현재의 가격..
						String sPrice = mEditPrice.getText().toString().trim();
						int iCurPrice = Integer.parseInt(sPrice);
						String sResult = String.valueOf(iCurCnt * iCurPrice);
						mTxtSum.setText(sResult);
					}
				}
					break;
			}
		}
	};
	
	/**
	 * In edit mode, layItem must carry an ItemEstiInfo as its tag, and that object's price must
	 * parse as an integer for the sum computed at the end. For example, qty 4 and price "250" show
	 * a sum of 1000.
	 */
	public ItemEditDialog(EstimateAct act, RelativeLayout layItem) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mIsEditMode = true;// 수정모드..
		mActEsti = act;
		this.setContentView(R.layout.dialog_mod_item);
		// init must run before the fields are filled, because it looks up the views that the
		// following setText calls write into.
		init();
		mLayEditItem = layItem;
		mEditItemInfo = (ItemEstiInfo)layItem.getTag();
		mLayPar = null;//여기선 안쓴다..
		mEditName.setText(mEditItemInfo.getName());
		mEditMemo.setText(mEditItemInfo.getMemo());
		mEditPlan.setText(mEditItemInfo.getPlan());
		mEditPrice.setText(mEditItemInfo.getPrice());
		mTxtCnt.setText(String.valueOf(mEditItemInfo.getQty()));
		String sSum = "" + (mEditItemInfo.getQty()*Integer.parseInt(mEditItemInfo.getPrice()));
		mTxtSum.setText(sSum);
	}
	/**
	 * In add mode no item exists yet, so the row and info references stay null and the new row
	 * will be appended to layPar.
	 */
	public ItemEditDialog(EstimateAct act, LinearLayout layPar) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mIsEditMode = false;// 추가모드..
		mActEsti = act;
		this.setContentView(R.layout.dialog_mod_item);
		init();
		mLayPar = layPar;
		mEditItemInfo = null;
		mLayEditItem = null;
		mEditName.setText("");
		mEditMemo.setText("");
		mEditPlan.setText("");
		mEditPrice.setText("");
		// The count starts as "0" so that the plus, minus and watcher arithmetic can parse it.
		mTxtCnt.setText("0");
		mTxtSum.setText("");
	}
	private void init(){
		mEditName = (EditText)findViewById(R.id.edit_item_name);
		mEditMemo = (EditText)findViewById(R.id.edit_item_memo);
		mEditPrice = (EditText)findViewById(R.id.edit_item_price);
		mEditPlan = (EditText)findViewById(R.id.edit_item_plan);
		mTxtPrice = (TextView)findViewById(R.id.txt_esti_item_price);
		mTxtSum = (TextView)findViewById(R.id.txt_esti_item_sum);
		mTxtCnt = (TextView)findViewById(R.id.edit_esti_item_cnt);
		
		findViewById(R.id.btn_mod_item_confirm).setOnClickListener(mListener);
		findViewById(R.id.btn_mod_item_back).setOnClickListener(mListener);
		findViewById(R.id.btn_item_plus).setOnClickListener(mListener);
		findViewById(R.id.btn_item_minus).setOnClickListener(mListener);
		
		// Keeps the price field a normalised number and recomputes the sum on every change.
		mEditPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				//최소한 하나의 숫자는 있어야 한다..
				String sPrice = mEditPrice.getText().toString().trim();
				int iPrice = 0;
				int iTxtLen = sPrice.length();
				// An emptied field is replaced by "0". That setText re-enters this watcher, which
				// then sees one character and takes the last branch.
				if(iTxtLen < 1){
					sPrice = "0";
					mEditPrice.setText(sPrice);
					iPrice = 0;
				}else if(iTxtLen > 1){//하나 이상이면 처음은 0이 되선 안된다..
					String sFirst = sPrice.substring(0, 1);
					if(sFirst.equals("0")){
						sPrice = sPrice.substring(1, sPrice.length());
						mEditPrice.setText(sPrice);
					}
					iPrice = Integer.parseInt(sPrice);
				}else{//하나라면 그대로 보여준다..
					iPrice = Integer.parseInt(sPrice);
				}
				
				// The sum uses the current counter; for example, price 120 with count 3 shows 360.
				int iSum = iPrice * Integer.parseInt(mTxtCnt.getText().toString());
				String sPrintSum = "" + iSum;
				mTxtSum.setText(sPrintSum);//계산.. 
			}
		});
	}
	//수정된 정보를 원래 뷰에 적용..
	boolean applyEditInfo(){
		//최소한의 정보가 있어야 한다..
		String sName = mEditName.getText().toString().trim();
		String sMemo = mEditMemo.getText().toString().trim();
		String sPlan = mEditPlan.getText().toString().trim();
		String sPrice = mEditPrice.getText().toString().trim();
		
		// Name, memo and plan must be non-empty after trimming. The first empty one shows the same
		// toast and returns false before anything on the item is changed.
		if(sName.length() < 1){
			mActEsti.showToast(R.string.msg_input_data);
			return false;
		}else if(sMemo.length() < 1){
			mActEsti.showToast(R.string.msg_input_data);
			return false;
		}else if(sPlan.length() < 1){
			mActEsti.showToast(R.string.msg_input_data);
			return false;
		}
		
		// The info object is the row's tag, so these setters change the data seen by anything else
		// that holds that same object.
		mEditItemInfo.setName(sName);
		mEditItemInfo.setMemo(sMemo);
		mEditItemInfo.setPlan(sPlan);
		mEditItemInfo.setPrice(sPrice);
		
		// Depends on the row structure that applyAddInfo also builds: child 1 holds name, memo and
		// a nested group with price, count and sum in that order.
		ViewGroup layTxt = (ViewGroup)mLayEditItem.getChildAt(1);
		TextView txtName = (TextView)layTxt.getChildAt(0);
		TextView txtMemo = (TextView)layTxt.getChildAt(1);
		
		ViewGroup layDig = (ViewGroup)layTxt.getChildAt(2);
		TextView txtPrice = (TextView)layDig.getChildAt(0);
		TextView txtCnt = (TextView)layDig.getChildAt(1);
		TextView txtSum = (TextView)layDig.getChildAt(2);
		
		txtName.setText(mEditItemInfo.getName());
		txtMemo.setText(mEditItemInfo.getMemo());
		// The price is parsed to int and printed again, so the row shows the number in its parsed
		// form.
		int iPrice = Integer.parseInt(mEditItemInfo.getPrice());
		String sPrintPrice = "" + iPrice;
		txtPrice.setText(sPrintPrice);
		
		// The quantity is taken from the counter and stored only here, after validation, so a
		// rejected confirm leaves the item's quantity unchanged as well.
		int iCount = Integer.parseInt(mTxtCnt.getText().toString());
		mEditItemInfo.setQty(iCount);
		String sCount = "" + iCount;
		txtCnt.setText(sCount);
		txtSum.setText(String.valueOf(iPrice*iCount));
		return true;
	}
	//추가된 정보를 새로운 뷰에 적용..
	boolean applyAddInfo(){
		//최소한의 정보가 있어야 한다..
		String sName = mEditName.getText().toString().trim();
		String sMemo = mEditMemo.getText().toString().trim();
		String sPlan = mEditPlan.getText().toString().trim();
		String sPrice = mEditPrice.getText().toString().trim();
		
		// These are the same required-field checks as in edit mode, each showing the same toast.
		if(sName.length() < 1){
			mActEsti.showToast(R.string.msg_input_data);
			return false;
		}else if(sMemo.length() < 1){
			mActEsti.showToast(R.string.msg_input_data);
			return false;
		}else if(sPlan.length() < 1){
			mActEsti.showToast(R.string.msg_input_data);
			return false;
		}else if(sPrice.length() < 0){
			mActEsti.showToast(R.string.msg_input_data);
			return false;
		}
		
		
		//새로운 항목 생성...
		LayoutInflater inflater = (LayoutInflater)mActEsti.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// The row is inflated without a parent; it is attached to mLayPar only after it has been
		// fully filled and tagged.
		RelativeLayout layItem = (RelativeLayout)inflater.inflate(R.layout.list_item_reg, null, false);
		// Child 0 holds the edit and delete buttons and child 1 the text group, which is the same
		// structure applyEditInfo later reads.
		ViewGroup layBtn = (ViewGroup)layItem.getChildAt(0);
		ImageButton btnEdit = (ImageButton)layBtn.getChildAt(0);
		ImageButton btnDel = (ImageButton)layBtn.getChildAt(1);
		
		ViewGroup layTxt = (ViewGroup)layItem.getChildAt(1);
		TextView txtName = (TextView)layTxt.getChildAt(0);
		TextView txtMemo = (TextView)layTxt.getChildAt(1);
		ViewGroup layDig = (ViewGroup)layTxt.getChildAt(2);
		
		TextView txtPrice = (TextView)layDig.getChildAt(0);
		TextView txtCnt = (TextView)layDig.getChildAt(1);
		TextView txtSum = (TextView)layDig.getChildAt(2);
		
		int iCount = Integer.parseInt(mTxtCnt.getText().toString());
		int iPrice = Integer.parseInt(sPrice);
		txtName.setText(sName);
		txtMemo.setText(sMemo);
		txtPrice.setText(sPrice);
		txtCnt.setText(String.valueOf(iCount));
		txtSum.setText(String.valueOf(iCount*iPrice));
		
		//아이템 정보..
		ItemEstiInfo iInfo = new ItemEstiInfo();
		iInfo.setMemo(sMemo);
		iInfo.setName(sName);
		iInfo.setPrice(sPrice);
		iInfo.setPlan(sPlan);
		iInfo.setQty(iCount);
		// The edit-mode constructor reads this tag back when this row is edited later.
		layItem.setTag(iInfo);
		
		//뷰에 리스너 건다..
		btnEdit.setOnClickListener(mActEsti.getEstiItemListListener());
		btnDel.setOnClickListener(mActEsti.getEstiItemListListener());
		
		//배열에 추가..
		EstimateData.getIns().getSelectItemList().add(iInfo);
		
		//순서대로 추가되는 컨테이너뷰에 추가..
		mLayPar.addView(layItem);
		return true;
	}
}
