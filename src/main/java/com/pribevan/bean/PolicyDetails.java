/*
 * Holds one insurance policy's data as text: policy and order identifiers, insurer and product,
 * premium and coverage, validity dates, the holder's and the insured person's identity and contact
 * details, status text and a list of seriesDescList entries. Every value except that list is a
 * String left null until its setter runs, and nothing checks or parses a value on the way in or
 * out. Only the implicit no-argument constructor exists, so instances start empty and are filled
 * by setters in any order, and toString prints every field.
 */
package com.pribevan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the Java runtime derives one from the class's structure;
 * adding, removing or retyping a field changes it, and bytes written under one shape then fail to
 * deserialize into the other. Serialization also succeeds only when the seriesDescList list and
 * every element in it are serializable.
 */
public class PolicyDetails implements Serializable {

    /**
     * id and orderNo are independent fields; nothing here keeps them unique or consistent with
     * each other.
     */
    private String id;
    private String orderNo;
    private String productIcon;
    private String insurePolicyNo;
    /**
     * onlineCompensation is text, not a boolean, so whatever value was set comes back unchanged
     * and no set of allowed values is enforced.
     */
    private String onlineCompensation;
    private String insureCompanyName;
    private String rrbxProductId;
    private String rrbxProductName;
    /**
     * periodPremium and insAmount are amounts held as text; combining periodPremium "50" with
     * buyNum "2" needs both parsed before multiplying to 100, since strings can't be multiplied.
     */
    private String periodPremium;
    private String timeRange;
    private String insAmount;
    private String policyUrl;
    private String buyNum;
    private String insurantApplicantRelation;
    /**
     * policyBeginDate and policyEndDate are unformatted text; nothing checks that the begin date
     * comes first, and string comparison orders them correctly only if both use the same
     * fixed-width, year-first layout.
     */
    private String policyBeginDate;
    private String policyEndDate;
    /**
     * The holder block and the insured block below have the same fields, one for one, and are set
     * separately; nothing copies one into the other or compares them, and
     * insurantApplicantRelation is stored without being derived from either.
     */
    private String holderUserIdType;
    private String holderUserId;
    private String holderUserName;
    private String holderUserSex;
    private String holderUserBirthday;
    private String holderUserCellPhoneNumber;
    private String holderUserEmail;
    private String holderUserAddress;
    private String insuredUserIdType;
    private String insuredUserId;
    private String insuredUserName;
    private String insuredUserSex;
    private String insuredUserBirthday;
    private String insuredUserCellPhoneNumber;
    private String insuredUserEmail;
    private String insuredUserAddress;
    /**
     * showStatus and showStatDesc are stored independently; neither setter updates the other, so
     * they can disagree.
     */
    private String showStatus;
    private String showStatDesc;
    private String compensationTip;
    private String guaranteeUrl;//投保告知
    private String insureCompanyNo;
    private String remark;
    private String policyIcons;//保单logo
    private String orderType;
    /**
     * The getter hands back this same list reference and the setter keeps the caller's list, so
     * changes made through either reference show up in this object and in its toString.
     */
    private List<seriesDescList> seriesDescList;


    /**
     * guaranteeUrl and policyUrl are plain strings; nothing checks that they hold a well-formed
     * address, and null or empty text is accepted.
     */
    public String getGuaranteeUrl() {
        return guaranteeUrl;
    }

