/*
 * Shows a pull-to-refresh list of experts loaded page by page from the server, and requests AMap
 * location updates so the device coordinates can be uploaded once. getURL and execute, both
 * overrides of BaseFragment, branch on the shared state field: 0 builds the paged expert-list GET,
 * and any other value builds a coordinate POST. Every caller therefore sets state before
 * onRequest. Each list response is merged into l1 with duplicate uids skipped, and l1 is published
 * as ApplicationConstant.ex. Location updates start in onCreateView, or in onResume after a pause,
 * and stop in onPause.
 */
package com.pribevan.bxfind.askfragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.common.util.PreferencesUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.adapter.ExpertStateAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ExpertDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.view.listview.IXViewListener;
import com.pribevan.bxfind.view.listview.XListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class PersonMessageFragment extends BaseFragment implements AMapLocationListener,IXViewListener{
	 private ResponseDto<List<ExpertDto>> edto;
	 private ResponseDto<SafeCode> safa;
	 private ExpertStateAdapter esadapter;
	// 声明mLocationManagerProxy对象 
	private LocationManagerProxy mLocationManagerProxy;
	private XListView exlist;
	/**
	 * This page index goes into the list URL; it is incremented before each load-more request and
	 * also saved in preferences under "page".
	 */
	private int page = 0;
	/**
	 * 0 selects the expert-list request; any other value selects the coordinate upload.
	 */
	public int state;
	// 纬度
	public static double geoLat = 1.0;
	// 经度
	public static double geoLng = 1.0;
	/**
	 * Holds experts accumulated across pages, each uid at most once; the same list object is
	 * shared as ApplicationConstant.ex.
	 */
	List<ExpertDto> l1 = new ArrayList<ExpertDto>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		 View view = inflater.inflate(R.layout.fragment_messageframent_layout, container, false);
		 gaodepositioning(); //高德地图获取地理位置
		 initView(view);
		 return view;
	}
	
	 /**
	  * 高德地图获取地理位置
	  */
	private void gaodepositioning(){
		 // 高德SDK声明
		mLocationManagerProxy = LocationManagerProxy.getInstance(ApplicationConstant.cont);
		// Asks the "lbs" provider for updates at most every 60*1000 ms (60 s) or 15 units of
		// movement, delivered to onLocationChanged(AMapLocation); GPS is then turned off.
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15,this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	 
	private void initView(View view){
		
		exlist = (XListView)view.findViewById(R.id.askask_activity_list2);
		edto  = new ResponseDto<List<ExpertDto>>();
		exlist.setPullRefreshEnable(true);
		exlist.setPullLoadEnable(true);     //true为开启上拉加载
		exlist.setAutoLoadEnable(true);    //true为开启自动加载
		exlist.setXListViewListener(this);	 //监听函数
		exlist.setfootinvisible();
		// The first adapter wraps the response of a freshly built ResponseDto; onRequestSuccess
		// replaces it with one over l1.
		esadapter = new ExpertStateAdapter(getActivity(), edto.response);
		exlist.setAdapter(esadapter);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// stopLocation in onPause nulls the proxy, so each resume after a pause restarts location
		// updates, while the first resume after onCreateView reuses the running request.
		if (mLocationManagerProxy == null) {
			gaodepositioning();
		}
		// Triggers a refresh of the list every time the fragment resumes.
		exlist.autoRefresh();    //自动刷新
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public String getURL() {
		String s = null;
		// Example: with state 0 and page 2, the URL is URL_BASE + "/user/expert/list?page=2".
		if(state==0){
			s = ApplicationConstant.URL_BASE + "/user/expert/list?page="+page;
		}else {
			s = ApplicationConstant.URL_BASE + "/user/update/usercoord";
		}
		return s;
	}

	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url,
			Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		
		RequestHandle ret = null;
		if (state==0){  //专家列表数据
			ret = client.get(getActivity(),url, headers, null, responseHandler);
		}else {    //上传当前坐标
			// Posts the static coordinates as form fields; the headers and entity passed in are
			// not used in this branch.
			RequestParams params = new RequestParams();
			params.put("longitude", Double.valueOf(geoLng));// 经度
			params.put("latitude", Double.valueOf(geoLat));// 纬度
			ret = client.post(url, params ,responseHandler);
		}
		return ret;
	}

	@Override
	public void onRefresh() {
		
		state = 0;
		onRequest();
		
	}

	@Override
	public void onLoadMore() {
		// Stops the refresh indicator before the next page is requested.
		onLoad();
		// page is incremented before the request, so the first load-more asks for page 1 after the
		// initial page 0.
		page++;
		PreferencesUtils.putInt(getActivity(), "page", page);
		state = 0;
		//实现加载更多函数
		onRequest();
		
	}


	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestSuccess(String response) {
		// An empty body skips all handling, including onLoad.
		if(!response.isEmpty()){
			if(state == 0){
				Type type = new TypeToken<ResponseDto<List<ExpertDto>>>(){}.getType();
				edto = new  Gson().fromJson(response, type);
				if(edto.response != null && edto.response.size() != 0){
					
					for(int i=0;i<edto.response.size();i++){
						// Merge trace: an empty l1 takes the first item, which then matches itself
						// and breaks. Otherwise a match breaks the scan, and reaching the last
						// index without a match appends the item. With l1 holding uids [a,b] and a
						// response of [b,c], b breaks at j=1 and c is appended at j=1, giving
						// [a,b,c]; a uid repeated within one response is also added only once.
						if(l1.size() <=0){
							l1.add(edto.response.get(i));
						}
						for(int j=0;j<l1.size();j++){
							
							if(edto.response.get(i).uid.equals (l1.get(j).uid)){
								break;
							}
							if(l1.size()-1==j){
								l1.add(edto.response.get(i));
							}
						}
					}
					esadapter = new ExpertStateAdapter(getActivity(), l1);
					exlist.setAdapter(esadapter);
					// Publishes the merged list for PersonAskFragment.findUserById.
					ApplicationConstant.ex = l1;
				}
					// Runs after every list response, including an empty page.
					onLoad();
				// 1.0 is the initial value of both coordinates before any location callback. The
				// upload is sent at most once, because "fristent" (default true) is persisted as
				// false before the request.
				if (geoLat != 1.0
						&& geoLng != 1.0&&PreferencesUtils.getBoolean(getActivity(), "isconnext", false)&&PreferencesUtils.getBoolean(getActivity(), "fristent", true)) {
					PreferencesUtils.putBoolean(getActivity(), "fristent", false);
					state = 1;
					onRequest();
				}			
			}else {
				Type type = new TypeToken<ResponseDto<SafeCode>>(){}.getType();
				safa = new  Gson().fromJson(response, type);
				if(safa.code.equals("10000")){
					
				}
			}	
		}	
		
	}

	@Override
	public void onRequestFailure() {
		
		// A failed list or upload request only stops the refresh indicator.
		onLoad();
		
	}
	
	/**
	 * 加载停止样式
	 * 
	 */
	private void onLoad() {
		exlist.stopRefresh();//停止刷新
		exlist.setRefreshTime(getTime());//设置刷新时间
	}

	/**
	 * The plain Android location callbacks do nothing; only the AMapLocation overload is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The static coordinates change only for a non-null location with error code 0; they are
		// also saved as strings under "geoLat" and "geoLng".
		if (location != null
				&& location.getAMapException().getErrorCode() == 0) {

			// 获取纬度
			geoLat = location.getLatitude();
			// 获取经度
			geoLng = location.getLongitude();
			PreferencesUtils.putString(getActivity(), "geoLat",
					String.valueOf(geoLat));
			PreferencesUtils.putString(getActivity(), "geoLng",
					String.valueOf(geoLng));
		}

	}
	

	/**
	 * 停止定位，并且释放内存
	 * 
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		// The null reference tells onResume to start location updates again.
		mLocationManagerProxy = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopLocation();// 停止定位
	}
}
