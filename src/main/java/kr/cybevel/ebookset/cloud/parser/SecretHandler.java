package kr.cybevel.ebookset.cloud.parser;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the secret library password check: result Y means the password was right.
 */
public class SecretHandler extends DefaultHandler {

	StringBuilder mData = new StringBuilder();

	public SecretHandler() {
		EBookDataViewer.setSecretLogin(false);
	}

	public void characters(char ch[], int start, int length) {
		mData.append(ch, start, length);
	}

	public void endElement(String uri, String elName, String qName) {
		if ("result".equals(elName)) {
			EBookDataViewer.setSecretLogin("Y".equals(mData.toString().trim()));
		}
		mData.delete(0, mData.length());
	}
}
