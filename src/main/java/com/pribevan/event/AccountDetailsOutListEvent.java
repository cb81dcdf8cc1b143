/*
 * Carries a list of AccountDetails records; the constructor stores the caller's list reference as
 * given, without copying it.
 */
package com.pribevan.event;

import com.pribevan.bean.AccountDetails;

import java.util.List;

public class AccountDetailsOutListEvent {
    public List<AccountDetails> accountDetailsList;

    public AccountDetailsOutListEvent(List<AccountDetails> accountDetailsList) {
        this.accountDetailsList = accountDetailsList;
    }
}
