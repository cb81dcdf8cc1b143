/*
 * Carries a list of NewActivity entries; the constructor keeps the passed list reference without
 * copying.
 */
package com.pribevan.event;

import com.pribevan.bean.NewActivity;

import java.util.List;

public class NewActivityEvent {
    public List<NewActivity> newActivities;

    public NewActivityEvent(List<NewActivity> newActivities) {
        this.newActivities = newActivities;
    }
}
