/*
 * Carries a list of Order entries, storing the caller's list reference unchanged.
 */
package com.pribevan.event;

import com.pribevan.bean.Order;

import java.util.List;

/**
 * 全部订单事件
 */

public class OrderListAllEvent {
    public List<Order> orderList;

    public OrderListAllEvent(List<Order> orderList) {
        this.orderList = orderList;
    }
}
