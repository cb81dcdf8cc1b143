/*
 * Loads and lists the products for one scene type in a pull-to-refresh list, and shows a
 * no-product hint when the server returns an empty list. onResume shows either the list or the
 * hint from the adapter's current count, and it starts a refresh while no products are held.
 * onRefresh fires the GET built by getURL and execute. The reply lands in onRequestSuccess or
 * onRequestFailure, and both end the pull state through onLoad.
 */
package com.pribevan.bxfind.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.adapter.ProductCustomListAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.Product;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.util.LoadingDialog;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 场景产品列表
 */
@SuppressLint("ValidFragment")
public class ProductCustomListFragment extends BaseFragment implements IXViewListener{

	/**
	 * Product list for one scene. The scene type comes through the constructor, is kept in the
	 * arguments and is sent as sceneType.
	 */
	private static final String TAG = "productcustom";
	/**
	 * Set twice, by the one-argument constructor and again from the arguments in onCreate; a
	 * restored instance depends on the second path.
	 */
	private String mType;
	private XListView mProductList;
	/**
	 * Starts as an empty dto so initView can hand its response to the first adapter before any
	 * load.
	 */
	private ResponseDto<List<Product>> mProductDto = new ResponseDto<List<Product>>();
	private ProductCustomListAdapter mProductCustomListAdapter;
	private LoadingDialog dialog;
	private TextView hint;
	/** Used when the system restores the page; the scene type comes back from the arguments. */
	public ProductCustomListFragment() {
	}
	public ProductCustomListFragment(String type) {
		this.mType = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the type back from the arguments, which the system keeps across recreation while
		// plain fields are lost.
		mType = getArguments().getString("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.product_custom_list, container, false);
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
        Log.i("style7", "size22");
        mProductCustomListAdapter = new ProductCustomListAdapter(getActivity(), mProductDto.response);
        mProductList.setAdapter(mProductCustomListAdapter);
        hint = (TextView) view.findViewById(R.id.product_list_noproducthint);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses the adapter's count so that a view rebuilt after a load shows the correct one of
		// list and hint before any refresh.
		if(mProductCustomListAdapter.getCount() == 0) {
			hint.setVisibility(View.VISIBLE);
			mProductList.setVisibility(View.GONE);
		}else {
			hint.setVisibility(View.GONE);
			mProductList.setVisibility(View.VISIBLE);
		}
		// Refreshes only while no products are held, so going back to a loaded tab does not reload
		// it.
		if(mProductDto.response == null || mProductDto.response.size() <= 0) {
			mProductList.autoRefresh();
		}
	}
	@Override
	public String getURL() {
		Log.i("style7", mType);
		// For example, type "jyen" yields URL_BASE + "/product/listByCustom?sceneType=jyen".
		return ApplicationConstant.URL_BASE + "/product/listByCustom?" + "sceneType=" + mType;
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface callback) {
		// A plain GET with the scene filter already in the URL, so entity is not used.
		RequestHandle requestHandle = client.get(getActivity(), url, headers, null,callback);
		return requestHandle;
	}
	
	@Override
	public void onRefresh() {
		onRequest();
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches nothing and only ends the footer state.
		onLoad();
	}
	
	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestSuccess(String content) {
		Log.i("customlist", content);
		if (getActivity() == null) { // the page was closed (a rotation, say) while it loaded
			return;
		}
		// A null response changes neither the list nor the hint; a non-empty one replaces the
		// adapter rather than updating the old one.
		mProductDto = new Gson().fromJson(content,new TypeToken<ResponseDto<List<Product>>>(){}.getType());
		if(mProductDto.response!=null){
			if(mProductDto.response.size()!=0){
				hint.setVisibility(View.GONE);
				mProductList.setVisibility(View.VISIBLE);
				mProductCustomListAdapter = new ProductCustomListAdapter(getActivity(), mProductDto.response);
				mProductList.setAdapter(mProductCustomListAdapter);
			}else{
				hint.setVisibility(View.VISIBLE);
				mProductList.setVisibility(View.GONE);
			}
		}
		// Runs on every path past the early return, so the spinner stops even for a null or empty
		// response.
		onLoad();
	}

	@Override
	public void onRequestFailure() {
		// After a failed load, whatever list was already shown stays as it is.
		onLoad();		
	}
	
	private void onLoad() {
		mProductList.stopRefresh();
		mProductList.stopLoadMore();
		mProductList.setRefreshTime(getTime());
	}

}
