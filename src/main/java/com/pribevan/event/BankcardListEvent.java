/*
 * Carries a list of BankCard entries, keeping the list reference passed by the caller.
 */
package com.pribevan.event;

import com.pribevan.bean.BankCard;

import java.util.List;

public class BankcardListEvent {
    public List<BankCard> bankCardList;

    public BankcardListEvent(List<BankCard> bankCardList) {
        this.bankCardList = bankCardList;
    }
}
