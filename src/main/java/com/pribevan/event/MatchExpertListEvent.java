/*
 * Carries a list of ExpertList entries, held as the same reference the caller passed in.
 */
package com.pribevan.event;

import com.pribevan.bean.ExpertList;

import java.util.List;

/**
 * 匹配所有专家
 */

public class MatchExpertListEvent {

    public List<ExpertList> expertList;

    public MatchExpertListEvent(List<ExpertList> expertList) {
        this.expertList = expertList;
    }
}
