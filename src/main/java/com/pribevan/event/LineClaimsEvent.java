/*
 * Carries a list of LineCliams entries, keeping the caller's list reference as given.
 */
package com.pribevan.event;

import com.pribevan.bean.LineCliams;

import java.util.List;

public class LineClaimsEvent {

    public List<LineCliams> lineCliams;

    public LineClaimsEvent(List<LineCliams> lineCliams) {
        this.lineCliams = lineCliams;
    }
}
