/*
 * Carries a list of LineCliams entries in policyinsurancelist, keeping the caller's list reference
 * without copying it.
 */
package com.pribevan.event;

import com.pribevan.bean.LineCliams;

import java.util.List;

public class PolicyInsuranceEvent {
    public List<LineCliams> policyinsurancelist;

    public PolicyInsuranceEvent(List<LineCliams> policyinsurancelist) {
        this.policyinsurancelist = policyinsurancelist;
    }
}
