/*
 * Specializes the shared product-detail screen for hot products. The instance block sets the
 * inherited fields type, commentType and termsEmbed. The overrides supply favourite storage, icon
 * loading, parsing of the reply and a fallback from the local product table. After a successful
 * load, the product is saved to that table if it is not already there. restore shows the cached
 * row, or a network toast when there is none.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.data.operation.OpProduct;
import com.pribevan.bxfind.data.operation.OpProductHotKeep;
import com.pribevan.bxfind.dto.KeepCustomDto;
import com.pribevan.bxfind.dto.PHotInfo;
import com.pribevan.bxfind.dto.Product;
import com.pribevan.bxfind.dto.ProductHotSummaryDto;
import com.pribevan.bxfind.dto.ResponseDto;

/**
 * Details of a hot product ("pid", "scene"); kept in the hot favourites, cached as a product row.
 */
public class ProductHotSummaryActivity extends ProductSummaryActivity {
	private OpProductHotKeep ophk;

	{
		type = "Hot";
		commentType = 2;
		termsEmbed = 10;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so that any override reached during the parent's setup
		// already finds it non-null.
		ophk = new OpProductHotKeep(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isKept() {
		return ophk.isProducthotKeepHereByPid(pid);
	}

	@Override
	protected void kept(KeepCustomDto product) {
		ophk.addSinglehotKeepProduct(product);
	}

	@Override
	protected void unkept(KeepCustomDto product) {
		ophk.deleteSingleHotKeepById(product.id);
	}

	@Override
	protected void icon(String url) {
		loadImageForhotProduct(url, logo);
	}

	@Override
	protected void load(String content) {
		ResponseDto<ProductHotSummaryDto> dto = new Gson().fromJson(content,
				new TypeToken<ResponseDto<ProductHotSummaryDto>>() {}.getType());
		if (dto.response == null) {
			Toast.makeText(this, dto.info, Toast.LENGTH_SHORT).show();
			return;
		}
		ProductHotSummaryDto d = dto.response;
		bind(d.title, d.icon, d.price, d.insAmount, d.commission, d.serviceAward, d.counters);
		// Each info section adds two lines to inforoom, the subtitle and then the description.
		for (PHotInfo info : d.info) {
			line(inforoom, info.subTitle);
			line(inforoom, info.desc);
		}
		for (ProductHotSummaryDto.Deals deal : d.deals) {
			deal(deal.name, deal.url);
		}
		share(d.title, d.share.sharing, d.share.shareurl, d.share.sharelogo);
		// Only an uncached product is inserted, so repeated visits do not add duplicate rows.
		if (cached() == null) {
			new OpProduct(this).addsingleProduct(new Product(d.id, d.icon, d.title, d.insAmount, d.price, d.commission, d.ts,
					scene, d.serviceAward));
		}
	}

	@Override
	protected void restore() {
		Product p = cached();
		if (p == null) {
			Toast.makeText(this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		bind(p.title, p.icon, p.price, p.insAmount, p.commission, p.serviceAward, null);
	}

	private Product cached() {
		for (Product p : new OpProduct(this).getAllProduct()) {
			// Returns the first cached product whose id equals pid, scanning the whole table on
			// each call.
			if (p.id.equals(pid)) {
				return p;
			}
		}
		return null;
	}
}
