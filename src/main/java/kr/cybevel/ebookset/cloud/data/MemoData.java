package kr.cybevel.ebookset.cloud.data;

/**
 * One page memo: a row of the memo table (memoidx, memocode, memopage, memodata).
 */
public class MemoData {

	private long mIdx;
	private String mCode;
	private int mPage;
	private String mData;

	public MemoData(long idx, String code, int page, String data) {
		mIdx = idx;
		mCode = code;
		mPage = page;
		mData = data;
	}

	/** memoidx of the row */
	public long getIdx() {
		return mIdx;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}
}
