/*
 * Describes one product in detail: string price fields, a list of Series options, info entries,
 * counters, deal links and share data. Series holds per-option numbers as doubles and nests age
 * and term ranges.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

public class ProductHotSummaryDto {
	public String id;
	public String icon;
	public String title;
	public String insAmount;
	public String price;
	public String commission;
	public String serviceAward;
	public String ts;
	public String showType;
	public List<Series> series;
	public List<PHotInfo> info;
	public CounterInfo counters;
	public List<Deals> deals;
	public Share share;
	

	public static class Deals {
		public String name;
		public String url;
	}
	
	/**
	 * Amounts here are doubles, unlike the string amounts of the outer class.
	 */
	public static class Series{
		public String productId;
		public double insAmount;
		public double price;
		public double commission;
		public double serviceAward;
		public String gender;
		public double costPrice;
		public String relations;
		public String optionName;
		public String seriesId;
		public TimeRange timeRange;
		
		/**
		 * TimeRange and InsuredAge are inner, non-static classes, so each instance belongs to a
		 * Series instance.
		 */
		public class TimeRange{
			public int value;
			public String unit;
		}
		public InsuredAge insuredAge;
		
		public class InsuredAge{
			 /**
			  * max is an int but min a String.
			  */
			 public int max;
			 public String min;
		}
	}

	// 分享相关
	public static class Share {
		public String sharing;
		public String shareurl;
		public String sharelogo;
	}

}
