/*
 * Mutable holder for two strings, bannerurl and clickurl, both set together by the constructor and
 * each replaceable afterwards through its own setter.
 */
package com.pribevan.bxfind.modle;

public class BannerBean {
	private String bannerurl;
	private String clickurl;
	
	
	
	public BannerBean(String bannerurl, String clickurl) {
		super();
		this.bannerurl = bannerurl;
		this.clickurl = clickurl;
	}
	public String getBannerurl() {
		return bannerurl;
	}
	public void setBannerurl(String bannerurl) {
		this.bannerurl = bannerurl;
	}
	public String getClickurl() {
		return clickurl;
	}
	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
	
	
}
