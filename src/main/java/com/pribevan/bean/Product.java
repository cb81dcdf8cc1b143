/*
 * Holds one product record as a plain JavaBean. Every field is a String with a getter and a
 * setter, and all fields but oldPrice carry a fastjson JSONField annotation that fixes the JSON
 * key to the field's own name. fastjson can create an empty instance through the no-argument
 * constructor and fill it through the setters. The five-argument constructor builds a partial
 * record holding only the id, the title and the share data. No method checks or converts values,
 * so text is stored as it arrives and any unset field stays null.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String, and String is itself serializable.
 */
public class Product implements Serializable {

    /**
     * Prints all 32 fields in a fixed order that differs from the order they are declared in. A
     * null field appears as 'null' inside quotes, so in logs null and the string "null" look
     * alike. A newly added field must be added here as well, or it is left out of the output.
     */
    @Override
    public String toString() {
        return "Product{" +
                "subTitle='" + subTitle + '\'' +
                ", feature='" + feature + '\'' +
                ", tags='" + tags + '\'' +
                ", ishot='" + ishot + '\'' +
                ", notifyType='" + notifyType + '\'' +
                ", rrbxProductId='" + rrbxProductId + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", priceUnit='" + priceUnit + '\'' +
                ", insAmount='" + insAmount + '\'' +
                ", timeRange='" + timeRange + '\'' +
                ", insuredAge='" + insuredAge + '\'' +
                ", buyType='" + buyType + '\'' +
                ", orderType='" + orderType + '\'' +
                ", showUrl='" + showUrl + '\'' +
                ", showType='" + showType + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareLogo='" + shareLogo + '\'' +
                ", sort='" + sort + '\'' +
                ", sellCount='" + sellCount + '\'' +
                ", collectCount='" + collectCount + '\'' +
                ", eval='" + eval + '\'' +
                ", lineDownTime='" + lineDownTime + '\'' +
                ", lineUpTime='" + lineUpTime + '\'' +
                ", onlineCompensation='" + onlineCompensation + '\'' +
                ", status='" + status + '\'' +
                ", richtext='" + richtext + '\'' +
                ", serviceAward='" + serviceAward + '\'' +
                ", favorite='" + favorite + '\'' +
                ", oldPrice='" + oldPrice + '\'' +
                '}';
    }

    /**
     * The annotation pins the JSON key to favorite, so renaming the Java field does not change the
     * key that fastjson reads or writes.
     */
    @JSONField(name = "favorite")
    private String favorite;
    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    @JSONField(name = "icon")
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    @JSONField(name = "priceUnit")
    private String priceUnit;

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    @JSONField(name = "subTitle")
    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @JSONField(name = "feature")
    private String feature;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    @JSONField(name = "tags")
    private String tags;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }


    /**
     * Stored as text, not as a boolean, so callers compare the raw string and must allow for null.
     */
    @JSONField(name = "ishot")
    private String ishot;

    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }

    @JSONField(name = "notifyType")
    private String notifyType;

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    @JSONField(name = "rrbxProductId")
    private String rrbxProductId;

    public String getRrbxProductId() {
        return rrbxProductId;
    }

    public void setRrbxProductId(String rrbxProductId) {
        this.rrbxProductId = rrbxProductId;
    }

    @JSONField(name = "title")
    private String title;


    /**
     * fastjson can create the object empty through this constructor and then fill it through the
     * setters. All 32 fields start as null.
     */
    public Product() {
    }

    /**
     * Builds a partial record with only the id, the title and the three share fields. For example,
     * Product("p1", "T", url, text, logo) leaves price, status and the other 27 fields null.
     * Arguments are stored unchecked, nulls included.
     */
    public Product(String rrbxProductId,String title,String shareUrl,String shareContent,String shareLogo) {
        this.rrbxProductId = rrbxProductId;
        this.title = title;
        this.shareUrl = shareUrl;
        this.shareContent = shareContent;
        this.shareLogo = shareLogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Price is text, so a value such as "9.9" must be parsed before any arithmetic. Its unit is
     * kept separately in priceUnit.
     */
    @JSONField(name = "price")
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @JSONField(name = "insAmount")
    private String insAmount;

    public String getInsAmount() {
        return insAmount;
    }

    public void setInsAmount(String insAmount) {
        this.insAmount = insAmount;
    }

    @JSONField(name = "timeRange")
    private String timeRange;

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    @JSONField(name = "insuredAge")
    private String insuredAge;

    public String getInsuredAge() {
        return insuredAge;
    }

    public void setInsuredAge(String insuredAge) {
        this.insuredAge = insuredAge;
    }

    @JSONField(name = "buyType")
    private String buyType;

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    @JSONField(name = "orderType")
    private String orderType;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @JSONField(name = "showUrl")
    private String showUrl;

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    @JSONField(name = "showType")
    private String showType;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    @JSONField(name = "shareUrl")
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @JSONField(name = "shareContent")
    private String shareContent;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    @JSONField(name = "shareLogo")
    private String shareLogo;

    public String getShareLogo() {
        return shareLogo;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    /**
     * The sort value is text, so sorting on it directly compares characters and puts "10" before
     * "2". Parse it to a number first when ordering products.
     */
    @JSONField(name = "sort")
    private String sort;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * sellCount and collectCount are text. A null or non-numeric value makes Integer.parseInt
     * throw, so callers that parse them must guard against both cases.
     */
    @JSONField(name = "sellCount")
    private String sellCount;

    public String getSellCount() {
        return sellCount;
    }

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }

    @JSONField(name = "collectCount")
    private String collectCount;

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    @JSONField(name = "eval")
    private String eval;

    public String getEval() {
        return eval;
    }

    public void setEval(String eval) {
        this.eval = eval;
    }

    /**
     * lineDownTime and lineUpTime stay as raw text in whatever format the JSON used. Nothing here
     * parses them or checks their order against each other.
     */
    @JSONField(name = "lineDownTime")
    private String lineDownTime;

    public String getLineDownTime() {
        return lineDownTime;
    }

    public void setLineDownTime(String lineDownTime) {
        this.lineDownTime = lineDownTime;
    }

    @JSONField(name = "lineUpTime")
    private String lineUpTime;

    public String getLineUpTime() {
        return lineUpTime;
    }

    public void setLineUpTime(String lineUpTime) {
        this.lineUpTime = lineUpTime;
    }

    @JSONField(name = "onlineCompensation")
    private String onlineCompensation;

    public String getOnlineCompensation() {
        return onlineCompensation;
    }

    public void setOnlineCompensation(String onlineCompensation) {
        this.onlineCompensation = onlineCompensation;
    }

    /**
     * Status is free text with no enumeration or validation, so any value from the JSON is
     * accepted.
     */
    @JSONField(name = "status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Held exactly as received, so any markup in it reaches whatever renders it unchanged.
     */
    @JSONField(name = "richtext")
    private String richtext;

    public String getRichtext() {
        return richtext;
    }

    public void setRichtext(String richtext) {
        this.richtext = richtext;
    }

    @JSONField(name = "serviceAward")
    private String serviceAward;

    public String getServiceAward() {
        return serviceAward;
    }

    public void setServiceAward(String serviceAward) {
        this.serviceAward = serviceAward;
    }

    /**
     * This is the only field without a JSONField annotation. fastjson derives its key, oldPrice,
     * from the getOldPrice/setOldPrice pair, so renaming those accessors would change the key.
     */
    private String oldPrice;

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }
}
