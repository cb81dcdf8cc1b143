package com.pribevan.bxfind.dto;

import java.util.List;

/**
 * Pairs a month string with a list of SingleRate entries named commissions.
 */
public class InsOrderDto {
	public String month;
	public List<SingleRate> commissions;
}
