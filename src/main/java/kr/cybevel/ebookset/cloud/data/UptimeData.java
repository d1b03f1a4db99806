/*
 * Immutable pair of a code string and its uptime string, as passed to the constructor.
 */
package kr.cybevel.ebookset.cloud.data;

public class UptimeData {
	private String mCode;
	private String mUptime;
	
	public UptimeData(String code, String uptime) {
		mCode = code;
		mUptime = uptime;
	}
	
	public String getCode() {return mCode;}
	public String getUptime() {return mUptime;}
}
