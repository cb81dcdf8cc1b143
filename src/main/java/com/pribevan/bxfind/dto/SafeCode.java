package com.pribevan.bxfind.dto;

/**
 * Holds a single info string.
 */
public class SafeCode {
	public String info;

}
