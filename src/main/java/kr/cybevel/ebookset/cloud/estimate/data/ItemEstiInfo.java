package kr.cybevel.ebookset.cloud.estimate.data;

/**
 * One item line of an estimate: the item's name, plan, price and memo, and a quantity.
 * estiIdx is the idx of the estimate the line belongs to.
 */
public class ItemEstiInfo {
	private long idx;
	private long estiIdx;
	private String name;
	private String plan;
	private String price;
	private String memo;
	private int qty;
	
	public ItemEstiInfo() {
		idx = -1;
		estiIdx = -1;
		name = "";
		plan = "";
		price = "";
		memo = "";
		qty = 0;
	}
	
	/**
	 * Copies name, plan, price and memo from the item; qty is the count.
	 */
	public ItemEstiInfo(ItemInfo item, int count) {
		this();
		name = item.getName();
		plan = item.getPlan();
		price = item.getPrice();
		memo = item.getMemo();
		qty = count;
	}
	
	public void setIdx(long idx) {
		this.idx = idx;
	}
	
	public void setEstiIdx(long estiIdx) {
		this.estiIdx = estiIdx;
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
	
	public int getQty() {
		return qty;
	}
	
	public void setQty(int qty) {
		this.qty = qty;
	}
}
