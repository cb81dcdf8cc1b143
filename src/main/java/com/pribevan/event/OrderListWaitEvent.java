/*
 * Carries a list of Order entries; the constructor stores the given list without copying.
 */
package com.pribevan.event;

import com.pribevan.bean.Order;

import java.util.List;

/**
 * 待付款事件
 */

public class OrderListWaitEvent {
    public List<Order> orderList;

    public OrderListWaitEvent(List<Order> orderList) {
        this.orderList = orderList;
    }
}
