/*
 * Carries one city string given at construction, held in a public field.
 */
package com.pribevan.event;

/**
 * 获取用户所在城市
 */

public class CityEvent {

    public String city;

    public CityEvent(String city) {
        this.city = city;
    }
}
