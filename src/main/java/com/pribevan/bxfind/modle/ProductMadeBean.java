/*
 * Holds the cached summary of one product, written by ProductSummaryActivity.load and read by its
 * restore. Field names differ from the summary fields they carry: price holds insAmount, payprice
 * holds price, rate holds commission, reward holds serviceAward and must holds notice.
 */
package com.pribevan.bxfind.modle;

public class ProductMadeBean {
	private String pid;
	/**
	 * Copied from the summary's ts and only stored; restore does not read it.
	 */
	private String ts;
	private String iconurl;
	private String name;
	private String price;
	private String tips;
	private String payprice;
	private String rate;
	private String reward;
	private String timerange;
	private String insureage;
	private String starttime;
	private String endtime;
	/**
	 * The number of sections the summary had when it was cached. restore does not read it and
	 * rebuilds the sections from the info table instead.
	 */
	private int infonumber;
	private String must;

	public ProductMadeBean(String pid, String ts, String iconurl, String name, String price, String tips, String payprice, String rate, String reward, String timerange, String insureage, String starttime, String endtime, int infonumber, String must) {
		this.pid = pid;
		this.ts = ts;
		this.iconurl = iconurl;
		this.name = name;
		this.price = price;
		this.tips = tips;
		this.payprice = payprice;
		this.rate = rate;
		this.reward = reward;
		this.timerange = timerange;
		this.insureage = insureage;
		this.starttime = starttime;
		this.endtime = endtime;
		this.infonumber = infonumber;
		this.must = must;
	}

	public String getPid() {
		return pid;
	}

	public String getTs() {
		return ts;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getTips() {
		return tips;
	}

	public String getPayprice() {
		return payprice;
	}

	public String getRate() {
		return rate;
	}

	public String getReward() {
		return reward;
	}

	public String getTimerange() {
		return timerange;
	}

	public String getInsureage() {
		return insureage;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public int getInfonumber() {
		return infonumber;
	}

	public String getMust() {
		return must;
	}
}
