/*
 * Pairs a scene type string with a list of Product entries; both references are stored exactly as
 * passed.
 */
package com.pribevan.event;

import com.pribevan.bean.Product;

import java.util.List;

public class ProductListEvent {
    public String sceneType;
    public List<Product> productList;

    public ProductListEvent(String sceneType, List<Product> productList) {
        this.sceneType = sceneType;
        this.productList = productList;
    }
}
