/*
 * Holds an order together with its insurance policy details, as twenty String fields with plain
 * accessors and no annotations. The class implements Serializable, and every field is a String. No
 * accessor converts or checks a value: dates, amounts, counts and status codes all stay as the
 * text given, and unset fields are null.
 */
package com.pribevan.bean;

import java.io.Serializable;

public class LineCliams implements Serializable {
	/**
	 * Order also declares an orderNo String field. insurePolicyNo next to it is a separate
	 * identifier, and setting one leaves the other unchanged.
	 */
	private String orderNo;
	private String insurePolicyNo;
	/**
	 * FreeTrail has a field with the same name, and neither class interprets its text.
	 */
	private String onlineCompensation;
	private String rrbxProductId;
	private String rrbxProductName;
	/**
	 * The premium per period is text, so any arithmetic on it needs parsing first.
	 */
	private String periodPremium;
	private String timeRange;
	private String insAmount;
	private String policyUrl;
	private String buyNum;
	private String  insuredUserName;
	private String  reason;
	/**
	 * state, showStatus and status are three independent fields. Setting one never updates the
	 * others, so callers must keep them consistent.
	 */
	private String  state;
	private String  showStatus;
	private String  showStatDesc;
	/**
	 * The begin and end dates are plain strings. Nothing parses them or checks their order, so
	 * comparing them needs a parse with the matching format.
	 */
	private String  policyBeginDate;
	private String  productIcon;
	private String  policyEndDate;
	private String  compensationTip;
	private String  status;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getInsurePolicyNo() {
		return insurePolicyNo;
	}

	public void setInsurePolicyNo(String insurePolicyNo) {
		this.insurePolicyNo = insurePolicyNo;
	}

	public String getOnlineCompensation() {
		return onlineCompensation;
	}

	public void setOnlineCompensation(String onlineCompensation) {
		this.onlineCompensation = onlineCompensation;
	}

	public String getRrbxProductId() {
		return rrbxProductId;
	}

	public void setRrbxProductId(String rrbxProductId) {
		this.rrbxProductId = rrbxProductId;
	}

	public String getRrbxProductName() {
		return rrbxProductName;
	}

	public void setRrbxProductName(String rrbxProductName) {
		this.rrbxProductName = rrbxProductName;
	}

	public String getPeriodPremium() {
		return periodPremium;
	}

	public void setPeriodPremium(String periodPremium) {
		this.periodPremium = periodPremium;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public String getInsAmount() {
		return insAmount;
	}

	public void setInsAmount(String insAmount) {
		this.insAmount = insAmount;
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getInsuredUserName() {
		return insuredUserName;
	}

	public void setInsuredUserName(String insuredUserName) {
		this.insuredUserName = insuredUserName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}

	public String getShowStatDesc() {
		return showStatDesc;
	}

	public void setShowStatDesc(String showStatDesc) {
		this.showStatDesc = showStatDesc;
	}

	public String getPolicyBeginDate() {
		return policyBeginDate;
	}

	public void setPolicyBeginDate(String policyBeginDate) {
		this.policyBeginDate = policyBeginDate;
	}

	public String getProductIcon() {
		return productIcon;
	}

	public void setProductIcon(String productIcon) {
		this.productIcon = productIcon;
	}

	public String getPolicyEndDate() {
		return policyEndDate;
	}

	public void setPolicyEndDate(String policyEndDate) {
		this.policyEndDate = policyEndDate;
	}

	public String getCompensationTip() {
		return compensationTip;
	}

	public void setCompensationTip(String compensationTip) {
		this.compensationTip = compensationTip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
