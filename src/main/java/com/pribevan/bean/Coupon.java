/*
 * Describes one coupon as eighteen string fields, filled either by setters after the empty
 * constructor or all at once by the full constructor. It is Serializable, so it can be passed
 * whole between screens. MessageExtraParams declares the same eighteen fields under the same names
 * and in the same order, so a pushed coupon can be copied across field by field into the full
 * constructor. toString prints every field for logging.
 */
package com.pribevan.bean;

import java.io.Serializable;

/**
 * One coupon (/coupon, /coupon/random, Spread.coupon, or copied from a pushed message's extra
 * params).
 * value is the amount, times are epoch milliseconds as text.
 */
public class Coupon implements Serializable {
    /**
     * Count as text; like every other field here, it is never parsed or checked in this class.
     */
    private String count;
    private String id;
    private String cpId;
    private String code;
    private String uid;
    private String publisher;
    private String name;
    /**
     * The six time fields are epoch milliseconds as text; a value such as "1500000000000" is
     * larger than Integer.MAX_VALUE (2147483647), so it must be parsed with Long.parseLong, not
     * Integer.parseInt.
     */
    private String createTime;
    private String updateTime;
    private String startTime;
    private String endTime;
    private String bindTime;
    private String useTime;
    /**
     * Amount as text; parse it before comparing or summing, because string order puts "10" before
     * "9".
     */
    private String value;
    private String productId;
    private String productName;
    private String channel;
    private String status;

    /**
     * Leaves all eighteen fields null; callers then fill only the ones they have through the
     * setters.
     */
    public Coupon() {
    }

    /**
     * Assigns the arguments to the fields in the order they are declared. All eighteen parameters
     * are String, so two swapped arguments still compile and silently land in the wrong fields;
     * callers must pass them exactly in this order.
     */
    public Coupon(String count, String id, String cpId, String code, String uid, String publisher,
                  String name, String createTime, String updateTime, String startTime,
                  String endTime, String bindTime, String useTime, String value, String productId,
                  String productName, String channel, String status) {
        this.count = count;
        this.id = id;
        this.cpId = cpId;
        this.code = code;
        this.uid = uid;
        this.publisher = publisher;
        this.name = name;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.bindTime = bindTime;
        this.useTime = useTime;
        this.value = value;
        this.productId = productId;
        this.productName = productName;
        this.channel = channel;
        this.status = status;
    }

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

    @Override
    public String toString() {
        // Writes every field in declaration order, each quoted; a null field shows as 'null'. A
        // field added to the class must also be added here or it will be missing from logs.
        return "Coupon{" +
                "count='" + count + '\'' +
                ", id='" + id + '\'' +
                ", cpId='" + cpId + '\'' +
                ", code='" + code + '\'' +
                ", uid='" + uid + '\'' +
                ", publisher='" + publisher + '\'' +
                ", name='" + name + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", bindTime='" + bindTime + '\'' +
                ", useTime='" + useTime + '\'' +
                ", value='" + value + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", channel='" + channel + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
