/*
 * Carries a list of tag strings, stored as given in the public str field.
 */
package com.pribevan.event;

import java.util.List;

public class ProductSerachTagEvent {
    public List<String> str;

    public ProductSerachTagEvent(List<String> tags) {
        this.str = tags;
    }
}
