package com.pribevan.bean;

import java.io.Serializable;

/**
 * The bound card inside BingDingBank, passed to the cash screen as the "bank" extra.
 */
public class bank implements Serializable {
    private String id;
    private String cardNo;
    private String cardName;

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
}
