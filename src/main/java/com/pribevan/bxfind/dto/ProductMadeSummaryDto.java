/*
 * Describes one product in detail with string amounts, counters, info sections, deal links, age
 * and term as plain strings, start and end times, tips, notice and share data.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

public class ProductMadeSummaryDto {
	public String id;
	public String desc;
	public String icon;
	public String title;
	public String insAmount;
	public String price;
	public String commission;
	public String serviceAward;
	public String ts;
	public CounterInfo counters;
	public List<PMadeSummaryInfoDto> info;
	public List<Deals> deals;
	public String insuredAge;
	public String timeRange;
	public String startTime;
	public String endTime;
	public String tips;
	public String notice;
	public Share share;

	/**
	 * Deals and Share are separate types from the same-named classes in ProductHotSummaryDto, so
	 * one cannot be assigned to the other.
	 */
	public static class Deals {
		public String name;
		public String url;
	}

	public static class Share {
		public String sharing;
		public String shareurl;
		public String sharelogo;
	}
}
