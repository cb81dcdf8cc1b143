/*
 * Carries a list of Order entries, kept as the exact reference the caller gave.
 */
package com.pribevan.event;

import com.pribevan.bean.Order;

import java.util.List;

public class OrderListWaitDiscussEvent {
    public List<Order> orderList;

    public OrderListWaitDiscussEvent(List<Order> orderList) {
        this.orderList = orderList;
    }
}
