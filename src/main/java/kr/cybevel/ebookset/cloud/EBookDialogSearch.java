/*
 * Takes a search keyword; the search button trims it and, if anything is left, starts the viewer's
 * search and asks the viewer to close the dialog.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * @__ Discription : 내부 검색도서를 위해서 키워드를 입력하는 Dialog __
 */
public class EBookDialogSearch extends Dialog {
	final String TAG = "EBookDialogSearch";
	/**
	 * Messages sent to this handler are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		}
	};
	ImageButton mBtnSearch;
	EditText mEditSearch;
	EBookViewer mViewer;
	
	public EBookDialogSearch(EBookViewer context) {
		super(context);
		mViewer = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_search);
		
		mEditSearch = (EditText)findViewById(R.id.edit_search);
		
		mBtnSearch = (ImageButton)findViewById(R.id.imgbtn_dia_search);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String keyword = mEditSearch.getText().toString().trim();
				// A blank or whitespace-only keyword does nothing and leaves the dialog open.
				if(keyword.length() > 0)
				{
					mViewer.startSearchProcess(keyword);
					mViewer.closeSearchDialog();
				}
			}
		});
	}

	
	@Override
	public void onBackPressed() {
		// Back asks the viewer to close the dialog instead of using the default dismiss.
		mViewer.closeSearchDialog();
	}
	
	void showKeypad(){
		
	}
}
