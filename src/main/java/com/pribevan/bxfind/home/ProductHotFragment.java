/*
 * Shows the hot product list in a pull-to-refresh list that loads itself on first display.
 * onResume calls autoRefresh while no products are held. onRefresh starts the GET built by getURL
 * and execute, and onRequestSuccess parses the reply into a product list and swaps in a new
 * adapter. Success and failure both stop the pull state through onLoad. A null or empty response
 * list is passed to the adapter as it is, with no separate hint view.
 */
package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.adapter.ProductHotListAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.Product;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ProductHotFragment extends BaseFragment implements IXViewListener{

	private XListView mProductList;
	/**
	 * Starts empty so that the first adapter can be built before any load.
	 */
	private ResponseDto<List<Product>> mProductDto = new ResponseDto<List<Product>>();
	private ProductHotListAdapter mProductHotListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_hot_layout,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mProductList = (XListView) view.findViewById(R.id.product_list);
		mProductList.setPullRefreshEnable(true);
        mProductList.setPullLoadEnable(true);
        mProductList.setAutoLoadEnable(true);
        mProductList.setXListViewListener(this);
        mProductList.setfootinvisible();
        mProductHotListAdapter = new ProductHotListAdapter(getActivity(), mProductDto.response);
        mProductList.setAdapter(mProductHotListAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads only while no products are held, so a return to this tab keeps the current list.
		if(mProductDto.response == null || mProductDto.response.size() <= 0) {
			mProductList.autoRefresh();
		}
	}
	
	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/product/listByHot";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface callback) {
		// A GET with no parameters, so entity is not used.
		RequestHandle requestHandle = client.get(getActivity(), url, headers, null,callback);
		return requestHandle;
	}
	
	@Override
	public void onRefresh() {
		onRequest();
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches nothing else and only ends the footer state.
		onLoad();
	}
	
	@Override
	public void onRequestSuccess(String content) {
		Log.i("customlist", content);
		mProductDto = new Gson().fromJson(content,new TypeToken<ResponseDto<List<Product>>>(){}.getType());
		Log.i("style3", "json"+content);
		// Each load builds a new adapter instead of updating the old one's data.
		mProductHotListAdapter = new ProductHotListAdapter(getActivity(), mProductDto.response);
		mProductList.setAdapter(mProductHotListAdapter);
		onLoad();
	}

	@Override
	public void onRequestFailure() {
		// On failure the previous list stays and only the pull state ends.
		onLoad();		
	}
	
	private void onLoad() {
		mProductList.stopRefresh();
		mProductList.stopLoadMore();
		mProductList.setRefreshTime(getTime());
	}

}
