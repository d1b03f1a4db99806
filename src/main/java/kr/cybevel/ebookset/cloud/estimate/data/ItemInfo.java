package kr.cybevel.ebookset.cloud.estimate.data;

/**
 * One item (품목). The price is kept as text. idx -1 marks an item that is not in the local DB
 * (from the server).
 */
public class ItemInfo {
	private long idx;
	private String name;
	private String plan;
	private String price;
	private String memo;
	private String regdate;
	private long uptime;
	
	public ItemInfo() {
		idx = -1;
		name = "";
		plan = "";
		price = "";
		memo = "";
		regdate = "";
		uptime = -1;
	}
	
	public long getIdx() {
		return idx;
	}
	
	public void setIdx(long idx) {
		this.idx = idx;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPlan() {
		return plan;
	}
	
	public void setPlan(String plan) {
		this.plan = plan;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getRegdate() {
		return regdate;
	}
	
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
}
