/*
 * Read-only holder of a payment request's signing fields. With no setters or constructor, values
 * can only be filled in by reflection, such as a JSON parser writing private fields.
 */
package com.pribevan.bxfind.dto;

public class WXpayBean {
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String partnerid;
	private String sign;

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getSign() {
		return sign;
	}
}
