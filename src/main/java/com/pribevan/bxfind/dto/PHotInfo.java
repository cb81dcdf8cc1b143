package com.pribevan.bxfind.dto;

/** One section of a hot product's details. */
public class PHotInfo {
	public String subTitle;
	public String desc;
}
