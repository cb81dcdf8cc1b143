/*
 * Holds one order's id, number, state code, time, product name, amount, button type and business
 * status as strings.
 */
package com.pribevan.bxfind.dto;

public class OrderDto {
	public String id;
	public String orderNo;
	public String stateCode;
	public String createTime;
	public String rrbxProductName;
	public String payMoney;
	public String buttenType;
	public String bizStatus;
}
