/*
 * Holds a parsed coupon-list reply: fastjson fills coupons and count through their @JSONField
 * names. The reply's status fields have no field here, so they are dropped.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CouponList {
    /*{"statusMsg":"成功",
    		"status":"0",
    		"coupons":[
    				{
    				"amount":"10",
    				"couponId":"4as50fb7b2fc4534b4c2ef47a1f8bc9611",
    				"endTime":"1453647660000",
    				"useType":"-1",
    				"name":"早起的鸟儿有优惠券",
    				"status":"0",
    				"limit":"100"
    				},
    				{
    				"amount":"10",
    				"couponId":"4728ccc4d579f6feb4c2ef47a1f8bc9611",
    				"endTime":"1453461420000",
    				"useType":"-1",
    				"name":"早起的鸟儿有优惠券",
    				"status":"3",
    				"limit":"100"
    				}
    				],
    		"count":"2"
    		}*/
    @JSONField(name = "coupons")
    private List<Coupon> coupons;
    /**
     * The sample reply sends count quoted, so it is kept as text, and nothing here checks it
     * against the size of coupons.
     */
    @JSONField(name = "count")
    private String count;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * Prints coupons through List.toString, so each entry appears as Coupon's own toString renders
     * it.
     */
    @Override
    public String toString() {
        return "CouponList{" +
                "coupons=" + coupons +
                ", count='" + count + '\'' +
                '}';
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
