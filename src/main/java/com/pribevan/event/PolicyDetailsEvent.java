/*
 * Wraps one PolicyDetails object, stored in the public field policyDetailses as the reference
 * passed in.
 */
package com.pribevan.event;

import com.pribevan.bean.PolicyDetails;

/**
 * 保单详情
 */

public class PolicyDetailsEvent {
        public PolicyDetails policyDetailses;
        public PolicyDetailsEvent(PolicyDetails policyDetails){
            this.policyDetailses=policyDetails;
        }
}
