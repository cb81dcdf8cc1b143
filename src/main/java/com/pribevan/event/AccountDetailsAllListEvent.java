/*
 * Carries a list of AccountDetails records; the constructor stores the given list reference
 * without copying or checking it.
 */
package com.pribevan.event;

import com.pribevan.bean.AccountDetails;

import java.util.List;

public class AccountDetailsAllListEvent {

    public List<AccountDetails> accountDetailsList;

    public AccountDetailsAllListEvent(List<AccountDetails> accountDetailsList) {
        this.accountDetailsList = accountDetailsList;
    }
}
