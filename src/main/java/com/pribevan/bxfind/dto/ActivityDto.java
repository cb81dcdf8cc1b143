package com.pribevan.bxfind.dto;

/**
 * 优惠活动 (/activity/list): link is the activity page, productId its product.
 */
public class ActivityDto {
	public String title;
	public String icon;
	public String link;
	public String productId;
}
