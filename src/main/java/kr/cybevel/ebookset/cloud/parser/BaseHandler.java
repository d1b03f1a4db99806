/*
 * Only logs each element's text. startElement records the open tag, characters buffers text while
 * a tag is set, and endElement logs name and text, then resets both.
 */
package kr.cybevel.ebookset.cloud.parser;

import kr.cybevel.ebookset.cloud.utils.EBookUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BaseHandler extends DefaultHandler {

    final String TAG = "BaseHandler";

    StringBuilder mData = null;
    String elName = null;
    
    public BaseHandler() {
        mData = new StringBuilder();
        elName = null;
    }

    public void startElement(String uri, String elName, String qName, Attributes attr) {
        this.elName = elName;
    }
    
    public void characters(char ch[], int start, int length) {
        if (elName != null) { 
            mData.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        // When an outer tag closes after its children, elName is already null and is logged as
        // null.
        EBookUtil.LogI(TAG, elName + " : " + mData.toString());
        elName = null;
        mData.delete(0, mData.length());
    }
}
