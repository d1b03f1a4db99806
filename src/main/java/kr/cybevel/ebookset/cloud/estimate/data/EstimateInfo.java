/*
 * Carries one estimate record: customer, names, dates, pay terms, form and estimate type, price
 * and its line items, read and written only through plain getters and setters. The default
 * constructor marks ids and times unset with -1, uses empty strings for text, estiType 1 and no
 * customer or items; the copy constructor builds a new record from an existing one.
 */
package kr.cybevel.ebookset.cloud.estimate.data;

import java.util.ArrayList;

public class EstimateInfo {
	private long idx;
	private CustomerInfo mCustomerInfo;
	private String estiName;
	private long regDate;
	private String estiNum;
	private String finishDate;
	private String payDate;
	private String opinion;
	private int formType;
	private long updateTime;
	private ArrayList<ItemEstiInfo> mItemList;
	private int price;
	private long payDeadline;
	private String payLocation;
	private long effectiveDate;
	private int estiType;
	
	public EstimateInfo() {
		// -1 marks idx, the dates and formType as unset, and estiType starts at 1; price is not
		// set here and keeps the int default 0.
		idx = -1;
		mCustomerInfo = null;
		estiName = "";
		regDate = -1;
		estiNum = "";
		finishDate = "";
		payDate = "";
		opinion = "";
		formType = -1;
		updateTime = -1;
		payDeadline = -1;
		payLocation = "";
		effectiveDate = -1;
		estiType = 1;
		mItemList = null;
	}
	
	public EstimateInfo(EstimateInfo info) {
		// The copy gets idx -1 and no item list, so it shares neither the source's idx nor its
		// items; price is not copied and stays 0.
		idx = -1;
		// A fresh CustomerInfo is filled field by field, so edits to the copy's customer leave the
		// source's untouched; info.getCustomerInfo() must not be null or these calls throw.
		mCustomerInfo = new CustomerInfo();
		mCustomerInfo.setCompanyName(info.getCustomerInfo().getCompanyName());
		mCustomerInfo.setAddress(info.getCustomerInfo().getAddress());
		mCustomerInfo.setFax(info.getCustomerInfo().getFax());
		mCustomerInfo.setPerson(info.getCustomerInfo().getPerson());
		mCustomerInfo.setPhone(info.getCustomerInfo().getPhone());
		mCustomerInfo.setPost(info.getCustomerInfo().getPost());
		mCustomerInfo.setRegdate(info.getCustomerInfo().getRegdate());
		mCustomerInfo.setUptime(info.getCustomerInfo().getUptime());
		
		// String fields are shared references with the source, which is harmless because Java
		// Strings are immutable.
		estiName = info.getEstiName();
		regDate = info.getRegDate();
		estiNum = info.getEstiNum();
		finishDate = info.getFinishDate();
		payDate = info.getPayDate();
		opinion = info.getOpinion();
		formType = info.getFormType();
		updateTime = info.getUpdateTime();
		payDeadline = info.getPayDeadline();
		payLocation = info.getPayLocation();
		effectiveDate = info.getEffectiveDate();
		estiType = info.getEstiType();
		mItemList = null;
	}
	
	public void setIdx(long idx) {
		this.idx = idx;
	}
	
	public long getIdx() { 
		return idx;
	}
	
	public CustomerInfo getCustomerInfo() {
		return mCustomerInfo;
	}
	
	public void setCustomerInfo(CustomerInfo info) {
		mCustomerInfo = info;
	}
	
	public String getEstiName() {
		return estiName;
	}
	
	public void setEstiName(String name) {
		estiName = name;
	}
	
	public long getRegDate() {
		return regDate;
	}
	
	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}
	
	public String getEstiNum() {
		return estiNum;
	}
	
	public void setEstiNum(String num) {
		estiNum = num;
	}
	
	public String getFinishDate() {
		return finishDate;
	}
	
	public void setFinishDate(String date) {
		finishDate = date;
	}
	
	public String getPayDate() {
		return payDate;
	}
	
	public void setPayDate(String date) {
		payDate = date;
	}
	
	public String getOpinion() {
		return opinion;
	}
	
	public void setOpinion(String s) {
		opinion = s;
	}
	
	public int getFormType() {
		return formType;
	}
	
	public void setFormType(int formType) {
		this.formType = formType;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * May return null: both constructors leave the list unset until setItemList is called.
	 */
	public ArrayList<ItemEstiInfo> getItemList() {
		return mItemList;
	}
	
	public void setItemList(ArrayList<ItemEstiInfo> list) {
		// The list is stored as given, not copied, so later changes made by the caller show
		// through here.
		mItemList = list;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public int getPrice() {
		return price;
	}

	public void setPayDeadline(long payDeadline) {
		this.payDeadline = payDeadline;
	}

	public long getPayDeadline() {
		return payDeadline;
	}

	public void setPayLocation(String payLocation) {
		this.payLocation = payLocation;
	}

	public String getPayLocation() {
		return payLocation;
	}

	public void setEffectiveDate(long effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public long getEffectiveDate() {
		return effectiveDate;
	}

	public void setEstiType(int estiType) {
		this.estiType = estiType;
	}

	public int getEstiType() {
		return estiType;
	}
}
