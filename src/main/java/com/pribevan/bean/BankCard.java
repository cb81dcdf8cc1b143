/*
 * Holds one card's strings with getters and setters: the number, the bank's name, province, city,
 * branch and holder's name, with no checks or formatting. It is Serializable so it can be put in
 * an Intent extra.
 */
package com.pribevan.bean;

import java.io.Serializable;

/**
 * One bank card (/user/find/banks, /user/add/bank); cardName is the bank's name.
 */
public class BankCard implements Serializable {
    private String id;
    /**
     * The full number is stored as a String, so leading zeros are kept; nothing here masks or
     * validates it.
     */
    private String cardNo;
    private String cardName;
    private String province;
    private String city;
    private String subbranch;
    private String realName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSubbranch() {
        return subbranch;
    }

    public void setSubbranch(String subbranch) {
        this.subbranch = subbranch;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
