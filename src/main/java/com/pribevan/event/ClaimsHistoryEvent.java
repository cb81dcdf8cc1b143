/*
 * Carries a list of ClaimsHistory records; the constructor keeps the caller's list reference as
 * is, without copying.
 */
package com.pribevan.event;

import com.pribevan.bean.ClaimsHistory;

import java.util.List;

public class ClaimsHistoryEvent {

    public List<ClaimsHistory> claimsHistories;

    public ClaimsHistoryEvent(List<ClaimsHistory> claimsHistories) {
        this.claimsHistories = claimsHistories;
    }
}
