/*
 * Holds one product entry as read from JSON with fastjson: every field is a String, and each
 * @JSONField annotation binds its field to a key of the same name. Values pass through the
 * accessors unchanged in both directions. Nothing trims, parses, validates or defaults them, so a
 * missing key leaves its field null and an empty string stays empty. Prices, counts, times and
 * flags all arrive as text, and any arithmetic or comparison on them must parse them first.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FreeTrail {
	/**
	 * A field with this same name also appears in Order and LineCliams, so values from the three
	 * beans can be compared as plain strings.
	 */
	@JSONField(name = "rrbxProductId")
	private String rrbxProductId;
	@JSONField(name = "icon")
	private String icon;
	@JSONField(name = "title")
	private String title;
	@JSONField(name = "subTitle")
	private String subTitle;
	/**
	 * Price is held as text, with its unit in the separate priceUnit field. Nothing here joins or
	 * parses the two, so a value such as "9.9" must be converted before any arithmetic.
	 */
	@JSONField(name = "price")
	private String price;
	@JSONField(name = "priceUnit")
	private String priceUnit;
	@JSONField(name = "insAmount")
	private String insAmount;
	@JSONField(name = "tags")
	private String tags;
	@JSONField(name = "feature")
	private String feature;
	@JSONField(name = "timeRange")
	private String timeRange;
	@JSONField(name = "insuredAge")
	private String insuredAge;
	@JSONField(name = "buyType")
	private String buyType;
	@JSONField(name = "orderType")
	private String orderType;
	@JSONField(name = "showUrl")
	private String showUrl;
	@JSONField(name = "showType")
	private String showType;
	@JSONField(name = "shareUrl")
	private String shareUrl;
	@JSONField(name = "shareContent")
	private String shareContent;
	@JSONField(name = "shareLogo")
	private String shareLogo;
	/**
	 * Sale and collection counts are strings, not integers, so incrementing or summing them needs
	 * a parse, which fails on empty or non-numeric text.
	 */
	@JSONField(name = "sellCount")
	private  String sellCount;
	@JSONField(name = "collectCount")
	private  String collectCount;
	@JSONField(name = "eval")
	private  String  eval;
	/**
	 * Both bounds of the listing window are raw strings. Nothing here checks their format or that
	 * lineUpTime comes before lineDownTime.
	 */
	@JSONField(name = "lineDownTime")
	private  String  lineDownTime;//上架时间结束
	@JSONField(name = "lineUpTime")
	private  String  lineUpTime;//上架时间开始
	@JSONField(name = "status")
	private  String  status;
	@JSONField(name = "onlineCompensation")
	private  String  onlineCompensation;
	/**
	 * The wire key is the all-lowercase "ishot", and the accessors getIshot and setIshot keep that
	 * spelling.
	 */
	@JSONField(name = "ishot")
	private  String  ishot;
	@JSONField(name = "notifyType")
	private  String  notifyType;
	/**
	 * Sort position is held as text, and string comparison orders "10" before "2", so numeric
	 * ordering needs each value parsed first.
	 */
	@JSONField(name = "sort")
	private  String  sort;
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

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getRrbxProductId() {
		return rrbxProductId;
	}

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

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
