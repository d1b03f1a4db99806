/*
 * Builds one CustomerInfo per customer element of a SAX stream and appends each finished record to
 * the customer list held by the EstimateData singleton. startElement opens a record and turns text
 * capture on, and characters buffers text only while capture is on. endElement copies the trimmed
 * buffer into the matching field, or on the closing customer tag stores the record and turns
 * capture off.
 */
package kr.cybevel.ebookset.cloud.estimate.parser;

import kr.cybevel.ebookset.cloud.estimate.data.CustomerInfo;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CustomerHandler extends DefaultHandler {

    final String TAG = "CustomerHandler";

    StringBuilder mData = new StringBuilder();
    CustomerInfo mCustomerInfo;
    /**
     * True only between a customer start tag and its end tag, so text outside customers is never
     * buffered.
     */
    boolean mIsGet = false;
    
    public CustomerHandler() {
    }
    
    public void startElement(String uri, String elName, String qName, Attributes attr) {
        try {
            // valueOf throws for tag names the enum lacks, and the empty catch drops those tags.
            switch(EstimateData.CustomerEle.valueOf(elName)) {
            case customer:
                mIsGet = true;
                mCustomerInfo = new CustomerInfo();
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
            String data = mData.toString().trim();
            switch(EstimateData.CustomerEle.valueOf(elName)) {
            case customer:
                // The record goes into a shared list that this handler never clears, so repeated
                // parses append to it.
                EstimateData.getIns().getCustomerList().add(mCustomerInfo);
                mCustomerInfo = null;
                mIsGet = false;
                break;
            case company_name:
                mCustomerInfo.setCompanyName(data);
                break;
            case post:
                mCustomerInfo.setPost(data);
                break;
            case address:
                mCustomerInfo.setAddress(data);
                break;
            case person_charge:
                mCustomerInfo.setPerson(data);
                break;
            case phone:
                mCustomerInfo.setPhone(data);
                break;
            case fax:
                mCustomerInfo.setFax(data);
                break;
            case regdate:
                mCustomerInfo.setRegdate(data);
                break;
            }
        } catch(Exception e ) {
        } finally {   
            // This runs even after a failed field, so each element's text starts from an empty
            // buffer.
            mData.delete(0, mData.length());
        }
    }
}
