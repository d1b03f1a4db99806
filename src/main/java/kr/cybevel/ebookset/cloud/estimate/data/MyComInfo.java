/*
 * Holds the own company's record as plain fields with getters and setters. The six-argument
 * constructor runs the no-arg one first, so logo, companySeal and personSeal stay empty strings
 * and uptime stays -1; it then stores name, person, posNum, address, phoneNum and fax exactly as
 * passed, null included. uptime can be set but this class has no getter for it.
 */
package kr.cybevel.ebookset.cloud.estimate.data;

/**
 * Own company (자사) info. logo, companySeal and personSeal are image URLs from the server.
 */
public class MyComInfo {
	private String name;
	private String person;
	private String posNum;
	private String address;
	private String phoneNum;
	private String fax;
	/**
	 * Kept as the string it was given; nothing in this class loads or checks the image.
	 */
	private String logo;
	private String companySeal;
	private String personSeal;
	private long uptime;
	
	public MyComInfo() {
		name = "";
		person = "";
		posNum = "";
		address = "";
		phoneNum = "";
		fax = "";
		logo = "";
		companySeal = "";
		personSeal = "";
		uptime = -1;
	}
	
	public MyComInfo(String name, String person, String posNum, String address, String phoneNum, String fax) {
		// Runs the defaults first so the fields this constructor does not take are never null.
		this();
		this.name = name;
		this.person = person;
		this.posNum = posNum;
		this.address = address;
		this.phoneNum = phoneNum;
		this.fax = fax;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPerson() {
		return person;
	}
	
	public void setPerson(String person) {
		this.person = person;
	}
	
	public String getPosNum() {
		return posNum;
	}
	
	public void setPosNum(String posNum) {
		this.posNum = posNum;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}
	
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	public String getFax() {
		return fax;
	}
	
	public void setFax(String fax) {
		this.fax = fax;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getCompanySeal() {
		return companySeal;
	}
	
	public void setCompanySeal(String companySeal) {
		this.companySeal = companySeal;
	}
	
	public String getPersonSeal() {
		return personSeal;
	}
	
	public void setPersonSeal(String personSeal) {
		this.personSeal = personSeal;
	}
	
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
}
