/*
 * Shows one book from EBookData's book list, looked up by the code in the intent, and lets the
 * user read it online through EBookBridge, download it into My Library, or go back to
 * EBookLibCustom with the library state it was started with. download() picks one path from the
 * book's values. An HTML book runs JsonTask, which reports through mHandler. Other books run
 * FileTask, which fetches the linked file, unzips an EPUB and records it in its table. Both paths
 * end in finishDownload, which closes the progress dialog, adds the book to the default bookcase
 * and updates the shared book map.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDB;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.db.EPubDBManager;
import kr.cybevel.ebookset.cloud.epubtask.EPubTask;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.task.JsonTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/*****************************************************************************
 * 도서 상세 화면
 * Started by the library with "extraBookCode" and the library's state (extra_lib, pageNum,
 * extra_lib_is_list, category_id / lineup_order / search_text), which back sends to the library
 * again. Download puts the book into the default bookcase of My Library: an HTML book's pages
 * (JsonTask 8002), or the file of its epubLink, pdfLink or msLink.
 *****************************************************************************/
public class EBookDetail extends Activity {

	final String TAG = "EBookDetail";

	/**
	 * Book code from the intent; it is the key into the book list, the DB rows and the file and
	 * folder names.
	 */
	private String mCode;
	/**
	 * The map held inside EBookData's book list, so the puts in finishDownload change the entry
	 * the library also reads; null when the code is not in the list.
	 */
	private HashMap<String, String> mBook;
	/**
	 * Null whenever no progress dialog is showing.
	 */
	private ProgressDialog mProDialog;

	/**
	 * Chooses both the target file and the DB table a FileTask uses.
	 */
	private enum FILE_TYPE { EPUB, PDF, MS }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EBookUtil.LogI(TAG, "onCreate()");
		setContentView(R.layout.act_detail);
		// Registers this activity as the open detail screen; onDestroy clears it and the
		// detail-start flag again.
		EBookCommonData.setDetailAct(this);
		EBookDataViewer.setDetailStart(true);

		mCode = getIntent().getStringExtra("extraBookCode");
		// When this is null the text fields keep their layout defaults, and readBook and download
		// return at once; only back still works.
		mBook = EBookData.getIns().getBookList().get(mCode);

		if (mBook != null) {
			// the book's detail was seen: its NEW badge goes (newexc table and the library's table)
			EBookDBManager.getInstance(this).insertNewExc(mCode);
			((TextView) findViewById(R.id.txt_detail_title)).setText(mBook.get(EBookData.BookListElement.title.toString()));
			((TextView) findViewById(R.id.txt_detail_author)).setText(mBook.get(EBookData.BookListElement.author.toString()));
			((TextView) findViewById(R.id.txt_detail_publisher)).setText(mBook.get(EBookData.BookListElement.publisher.toString()));
			((TextView) findViewById(R.id.txt_detail_type)).setText(mBook.get(EBookData.BookListElement.bookType.toString()));

			// loadImage joins its network thread, so this blocks until the cover is fetched; on
			// null the layout's image stays.
			Bitmap cover = EBookData.getIns().getCoverImage(this, mCode);
			if (cover != null)
				((ImageView) findViewById(R.id.img_detail_cover)).setImageBitmap(cover);
			// 온라인 보기는 HTML 책만
			if (!"HTML".equals(bookValue(EBookData.BookListElement.bookType)))
				findViewById(R.id.btn_detail_read).setVisibility(View.GONE);
		}

		// Listeners are attached even when mBook is null, so the user can always leave the screen.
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
				download();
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

		// A downloaded book opens from its stored pages, so only a streamed book needs the network
		// check.
		boolean isDown = EBookDBManager.getInstance(this).isDownload(mCode);
		if (!isDown && !EBookData.getIns().isNetwork(this)) {
			showAlertDialog(R.string.msg_no_network);
			return;
		}

