/*
 * Parses the book list reply into EBookData. Each book's child elements go into a map keyed by
 * element name. The book end tag stores that map under its code and files the code in either the
 * secret code table or the normal one. The iscategory and secretuser elements set viewer flags
 * instead. The constructor empties the book list and both code tables, so a parse replaces earlier
 * results.
 */
package kr.cybevel.ebookset.cloud.parser;

import android.content.Context;

import java.util.HashMap;

import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

import org.xml.sax.helpers.DefaultHandler;

public class BookListHandler extends DefaultHandler {

    final String TAG = "BookListParser";

    StringBuilder mData = new StringBuilder();
    HashMap<String, String> mBookInfo = new HashMap<String, String>();
    Context mContext;
    /**
     * Holds the current book's secret value until its book tag closes, and is reset to empty after
     * each book.
     */
    String mCurSecret = "";

    public BookListHandler(Context context) {
        mContext = context;
        EBookData.getIns().getBookList().clear();
        EBookData.getIns().getBookListCodeTable().clear();
        EBookData.getIns().getBookListSecretCodeTable().clear();
    }

    public void characters(char ch[], int start, int length) {
        mData.append(ch, start, length);
    }

    public void endElement(String uri, String elName, String qName) {
        try {
            switch(EBookData.BookListElement.valueOf(elName)) {
            case iscategory:
                // Only an exact "Y" turns the category flag on; any other text, including "y",
                // turns it off.
                EBookDataViewer.getIns().setCategory(mContext, mData.toString().trim().equals("Y"));
                break;
            case code:
            case title:
            case author:
            case publisher:
            case bookType:
            case isdown:
            case isnew:
            case pdfLink:
            case updowntime:
            case upfiletime:
            case islandhold:
            case landpagecount:
            case per:
            case pagecount:
            case regdate:
            case category_idx:
            case description:
            case filesize:
            case msLink:
            case epubLink:
            case msname:
            case version:
                // The element name is the key, so a tag repeated within one book keeps its last
                // value.
                mBookInfo.put(elName, mData.toString().trim());
                break;
            case secret:
                mCurSecret = mData.toString().trim();
                mBookInfo.put(elName, mCurSecret);
                break;
            case book:
                String code = mBookInfo.get( EBookData.BookListElement.code.toString() );
                EBookData.getIns().getBookList().put(code, mBookInfo);
                // A book with no secret element, or with any value other than "Y", goes to the
                // normal table.
                if("Y".equals(mCurSecret)) { 
                    EBookData.getIns().getBookListSecretCodeTable().add(code);
                    EBookUtil.LogI(TAG, "add secret book : " + code);
                } else {
                    EBookData.getIns().getBookListCodeTable().add(code);
                    EBookUtil.LogI(TAG, "add normal book : " + code);
                }
                // a fresh map: the old one is now stored in the book list
                mBookInfo = new HashMap<String, String>();
                mCurSecret = "";
                break;
            case secretuser:
                EBookDataViewer.getIns().setSecretUser( "Y".equals(mData.toString().trim()));
                break;
            }
        } catch(Exception e ) {
            // Unknown tags also end up here, because valueOf throws for names outside
            // BookListElement.
            EBookUtil.LogE(TAG, "endElement error " + e.getMessage());
        } finally {   
            mData.delete(0, mData.length());
        }
    }
}
