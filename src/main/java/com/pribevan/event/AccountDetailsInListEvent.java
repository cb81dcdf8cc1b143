/*
 * Carries a list of AccountDetails records, keeping the exact list reference the caller passed,
 * null included.
 */
package com.pribevan.event;

import com.pribevan.bean.AccountDetails;

import java.util.List;

public class AccountDetailsInListEvent {
    public List<AccountDetails> accountDetailsList;

    public AccountDetailsInListEvent(List<AccountDetails> accountDetailsList) {
        this.accountDetailsList = accountDetailsList;
    }
}
