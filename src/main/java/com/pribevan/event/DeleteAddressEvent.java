/*
 * Holds one string in a package-private field, visible only to classes in this package.
 */
package com.pribevan.event;

/**
 * 删除地址
 */

public class DeleteAddressEvent {
    String str;

    public DeleteAddressEvent(String value) {
        this.str = value;
    }
}
