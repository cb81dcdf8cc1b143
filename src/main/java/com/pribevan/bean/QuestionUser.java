/*
 * Carries the asker and the latest answerer of one question: the id, avatar and nickname for each
 * side, the question link, and two separate category and sort-weight pairs. It has no annotations,
 * so a JSON library maps it by its getter and setter names. Every value is an optional String that
 * starts as null.
 */
package com.pribevan.bean;

public class QuestionUser {
    /**
     * 问题链接
     */
    private String qurl;
    /**
     * 问题用户类别
     */
    private String uType;
    /**
     * 问题用户排序值
     */
    private String userWeight;

    /**
     * Prints the asker fields first, then the answerer fields, then the link and both category and
     * weight pairs. Null values show as the text null.
     */
    @Override
    public String toString() {
        return "QuestionUser{" +
                "quid='" + quid + '\'' +
                ", qavatar='" + qavatar + '\'' +
                ", quname='" + quname + '\'' +
                ", auid='" + auid + '\'' +
                ", aavatar='" + aavatar + '\'' +
                ", auname='" + auname + '\'' +
                ", qurl='" + qurl + '\'' +
                ", uType='" + uType + '\'' +
                ", userWeight='" + userWeight + '\'' +
                ", quType='" + quType + '\'' +
                ", quserWeight='" + quserWeight + '\'' +
                '}';
    }
    
    public String getQurl() {
        return qurl;
    }

    public void setQurl(String qurl) {
        this.qurl = qurl;
    }

    /**
     * The lowercase u after get matches the field uType. Renaming this to getUType would change
     * the property name that bean tools derive from it, so keep the getter and setter spelled
     * alike.
     */
    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    /**
     * quType and quserWeight have the same descriptions as uType and userWeight but are
     * independent fields. Setting one pair never updates the other.
     */
    public String getQuType() {
        return quType;
    }

    public void setQuType(String quType) {
        this.quType = quType;
    }

    /**
     * 问题用户类别
     */
    private String quType;
    /**
     * 问题用户排序值
     */
    private String quserWeight;

    public String getQuserWeight() {
        return quserWeight;
    }

    public void setQuserWeight(String quserWeight) {
        this.quserWeight = quserWeight;
    }

    /**
     * 提问用户id
     */
    private String quid;
    /**
     * 提问 头像
     */
    private String qavatar;
    /**
     * 提问 昵称
     */
    private String quname;
    /**
     * 最新回答用户id
     */
    private String auid;
    /**
     * 回答 头像
     */
    private String aavatar;
    /**
     * 回答 昵称
     */
    private String auname;

    public String getQuid() {
        return quid;
    }

    public void setQuid(String quid) {
        this.quid = quid;
    }

    public String getQavatar() {
        return qavatar;
    }

    public void setQavatar(String qavatar) {
        this.qavatar = qavatar;
    }

    public String getQuname() {
        return quname;
    }

    public void setQuname(String quname) {
        this.quname = quname;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getAavatar() {
        return aavatar;
    }

    public void setAavatar(String aavatar) {
        this.aavatar = aavatar;
    }

    public String getAuname() {
        return auname;
    }

    public void setAuname(String auname) {
        this.auname = auname;
    }
}
