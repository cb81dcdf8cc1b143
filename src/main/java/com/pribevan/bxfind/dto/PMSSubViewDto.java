package com.pribevan.bxfind.dto;

/** One option of a product detail section: label, amount and its explanation. */
public class PMSSubViewDto {
	public String desc;
	public String price;
	public String detail;
}
