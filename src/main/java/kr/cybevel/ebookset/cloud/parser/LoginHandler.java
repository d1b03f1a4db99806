/*
 * SAX handler that collects each element's text in mData and reads it at the end tag. Only result
 * and employee_id are kept; every other element is only logged.
 */
package kr.cybevel.ebookset.cloud.parser;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the agent login answer: result is a LoginCode name (success, fail, key_fail) and
 * employee_id the employee id of the member code.
 */
public class LoginHandler extends DefaultHandler {

	final String TAG = "LoginHandler";

	StringBuilder mData = new StringBuilder();

	/**
	 * Starts as fail, so an answer with no result element, or with a name valueOf rejects (the
	 * exception is caught), reads as fail.
	 */
	private EBookDataViewer.LoginCode mCode = EBookDataViewer.LoginCode.fail;
	/**
	 * Null until an employee_id element is read.
	 */
	private String mEmid = null;

	public void characters(char ch[], int start, int length) {
		mData.append(ch, start, length);
	}

	public void endElement(String uri, String elName, String qName) {
		try {
			String value = mData.toString().trim();
			if ("result".equals(elName)) {
				mCode = EBookDataViewer.LoginCode.valueOf(value);
			} else if ("employee_id".equals(elName)) {
				mEmid = value;
			}
			EBookUtil.LogI(TAG, elName + " : " + value);
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "endElement error " + e.getMessage());
		} finally {
			// Cleared even when parsing the value fails, so text never carries into the next
			// element.
			mData.delete(0, mData.length());
		}
	}

	public EBookDataViewer.LoginCode getLoginCode() {
		return mCode;
	}

	public String getEmid() {
		return mEmid;
	}
}
