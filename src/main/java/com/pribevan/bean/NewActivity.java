/*
 * Holds one activity entry as an icon, a title, a link and a priority, all strings stored
 * unchanged.
 */
package com.pribevan.bean;

/**
 * One activity (/home/activity).
 */
public class NewActivity {
    private String icon;
    private String title;
    private String url;
    /**
     * Priority is text; sorting it as a string would put "10" before "9", so parse it to an int to
     * order activities by number.
     */
    private String priority;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
