package com.pribevan.bxfind.dto;

/**
 * Holds pid, userid and terrace strings.
 */
public class ShareStatistics {
	public String pid;
	public String userid;
	public String terrace;

}
