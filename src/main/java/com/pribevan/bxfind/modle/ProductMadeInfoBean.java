/*
 * Holds one cached option of a product summary: the pid and section subtitle it belongs to, plus
 * the option's description, price and detail. ProductSummaryActivity.restore groups consecutive
 * rows with equal subtitles back into sections.
 */
package com.pribevan.bxfind.modle;

public class ProductMadeInfoBean {
	private String pid;
	private String subtitle;
	private String desc;
	private String price;
	private String detail;

	public ProductMadeInfoBean(String pid, String subtitle, String desc, String price, String detail) {
		this.pid = pid;
		this.subtitle = subtitle;
		this.desc = desc;
		this.price = price;
		this.detail = detail;
	}

	public String getPid() {
		return pid;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}

	public String getDetail() {
		return detail;
	}
}
