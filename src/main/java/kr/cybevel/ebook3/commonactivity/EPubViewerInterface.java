package kr.cybevel.ebook3.commonactivity;

/**
 * Implementers must override pageFilp under exactly this spelling.
 */
public interface EPubViewerInterface {
	void pageFilp(boolean isLeft, boolean isPinch);
	public void checkScreen();
}
