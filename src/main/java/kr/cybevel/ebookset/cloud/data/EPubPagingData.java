package kr.cybevel.ebookset.cloud.data;

/**
 * Describes one rendering run: which file in the list, its start page, and how many pages follow.
 */
public class EPubPagingData {
	/** Target Ebup의 데이터위치(Array 의 index) */
	int mFileIdx;
	/** shot 시작하는 페이지 위치 */
	int mStartPage;
	/** 현재 shot 시작하는 페이지에서 몇페이지까지 그릴것인가 */
	int mPageCount;
	
	public EPubPagingData(int fileIdx, int startPage, int pageCount) {
		mFileIdx = fileIdx;
		mStartPage = startPage;
		mPageCount = pageCount;
	}
	
	public int getFileIdx() {
		return mFileIdx;
	}
	
	public void setFileIdx(int fileIdx) {
		mFileIdx = fileIdx;
	}

	public int getStartPage() {
		return mStartPage;
	}

	public void setStartPage(int startPage) {
		mStartPage = startPage;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

}
