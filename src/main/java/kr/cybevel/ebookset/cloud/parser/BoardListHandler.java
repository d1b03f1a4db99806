/*
 * Turns a board XML reply into BoardData entries in the EBookData board list. End tags for idx,
 * title, date and content fill per-board fields. The board end tag adds an entry and resets those
 * fields, and total_page stores the page count.
 */
package kr.cybevel.ebookset.cloud.parser;

import kr.cybevel.ebookset.cloud.data.BoardData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

import org.xml.sax.helpers.DefaultHandler;

public class BoardListHandler extends DefaultHandler {

    final String TAG = "BoardListHandler";

    StringBuilder mData = new StringBuilder();

    private int mIdx;
    private String mTitle;
    private String mDate;
    private String mContent;

    /**
     * The shared board list is emptied when the handler is built, so the handler must be created
     * right before its parse.
     */
    public BoardListHandler() {
        EBookData.getIns().getBoardList().clear();
        clearEle();
    }

    private void clearEle() {
        mIdx = 0;
        mTitle = "";
        mDate ="";
        mContent = "";
    }

    public void characters(char ch[], int start, int length) {
        mData.append(ch, start, length);
    }

    public void endElement(String uri, String elName, String qName) {
       try {
            switch(EBookData.BoardElement.valueOf(elName)) {
            case idx:
                // A non-numeric idx throws NumberFormatException, and the catch leaves mIdx at its
                // last value, which is 0 after a reset.
                mIdx = Integer.parseInt(mData.toString().trim());
                break;
            case title:
                mTitle = mData.toString().trim();
                break;
            case date:
                mDate = mData.toString().trim();
                break;
            case content:
                mContent = mData.toString().trim();
                break;
            case board:
                EBookData.getIns().getBoardList().add(new BoardData(mIdx, mTitle, mDate, mContent));
                clearEle();
                break;
            case total_page:
                EBookData.setTotalBoardPage(Integer.parseInt(mData.toString().trim()));
                break;
            }
            // This line is reached only when no exception was thrown, so unknown tags are not
            // logged.
            EBookUtil.LogI(TAG, " END " + elName + " " + mData.toString());
        } catch(Exception e ) {
        } finally {   
            mData.delete(0, mData.length());
        }
    }
}
