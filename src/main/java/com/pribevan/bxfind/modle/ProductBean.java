/*
 * Holds one row of a product list: id, logo URL, name, price to pay, rate and reward, all set once
 * in the constructor and read through getters.
 */
package com.pribevan.bxfind.modle;

public class ProductBean {
	private String pid;
	private String logourl;
	private String name;
	private String payprice;
	private String rate;
	private String reward;

	/**
	 * Arguments are stored in the order given without checks, so a null argument stays null.
	 */
	public ProductBean(String pid, String logourl, String name, String payprice, String rate, String reward) {
		this.pid = pid;
		this.logourl = logourl;
		this.name = name;
		this.payprice = payprice;
		this.rate = rate;
		this.reward = reward;
	}

	public String getPid() {
		return pid;
	}

	public String getLogourl() {
		return logourl;
	}

	public String getName() {
		return name;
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
}
