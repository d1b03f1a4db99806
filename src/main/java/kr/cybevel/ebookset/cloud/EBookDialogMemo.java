/*
 * Lists, shows, writes, edits and deletes memos for the current book code and the page shown in
 * the viewer's flipper. It loads that page's memos from the database into the viewer's memo list,
 * and MemoAdapter displays that list. Every later add or remove goes through mViewer.getMemoList()
 * and is followed by notifyDataSetChanged. setLayout switches between the show, list and edit
 * panels and records mMode. The close buttons and the back key both go through backProcess, which
 * steps back one panel or closes. mCount tracks how many memos remain, so close can drop the page
 * from the viewer's memo page list once none are left.
 */
package kr.cybevel.ebookset.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.data.MemoData;
import kr.cybevel.ebookset.cloud.db.EBookViewerDBManager;

/**
 * @__ Discription : 메모 화면 __
*/
public class EBookDialogMemo extends Dialog {
	private final String TAG = "EBookDialogMemo";
	
	/**
	 * WRITE and EDIT share the edit panel; they differ only in its title and in whether
	 * processMemoDone inserts or updates.
	 */
	private enum LAYOUT {WRITE, EDIT, SHOW, LIST}
	private LAYOUT mMode;
	private EBookViewer mViewer;
	private LinearLayout mLinShow, mLinList, mLinEdit;
	private TextView mTxtEditTitle, mTxtShowMemo;
	private EditText mEditMemo;
	private ListView mMemoListView;
	private MemoAdapter mAdapter;
	/**
	 * Page number read from the tag of the flipper's displayed child; every memo read or write
	 * uses mCode with this page.
	 */
	private int mPage;
	/**
	 * Starts at the loaded list size, goes up on each write and down on each delete; backProcess
	 * and close read it.
	 */
	private int mCount;
	private String mCode;
	
	public EBookDialogMemo(EBookViewer context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_memo);

