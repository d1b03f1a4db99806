package kr.cybevel.ebookset.cloud.data;

/**
 * One notice (board) post as BoardListHandler reads it from the server.
 */
public class BoardData {

	private int mIdx;
	private String mTitle;
	private String mDate;
	private String mContent;

	public BoardData(int idx, String title, String date, String content) {
		mIdx = idx;
		mTitle = title;
		mDate = date;
		mContent = content;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDate() {
		return mDate;
	}

	public String getContent() {
		return mContent;
	}
}
