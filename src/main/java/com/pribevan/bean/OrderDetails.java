/*
 * Holds one order's data as plain text: identifiers, product display text, payment and coupon
 * amounts, insurance and insured-person fields, and flags such as the comment marker. Each field
 * is a String that stays null until its setter runs, and no method parses, checks or links fields,
 * so callers get back exactly the text that was set. Only the implicit no-argument constructor
 * exists, so an instance starts empty and is filled by setters in any order.
 */
package com.pribevan.bean;

/**
 * Unlike the policy and question beans beside it, this class does not implement Serializable, so
 * Java object serialization of an instance fails with NotSerializableException.
 */
public class OrderDetails {

    /**
     * Every field below is a String with no initial value, so any getter called before its setter
     * returns null.
     */
    private String uid;
    private String orderNo;
    private String productIcon;
    private String rrbxProductId;
    private String rrbxProductName;
    private String showStatus;
    private String showStatDesc;
    private String payType;
    private String tradeNo;
    /**
     * payTime and createTime carry no imposed format; comparing two of them as strings orders them
     * by time only when every value uses the same fixed-width, most-significant-first layout.
     */
    private String payTime;
    /**
     * The amount fields (payMoney, productMoney, couponPrice, accountMoney) are text, so
     * arithmetic needs parsing first: joining "12.50" and "2.00" with + gives "12.502.00", while
     * parsing both and adding gives 14.50.
     */
    private String payMoney;
    private String productMoney;
    private String payAcount;
    private String createTime;
    private String insurePolicyNo;
    /**
     * containCoupon is text rather than a boolean and no value is enforced, so any string or null
     * can be stored; it is not tied to the coupon fields that follow.
     */
    private String containCoupon;
    private String couponCode;
    private String couponName;
    private String couponPrice;
    /**
     * buyNum is a count kept as text; "3" must be parsed before use in a calculation, and an empty
     * or non-numeric value is stored without complaint.
     */
    private String buyNum;
    private String extraParams;
    private String timeRange;
    private String insAmount;
    private String insuredUserName;
    private String insuredUserId;
    private String expertId;
    /**
     * isComment is a String rather than a boolean, so its getter is getIsComment and whatever flag
     * text was set comes back unchanged.
     */
    private String isComment;
    private String rrbxProductFeature;
    private String rrbxProductSubTitle;
    private String companyNo;
    private String accountMoney;

    @Override
    public String toString() {
        // Joins every field in declaration order as name='value'; string concatenation turns a
        // null field into the text null, so an unset uid prints as uid='null', the same output as
        // a uid whose text is literally "null". A field added to the class appears here only once
        // a line is added for it.
        return "OrderDetails{" +
                "uid='" + uid + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", rrbxProductId='" + rrbxProductId + '\'' +
                ", rrbxProductName='" + rrbxProductName + '\'' +
                ", showStatus='" + showStatus + '\'' +
                ", showStatDesc='" + showStatDesc + '\'' +
                ", payType='" + payType + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", payTime='" + payTime + '\'' +
                ", payMoney='" + payMoney + '\'' +
                ", productMoney='" + productMoney + '\'' +
                ", payAcount='" + payAcount + '\'' +
                ", createTime='" + createTime + '\'' +
                ", insurePolicyNo='" + insurePolicyNo + '\'' +
                ", containCoupon='" + containCoupon + '\'' +
                ", couponCode='" + couponCode + '\'' +
                ", couponName='" + couponName + '\'' +
                ", couponPrice='" + couponPrice + '\'' +
                ", buyNum='" + buyNum + '\'' +
                ", extraParams='" + extraParams + '\'' +
                ", timeRange='" + timeRange + '\'' +
                ", insAmount='" + insAmount + '\'' +
                ", insuredUserName='" + insuredUserName + '\'' +
                ", insuredUserId='" + insuredUserId + '\'' +
                ", expertId='" + expertId + '\'' +
                ", isComment='" + isComment + '\'' +
                ", rrbxProductFeature='" + rrbxProductFeature + '\'' +
                ", rrbxProductSubTitle='" + rrbxProductSubTitle + '\'' +
                ", companyNo='" + companyNo + '\'' +
                ", accountMoney='" + accountMoney + '\'' +
                '}';
    }

    public String getRrbxProductFeature() {
        return rrbxProductFeature;
    }

    public void setRrbxProductFeature(String rrbxProductFeature) {
        this.rrbxProductFeature = rrbxProductFeature;
    }

    public String getRrbxProductSubTitle() {
        return rrbxProductSubTitle;
    }

    public void setRrbxProductSubTitle(String rrbxProductSubTitle) {
        this.rrbxProductSubTitle = rrbxProductSubTitle;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    /**
     * Stores the amount text exactly as given, so "0" and "0.00" stay distinct and a string
     * equality check on payMoney depends on one agreed format.
     */
    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getPayAcount() {
        return payAcount;
    }

    public void setPayAcount(String payAcount) {
        this.payAcount = payAcount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getInsurePolicyNo() {
        return insurePolicyNo;
    }

    public void setInsurePolicyNo(String insurePolicyNo) {
        this.insurePolicyNo = insurePolicyNo;
    }

    public String getContainCoupon() {
        return containCoupon;
    }

    /**
     * Setting containCoupon neither clears nor requires couponCode, couponName or couponPrice;
     * each of those changes only through its own setter.
     */
    public void setContainCoupon(String containCoupon) {
        this.containCoupon = containCoupon;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getBuyNum() {
        return buyNum;
    }

    /**
     * Accepts any text, including null, zero or a negative count; no range is checked.
     */
    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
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

    public String getInsuredUserId() {
        return insuredUserId;
    }

    public void setInsuredUserId(String insuredUserId) {
        this.insuredUserId = insuredUserId;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getAccountMoney() {
        return accountMoney;
    }

    /**
     * Like the other amount setters, stores the text only; any sum with payMoney or couponPrice
     * has to parse both values first.
     */
    public void setAccountMoney(String accountMoney) {
        this.accountMoney = accountMoney;
    }
}
