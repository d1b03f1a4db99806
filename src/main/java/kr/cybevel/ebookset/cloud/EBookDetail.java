package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/*****************************************************************************
 * 도서 상세 화면
 * Started by the library with "extraBookCode" and the library's state (extra_lib, pageNum,
 * extra_lib_is_list, category_id / lineup_order / search_text), which back sends to the library
 * again.
 *****************************************************************************/
public class EBookDetail extends Activity {

	final String TAG = "EBookDetail";

	private String mCode;
	private HashMap<String, String> mBook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EBookUtil.LogI(TAG, "onCreate()");
		setContentView(R.layout.act_detail);
		EBookCommonData.setDetailAct(this);
		EBookDataViewer.setDetailStart(true);

		mCode = getIntent().getStringExtra("extraBookCode");
		mBook = EBookData.getIns().getBookList().get(mCode);

		if (mBook != null) {
			((TextView) findViewById(R.id.txt_detail_title)).setText(mBook.get(EBookData.BookListElement.title.toString()));
			((TextView) findViewById(R.id.txt_detail_author)).setText(mBook.get(EBookData.BookListElement.author.toString()));
			((TextView) findViewById(R.id.txt_detail_publisher)).setText(mBook.get(EBookData.BookListElement.publisher.toString()));
			((TextView) findViewById(R.id.txt_detail_type)).setText(mBook.get(EBookData.BookListElement.bookType.toString()));

			Bitmap cover = EBookData.getIns().getCoverImage(this, mCode);
			if (cover != null)
				((ImageView) findViewById(R.id.img_detail_cover)).setImageBitmap(cover);
		}

		findViewById(R.id.btn_detail_back).setOnClickListener(mListener);
		findViewById(R.id.btn_detail_read).setOnClickListener(mListener);
		findViewById(R.id.btn_detail_download).setOnClickListener(mListener);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_detail_back:
				backToLib();
				break;
			case R.id.btn_detail_read:
				readBook();
				break;
			case R.id.btn_detail_download:
				Toast.makeText(EBookDetail.this, R.string.msg_detail_download_later, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 다운로드된 책은 받은 페이지로, HTML 책은 스트리밍으로 브릿지를 통해 연다.
	 * The bridge is told that the book does not come from My Library.
	 */
	private void readBook() {
		if (mBook == null)
			return;

		boolean isDown = EBookDBManager.getInstance(this).isDownload(mCode);
		if (!isDown) {
			if (!"HTML".equals(mBook.get(EBookData.BookListElement.bookType.toString()))) {
				showAlertDialog(R.string.msg_need_download);
				return;
			}
			if (!EBookData.getIns().isNetwork(this)) {
				showAlertDialog(R.string.msg_no_network);
				return;
			}
		}

		Intent intent = new Intent(this, EBookBridge.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookcodekey", mCode);
		intent.putExtra("libnamekey", EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB);
		intent.putExtra("libisdownkey", isDown);
		startActivity(intent);
		finish();
	}

	/** 받은 라이브러리 상태 그대로 라이브러리로 돌아간다. */
	private void backToLib() {
		Intent from = getIntent();
		Intent intent = new Intent(this, EBookLibCustom.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("extra_lib", from.getStringExtra("extra_lib"));
		intent.putExtra("pageNum", from.getIntExtra("pageNum", 1));
		intent.putExtra("extra_lib_is_list", from.getBooleanExtra("extra_lib_is_list", false));
		intent.putExtra("category_id", from.getStringExtra("category_id"));
		intent.putExtra("lineup_order", from.getStringExtra("lineup_order"));
		intent.putExtra("search_text", from.getStringExtra("search_text"));
		startActivity(intent);
		finish();
	}

	void showAlertDialog(int str) {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(str)
				.setNegativeButton(R.string.yes, null).show();
	}

	@Override
	public void onBackPressed() {
		backToLib();
	}

	public void finishFromTop() {
		finish();
	}

	@Override
	protected void onDestroy() {
		EBookUtil.LogI(TAG, "onDestroy()");
		super.onDestroy();
		EBookCommonData.setDetailAct(null);
		EBookDataViewer.setDetailStart(false);
	}
}
