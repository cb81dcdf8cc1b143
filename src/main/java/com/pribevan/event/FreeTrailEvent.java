/*
 * Carries a list of FreeTrail entries, keeping the list reference the caller passed.
 */
package com.pribevan.event;

import com.pribevan.bean.FreeTrail;

import java.util.List;

public class FreeTrailEvent {
    public List<FreeTrail> freeTrails;

    public FreeTrailEvent(List<FreeTrail> freeTrails) {
        this.freeTrails = freeTrails;
    }
}
