package kr.cybevel.ebookset.cloud.data;

/**
 * Page size as floats plus the number of matches for one word.
 */
public class SearchPageInfo {
	/** bitmap width */
	float mWidth = 0;
	/** bitmap height */
	float mHeight = 0;
	/** 하나의 word에 대한 page 안의 검색된 총갯수 */
	int mResuntCnt = 0;
	
	public SearchPageInfo(float width, float height) {
		mWidth = width;
		mHeight = height;
	}
	
	public SearchPageInfo(float width, float height, int resultCnt) {
		mWidth = width;
		mHeight = height;
		mResuntCnt = resultCnt;
	}
	
	/** @return width of page */
	public float getWidth() {return mWidth;}
	/** @return height of page */
	public float getHeight() {return mHeight;}
	public void setResultCnt(int resultCnt) {mResuntCnt = resultCnt;}
	/** @return word 에 대한 page 안의 검색된 총갯수 */
	public int getResultCnt() {return mResuntCnt;}
}
