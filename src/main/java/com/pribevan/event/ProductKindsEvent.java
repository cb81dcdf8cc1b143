/*
 * Carries one kind string given at construction in a public field.
 */
package com.pribevan.event;

public class ProductKindsEvent {
    public String kind;

    public ProductKindsEvent(String kind) {
        this.kind = kind;
    }
}
