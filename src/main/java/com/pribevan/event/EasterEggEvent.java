/*
 * Carries one int count from its constructor; no range check is applied, so any int is kept.
 */
package com.pribevan.event;

/**
 * 获取复活蛋数量返回
 */

public class EasterEggEvent {

    public int count;

    public EasterEggEvent(int count) {
        this.count = count;
    }
}
