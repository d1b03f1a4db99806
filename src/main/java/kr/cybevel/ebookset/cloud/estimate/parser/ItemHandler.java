/*
 * Does the same as the customer parser, but for product elements. A product start tag creates an
 * ItemInfo and turns text capture on, and child end tags store their trimmed text. The product end
 * tag appends the item to the EstimateData item list and turns capture off.
 */
package kr.cybevel.ebookset.cloud.estimate.parser;

import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.estimate.data.ItemInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ItemHandler extends DefaultHandler {

    final String TAG = "ItemHandler";

    StringBuilder mData = new StringBuilder();
    ItemInfo mItemInfo;
    boolean mIsGet = false;
    
    public ItemHandler() {
    }

    public void startElement(String uri, String elName, String qName, Attributes attr) {
        try {
            // Names not in ProductEle make valueOf throw and the empty catch ignores them, so only
            // product opens a record.
            switch(EstimateData.ProductEle.valueOf(elName)) {
            case product:
                mIsGet = true;
                mItemInfo = new ItemInfo();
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

    /**
     * A field tag closed outside a product finds mItemInfo null, and the catch swallows the
     * resulting exception.
     */
    public void endElement(String uri, String elName, String qName) {
        try {
            String data = mData.toString().trim();
            switch(EstimateData.ProductEle.valueOf(elName)) {
            case product:
                EstimateData.getIns().getItemList().add(mItemInfo);
                mItemInfo = null;
                mIsGet = false;
                break;
            case name:
                mItemInfo.setName(data);
                break;
            case plan:
                mItemInfo.setPlan(data);
                break;
            case price:
                mItemInfo.setPrice(data);
                break;
            case bigo:
                mItemInfo.setMemo(data);
                break;
            case regdate:
                mItemInfo.setRegdate(data);
                break;
            }
        } catch(Exception e ) {
        } finally {   
            // Clearing in finally keeps one element's text from leaking into the next.
            mData.delete(0, mData.length());
        }
    }
}
