/*
 * Holds eighteen String values for one user record and implements Serializable. Only name carries
 * a @JSONField annotation; every other field has none. The accessors store and return values
 * unchanged, and toString prints every field.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MyInfo implements Serializable {

  private String uid;
  /**
   * The accessors for this field are named getuType and setuType, keeping the lowercase u instead
   * of getUType.
   */
  private String uType;
  private String sign;
  private String avatar;
  /**
   * This field is filled from the key "uname", while the Java field and getName/setName use a
   * different name. Renaming the field must keep this annotation.
   */
  @JSONField(name = "uname")
  private String name;
  private String contact;
  /**
   * Whatever numeric meaning these values have, they are stored as text. An empty or non-numeric
   * string passes through untouched, and any arithmetic must parse it first.
   */
  private String ordered;
  private String ordering;
  private String favorites;
  private String coupon;
  private String expert;
  private String client;
  private String account;
  /**
   * cfpaccount sits beside account as a separate string, and no code here links the two.
   */
  private String cfpaccount;
  private String score;
  private String userWeight;
  private String ranking;
  private String policySize;

  @Override
  public String toString() {
    // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty one as
    // ''. For example, uid "7" with every other field null gives output starting MyInfo{uid='7',
    // uType='null'.
    return "MyInfo{" +
            "uid='" + uid + '\'' +
            ", uType='" + uType + '\'' +
            ", sign='" + sign + '\'' +
            ", avatar='" + avatar + '\'' +
            ", name='" + name + '\'' +
            ", contact='" + contact + '\'' +
            ", ordered='" + ordered + '\'' +
            ", ordering='" + ordering + '\'' +
            ", favorites='" + favorites + '\'' +
            ", coupon='" + coupon + '\'' +
            ", expert='" + expert + '\'' +
            ", client='" + client + '\'' +
            ", account='" + account + '\'' +
            ", cfpaccount='" + cfpaccount + '\'' +
            ", score='" + score + '\'' +
            ", userWeight='" + userWeight + '\'' +
            ", ranking='" + ranking + '\'' +
            ", policySize='" + policySize + '\'' +
            '}';
  }

  public String getCfpaccount() {
      return cfpaccount;
  }

  public void setCfpaccount(String cfpaccount) {
      this.cfpaccount = cfpaccount;
  }

  public  String getUid() {
    return uid;
  }

  public  void setUid(String uid) {
    this.uid = uid;
  }

  public  String getSign() {
    return sign;
  }

  public  void setSign(String sign) {
    this.sign = sign;
  }

  public  String getAvatar() {
    return avatar;
  }

  public  void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public  String getName() {
    return name;
  }

  public  void setName(String name) {
    this.name = name;
  }

  public  String getContact() {
    return contact;
  }

  public  void setContact(String contact) {
    this.contact = contact;
  }

  public  String getOrdered() {
    return ordered;
  }

  public  void setOrdered(String ordered) {
    this.ordered = ordered;
  }

  public  String getOrdering() {
    return ordering;
  }

  public  void setOrdering(String ordering) {
    this.ordering = ordering;
  }

  public  String getFavorites() {
    return favorites;
  }

  public  void setFavorites(String favorites) {
    this.favorites = favorites;
  }

  public  String getCoupon() {
    return coupon;
  }

  public  void setCoupon(String coupon) {
    this.coupon = coupon;
  }

  public  String getExpert() {
    return expert;
  }

  public  void setExpert(String expert) {
    this.expert = expert;
  }

  public  String getClient() {
    return client;
  }

  public  void setClient(String client) {
    this.client = client;
  }

  public  String getAccount() {
    return account;
  }

  public  void setAccount(String account) {
    this.account = account;
  }

  public String getScore() {
    return score;
  }

  public void setScore(String score) {
    this.score = score;
  }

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

  public String getRanking() {
      return ranking;
  }

  public void setRanking(String ranking) {
      this.ranking = ranking;
  }

  public String getPolicySize() {
      return policySize;
  }

  public void setPolicySize(String policySize) {
      this.policySize = policySize;
  }
}
