/*
 * Carries one saved product as ten strings and is what OpProductKeep and OpProductHotKeep write
 * from and read into: their inserts call the getters, and their reads call the constructor. Public
 * fields and accessors touch the same values.
 */
package com.pribevan.bxfind.dto;

public class KeepCustomDto {
	public String id;
	public String icon;
	public String title;
	public String insAmount;
	public String price;
	public String commission;
	public String productId;
	public String ts;
	public String scene;
	public String serviceAward;

	/**
	 * Parameter order (id, icon, title, insAmount, price, commission, productId, ts, scene,
	 * serviceAward) differs from the table column order, and all ten are Strings, so a swapped
	 * pair compiles and stores values in the wrong fields. This constructor also removes the
	 * implicit no-argument one.
	 */
	public KeepCustomDto(String id, String icon, String title, String insAmount,
			String price, String commission, String productId, String ts,
			String scene, String serviceAward) {
		super();
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.insAmount = insAmount;
		this.price = price;
		this.commission = commission;
		this.productId = productId;
		this.ts = ts;
		this.scene = scene;
		this.serviceAward = serviceAward;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInsAmount() {
		return insAmount;
	}

	public void setInsAmount(String insAmount) {
		this.insAmount = insAmount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getServiceAward() {
		return serviceAward;
	}

	public void setServiceAward(String serviceAward) {
		this.serviceAward = serviceAward;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

}