    public void setGuaranteeUrl(String guaranteeUrl) {
        this.guaranteeUrl = guaranteeUrl;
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

    public String getInsureCompanyName() {
        return insureCompanyName;
    }

    public void setInsureCompanyName(String insureCompanyName) {
        this.insureCompanyName = insureCompanyName;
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

    public String getInsurantApplicantRelation() {
        return insurantApplicantRelation;
    }

    public void setInsurantApplicantRelation(String insurantApplicantRelation) {
        this.insurantApplicantRelation = insurantApplicantRelation;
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

    /**
     * holderUserIdType and holderUserId are set separately; nothing checks the identifier against
     * its type.
     */
    public String getHolderUserIdType() {
        return holderUserIdType;
    }

    public void setHolderUserIdType(String holderUserIdType) {
        this.holderUserIdType = holderUserIdType;
    }

    public String getHolderUserId() {
        return holderUserId;
    }

    public void setHolderUserId(String holderUserId) {
        this.holderUserId = holderUserId;
    }

    public String getHolderUserName() {
        return holderUserName;
    }

    public void setHolderUserName(String holderUserName) {
        this.holderUserName = holderUserName;
    }

    public String getHolderUserSex() {
        return holderUserSex;
    }

    public void setHolderUserSex(String holderUserSex) {
        this.holderUserSex = holderUserSex;
    }

    public String getHolderUserBirthday() {
        return holderUserBirthday;
    }

    public void setHolderUserBirthday(String holderUserBirthday) {
        this.holderUserBirthday = holderUserBirthday;
    }

    public String getHolderUserCellPhoneNumber() {
        return holderUserCellPhoneNumber;
    }

    public void setHolderUserCellPhoneNumber(String holderUserCellPhoneNumber) {
        this.holderUserCellPhoneNumber = holderUserCellPhoneNumber;
    }

    public String getHolderUserEmail() {
        return holderUserEmail;
    }

    public void setHolderUserEmail(String holderUserEmail) {
        this.holderUserEmail = holderUserEmail;
    }

    public String getHolderUserAddress() {
        return holderUserAddress;
    }

    /**
     * The insureCompanyNo accessors sit between the holder address getter and setter; position has
     * no effect on behaviour, so look members up by name.
     */
    public String getInsureCompanyNo() {
        return insureCompanyNo;
    }

    public void setInsureCompanyNo(String insureCompanyNo) {
        this.insureCompanyNo = insureCompanyNo;
    }

    /**
     * Replaces the holder address only; the insured address is a separate field with its own
     * setter.
     */
    public void setHolderUserAddress(String holderUserAddress) {
        this.holderUserAddress = holderUserAddress;
    }

    public String getInsuredUserIdType() {
        return insuredUserIdType;
    }

    public void setInsuredUserIdType(String insuredUserIdType) {
        this.insuredUserIdType = insuredUserIdType;
    }

    public String getInsuredUserId() {
        return insuredUserId;
    }

    public void setInsuredUserId(String insuredUserId) {
        this.insuredUserId = insuredUserId;
    }

    public String getInsuredUserName() {
        return insuredUserName;
    }

    public void setInsuredUserName(String insuredUserName) {
        this.insuredUserName = insuredUserName;
    }

    /**
     * insuredUserSex, like holderUserSex, is text with no set of allowed values enforced.
     */
    public String getInsuredUserSex() {
        return insuredUserSex;
    }

    public void setInsuredUserSex(String insuredUserSex) {
        this.insuredUserSex = insuredUserSex;
    }

    public String getInsuredUserBirthday() {
        return insuredUserBirthday;
    }

    public void setInsuredUserBirthday(String insuredUserBirthday) {
        this.insuredUserBirthday = insuredUserBirthday;
    }

    public String getInsuredUserCellPhoneNumber() {
        return insuredUserCellPhoneNumber;
    }

    public void setInsuredUserCellPhoneNumber(String insuredUserCellPhoneNumber) {
        this.insuredUserCellPhoneNumber = insuredUserCellPhoneNumber;
    }

    public String getInsuredUserEmail() {
        return insuredUserEmail;
    }

    public void setInsuredUserEmail(String insuredUserEmail) {
        this.insuredUserEmail = insuredUserEmail;
    }

    public String getInsuredUserAddress() {
        return insuredUserAddress;
    }

    public void setInsuredUserAddress(String insuredUserAddress) {
        this.insuredUserAddress = insuredUserAddress;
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

    public String getCompensationTip() {
        return compensationTip;
    }

    public void setCompensationTip(String compensationTip) {
        this.compensationTip = compensationTip;
    }

    public List<seriesDescList> getSeriesDescList() {
        return seriesDescList;
    }

    /**
     * Keeps the given list itself, not a copy, and accepts null; toString then prints
     * seriesDescList=null, whereas an empty standard list prints seriesDescList=[].
     */
    public void setSeriesDescList(List<seriesDescList> seriesDescList) {
        this.seriesDescList = seriesDescList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPolicyIcons() {
        return policyIcons;
    }

    public void setPolicyIcons(String policyIcons) {
        this.policyIcons = policyIcons;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces id only; orderNo and insurePolicyNo keep their values.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Like the rest, stores orderType as given, with no set of allowed values enforced.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, String fields as name='value' and the list
        // through its own toString without quotes, so how each entry looks depends on that element
        // type's toString; a null String prints as 'null'. The output carries the holder's and
        // insured's identity numbers, phone numbers, emails and addresses, so any place this
        // string is written receives those values.
        return "PolicyDetails{" +
                "id='" + id + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", insurePolicyNo='" + insurePolicyNo + '\'' +
                ", onlineCompensation='" + onlineCompensation + '\'' +
                ", insureCompanyName='" + insureCompanyName + '\'' +
                ", rrbxProductId='" + rrbxProductId + '\'' +
                ", rrbxProductName='" + rrbxProductName + '\'' +
                ", periodPremium='" + periodPremium + '\'' +
                ", timeRange='" + timeRange + '\'' +
                ", insAmount='" + insAmount + '\'' +
                ", policyUrl='" + policyUrl + '\'' +
                ", buyNum='" + buyNum + '\'' +
                ", insurantApplicantRelation='" + insurantApplicantRelation + '\'' +
                ", policyBeginDate='" + policyBeginDate + '\'' +
                ", policyEndDate='" + policyEndDate + '\'' +
                ", holderUserIdType='" + holderUserIdType + '\'' +
                ", holderUserId='" + holderUserId + '\'' +
                ", holderUserName='" + holderUserName + '\'' +
                ", holderUserSex='" + holderUserSex + '\'' +
                ", holderUserBirthday='" + holderUserBirthday + '\'' +
                ", holderUserCellPhoneNumber='" + holderUserCellPhoneNumber + '\'' +
                ", holderUserEmail='" + holderUserEmail + '\'' +
                ", holderUserAddress='" + holderUserAddress + '\'' +
                ", insuredUserIdType='" + insuredUserIdType + '\'' +
                ", insuredUserId='" + insuredUserId + '\'' +
                ", insuredUserName='" + insuredUserName + '\'' +
                ", insuredUserSex='" + insuredUserSex + '\'' +
                ", insuredUserBirthday='" + insuredUserBirthday + '\'' +
                ", insuredUserCellPhoneNumber='" + insuredUserCellPhoneNumber + '\'' +
                ", insuredUserEmail='" + insuredUserEmail + '\'' +
                ", insuredUserAddress='" + insuredUserAddress + '\'' +
                ", showStatus='" + showStatus + '\'' +
                ", showStatDesc='" + showStatDesc + '\'' +
                ", compensationTip='" + compensationTip + '\'' +
                ", guaranteeUrl='" + guaranteeUrl + '\'' +
                ", insureCompanyNo='" + insureCompanyNo + '\'' +
                ", remark='" + remark + '\'' +
                ", policyIcons='" + policyIcons + '\'' +
                ", orderType='" + orderType + '\'' +
                ", seriesDescList=" + seriesDescList +
                '}';
    }
}
