/*
 * Carries a list of LineCliams entries in policyinsurancelist, the same element type and field
 * name that PolicyInsuranceEvent uses.
 */
package com.pribevan.event;

import com.pribevan.bean.LineCliams;

import java.util.List;

/**
 * 非平台投保事件
 */

public class NoPlatfromPolicyEvent {
    public List<LineCliams> policyinsurancelist;
    public NoPlatfromPolicyEvent(List<LineCliams> policyinsurancelist){
        this.policyinsurancelist = policyinsurancelist;
    }
}
