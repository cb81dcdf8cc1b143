/*
 * Holds one product record as 29 String fields with plain getters and setters and a toString that
 * prints them all. Nothing converts or checks values, so prices, amounts, counts, times and coded
 * fields stay as text and must be parsed by whatever reads them.
 */
package com.pribevan.bean;

public class ExpertProduct {

    /**
     * rrbxProductId:名品关联id
     icon:商品图标
     title:商品标题
     subTitle:副标题
     feature:商品特色
     price:价格
     priceUnit:价格单位
     insAmount:保额
     serviceAward:专家服务奖励,默认专家奖励（0专家，1订单比例）
     timeRange:时间期限
     insuredAge:保险年龄
     buyType:回答中引用
     orderType:-1, 不可以订阅1 年金 1
     showType:2 站内 0 站外
     showUrl:产品展示链接地址
     shareUrl:产品分享链接地址
     shareContent: eval: lineDownTime: lineUpTime: onlineCompensation:  0 线下 1线上
     notify_type:  0自动通知 1人工通知
     status: 0上架、1下架
     */
    private String rrbxProductId;
    private String icon;
    private String title;
    private String subTitle;
    private String feature;
    private String price;
    private String priceUnit;
    private String insAmount;
    /**
     * The value meanings listed in the class comment for serviceAward and the coded fields below
     * are not enforced; any string, including null or empty, is stored as given.
     */
    private String serviceAward;
    private String timeRange;
    private String insuredAge;
    private String buyType;
    private String orderType;
    private String showType;
    private String showUrl;
    private String shareUrl;
    private String shareContent;
    /**
     * shareLogo, tags, ishot, sort, sellCount and collectCount are absent from the class comment's
     * field list, so their meaning cannot be read from this class; they are stored and returned
     * unchanged like the rest.
     */
    private String shareLogo;
    private String tags;
    private String ishot;
    private String sort;
    private String sellCount;
    private String collectCount;
    private String eval;
    /**
     * Kept as raw text with no time format parsed here, so ordering or comparing lineDownTime
     * against lineUpTime needs a conversion first.
     */
    private String lineDownTime;
    private String lineUpTime;
    private String onlineCompensation;
    /**
     * The underscore is kept in the field and in getNotify_type and setNotify_type, so bean
     * introspection reports a property named notify_type; renaming the accessors to camel case
     * would change that property name.
     */
    private String notify_type;
    private String status;

    /**
     * Emits all 29 fields in declaration order, each in single quotes. A null field renders as
     * 'null', which looks the same as the literal text "null", so the output cannot tell those two
     * apart.
     */
    @Override
    public String toString() {
        return "ExpertProduct{" +
                "rrbxProductId='" + rrbxProductId + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", feature='" + feature + '\'' +
                ", price='" + price + '\'' +
                ", priceUnit='" + priceUnit + '\'' +
                ", insAmount='" + insAmount + '\'' +
                ", serviceAward='" + serviceAward + '\'' +
                ", timeRange='" + timeRange + '\'' +
                ", insuredAge='" + insuredAge + '\'' +
                ", buyType='" + buyType + '\'' +
                ", orderType='" + orderType + '\'' +
                ", showType='" + showType + '\'' +
                ", showUrl='" + showUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareLogo='" + shareLogo + '\'' +
                ", tags='" + tags + '\'' +
                ", ishot='" + ishot + '\'' +
                ", sort='" + sort + '\'' +
                ", sellCount='" + sellCount + '\'' +
                ", collectCount='" + collectCount + '\'' +
                ", eval='" + eval + '\'' +
                ", lineDownTime='" + lineDownTime + '\'' +
                ", lineUpTime='" + lineUpTime + '\'' +
                ", onlineCompensation='" + onlineCompensation + '\'' +
                ", notify_type='" + notify_type + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getRrbxProductId() {
        return rrbxProductId;
    }

    /**
     * Setters store the argument without trimming or validation, and the matching getter returns
     * that same reference.
     */
    public void setRrbxProductId(String rrbxProductId) {
        this.rrbxProductId = rrbxProductId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * Returns price exactly as stored; it carries no unit, which is held separately in priceUnit.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getInsAmount() {
        return insAmount;
    }

    public void setInsAmount(String insAmount) {
        this.insAmount = insAmount;
    }

    public String getServiceAward() {
        return serviceAward;
    }

    public void setServiceAward(String serviceAward) {
        this.serviceAward = serviceAward;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getInsuredAge() {
        return insuredAge;
    }

    public void setInsuredAge(String insuredAge) {
        this.insuredAge = insuredAge;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSellCount() {
        return sellCount;
    }

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getEval() {
        return eval;
    }

    public void setEval(String eval) {
        this.eval = eval;
    }

    public String getLineDownTime() {
        return lineDownTime;
    }

    public void setLineDownTime(String lineDownTime) {
        this.lineDownTime = lineDownTime;
    }

    public String getLineUpTime() {
        return lineUpTime;
    }

    public void setLineUpTime(String lineUpTime) {
        this.lineUpTime = lineUpTime;
    }

    public String getOnlineCompensation() {
        return onlineCompensation;
    }

    public void setOnlineCompensation(String onlineCompensation) {
        this.onlineCompensation = onlineCompensation;
    }

    /**
     * Getter and setter share the exact name notify_type so they pair under one property; renaming
     * only one of them would split it into two.
     */
    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    /**
     * Returns status as text; the codes listed in the class comment are not mapped to anything
     * here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
