/*
 * Carries a list of ProductComment entries; the constructor stores the caller's list reference as
 * given, without copying or null checks.
 */
package com.pribevan.event;

import com.pribevan.bean.ProductComment;

import java.util.List;

public class ProductCommentListEvent {
    public List<ProductComment> productCommentList;

    public ProductCommentListEvent(List<ProductComment> productCommentList) {
        this.productCommentList = productCommentList;
    }
}
