package com.pribevan.bxfind.modle;

/**
 * 订单详情 (/order/get); createTime in epoch milliseconds, stateCode "00" while unpaid.
 */
public class OrderBean {
	public String id;
	public String orderNo;
	public String rrbxProductId;
	public String rrbxProductName;
	public String payMoney;
	public String createTime;
	public String insuredUserName;
	public String timeRange;
	public String insAmount;
	public String stateCode;
	public String bizStatus;
}
