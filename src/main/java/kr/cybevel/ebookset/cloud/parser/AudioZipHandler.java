/*
 * Extracts the audio zip address from an XML reply. Text is collected while an element is open,
 * and when a zip_url element closes its trimmed text is passed to EBookTask.setAudioZipUrl.
 */
package kr.cybevel.ebookset.cloud.parser;

import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AudioZipHandler extends DefaultHandler {

    final String TAG = "ImgZipHandler";

    final String ZIP_URL_KEY = "zip_url";
    
    StringBuilder mData = null;
    String elName = null;
    
    public AudioZipHandler() {
        mData = new StringBuilder();
        elName = null;
    }

    public void startElement(String uri, String elName, String qName, Attributes attr) {
        this.elName = elName;
    }
    
    public void characters(char ch[], int start, int length) {
        // elName is cleared at each end tag, so text between a closing tag and the next opening
        // tag is dropped.
        if (elName != null && !elName.equals("")) {
            mData.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        EBookUtil.LogI(TAG, localName + " : " + mData.toString());
        elName = null;
        
        if (localName.equals(ZIP_URL_KEY)) {
            EBookTask.setAudioZipUrl(mData.toString().trim());
            EBookUtil.LogI(TAG, "set img url");
        }
        // The buffer is emptied after every end tag so each element starts fresh.
        mData.delete(0, mData.length());
    }
}
