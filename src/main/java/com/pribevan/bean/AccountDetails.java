/*
 * A plain getter and setter holder. Every field, the amount and time included, is kept as a
 * String, with no parsing or checks.
 */
package com.pribevan.bean;

/**
 * One cash-account entry (/user/account/get/list); direction is "1" for income, "-1" for expense.
 */
public class AccountDetails {
    private String accountTypeMag;
    private String changeMoney;
    private String createTime;
    /**
     * Values other than the two in the class comment are stored as they come; nothing here checks
     * them.
     */
    private String direction;

    public String getAccountTypeMag() {
        return accountTypeMag;
    }

    public void setAccountTypeMag(String accountTypeMag) {
        this.accountTypeMag = accountTypeMag;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(String changeMoney) {
        this.changeMoney = changeMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
