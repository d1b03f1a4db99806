/*
 * Declares what a single-book viewer provides to shared code. It covers page and seek-bar control,
 * starting and finishing activities, access to the viewer layout, the memo and bookmark buttons
 * and the thumbnail, pen settings, and the lists of pages that carry memos or pen strokes.
 * EBookCommonData holds one implementation in a static field.
 */
package kr.cybevel.ebook3.commonactivity;

import android.content.Intent;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.view.ViewTouchImage;
import kr.cybevel.ebookset.cloud.view.ViewTouchImageFix;

public interface EBookViewerInterface {
	public Handler getHandler();

	public void setPage(int page);

	public void finishFromTop();

	public void setSeekProgress(int progress);

	public void startActi(Intent intent);

	public void setCurImageView(ViewTouchImage image);
	
	public FrameLayout getLayViewer();
	
	public int getPenColor();

	public ImageButton getMemoBtn();

	public ImageButton getBookmarkBtn();

	public ViewTouchImageFix getThumbImg();

	public ArrayList<Integer> getMemoPageList();

	public ArrayList<Integer> getPenPageList();

	public SeekBar getSeekPenWidth();

	public SeekBar getSeekPenAlpha();

	public int getCurPage();
	
	public void showAlertDialog(int msgId);

}
