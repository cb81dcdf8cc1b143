/*
 * Holds one public string constant for other classes to reference.
 */
package com.pribevan.bxfind.dto;

public class DataAPI {
	
	public static final String SUPPLY_DESTINATION = "cn.pribevan.forgetAll";

}
