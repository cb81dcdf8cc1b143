/*
 * Loads a product's details from the server by pid and shows them, and lets the user keep or drop
 * the product as a favourite, open its comments, buy it or share it. The state field decides what
 * the shared request hooks do: getURL and execute build a GET for LOAD or a POST for KEEP and
 * UNKEEP, and onRequestSuccess routes the reply to match. Every keep change that gets a reply is
 * followed by a fresh LOAD. A loaded summary is written to the OpPMsummary and OpPMsummaryInfo
 * tables, and restore rebuilds the screen from those tables when a load fails.
 */
package com.pribevan.bxfind.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StaticMethod;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.constant.FunctionConstant;
import com.pribevan.bxfind.constant.Independentshareconstant;
import com.pribevan.bxfind.data.operation.OpPMsummary;
import com.pribevan.bxfind.data.operation.OpPMsummaryInfo;
import com.pribevan.bxfind.data.operation.OpProductKeep;
import com.pribevan.bxfind.dto.CounterInfo;
import com.pribevan.bxfind.dto.KeepCustomDto;
import com.pribevan.bxfind.dto.PMSSubViewDto;
import com.pribevan.bxfind.dto.PMadeSummaryInfoDto;
import com.pribevan.bxfind.dto.ProductMadeSummaryDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.modle.ProductMadeBean;
import com.pribevan.bxfind.modle.ProductMadeInfoBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Details of a life-scene product ("pid", "scene"): price, cover, sections and terms, comments,
 * buying, sharing, and keeping it as a favourite. The last details seen are kept for offline use.
 */
