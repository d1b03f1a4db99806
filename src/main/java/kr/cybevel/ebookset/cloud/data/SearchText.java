/*
 * Pairs a search hit's text with the shot page number it was found on, counted from zero.
 */
package kr.cybevel.ebookset.cloud.data;

public class SearchText {	
	/** 실제 shot page 번호 (0 ~ n개) */
	private int page;

	private String text;
	
	public SearchText(int page, String text) {
		this.page = page;
		this.text = text;
	}
	
	public int getPage() {return page;}
	public String getText() {return text;}
}
