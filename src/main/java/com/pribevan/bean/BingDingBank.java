package com.pribevan.bean;

/**
 * The card bound to the cash account (/user/get/account/bank); bank is null when none is bound.
 */
public class BingDingBank {
    private bank bank;

    public bank getBank() {
        return bank;
    }

    public void setBank(bank bank) {
        this.bank = bank;
    }
}
