/*
 * Carries a list of ExpertList entries, storing the caller's reference without copying or checking
 * it.
 */
package com.pribevan.event;

import com.pribevan.bean.ExpertList;

import java.util.List;

public class SearchExpertListEvent {
    public List<ExpertList> expertList;

    public SearchExpertListEvent(List<ExpertList> expertList) {
        this.expertList = expertList;
    }
}
