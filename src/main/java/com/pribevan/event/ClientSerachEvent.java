/*
 * Carries a list of ExpertList entries, storing the given list reference without copying it.
 */
package com.pribevan.event;

import com.pribevan.bean.ExpertList;

import java.util.List;

/**
 * 获取全部客户
 */

public class ClientSerachEvent {

    public List<ExpertList> expertList;

    public ClientSerachEvent(List<ExpertList> expertList) {
        this.expertList = expertList;
    }
}
