/*
 * Wraps one ExpertVip object given to the constructor in a public field.
 */
package com.pribevan.event;

import com.pribevan.bean.ExpertVip;

/**
 * 获取用户返回结果
 */

public class ExpertVipEvent {


    public ExpertVip expertVip;
    public ExpertVipEvent(ExpertVip expertVip) {
        this.expertVip = expertVip;
    }
}
