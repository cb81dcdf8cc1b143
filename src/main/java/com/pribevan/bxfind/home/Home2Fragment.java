/*
 * Builds the home page from one GET to the home endpoint. It shows a banner pager whose pages jump
 * to each banner's link, a join product row and the hot products laid out as plain child views.
 * The unread badge is refreshed from a preference on every resume, not from the reply. Parsing
 * stops when the reply has no response or the view is already gone, because every widget field
 * would then belong to a dead view. Only the expert room gets this click listener, so onClick does
 * not check the id.
 */
package com.pribevan.bxfind.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.adapter.JoinAdapter;
import com.pribevan.bxfind.adapter.TopMoneyAdapter;
import com.pribevan.bxfind.adapter.VPadapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.HomeDto;
import com.pribevan.bxfind.dto.ImageLinkDto;
import com.pribevan.bxfind.dto.Product;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.modle.ProductBean;
import com.pribevan.bxfind.util.JumpUrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 首页: the banners, the join product and the hot products of the backend's home data, and the
 * entry to the experts with the count of unread chat messages.
 */
public class Home2Fragment extends BaseFragment implements View.OnClickListener {

	private ViewPager banner;
	private LinearLayout joinroom;
	private LinearLayout hotroom;
	private TextView unread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.home2_fragment, container, false);
		banner = (ViewPager) view.findViewById(R.id.home2_banner);
		joinroom = (LinearLayout) view.findViewById(R.id.home2_joinroom);
		hotroom = (LinearLayout) view.findViewById(R.id.home2_hotroom);
		unread = (TextView) view.findViewById(R.id.home2_unread);
		view.findViewById(R.id.home2_expertroom).setOnClickListener(this);
		onRequest();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		OnReceiveUnreadCountChanged();
	}

	/** Shows the unread chat count that RongIM's listener keeps in pref unreadCount. */
	public void OnReceiveUnreadCountChanged() {
		// Being public, this can run when no view exists; the check keeps it from touching unread
		// then.
		if (getView() == null) {
			return;
		}
		int count = PreferencesUtils.getInt(getActivity(), "unreadCount", 0);
		unread.setText(String.valueOf(count));
		// A count of 0 hides the badge. A count of 3 shows the text "3".
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), ExpertListActivity.class));
	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/product/home";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface handler) {
		return client.get(getActivity(), url, headers, null, handler);
	}

	@Override
	public void onRequestSuccess(String json) {
		ResponseDto<HomeDto> dto = new Gson().fromJson(json, new TypeToken<ResponseDto<HomeDto>>() {
		}.getType());
		if (dto.response == null || getView() == null) {
			return;
		}
		List<ImageLinkDto> banners = dto.response.banners;
		// icons and images are built in step, so index i of each refers to the same banner.
		String[] icons = new String[banners.size()];
		List<ImageView> images = new ArrayList<ImageView>();
		for (int i = 0; i < icons.length; i++) {
			icons[i] = banners.get(i).icon;
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// A final local is needed because the anonymous listener cannot capture the changing
			// loop index i.
			final String link = banners.get(i).link;
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUrlUtils.jump(getActivity(), link, 0);
				}
			});
			loadImageForbanner(icons[i], img);
			images.add(img);
		}
		banner.setAdapter(new VPadapter(getActivity(), icons, images));
		// singletonList wraps the single join product so the list adapter can render it. A missing
		// join product passes null rather than an empty list.
		fill(joinroom, new JoinAdapter(getActivity(), dto.response.joinProduct == null ? null
				: Collections.singletonList(dto.response.joinProduct)));
		List<ProductBean> hot = new ArrayList<ProductBean>();
		// The loop expects hotProducts to be present in the reply. Each Product is copied into a
		// ProductBean for the adapter.
		for (Product p : dto.response.hotProducts) {
			hot.add(new ProductBean(p.id, p.icon, p.title, p.price, p.commission, p.serviceAward));
		}
		fill(hotroom, new TopMoneyAdapter(getActivity(), hot));
	}

	/** The rows of a short list, laid out in the page's scroll view. */
	private static void fill(LinearLayout room, BaseAdapter adapter) {
		// Clears the old rows first so a repeated request does not append duplicates.
		room.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a fresh view for every
			// row, since rows placed in a LinearLayout are never recycled.
			room.addView(adapter.getView(i, null, room));
		}
	}
}
