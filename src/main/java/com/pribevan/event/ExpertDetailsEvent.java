/*
 * Carries one ExpertDetails object, kept as the reference passed to the constructor, null
 * included.
 */
package com.pribevan.event;

import com.pribevan.bean.ExpertDetails;

/**
 * 获取详情返回
 */

public class ExpertDetailsEvent {

    public ExpertDetails expertDetails;

    public ExpertDetailsEvent(ExpertDetails expertDetails) {
        this.expertDetails = expertDetails;
    }
}
