/*
 * Summary fields of a joinable product, all strings, carried by HomeDto as joinProduct.
 */
package com.pribevan.bxfind.dto;

public class JoinDto {
	public String id;
	public String icon;
	public String title;
	public String insAmount;
	public String count;
	public String price;
	public String expectCount;
	public String deadline;
}
