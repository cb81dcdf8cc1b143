/*
 * Holds one claim's fields with getters and setters: the order number, the product's id, name and
 * icon, the insured person's name, two pairs of start and end values, the premium, the insured
 * amount, a tip, a reason and a status. Every field, dates and amounts included, is a String, so
 * nothing is parsed, checked or formatted here.
 */
package com.pribevan.bean;

/**
 * One claim (/compensation/get).
 */
public class ClaimsHistory {
    private String orderNo;
    private String rrbxProductId;
    private String rrbxProductName;
    private String productIcon;
    private String insuredUserName;
    /**
     * startTime and endTime are a separate pair from policyBeginDate and policyEndDate; nothing
     * here relates the two pairs, so a user of this class must pick the pair it needs.
     */
    private String startTime;
    private String endTime;
    private String policyBeginDate;
    private String policyEndDate;
    /**
     * The premium and insured amount stay as text, so any sum or comparison needs parsing first.
     */
    private String periodPremium;
    private String insAmount;
    private String compensationTip;
    private String reason;
    /**
     * status and reason are free strings; this class gives no meaning to their values.
     */
    private String status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getInsuredUserName() {
        return insuredUserName;
    }

    public void setInsuredUserName(String insuredUserName) {
        this.insuredUserName = insuredUserName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPolicyBeginDate() {
        return policyBeginDate;
    }

    public void setPolicyBeginDate(String policyBeginDate) {
        this.policyBeginDate = policyBeginDate;
    }

    public String getPolicyEndDate() {
        return policyEndDate;
    }

    public void setPolicyEndDate(String policyEndDate) {
        this.policyEndDate = policyEndDate;
    }

    public String getPeriodPremium() {
        return periodPremium;
    }

    public void setPeriodPremium(String periodPremium) {
        this.periodPremium = periodPremium;
    }

    public String getInsAmount() {
        return insAmount;
    }

    public void setInsAmount(String insAmount) {
        this.insAmount = insAmount;
    }

    public String getCompensationTip() {
        return compensationTip;
    }

    public void setCompensationTip(String compensationTip) {
        this.compensationTip = compensationTip;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
