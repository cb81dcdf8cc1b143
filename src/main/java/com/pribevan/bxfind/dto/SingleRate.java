package com.pribevan.bxfind.dto;

/**
 * One entry of ts, price, title and state strings, listed inside InsOrderDto.
 */
public class SingleRate {
	public String ts;
	public String price;
	public String title;
	public String state;

}
