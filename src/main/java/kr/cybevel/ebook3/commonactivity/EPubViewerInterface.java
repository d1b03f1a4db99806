/*
 * Declares an EPUB viewer's page-flip and screen-check callbacks.
 */
package kr.cybevel.ebook3.commonactivity;

public interface EPubViewerInterface {
	void pageFilp(boolean isLeft, boolean isPinch);
	public void checkScreen();
}
