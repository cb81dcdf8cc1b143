/*
 * Carries one province string, assigned by the constructor to a public field.
 */
package com.pribevan.event;

public class ProvinceEvent {

    public String province;

    public ProvinceEvent(String province) {
        this.province = province;
    }
}
