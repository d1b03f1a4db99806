/*
 * Lists a default library named MyBook1 plus the custom libraries stored in shared preferences,
 * and moves the given book codes into whichever one is tapped. Each clickable view carries its
 * library name as its tag, and the shared listener passes it to showMoveDialog. On confirmation
 * the database is updated for all codes, and the owning screen is asked to close this list.
 */
package kr.cybevel.ebookset.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;

/**
 * @__ Discription : 책 이동하기전에 리스트 형태로 지정 할 수 있도록 함
 */
public class EBookDialogMoveList extends Dialog {
	final String TAG = "DialogDownloadOpt";
	EBookLibCustom mActMyBook;
	LinearLayout mLinBookList;
	String[] mCodeList;
	
	public EBookDialogMoveList(EBookLibCustom context, String[] codes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bookcase_move_list);
		mActMyBook = context;
		mCodeList = codes;
		mLinBookList = (LinearLayout)findViewById(R.id.linlay_bookcase_move_list);

		LinearLayout linLayDefaultBook;
		TextView txtLibName;
		
		LayoutInflater inflater = getLayoutInflater();

		SharedPreferences pref = mActMyBook.getSharedPreferences(EBookDataViewer.SHARED_EBOOK, Context.MODE_PRIVATE);
		// A missing count reads as 0, leaving only the default row.
		int count = pref.getInt(EBookDataViewer.SHARED_KEY_MY_LIB_CNT, 0);
		
		// Default Setting
		linLayDefaultBook = (LinearLayout)inflater.inflate(R.layout.content_bookcase_move_list, null);
		txtLibName = (TextView)linLayDefaultBook.findViewById(R.id.txt_bookcase_move_list_name);
		txtLibName.setText("MyBook1");
		// For the default row the listener and tag sit on the TextView itself; custom rows put
		// them on the row's first child.
		txtLibName.setTag("MyBook1");					// 테그에 기본 이름 설정
		txtLibName.setOnClickListener(mListener);
		mLinBookList.addView(linLayDefaultBook);
		
		// Custom Setting
		for(int i=0; i<count; i++){
			// Setting Name
			String libName = pref.getString(EBookDataViewer.SHARED_KEY_MY_LIB_NAME + i, null);
			if(libName != null){
				LinearLayout linLayCustomBook = (LinearLayout)inflater.inflate(R.layout.content_bookcase_move_list, null);
				txtLibName = (TextView)linLayCustomBook.findViewById(R.id.txt_bookcase_move_list_name);
				txtLibName.setText(libName);
				// The row layout's first child must be a LinearLayout; it becomes the click target
				// for the whole custom row.
				LinearLayout linLayout = (LinearLayout)linLayCustomBook.getChildAt(0);
				linLayout.setTag(libName);
				linLayout.setOnClickListener(mListener);
				mLinBookList.addView(linLayCustomBook);
			}
		}
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Every clickable view here has a String tag holding its library name.
			String tag = (String)v.getTag();
			showMoveDialog(v, tag);
		}
	};
	
	/**
	 * @__ Discription : 책 이동시 Dialog 보여주기
	 */
	private void showMoveDialog(View v, final String libName)
	{
		new AlertDialog.Builder(mActMyBook)
		.setCancelable(false)
		.setMessage(R.string.msg_move_ques)
		.setPositiveButton(R.string.answer_y, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Moves every code in mCodeList to the chosen library in one call, then lets the
				// library screen close this dialog.
				EBookDBManager.getInstance(mActMyBook).updateMyLib(mCodeList, libName);
				mActMyBook.closeMoveList();
			}
		})
		.setNegativeButton(R.string.answer_n, null)
		.show();
	}
}