public class ProductSummaryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values of state, telling the request hooks which request onRequest is about to send.
	 */
	private static final int LOAD = 0, KEEP = 1, UNKEEP = 2;
	/** "Custom" or "Hot": the summary path, the favourite type, the comment "type" and the terms embed. */
	protected String type = "Custom";
	/**
	 * commentType goes out as the "type" extra of the comment screen, and termsEmbed as the
	 * "embed" extra of each terms row.
	 */
	protected int commentType = 1, termsEmbed = 9;
	protected String pid;
	protected String scene;
	/**
	 * Starts at LOAD and is set back to LOAD after every keep reply or keep failure, so a later
	 * load reply or failure is not taken as a favourite change.
	 */
	private int state = LOAD;
	private TextView keep;
	protected LinearLayout inforoom;
	private LinearLayout dealroom;
	private OpProductKeep opk;
	protected ImageView logo;
	private TextView payprice, amounttext, protecttime, objectage, intro, tips, must, sold, favors, comments, rate, award;
	private View expertroom, awardroom, more_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_summary);
		opk = new OpProductKeep(this);
		pid = getIntent().getStringExtra("pid");
		scene = getIntent().getStringExtra("scene");
		((TextView) findViewById(R.id.product_summary_scene)).setText(scene);
		keep = (TextView) findViewById(R.id.product_summary_keep);
		inforoom = (LinearLayout) findViewById(R.id.product_summary_inforoom);
		dealroom = (LinearLayout) findViewById(R.id.product_summary_dealroom);
		logo = (ImageView) findViewById(R.id.product_summary_logo);
		payprice = (TextView) findViewById(R.id.product_summary_payprice);
		amounttext = (TextView) findViewById(R.id.product_summary_amounttext);
		protecttime = (TextView) findViewById(R.id.product_summary_protecttime);
		objectage = (TextView) findViewById(R.id.product_summary_objectage);
		intro = (TextView) findViewById(R.id.product_summary_intro);
		tips = (TextView) findViewById(R.id.product_summary_tips);
		must = (TextView) findViewById(R.id.product_summary_must);
		sold = (TextView) findViewById(R.id.product_summary_sold);
		favors = (TextView) findViewById(R.id.product_summary_favors);
		comments = (TextView) findViewById(R.id.product_summary_comments);
		rate = (TextView) findViewById(R.id.product_summary_rate);
		award = (TextView) findViewById(R.id.product_summary_award);
		expertroom = findViewById(R.id.product_summary_expertroom);
		awardroom = findViewById(R.id.product_summary_awardroom);
		more_comment = findViewById(R.id.product_summary_more_comment);
		more_comment.setOnClickListener(this);
		findViewById(R.id.product_summary_backroom).setOnClickListener(this);
		findViewById(R.id.product_summary_share).setOnClickListener(this);
		findViewById(R.id.product_summary_toubao).setOnClickListener(this);
		keep.setOnClickListener(this);
		// The keep label comes from the local favourites table before any reply arrives; the
		// summary load then starts with state still LOAD.
		showKeep();
		onRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_summary_backroom:
			finish();
			break;
		case R.id.product_summary_more_comment:
			startActivity(new Intent(this, ProductCommentActivity.class).putExtra("pid", pid).putExtra("type", commentType));
			break;
		case R.id.product_summary_toubao:
			startActivity(new Intent(this, ProductInsureActivity.class).putExtra("embed", 1).putExtra("productid", pid));
			break;
		case R.id.product_summary_share:
			Independentshareconstant.umshare(this, R.id.product_summary_main);
			break;
		case R.id.product_summary_keep:
			// Unless the login flag equals 1 (it defaults to 100 when unset), the keep click only
			// opens the login screen.
			if (PreferencesUtils.getInt(this, "loginflag", 100) != 1) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			// The local table decides the direction: a product already kept sends a delete,
			// otherwise an insert.
			state = isKept() ? UNKEEP : KEEP;
			onRequest();
			break;
		}
	}

	@Override
	public String getURL() {
		// With type "Custom" and pid "42" the load URL is URL_BASE +
		// "/product/summaryByCustom?id=42". Keep changes use fixed paths and carry the ids in the
		// request body instead.
		return ApplicationConstant.URL_BASE + (state == LOAD ? "/product/summaryBy" + type + "?id=" + pid
				: state == KEEP ? "/favorite/insert" : "/favorite/delete");
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface callback) {
		// The load passes on the headers given by the caller, while the favourite POSTs send only
		// the productId and productType form fields.
		if (state == LOAD) {
			return client.get(this, url, headers, null, callback);
		}
		RequestParams params = new RequestParams();
		params.put("productId", pid);
		params.put("productType", type);
		return client.post(url, params, callback);
	}

	@Override
	public void onRequestSuccess(String content) {
		if (state == LOAD) {
			load(content);
			return;
		}
		ResponseDto<KeepCustomDto> kept = new Gson().fromJson(content, new TypeToken<ResponseDto<KeepCustomDto>>() {}.getType());
		// A reply without a response shows its info text and leaves the local favourites
		// unchanged.
		if (kept.response == null) {
			Toast.makeText(this, kept.info, Toast.LENGTH_SHORT).show();
		} else if (state == KEEP) {
			kept(kept.response);
		} else {
			unkept(kept.response);
		}
		// Refreshes the label from the table after kept or unkept may have changed it.
		showKeep();
		// the counters shown are the server's, so they are read again
		state = LOAD;
		onRequest();
	}

	@Override
	public void onRequestFailure() {
		// A failed load falls back to the cache. A failed keep change only resets state, so the
		// label keeps showing the old favourite status.
		if (state == LOAD) {
			restore();
		} else {
			state = LOAD;
			Toast.makeText(this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void showKeep() {
		keep.setText(isKept() ? "已收藏" : "收藏");
	}

	protected boolean isKept() {
		// Only the local OpProductKeep table is asked, not the server.
		return opk.isProductKeepHereByPid(pid);
	}

	protected void kept(KeepCustomDto product) {
		opk.addSingleKeepProduct(product);
	}

	protected void unkept(KeepCustomDto product) {
		// The row removed is the one matching the id the server returned, not the pid of this
		// screen.
		opk.deleteProductKeepByPid(product.id);
	}

	protected void load(String content) {
		ResponseDto<ProductMadeSummaryDto> dto = new Gson().fromJson(content,
				new TypeToken<ResponseDto<ProductMadeSummaryDto>>() {}.getType());
		// An empty response shows its info text and leaves both the screen and the caches
		// unchanged.
		if (dto.response == null) {
			Toast.makeText(this, dto.info, Toast.LENGTH_SHORT).show();
			return;
		}
		ProductMadeSummaryDto d = dto.response;
		show(d);
		// Terms rows are added after show, because show calls bind, which empties dealroom.
		for (ProductMadeSummaryDto.Deals deal : d.deals) {
			deal(deal.name, deal.url);
		}
		share(d.title, d.share.sharing, d.share.shareurl, d.share.sharelogo);
		OpPMsummary cache = new OpPMsummary(this);
		// The details seen last replace those kept from an earlier visit.
		cache.deleteByPid(pid);
		// The section count, d.info.size(), is stored with the summary. The options go to the
		// second table, one row per option, and each row carries the title of its section.
		cache.addPMsummary(new ProductMadeBean(pid, d.ts, d.icon, d.title, d.insAmount, d.tips, d.price, d.commission,
				d.serviceAward, d.timeRange, d.insuredAge, d.startTime, d.endTime, d.info.size(), d.notice));
		OpPMsummaryInfo infoCache = new OpPMsummaryInfo(this);
		infoCache.deleteByPid(pid);
		// A section with no options writes no row, so restore cannot bring back its title.
		for (PMadeSummaryInfoDto info : d.info) {
			for (PMSSubViewDto option : info.getPmssdto()) {
				infoCache.addSinglePMInfo(new ProductMadeInfoBean(pid, info.getSubTitle(), option.desc, option.price,
						option.detail));
			}
		}
	}

	/** Shows the details kept from the last visit, if any. */
	protected void restore() {
		List<ProductMadeBean> saved = new OpPMsummary(this).getSingleByPid(pid);
		// With nothing cached for this pid, the failure shows the same network toast as a failed
		// keep change.
		if (saved.isEmpty()) {
			Toast.makeText(this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		ProductMadeBean b = saved.get(0);
		// Fields that are not cached (desc, counters, deals and share data) stay unset. The
		// restored screen therefore shows no intro, counters or terms, and the share prefs keep
		// their earlier values.
		ProductMadeSummaryDto d = new ProductMadeSummaryDto();
		d.icon = b.getIconurl();
		d.title = b.getName();
		d.insAmount = b.getPrice();
		d.tips = b.getTips();
		d.price = b.getPayprice();
		d.commission = b.getRate();
		d.serviceAward = b.getReward();
		d.timeRange = b.getTimerange();
		d.insuredAge = b.getInsureage();
		d.notice = b.getMust();
		d.info = new ArrayList<PMadeSummaryInfoDto>();
		PMadeSummaryInfoDto section = null;
		// Consecutive rows with the same subtitle go into one section, in the order the table
		// returns them. For example, subtitles A, A, B give section A with two options and section
		// B with one.
		for (ProductMadeInfoBean i : new OpPMsummaryInfo(this).getSingleinfoBypid(pid)) {
			if (section == null || !TextUtils.equals(section.getSubTitle(), i.getSubtitle())) {
				section = new PMadeSummaryInfoDto();
				section.setSubTitle(i.getSubtitle());
				section.setPmssdto(new ArrayList<PMSSubViewDto>());
				d.info.add(section);
			}
			PMSSubViewDto option = new PMSSubViewDto();
			option.desc = i.getDesc();
			option.price = i.getPrice();
			option.detail = i.getDetail();
			section.getPmssdto().add(option);
		}
		show(d);
	}

	private void show(ProductMadeSummaryDto d) {
		// bind clears inforoom and dealroom, so the section lines added below are the only ones
		// left.
		bind(d.title, d.icon, d.price, d.insAmount, d.commission, d.serviceAward, d.counters);
		protecttime.setText(d.timeRange);
		objectage.setText(d.insuredAge);
		intro.setText(d.desc);
		tips.setText(d.tips);
		must.setText(d.notice);
		for (PMadeSummaryInfoDto info : d.info) {
			line(inforoom, info.getSubTitle());
			for (PMSSubViewDto option : info.getPmssdto()) {
				// Each option adds two lines: its desc and price joined by two spaces, then its
				// detail.
				line(inforoom, option.desc + "  " + option.price);
				line(inforoom, option.detail);
			}
		}
	}

	/** The fields both kinds of product show; the sections are filled again after this. */
	protected void bind(String title, String icon, String price, String insAmount, String commission, String serviceAward,
			CounterInfo counters) {
		((TextView) findViewById(R.id.product_summary_title)).setText(title);
		icon(icon);
		payprice.setText(price);
		amounttext.setText(insAmount);
		// The expert block follows StaticMethod.isExpert(), and the award block shows only when
		// serviceAward is non-empty.
		expertroom.setVisibility(StaticMethod.isExpert() ? View.VISIBLE : View.GONE);
		rate.setText(commission);
		awardroom.setVisibility(TextUtils.isEmpty(serviceAward) ? View.GONE : View.VISIBLE);
		award.setText(serviceAward);
		// Without counters, the three labels keep whatever text they had before.
		if (counters != null) {
			sold.setText(counters.sold);
			favors.setText(counters.favors);
			comments.setText(counters.comments);
		}
		inforoom.removeAllViews();
		dealroom.removeAllViews();
	}

	protected void icon(String url) {
		loadImageForProduct(url, logo);
	}

	protected void line(LinearLayout room, String text) {
		TextView line = new TextView(this);
		line.setText(text);
		// Padding is in pixels: 24 on the left and right, 6 on the top and bottom.
		line.setPadding(24, 6, 24, 6);
		room.addView(line);
	}

	/** A row of the terms: opens the terms page. */
	protected void deal(String name, final String url) {
		line(dealroom, name);
		// The row just added by line is the last child, so that row receives the click listener;
		// url is final so the inner class can use it.
		dealroom.getChildAt(dealroom.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductSummaryActivity.this, ProductInsureActivity.class)
						.putExtra("embed", termsEmbed).putExtra("tiaokuaiurl", url));
			}
		});
	}

	/** What the share board sends (read from the prefs by Independentshareconstant). */
	protected void share(String title, String sharing, String shareurl, String sharelogo) {
		// Each call replaces all four keys, so the share board sends the product loaded last.
		PreferencesUtils.putString(this, "sTitle", title);
		PreferencesUtils.putString(this, "sharing", sharing);
		PreferencesUtils.putString(this, "shareurl", shareurl);
		PreferencesUtils.putString(this, "sharelogo", sharelogo);
	}
}
