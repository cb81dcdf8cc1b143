package com.pribevan.bxfind.dto;

/**
 * Holds code, response and info strings, the same shape as ResponseBasic.
 */
public class RongTocken {

	public String code;
	public String response;
	public String info;

}