		Intent intent = new Intent(this, EBookBridge.class);
		// CLEAR_TOP together with finish() keeps this screen from staying under the bridge.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookcodekey", mCode);
		intent.putExtra("libnamekey", EBookDataViewer.SHARED_VALUE_EMPTY_FROM_MY_LIB);
		intent.putExtra("libisdownkey", isDown);
		startActivity(intent);
		finish();
	}

	/**
	 * Turns a missing value and an empty string into one null case; for example an epubLink of ""
	 * makes download() fall through to pdfLink. mBook must be non-null.
	 */
	private String bookValue(EBookData.BookListElement key) {
		String value = mBook.get(key.toString());
		return value == null || value.equals("") ? null : value;
	}

	/**
	 * 내서재로 받기 : HTML 책은 페이지 이미지, 그 밖의 책은 링크의 파일 (EPUB, PDF, 오피스 순).
	 */
	private void download() {
		if (mBook == null)
			return;
		if (!EBookData.getIns().isNetwork(this)) {
			showAlertDialog(R.string.msg_no_network);
			return;
		}

		// Order of choice: an HTML book first, then epubLink, pdfLink and msLink; the first
		// non-empty link wins, and with none an error shows.
		if ("HTML".equals(bookValue(EBookData.BookListElement.bookType))) {
			// 스트리밍으로 보며 받은 book.json 만 있는 폴더는 지워야 JsonTask 가 페이지까지 받는다
			if (!EBookDBManager.getInstance(this).isDownload(mCode))
				EBookUtil.delDir(EBookTask.getImgDir(this, mCode));
			// The dialog cannot be cancelled; only finishDownload closes it.
			showProDialog();
			new JsonTask(this, mHandler, JsonTask.MSG_DOWN).execute(mCode);
		} else if (bookValue(EBookData.BookListElement.epubLink) != null) {
			showProDialog();
			new FileTask(FILE_TYPE.EPUB).execute(bookValue(EBookData.BookListElement.epubLink));
		} else if (bookValue(EBookData.BookListElement.pdfLink) != null) {
			showProDialog();
			new FileTask(FILE_TYPE.PDF).execute(bookValue(EBookData.BookListElement.pdfLink));
		} else if (bookValue(EBookData.BookListElement.msLink) != null) {
			showProDialog();
			new FileTask(FILE_TYPE.MS).execute(bookValue(EBookData.BookListElement.msLink));
		} else {
			showAlertDialog(R.string.msg_error_downinfo);
		}
	}

	/**
	 * Both MSG_DOWN and MSG_DOWN_FINISH count as success; any other message code is ignored and
	 * leaves the dialog open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == JsonTask.MSG_DOWN_FINISH || msg.what == JsonTask.MSG_DOWN)
				finishDownload(true);
			else if (msg.what == JsonTask.MSG_DOWN_FAIL)
				finishDownload(false);
		}
	};

	/** 받은 책을 기본 책장에 넣고 책 리스트의 다운로드 표시와 받은 파일 시간을 맞춘다 */
	private void finishDownload(boolean isOk) {
		// The dialog closes on both success and failure.
		closeProDialog();
		if (!isOk) {
			showAlertDialog(R.string.msg_download_error);
			return;
		}
		// The same upfiletime goes into the uptime table and into the map's updowntime.
		String upTime = bookValue(EBookData.BookListElement.upfiletime);
		EBookDBManager db = EBookDBManager.getInstance(this);
		// Always the default bookcase, tagged with the current user id from EBookAddData.
		db.insertMyLib(EBookDB.MYLIB_NAME_DEFAULT_VALUE, mCode, true,
				bookValue(EBookData.BookListElement.title), EBookAddData.getIns().getUid());
		db.insertUptime(mCode, upTime);
		// Marks the shared entry as downloaded, so a later readBook or library view treats it as
		// local.
		mBook.put(EBookData.BookListElement.isdown.toString(), "Y");
		mBook.put(EBookData.BookListElement.updowntime.toString(), upTime);
		Toast.makeText(this, R.string.msg_detail_download_done, Toast.LENGTH_SHORT).show();
	}

	/** 링크의 파일을 받는다. EPUB 은 EPubTask.getEpubDir 에 풀고, 오피스 파일은 msname 으로 둔다. */
	private class FileTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Set once in the constructor; it decides the target file and the DB insert in
		 * onPostExecute.
		 */
		final FILE_TYPE mType;
		final String mMsName;
		/**
		 * Written by unzipEpub on the background thread and read in onPostExecute after
		 * doInBackground returns.
		 */
		boolean mIsFixedLay = false;

		FileTask(FILE_TYPE type) {
			mType = type;
			String name = bookValue(EBookData.BookListElement.msname);
			String link = bookValue(EBookData.BookListElement.msLink);
			mMsName = name != null ? name : link == null ? null : link.substring(link.lastIndexOf('/') + 1);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// PDF and office files go straight to their final place; an EPUB first goes to a
			// temporary cache file.
			File file;
			if (mType == FILE_TYPE.PDF)
				file = EBookUtil.getPdfFile(mCode);
			else if (mType == FILE_TYPE.MS)
				file = EBookUtil.getMsFileOriginal(mCode, mMsName);
			else
				file = new File(getCacheDir(), mCode + ".epub");
			file.getParentFile().mkdirs();

			// A failed download fails the task before any unzip.
			if (!JsonTask.download(params[0], file))
				return false;
			if (mType == FILE_TYPE.EPUB) {
				try {
					unzipEpub(file);
				} catch (Exception e) {
					EBookUtil.LogE(TAG, "unzip error " + params[0] + " " + e.getMessage());
					return false;
				} finally {
					// The temporary .epub is deleted whether the unzip worked or not; the unpacked
					// folder is what stays.
					file.delete();
				}
			}
			return true;
		}

		// 패키지 문서 (.opf) 에 pre-paginated 가 있으면 고정 레이아웃
		private void unzipEpub(File zip) throws IOException {
			File dir = EPubTask.getEpubDir(EBookDetail.this, mCode);
			// The old folder is removed first, so files left by an earlier copy do not mix with
			// the new ones.
			EBookUtil.delDir(dir);
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
			for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				byte[] buf = new byte[8192];
				int len;
				while ((len = zis.read(buf)) != -1)
					os.write(buf, 0, len);
				os.close();
				// The .opf is read back after it is fully written; one match anywhere in the
				// archive makes the book fixed-layout.
				if (entry.getName().endsWith(".opf") && EBookTask.readText(out).contains("pre-paginated"))
					mIsFixedLay = true;
			}
			zis.close();
		}

		@Override
		protected void onPostExecute(Boolean isOk) {
			// A DB row is written only on success, while finishDownload runs in both cases to
			// close the dialog.
			if (isOk) {
				if (mType == FILE_TYPE.EPUB)
					EPubDBManager.getInstance(EBookDetail.this).insertMyLib(mCode, EBookDB.MYLIB_NAME_DEFAULT_VALUE,
							true, mIsFixedLay, "Y".equals(bookValue(EBookData.BookListElement.islandhold)));
				else if (mType == FILE_TYPE.PDF)
					EBookDBManager.getInstance(EBookDetail.this).insertPdf(mCode, true);
				else
					EBookDBManager.getInstance(EBookDetail.this).insertMs(mCode, true, mMsName);
			}
			finishDownload(isOk);
		}
	}

	void showProDialog() {
		// Closing first keeps at most one progress dialog on screen.
		closeProDialog();
		mProDialog = new ProgressDialog(this, R.style.pro_trans);
		mProDialog.setCancelable(false);
		mProDialog.show();
	}

	void closeProDialog() {
		if (mProDialog != null)
			mProDialog.dismiss();
		mProDialog = null;
	}

	/** 받은 라이브러리 상태 그대로 라이브러리로 돌아간다. */
	private void backToLib() {
		// Copies the library state it received; a missing pageNum becomes 1 and a missing
		// extra_lib_is_list becomes false.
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

	/**
	 * Not cancellable; only the button closes it.
	 */
	void showAlertDialog(int str) {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(str)
				.setNegativeButton(R.string.yes, null).show();
	}

	@Override
	public void onBackPressed() {
		// Back always reopens the library with its old state instead of just popping this screen.
		backToLib();
	}

	public void finishFromTop() {
		// Lets other code close this screen from outside.
		finish();
	}

	@Override
	protected void onDestroy() {
		EBookUtil.LogI(TAG, "onDestroy()");
		super.onDestroy();
		// Cleared after super.onDestroy, so other code stops seeing a detail screen.
		EBookCommonData.setDetailAct(null);
		EBookDataViewer.setDetailStart(false);
	}
}