		mViewer = context;
		init();
	}
	
	private void init(){
		// Layout
		mLinShow = (LinearLayout)findViewById(R.id.memo_layout_show);
		mLinList = (LinearLayout)findViewById(R.id.memo_layout_list);
		mLinEdit = (LinearLayout)findViewById(R.id.memo_layout_edit);
		
		// Button
		findViewById(R.id.btn_memo_edit_close).setOnClickListener(mListener);
		findViewById(R.id.btn_memo_list_close).setOnClickListener(mListener);
		findViewById(R.id.btn_memo_show_close).setOnClickListener(mListener);
		
		mTxtEditTitle = (TextView)findViewById(R.id.txt_memo_edit_title);
		
		findViewById(R.id.btn_memo_edit_done).setOnClickListener(mListener);
		findViewById(R.id.btn_memo_list_new).setOnClickListener(mListener);
		findViewById(R.id.btn_memo_show_del).setOnClickListener(mListener);
		findViewById(R.id.btn_memo_show_edit).setOnClickListener(mListener);
		
		// EditText
		mEditMemo = (EditText)findViewById(R.id.edit_memo_edit);
		
		// TextView
		mTxtShowMemo = (TextView)findViewById(R.id.txt_memo_show);
		
		// Set ListView
		mMemoListView = (ListView)findViewById(R.id.list_memo);
		
		// Set Memo List
		mPage = (Integer)mViewer.getFlipper().getChildAt(mViewer.getFlipper().getDisplayedChild()).getTag();
		mCode = EBookDataViewer.getIns().getCurrentBookCode();
		mViewer.setMemoList(EBookViewerDBManager.getInstance(mViewer).getMemoList(mCode, mPage));
		
		// The adapter reads the list returned here, so later changes made through getMemoList()
		// must be followed by notifyDataSetChanged.
		mAdapter = new MemoAdapter(mViewer, mViewer.getMemoList());
		mMemoListView.setAdapter(mAdapter);
		mMemoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				TextView txt = (TextView)v.findViewById(R.id.txt_memo);
				// The tapped row's position is stored as the tag of mTxtShowMemo; edit, update and
				// delete later use it as an index into the memo list.
				mTxtShowMemo.setText(txt.getText());
				mTxtShowMemo.setTag(position);
				setLayout(LAYOUT.SHOW);
			}
		});
		
		mCount = mViewer.getMemoList().size();
		
		// The memo button's tag must be a Boolean: true opens on the list, false opens straight
		// into writing a new memo.
		if((Boolean)mViewer.getMemoBtn().getTag()) setLayout(LAYOUT.LIST);
		else setLayout(LAYOUT.WRITE);
	}
	
	private View.OnClickListener mListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Without a book code no memo can be stored, so any button closes the dialog and
			// passes -1 instead of a page.
			if(mCode == null || "".equals(mCode)){
				mViewer.closeMemoDialog(-1);
				return;
			}
			
			switch(v.getId()){
			case R.id.btn_memo_list_close:
			case R.id.btn_memo_edit_close:
			case R.id.btn_memo_show_close:
				backProcess();
				break;
			case R.id.btn_memo_list_new:
				setLayout(LAYOUT.WRITE);
				mEditMemo.setText("");
				break;
			case R.id.btn_memo_show_edit:
				// Position saved when the row was tapped, since EDIT is only reached from SHOW.
				int idx = (Integer)mTxtShowMemo.getTag();
				mEditMemo.setText(mViewer.getMemoList().get(idx).getData());
				setLayout(LAYOUT.EDIT);
				break;
			case R.id.btn_memo_show_del:
				showDelDialog();
				break;
			case R.id.btn_memo_edit_done:
				processMemoDone();
				break;
			}
		}
	};
	
	private void processMemoDone(){
		String memo = mEditMemo.getText().toString().trim();
		
		if(memo == null || "".equals(memo)){
			showAlertDialog(R.string.msg_memo_content);
			return;
		}
		
		hideKey();
		
		/* Write */
		if(mMode == LAYOUT.WRITE){
			// insertMemo returns the new row id; reading the row back gives a MemoData with its
			// idx, which later updates and deletes need.
			long idx = EBookViewerDBManager.getInstance(mViewer).insertMemo(mCode, mPage, memo);
			MemoData data = EBookViewerDBManager.getInstance(mViewer).getMemo(idx);
			mViewer.getMemoList().add(data);
			
			// The page is added to the viewer's memo page list once; contains checks the autoboxed
			// page number by value, so repeat writes add no duplicates.
			if(!mViewer.getMemoPageList().contains(mPage))
				mViewer.getMemoPageList().add(mPage);
			
			if(mMode == LAYOUT.WRITE) mCount++;
			mAdapter.notifyDataSetChanged();
			setLayout(LAYOUT.LIST);
		}
		else{ /* Update */
			// Same position tag set by the list click, so the database row and the in-memory entry
			// are updated together.
			int idx = (Integer)mTxtShowMemo.getTag();
			EBookViewerDBManager.getInstance(mViewer).updateMemo(mViewer.getMemoList().get(idx).getIdx(), memo);
			mViewer.getMemoList().get(idx).setData(memo);
			mAdapter.notifyDataSetChanged();
			setLayout(LAYOUT.LIST);
		}
		
	}
	
	private void setLayout(LAYOUT mode){
		switch(mode){
		case WRITE:{
			mLinShow.setVisibility(View.GONE);
			mLinList.setVisibility(View.GONE);
			mLinEdit.setVisibility(View.VISIBLE);
			
			mTxtEditTitle.setText(R.string.write_memo);
			mMode = LAYOUT.WRITE;
			// Entering either edit mode forces the soft keyboard up so typing can start at once.
			showKey();
		}
		break;
		case EDIT:{
			mLinShow.setVisibility(View.GONE);
			mLinList.setVisibility(View.GONE);
			mLinEdit.setVisibility(View.VISIBLE);
			
			mTxtEditTitle.setText(R.string.edit_memo);
			mMode = LAYOUT.EDIT;
			showKey();
		}
		break;
		case SHOW:
			mLinShow.setVisibility(View.VISIBLE);
			mLinList.setVisibility(View.GONE);
			mLinEdit.setVisibility(View.GONE);
			mMode = LAYOUT.SHOW;
			break;
		case LIST:
			mLinShow.setVisibility(View.GONE);
			mLinList.setVisibility(View.VISIBLE);
			mLinEdit.setVisibility(View.GONE);
			mMode = LAYOUT.LIST;
			break;
		}
	}
	
	private void hideKey(){
		InputMethodManager imm = (InputMethodManager)mViewer.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditMemo.getWindowToken(), 0);
	}
	
	private void showKey(){
		InputMethodManager imm = (InputMethodManager)mViewer.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditMemo, InputMethodManager.SHOW_FORCED);
	}
	
	private void close(){
		/* 메모가 없으면 list에서 페이지 번호 삭제 */
		if(mCount < 1){
			// The index is looked up first because remove with an int argument removes by
			// position, not by value.
			int idx = mViewer.getMemoPageList().indexOf(mPage);
			if(idx > -1) mViewer.getMemoPageList().remove(idx);
		}
		// The shared list is emptied before the viewer is told which page the dialog closed on.
		mViewer.getMemoList().clear();
		mViewer.closeMemoDialog(mPage);
	}

	@Override
	public void onBackPressed() {
		backProcess();
	}
	
	private void backProcess(){
		switch(mMode){
		case EDIT:
			hideKey();
			setLayout(LAYOUT.SHOW);
			break;
		case WRITE:
			hideKey();
			
			// With no memos the list would be empty, so backing out of a first write closes the
			// dialog instead.
			if(mCount < 1) close();
			else setLayout(LAYOUT.LIST);
			break;
		case SHOW:
			setLayout(LAYOUT.LIST);
			break;
		case LIST:
			close();
			break;
		}
	}
	
	private void delProcess(){
		int idx = (Integer)mTxtShowMemo.getTag();
		// The database row is deleted by the memo's idx, then the in-memory entry is removed by
		// position, keeping both in step.
		EBookViewerDBManager.getInstance(mViewer).delMemo(mViewer.getMemoList().get(idx).getIdx());
		
		idx = (Integer)mTxtShowMemo.getTag();
		mViewer.getMemoList().remove(idx);
		mAdapter.notifyDataSetChanged();
		mCount--;
		setLayout(LAYOUT.LIST);
	}
	
	/**
	 * @__ Discription : 메모 삭제시 물어보는 Dialog __
	 */
	private void showDelDialog(){
		// Not cancelable, so the user must pick yes or no; only yes deletes.
		new AlertDialog.Builder(mViewer)
		.setCancelable(false)
		.setMessage(R.string.del_memo)
		.setPositiveButton(R.string.answer_y, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delProcess();
			}
		})
		.setNegativeButton(R.string.answer_n, null)
		.show();
	}
	
	/**
	 * @__ Discription : OK 버튼만 있는 Dialog __
	 * @param strid
	 */
	public void showAlertDialog(int strid){
		// Used for the empty-memo warning; its single button only closes the alert.
		new AlertDialog.Builder(mViewer)
		.setCancelable(false)
		.setMessage(strid)
		.setNegativeButton(R.string.yes, null)
		.show();
	}
	
	/**
	 * @__ Discription : 메모 Adapter __
	 */
	class MemoAdapter extends BaseAdapter{
		/**
		 * Shows the text of each MemoData in the list it was given; item ids are just positions.
		 */
		private LayoutInflater inflater;
		private ArrayList<MemoData> list;
		private Context context;

		public MemoAdapter(Context context, ArrayList<MemoData> list){
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			return list.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row view is reused and only its text and tag are rewritten.
			if(view == null)
				view = inflater.inflate(R.layout.memo_list, parent,false);
			MemoData data = list.get(position);
			
			TextView txtMemo = (TextView)view.findViewById(R.id.txt_memo);
			// The tag holds the database idx, but the item click handler uses the row position
			// instead.
			txtMemo.setTag(data.getIdx());
			txtMemo.setText(data.getData());
			
			return view;
		}
	}
}
