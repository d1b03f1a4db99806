package kr.cybevel.ebookset.cloud.parser;

import kr.cybevel.ebookset.cloud.data.BoardData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds the shared board list. Each board end tag commits the fields gathered since the
 * previous one.
 */
public class BoardListHandler extends DefaultHandler {

    final String TAG = "BoardListHandler";

    StringBuilder mData = new StringBuilder();

    private int mIdx;
    private String mTitle;
    private String mDate;
    private String mContent;

    public BoardListHandler() {
        // The list is cleared on construction, so a new parse replaces it instead of appending.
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
                // A non-numeric idx throws and is ignored, which leaves mIdx at its previous value
                // (0 after clearEle).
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
                // Fields are reset so a board with a missing field does not inherit the previous
                // board's value.
                clearEle();
                break;
            case total_page:
                EBookData.setTotalBoardPage(Integer.parseInt(mData.toString().trim()));
                break;
            }
            // Unknown names throw before reaching this line, so only BoardElement names are
            // logged.
            EBookUtil.LogI(TAG, " END " + elName + " " + mData.toString());
        } catch(Exception e ) {
        } finally {   
            mData.delete(0, mData.length());
        }
    }
}
