package kr.cybevel.ebookset.cloud.parser;

import android.content.Context;

import java.util.HashMap;

import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the shared book map keyed by code, one HashMap per book, and sorts codes into secret and
 * normal tables.
 */
public class BookListHandler extends DefaultHandler {

    final String TAG = "BookListParser";

    StringBuilder mData = new StringBuilder();
    HashMap<String, String> mBookInfo = new HashMap<String, String>();
    Context mContext;
    String mCurSecret = "";

    public BookListHandler(Context context) {
        mContext = context;
        // All three tables are cleared, so a new parse replaces the previous list.
        EBookData.getIns().getBookList().clear();
        EBookData.getIns().getBookListCodeTable().clear();
        EBookData.getIns().getBookListSecretCodeTable().clear();
    }

    public void characters(char ch[], int start, int length) {
        mData.append(ch, start, length);
    }

    public void endElement(String uri, String elName, String qName) {
        try {
            // cases are ordinals of EBookData.BookListElement
            switch(EBookData.BookListElement.valueOf(elName).ordinal()) {
            // Inserting or reordering constants in BookListElement shifts which element reaches
            // every case below.
            case 1:
                // Only the exact text "Y" counts as true.
                EBookDataViewer.getIns().setCategory(mContext, mData.toString().trim().equals("Y") ? true : false);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 27:
            case 33:
            case 37:
            case 39:
                // These ordinals are stored raw under their element name. Ordinals not listed are
                // ignored.
                mBookInfo.put(elName, mData.toString().trim());
                break;
            case 32:
                // Kept apart from the map because this flag decides which code table the book
                // joins when it closes.
                mCurSecret = mData.toString().trim();
                mBookInfo.put(elName, mCurSecret);
                break;
            case 6:
                // If no code element was seen, code is null and null is passed to both put and
                // add.
                String code = mBookInfo.get( EBookData.BookListElement.code.toString() );
                EBookData.getIns().getBookList().put(code, mBookInfo);
                if("Y".equals(mCurSecret)) { 
                    EBookData.getIns().getBookListSecretCodeTable().add(code);
                    EBookUtil.LogI(TAG, "add secret book : " + code);
                } else {
                    EBookData.getIns().getBookListCodeTable().add(code);
                    EBookUtil.LogI(TAG, "add normal book : " + code);
                }
                mBookInfo = null;
                // A fresh map is required because the old one is now stored in the book list, and
                // reusing it would change that entry.
                mBookInfo = new HashMap<String, String>();
                mCurSecret = "";
                break;
            case 36:
                EBookDataViewer.getIns().setSecretUser( "Y".equals(mData.toString().trim()) ? true : false);
                break;
            }
        } catch(Exception e ) {
            // The error is logged and parsing continues with the next element.
            EBookUtil.LogE(TAG, "endElement error " + e.getMessage());
        } finally {   
            mData.delete(0, mData.length());
        }
    }
}
