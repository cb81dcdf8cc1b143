/*
 * Holds one order as seventeen String fields and implements Serializable. Three constructors fill
 * it. The empty one leaves every field null, the nine-argument one sets identity and product
 * fields, and the sixteen-argument one adds status, payment, time, count, coupon and comment
 * fields. No constructor sets productMoney; only setProductMoney assigns it, yet toString prints
 * it with the rest.
 */
package com.pribevan.bean;

import java.io.Serializable;

public class Order implements Serializable {



    /**
     * Leaves all seventeen fields null, so values then come only through the setters.
     */
    public Order() {

    }

    /**
     * Sets nine fields and leaves showStatus, showStatDesc, payMoney, productMoney, createTime,
     * buyNum, containCoupon and isComment null. Every parameter is a String, so the compiler
     * cannot catch two arguments passed in swapped order, such as expertId and companyNo.
     */
    public Order(String orderNo,String rrbxProductId, String rrbxProductName, String timeRange, String insAmount,
                 String insuredUserName,String productIcon,String expertId,String companyNo) {
        this.orderNo=orderNo;
        this.rrbxProductId = rrbxProductId;
        this.rrbxProductName = rrbxProductName;
        this.timeRange = timeRange;
        this.insAmount = insAmount;
        this.insuredUserName = insuredUserName;
        this.productIcon = productIcon;
        this.expertId = expertId;
        this.companyNo = companyNo;
    }

    /**
     * Sets sixteen fields, every one except productMoney. The parameters follow the field
     * declaration order with productMoney skipped. Because all of them are Strings, passing
     * createTime in the slot meant for payMoney still compiles without error.
     */
    public Order(String orderNo,String rrbxProductId, String rrbxProductName, String timeRange, String insAmount,
                 String insuredUserName,String productIcon,String showStatus,String showStatDesc,
                 String payMoney,String createTime,String buyNum,String containCoupon,String expertId,String isComment,String companyNo) {
        this.orderNo=orderNo;
        this.rrbxProductId = rrbxProductId;
        this.rrbxProductName = rrbxProductName;
        this.timeRange = timeRange;
        this.insAmount = insAmount;
        this.insuredUserName = insuredUserName;
        this.productIcon = productIcon;
        this.showStatus = showStatus;
        this.showStatDesc = showStatDesc;
        this.payMoney = payMoney;
        this.createTime = createTime;
        this.buyNum = buyNum;
        this.containCoupon = containCoupon;
        this.expertId=expertId;
        this.isComment=isComment;
        this.companyNo = companyNo;
    }

    @Override
    public String toString() {
        // Prints all seventeen fields in declaration order, each in single quotes. A field left
        // unset by either argument constructor, such as productMoney, therefore appears as 'null'.
        return "Order{" +
                "orderNo='" + orderNo + '\'' +
                ", rrbxProductId='" + rrbxProductId + '\'' +
                ", rrbxProductName='" + rrbxProductName + '\'' +
                ", timeRange='" + timeRange + '\'' +
                ", insAmount='" + insAmount + '\'' +
                ", insuredUserName='" + insuredUserName + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", showStatus='" + showStatus + '\'' +
                ", showStatDesc='" + showStatDesc + '\'' +
                ", payMoney='" + payMoney + '\'' +
                ", productMoney='" + productMoney + '\'' +
                ", createTime='" + createTime + '\'' +
                ", buyNum='" + buyNum + '\'' +
                ", containCoupon='" + containCoupon + '\'' +
                ", expertId='" + expertId + '\'' +
                ", isComment='" + isComment + '\'' +
                ", companyNo='" + companyNo + '\'' +
                '}';
    }

    private String orderNo;
    private String rrbxProductId;
    private String rrbxProductName;
    private String timeRange;
    private String insAmount;
    private String insuredUserName;
    private String productIcon;
    private String showStatus;
    private String showStatDesc;
    private String payMoney;
    /**
     * productMoney is separate from payMoney and is assigned only through setProductMoney. Both
     * are text, so comparing them needs parsing first.
     */
    private String productMoney;
    private String createTime;
    private String buyNum;
    /**
     * containCoupon and isComment are strings, not booleans. Their accepted values are not fixed
     * in this class, so any check must compare text.
     */
    private String containCoupon;
    private String expertId;
    private String isComment;
    private String companyNo;

    public String getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public  String getOrderNo() {
        return orderNo;
    }

    public  void setOrderNo(String orderNo) {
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

    public String getInsuredUserName() {
        return insuredUserName;
    }

    public void setInsuredUserName(String insuredUserName) {
        this.insuredUserName = insuredUserName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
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

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getContainCoupon() {
        return containCoupon;
    }

    public void setContainCoupon(String containCoupon) {
        this.containCoupon = containCoupon;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }
}
