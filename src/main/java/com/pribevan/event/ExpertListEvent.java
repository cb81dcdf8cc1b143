/*
 * Carries a list of ExpertList entries, storing the caller's list reference unchanged.
 */
package com.pribevan.event;

import com.pribevan.bean.ExpertList;

import java.util.List;

public class ExpertListEvent {
    public List<ExpertList> expertList;

    public ExpertListEvent(List<ExpertList> expertList) {
        this.expertList = expertList;
    }
}
