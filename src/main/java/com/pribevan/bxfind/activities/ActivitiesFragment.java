/*
 * Shows the promotional activities fetched with a GET to the activity list endpoint, in a
 * pull-to-refresh list with paging turned off. Each successful reply replaces mlist and sets a new
 * adapter. The hint view appears when the list is empty. Tapping a row opens the product insure
 * screen with that activity's link and product id. Success and failure both end in onLoad, which
 * stops the refresh animation and stamps the time, so the pull header never stays spinning.
 */
package com.pribevan.bxfind.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ActivityDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 优惠：活动列表，点击进入活动页（带玩法介绍）
 */
public class ActivitiesFragment extends BaseFragment implements IXViewListener, AdapterView.OnItemClickListener {
	private XListView lv;
	private View hint;
	private List<ActivityDto> mlist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activities_fragment, container, false);
		lv = (XListView) view.findViewById(R.id.activities_fragment_list);
		lv.setPullRefreshEnable(true);
		// Load-more is turned off and the footer is hidden below, so only pull-to-refresh starts a
		// new request.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);
		lv.setfootinvisible();
		lv.setOnItemClickListener(this);
		hint = view.findViewById(R.id.activities_fragment_hint);
		// Starts the first fetch as soon as the view exists, without waiting for a pull.
		onRequest();
		return view;
	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/activity/list";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface callback) {
		return client.get(getActivity(), url, headers, null, callback);
	}

	@Override
	public void onRequestSuccess(String data) {
		ResponseDto<List<ActivityDto>> dto = new Gson().fromJson(data, new TypeToken<ResponseDto<List<ActivityDto>>>(){}.getType());
		// A null body or null response leaves the previous list and adapter in place, but onLoad
		// below still runs.
		if (dto != null && dto.response != null) {
			mlist = dto.response;
			lv.setAdapter(new ActivityAdapter());
			// mlist was just checked to be non-null, so isEmpty is safe here.
			hint.setVisibility(mlist.isEmpty() ? View.VISIBLE : View.GONE);
		}
		onLoad();
	}

	@Override
	public void onRequestFailure() {
		onLoad();
	}

	@Override
	public void onRefresh() {
		onRequest();
	}

	@Override
	public void onLoadMore() {
		// Load-more only resets the header state, because no further pages are ever requested.
		onLoad();
	}

	private void onLoad() {
		lv.stopRefresh();
		lv.setRefreshTime(getTime());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull header takes position 0. For example, a tap at position 3 reads mlist.get(2).
		ActivityDto item = mlist.get(position - 1);// 第0行是下拉头
		Intent intent = new Intent(getActivity(), ProductInsureActivity.class);
		intent.putExtra("cont_link", item.link);
		intent.putExtra("productid", item.productId);
		intent.putExtra("embed", 14);
		startActivity(intent);
	}

	/**
	 * The adapter reads mlist directly instead of keeping a copy. It must be replaced or notified
	 * whenever mlist changes, and onRequestSuccess does this by building a new adapter.
	 */
	class ActivityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates a new one only otherwise.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.activities_item, parent, false);
			}
			((TextView) view.findViewById(R.id.activities_item_title)).setText(mlist.get(position).title);
			loadImageForbanner(mlist.get(position).icon, (ImageView) view.findViewById(R.id.activities_item_icon));
			return view;
		}
	}
}
