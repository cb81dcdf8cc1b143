/*
 * Pairs an icon string with a link string, as listed in HomeDto banners.
 */
package com.pribevan.bxfind.dto;

public class ImageLinkDto {
	public String icon;
	public String link;

}
