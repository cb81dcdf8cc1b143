/*
 * Three counts kept as strings: favors, sold and comments.
 */
package com.pribevan.bxfind.dto;

public class CounterInfo {
	
	public String favors;
	public String sold;
	public String comments;

}
