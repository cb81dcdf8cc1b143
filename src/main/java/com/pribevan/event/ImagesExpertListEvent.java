/*
 * Carries a list of ExpertList entries; the constructor stores the given reference without copying
 * it.
 */
package com.pribevan.event;

import com.pribevan.bean.ExpertList;

import java.util.List;

public class ImagesExpertListEvent {
    public List<ExpertList> expertList;

    public ImagesExpertListEvent(List<ExpertList> expertList) {
        this.expertList = expertList;
    }
}
