/*
 * Collects only book codes. A code start tag turns text capture on, and the matching end tag adds
 * the trimmed text to the EBookData light code table, which the constructor empties first.
 */
package kr.cybevel.ebookset.cloud.parser;

import kr.cybevel.ebookset.cloud.data.EBookData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BookListLightHandler extends DefaultHandler {

    final String TAG = "BookListParser";

    StringBuilder mData = new StringBuilder();
    boolean mIsGet = false;
    
    public BookListLightHandler() {
        EBookData.getIns().getBookListLightCodeTable().clear();
    }
    
    /**
     * Tags outside BookListElement make valueOf throw, and the empty catch ignores them.
     */
    public void startElement(String uri, String elName, String qName, Attributes attr) {
        try {
            switch(EBookData.BookListElement.valueOf(elName)) {
            case code:
                mIsGet = true;
                break;
            }
        } catch(Exception e ) {
        }
    }
    
    public void characters(char ch[], int start, int length) {
        if (mIsGet) {
            mData.append(ch, start, length);
        }
    }

    public void endElement(String uri, String elName, String qName) {
        try {
            switch(EBookData.BookListElement.valueOf(elName)) {
            case code:
                mIsGet = false;
                EBookData.getIns().getBookListLightCodeTable().add(mData.toString().trim());
                break;
            }
        } catch(Exception e ) {
        } finally {   
            // Clearing after every end tag means each code starts from an empty buffer.
            mData.delete(0, mData.length());
        }
    }
}
