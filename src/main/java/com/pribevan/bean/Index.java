/*
 * Groups the navigation list, counter object and three item lists under the JSON keys nav, count,
 * rem, ad_top and ad_mid. Each annotation name matches its field, so the underscore keys map
 * straight to ad_top and ad_mid and their getAd_top/getAd_mid accessors. Nothing initialises the
 * lists, so they stay null until set.
 */
package com.pribevan.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Index {
		@JSONField(name = "nav")
	  private List<Nav> nav;
		@JSONField(name = "count")
	  private Count count;
		@JSONField(name = "rem")
	  private List<Rem> rem;
		@JSONField(name = "ad_top")
	  private List<AdTop> ad_top;
		@JSONField(name = "ad_mid")
	  private List<AdMid> ad_mid;
	  public void setNav(List<Nav> nav){
	   this.nav=nav;
	  }
	  public List<Nav> getNav(){
	   return this.nav;
	  }
	  public void setCount(Count count){
	   this.count=count;
	  }
	  public Count getCount(){
	   return this.count;
	  }
	  public void setRem(List<Rem> rem){
	   this.rem=rem;
	  }
	  public List<Rem> getRem(){
	   return this.rem;
	  }
	  public void setAd_top(List<AdTop> ad_top){
	   this.ad_top=ad_top;
	  }
	  public List<AdTop> getAd_top(){
	   return this.ad_top;
	  }
	public List<AdMid> getAd_mid() {
		return ad_mid;
	}

	public void setAd_mid(List<AdMid> ad_mid) {
		this.ad_mid = ad_mid;
	}
}
