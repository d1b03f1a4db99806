package kr.cybevel.ebookset.cloud.parser;

import java.util.HashMap;

import kr.cybevel.ebookset.cloud.data.EBookData;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds the shared category list: each category end tag stores the fields gathered since the
 * previous one under its idx, keeping the server order in the idx list.
 */
public class CategoryListHandler extends DefaultHandler {

	final String TAG = "CategoryListHandler";

	StringBuilder mData = new StringBuilder();
	HashMap<String, String> mCategory = new HashMap<String, String>();

	public CategoryListHandler() {
		EBookData.getIns().getCategoryList().clear();
		EBookData.getIns().getCategoryIdxList().clear();
	}

	public void characters(char ch[], int start, int length) {
		mData.append(ch, start, length);
	}

	public void endElement(String uri, String elName, String qName) {
		try {
			switch (EBookData.CategoryElement.valueOf(elName)) {
			case category:
				String idx = mCategory.get(EBookData.CategoryElement.idx.toString());
				EBookData.getIns().getCategoryList().put(idx, mCategory);
				EBookData.getIns().getCategoryIdxList().add(idx);
				mCategory = new HashMap<String, String>();
				break;
			default:
				mCategory.put(elName, mData.toString().trim());
				break;
			}
		} catch (Exception e) {
		} finally {
			mData.delete(0, mData.length());
		}
	}
}
