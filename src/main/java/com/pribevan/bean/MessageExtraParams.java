/*
 * Gathers the extra fields a push may carry into one flat object. A coupon uses the first eighteen
 * fields, an order uses couponCode, toPlace, time and orderNo, and an activity uses activityUrl
 * and activityBanner. Fields that a given kind of message does not send stay null. The first
 * eighteen fields have the same names and order as in Coupon, so their values can be passed
 * straight into Coupon's full constructor to rebuild the coupon.
 */
package com.pribevan.bean;

/**
 * Extra fields of a pushed message: a coupon, an order or an activity.
 */
public class MessageExtraParams {
    /**
     * The fields from here through status match the fields of Coupon in name and order; keep the
     * two classes in step when either one changes.
     */
    private String count;
    private String id;
    private String cpId;
    private String code;
    private String uid;
    private String publisher;
    private String name;
    private String createTime;
    private String updateTime;
    /**
     * Start, end, bind and use times follow the coupon format of epoch milliseconds as text, so
     * they need Long.parseLong and not Integer.parseInt.
     */
    private String startTime;
    private String endTime;
    private String bindTime;
    private String useTime;
    private String value;
    private String productId;
    private String productName;
    private String channel;
    private String status;
    /**
     * This field is separate from code above; an order message fills this one, while a coupon
     * message fills code.
     */
    private String couponCode;
    private String toPlace;
    /**
     * This is a single time for an order or activity message, separate from the coupon's start and
     * end times.
     */
    private String time;
    private String orderNo;
    /**
     * The activity link and banner image are only present on activity messages; check them for
     * null before loading.
     */
    private String activityUrl;
    private String activityBanner;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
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

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityBanner() {
        return activityBanner;
    }

    public void setActivityBanner(String activityBanner) {
        this.activityBanner = activityBanner;
    }
}
