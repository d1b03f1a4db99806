/*
 * Holds one customer record as plain fields with a getter and setter each and no logic between
 * them. The no-arg constructor starts every text field as an empty string and idx and uptime at
 * -1, so a fresh object has no null text until a setter is given one.
 */
package kr.cybevel.ebookset.cloud.estimate.data;

/**
 * One customer (거래처). idx -1 marks a customer that is not in the local DB (from the server).
 */
public class CustomerInfo {
	private long idx;
	private String companyName;
	private String post;
	private String address;
	private String person;
	private String phone;
	private String fax;
	private String regdate;
	private long uptime;
	
	public CustomerInfo() {
		idx = -1;
		companyName = "";
		post = "";
		address = "";
		person = "";
		phone = "";
		fax = "";
		regdate = "";
		// Stays -1 until setUptime is called.
		uptime = -1;
	}
	
	public long getIdx() {
		return idx;
	}
	
	public void setIdx(long idx) {
		this.idx = idx;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public String getPost() {
		return post;
	}
	
	public void setPost(String post) {
		this.post = post;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getPerson() {
		return person;
	}
	
	public void setPerson(String person) {
		this.person = person;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getFax() {
		return fax;
	}
	
	public void setFax(String fax) {
		this.fax = fax;
	}
	
	public String getRegdate() {
		return regdate;
	}
	
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	
	public long getUptime() {
		return uptime;
	}
	
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
}
