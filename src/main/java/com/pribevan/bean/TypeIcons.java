/*
 * Mutable holder for one category entry with icon, name and slogan strings and plain getters and
 * setters. Nothing is checked, so unset fields read back as null.
 */
package com.pribevan.bean;

/**
 * Category icon of the home payload.
 */
public class TypeIcons {
    private String icon;
    private String name;
    private String slogan;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
