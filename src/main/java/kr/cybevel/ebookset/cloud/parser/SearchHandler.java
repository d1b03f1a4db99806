package kr.cybevel.ebookset.cloud.parser;

import java.util.ArrayList;

import kr.cybevel.ebookset.cloud.data.SearchText;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the in-book search answer: one result (page from 1, text of the page) per page found.
 */
public class SearchHandler extends DefaultHandler {

	StringBuilder mData = new StringBuilder();
	ArrayList<SearchText> mList = new ArrayList<SearchText>();
	int mPage;

	/** results with 0-based pages */
	public ArrayList<SearchText> getList() {
		return mList;
	}

	public void characters(char ch[], int start, int length) {
		mData.append(ch, start, length);
	}

	public void endElement(String uri, String elName, String qName) {
		if ("page".equals(elName)) {
			mPage = Integer.parseInt(mData.toString().trim());
		} else if ("text".equals(elName)) {
			mList.add(new SearchText(mPage - 1, mData.toString().trim()));
		}
		mData.delete(0, mData.length());
	}
}
