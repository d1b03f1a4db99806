/*
 * Fills a single MyComInfo, created with the handler, from the child elements of a company
 * element. When the company tag closes, it hands that object to EstimateData through
 * setMyComInfoServer. Text is buffered for every element and cleared at each end tag. A later
 * element with the same name overwrites the earlier value.
 */
package kr.cybevel.ebookset.cloud.estimate.parser;

import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.estimate.data.MyComInfo;

import org.xml.sax.helpers.DefaultHandler;

public class MyComHandler extends DefaultHandler {

    final String TAG = "MyComHandler";

    StringBuilder mData = new StringBuilder();
    MyComInfo mInfo = new MyComInfo();
    boolean mIsGet = false;
    
    public MyComHandler() {
    }

    public void characters(char ch[], int start, int length) {
        mData.append(ch, start, length);
    }

    public void endElement(String uri, String elName, String qName) {
        try {
            String data = mData.toString().trim();
            // Values shorter than two characters are skipped: "A" leaves the field unset while
            // "AB" is stored, so empty tags overwrite nothing.
            if (data.length() > 1) {
                switch(EstimateData.MyComEle.valueOf(elName)) {
                case name:
                    mInfo.setName(data);
                    break;
                case person_charge:
                    mInfo.setPerson(data);
                    break;
                case post:
                    mInfo.setPosNum(data);
                    break;
                case address:
                    mInfo.setAddress(data);
                    break;
                case phone:
                    mInfo.setPhoneNum(data);
                    break;
                case fax:
                    mInfo.setFax(data);
                    break;
                case logo:
                    mInfo.setLogo(data);
                    break;
                case company_seal:
                    mInfo.setCompanySeal(data);
                    break;
                case person_seal:
                    mInfo.setPersonSeal(data);
                    break;
                case company:
                    EstimateData.getIns().setMyComInfoServer(mInfo);
                    break;
                }
            } else {
                // When the closing company tag has fewer than two characters of its own text, this
                // branch still publishes the record.
                switch(EstimateData.MyComEle.valueOf(elName)) {
                case company:
                    EstimateData.getIns().setMyComInfoServer(mInfo);
                    break;
                }
            }
            
        } catch(Exception e ) {
        } finally {   
            // Clearing in finally also covers unknown tags rejected by valueOf.
            mData.delete(0, mData.length());
        }
    }
}
