/*
 * Shows one insurance expert's profile, fetched from the server by the "id" intent extra, and lets
 * the user chat with that expert or pick and unpick them as their own expert. The activity fills
 * the base class's request hooks: getURL and execute build a GET to getExpById, and
 * onRequestSuccess parses the JSON into ResponseDto<ExpertDailsDto>, fills the views and both grid
 * adapters, and copies the expert's name and id into ApplicationConstant.chatname and chatid. The
 * chat button and the select dialog read those static fields, so they act on whichever expert the
 * last successful response set. The chosen expert is kept in preferences under "chatname" and
 * "chatid".
 */
package com.pribevan.bxfind.conversation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.askfragment.PersonMessageFragment;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.ExpertDailsDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.util.IDCardUtils;
import com.pribevan.bxfind.view.CustomRoundView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Registers itself as click listener for the page and dialog buttons and as touch listener for the
 * right-hand button.
 */
public class ExpertDails extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	private RelativeLayout backroom,headroom,rightroom,leftroom,labelature_room,Successful_room;
	private ResponseDto<ExpertDailsDto> userdto;
	private TextView realnametext,sexlabeltext,ageroomtext,phoneroomtext,numberidroomtext,
	areadroomtext,areadroomtext1,signature,menu_username,distance_txt;
	private CustomRoundView headiv;
	private int label,Successful;
	private GridView labelature,Successful_product;
	private String identityCard;
	private TextView headmytitle;
	private ImageView conversation_head;
	private AlertDialog dialog;
	private View update_view,rightbutroom;
	private TextView newversion,info,rightbut_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expertdails);
		findView();//绑定控件
		setlistener();//设置监听事件
		init();
	}
	private void init(){
		// An empty id skips the request and leaves the profile views unfilled.
		if(!getIntent().getStringExtra("id").isEmpty()){
			onRequest();
		}
	}
	private void setlistener(){
		backroom.setOnClickListener(this);
		headroom.setOnClickListener(this);
		leftroom.setOnClickListener(this);
		rightroom.setOnTouchListener(this);
	}
	private void findView(){
		backroom = (RelativeLayout) findViewById(R.id.product_insure_expertdail_backroom);//返回监听
		headroom = (RelativeLayout) findViewById(R.id.product_insure_expertdail_headroom);
		conversation_head = (ImageView) findViewById(R.id.product_insure_expertdail_head);
		headmytitle  = (TextView) findViewById(R.id.product_insure_expertdail_headmytitle);
		signature = (TextView) findViewById(R.id.expertdail_room3_Individuality_signature);
		realnametext = (TextView) findViewById(R.id.expertdail_room4_scroll_realnametext);
		sexlabeltext = (TextView) findViewById(R.id.eexpertdail_room5_scroll_sexlabeltext);
		ageroomtext = (TextView) findViewById(R.id.eexpertdail_room6_scroll_ageroomtext);
		phoneroomtext = (TextView) findViewById(R.id.eexpertdail_room7_scroll_phoneroomtext);
		numberidroomtext = (TextView) findViewById(R.id.eexpertdail_room8_scroll_numberidroomtext);
		areadroomtext = (TextView) findViewById(R.id.eexpertdail_room8_scroll_permanent_areadroomtext);
		areadroomtext1 = (TextView) findViewById(R.id.eexpertdail_room8_scroll_permanent_areadroomtext1);
		headiv = (CustomRoundView) findViewById(R.id.expertdail_room2_menu_headiv);//url头像加载
		labelature = (GridView) findViewById(R.id.expertdail_room10_labelature);//标签adapter
		Successful_product = (GridView) findViewById(R.id.expertdail_room12_scroll_Successful_productsroom);//成功产品
		leftroom = (RelativeLayout) findViewById(R.id.expertdail_room14_leftsroom);
		rightroom = (RelativeLayout) findViewById(R.id.expertdail_room14_rightroom);
		menu_username = (TextView) findViewById(R.id.expertdail_room2_menu_username);
		distance_txt = (TextView) findViewById(R.id.expertdail_room3_gaode_distance_txt);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the last distance stored under "getDistance", or three full-width spaces, until a
		// response replaces it.
		distance_txt.setText(PreferencesUtils.getString(ExpertDails.this,"getDistance","\u3000\u3000\u3000"));//获取距离
		// Runs on every resume, so the profile is reloaded after coming back from login or a chat.
		if(!getIntent().getStringExtra("id").isEmpty()){
			onRequest();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_insure_expertdail_backroom://返回
			finish();
			break;
		case R.id.product_insure_expertdail_headroom://重新选择
			showupdatedialog();
			break;
			//未登录则跳转登录，否则连接融云并打开私聊
		case R.id.expertdail_room14_leftsroom:
			// Only a stored loginflag of 1 counts as logged in; any other value opens the login
			// screen.
			if(PreferencesUtils.getInt(ExpertDails.this, "loginflag")!=1){
				Intent intent = new Intent(ExpertDails.this,LoginActivity.class);
				startActivity(intent);
			}
			else {
				// Connects with the stored token and, on success, opens a private chat with the
				// expert in ApplicationConstant.chatid and chatname, which onRequestSuccess set; a
				// bad token does nothing, and other errors record isconnext as false.
				RongIM.connect(PreferencesUtils.getString(ExpertDails.this,"token",""), new RongIMClient.ConnectCallback() {
					@Override public void onSuccess(String userId) {
						RongIM.getInstance().startConversation(ExpertDails.this, Conversation.ConversationType.PRIVATE, ApplicationConstant.chatid, ApplicationConstant.chatname);}
					@Override public void onTokenIncorrect() {}
					@Override public void onError(RongIMClient.ErrorCode errorCode) {PreferencesUtils.putBoolean(ExpertDails.this, "isconnext", false);}});
			}
			break;
		// Dialog buttons reach here because showupdatedialog registers this activity as their
		// listener, so dialog has been set whenever these cases run.
		case R.id.resure_dialog_re_leftbutroom_loginbutton:
			dialog.dismiss();
			break;
		case R.id.resure_dialog_re_rightbutroom:
			// If this expert is already the chosen one, clears the choice in preferences and
			// closes the page; otherwise stores this expert's name and id as the choice and
			// switches the header to the cancel state.
			if(PreferencesUtils.getString(ExpertDails.this, "chatname", "").equals(ApplicationConstant.chatname)){
				conversation_head.setImageResource(R.drawable.chat_custom);
				headmytitle.setText("添加");
				PreferencesUtils.putBoolean(ExpertDails.this, "ischat_custom", false);
				PreferencesUtils.putString(ExpertDails.this, "chatname", "");
				PreferencesUtils.putString(ExpertDails.this, "chatid", "");
				ExpertDails.this.finish();
			}else{
				conversation_head.setImageResource(R.drawable.ischat_custom);
				headmytitle.setText("取消");
				PreferencesUtils.putBoolean(ExpertDails.this, "ischat_custom", true);
				PreferencesUtils.putString(ExpertDails.this, "chatname", ApplicationConstant.chatname);
				PreferencesUtils.putString(ExpertDails.this, "chatid", ApplicationConstant.chatid);
			}
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.expertdail_room14_rightroom:
			// Returns true for every event, so the ACTION_DOWN is consumed and the later ACTION_UP
			// reaches this listener; the dialog opens only on release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				showupdatedialog();
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}
	private void showupdatedialog() {
		// Builds a fresh dialog on each call and keeps it in the field, so the button handlers
		// dismiss the latest one.
		dialog = new AlertDialog.Builder(this, R.style.dialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		// The custom layout is set after show(), because showing the AlertDialog installs its own
		// content and would replace a layout set earlier.
		window.setContentView(R.layout.resure_dialog);
		newversion = (TextView) window.findViewById(R.id.resure_dialog_re_infotext);//标题
		info = (TextView) window.findViewById(R.id.resure_dialog_re_infotext1);//内容
		rightbut_text = (TextView) window.findViewById(R.id.resure_dialog_re_rightbutroom_rightbut_text);
		rightbutroom = window.findViewById(R.id.resure_dialog_re_rightbutroom);
		update_view = window.findViewById(R.id.resure_dialog_re_leftbutroom_loginbutton);//取消
		// Asks to re-pick when this expert is already chosen; otherwise announces the expert by
		// name, and the right button keeps the layout's own label.
		if(PreferencesUtils.getString(ExpertDails.this, "chatname", "").equals(ApplicationConstant.chatname)){
			newversion.setText("\t亲，您确定要找一个更懂您的保险达人吗？");
			rightbut_text.setText("确定并重选");
		}else{
			newversion.setText("\t\""+ApplicationConstant.chatname+"\"将成为您的保险达人"+",TA将为您提供咨询及服务");
		}
		update_view.setOnClickListener(this);
				rightbutroom.setOnClickListener(this);
	}
	@Override
	public String getURL() {
		// The id is URI-encoded so characters such as & or spaces can't break the query string.
		return ApplicationConstant.URL_BASE + "/user/getExpById?id="+Uri.encode(getIntent().getStringExtra("id"));
	}

	@Override
	public RequestHandle execute(AsyncHttpClient client, String url,
			Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		Log.i("style3", "execute");
		// Sends a GET; the entity argument is ignored and no request params are passed.
		return client.get(ExpertDails.this, url, headers, null, responseHandler);
	}

	@Override
	public void onRequestSuccess(String json) {
		Log.i("style4", json);
		// The TypeToken keeps the generic ResponseDto<ExpertDailsDto> type for Gson, which a plain
		// class literal would erase.
		userdto=new Gson().fromJson(json, new TypeToken<ResponseDto<ExpertDailsDto>>() {}.getType());
		Log.i("style3", "json...");
		// Only the outer object and its response are null-checked; nested fields such as user,
		// station and coord are read directly.
		if(userdto!=null&&userdto.response!=null){
			signature.setText("\u3000\u3000"+userdto.response.user.sign);//个性签名
			realnametext.setText(userdto.response.user.realName);//实名
			menu_username.setText(userdto.response.user.uname);//用户名
			phoneroomtext.setText(userdto.response.user.phone);//电话
			identityCard=userdto.response.user.identityCard;
			// Masks the middle: 18 characters become 3 kept + 8 stars + 7 from index 11, still 18
			// long; 15 characters become 3 + 8 + 4 = 15. Shorter values are shown unmasked.
			if(identityCard.length()>=15){
				identityCard=identityCard.substring(0, 3)+"********"+identityCard.substring(11);
			}
			numberidroomtext.setText(identityCard);//身份证号码
			areadroomtext.setText(userdto.response.user.station.province);//省
			areadroomtext1.setText(userdto.response.user.station.city);//市
			// Uses the unmasked id from the response, not the masked copy.
			sexlabeltext.setText(IDCardUtils.getSex(userdto.response.user.identityCard));//性别标签根据身份证号码显示
			// A coordinate of exactly 1.0 in PersonMessageFragment is treated as the device
			// position not yet known; then, or when the expert has no coordinates, the distance
			// icon is hidden and the text keeps its earlier value.
			if(userdto.response.user.coord.latitude.isEmpty()||userdto.response.user.coord.longitude.isEmpty()||PersonMessageFragment.geoLat==1.0||PersonMessageFragment.geoLng==1.0){
				findViewById(R.id.expertdail_room3_gaode_distance_img).setVisibility(View.GONE);//判断用户移动位置有没有获取用户经纬度如果经纬度为空则不显示改控件
			}else{
				double lat1 = PersonMessageFragment.geoLat;
				double lng1 = PersonMessageFragment.geoLng;
				double lat2 = Double.parseDouble(userdto.response.user.coord.latitude);
				double lng2 = Double.parseDouble(userdto.response.user.coord.longitude);
				// getDistance takes longitude before latitude for each point.
				if(getDistance(lng2, lat2, lng1, lat1)>500){
					distance_txt.setText("[>500km]");
				}else if(getDistance(lng2, lat2, lng1, lat1)<0.1){
					distance_txt.setText("[<100m]");
				}else{
					// Cuts the decimal string at most two places after the point without rounding, e.g.
					// 3.217 shows as "[3.21km]".
					String distanceStr = String.valueOf(getDistance(lng2, lat2, lng1, lat1));
					distance_txt.setText("["+distanceStr.substring(0, Math.min(distanceStr.length(), distanceStr.indexOf(".")+3))+"km]");
				}
			}
			ageroomtext.setText(getage(userdto.response.user.identityCard));//计算并显示用户年龄
			loadImageForPerson(userdto.response.user.avatar, headiv);
			// These statics are what the chat button and the select dialog act on.
			ApplicationConstant.chatname=userdto.response.user.uname;
			ApplicationConstant.chatid=userdto.response.user.id;
			//根据是否已选为达人切换按钮状态
			if(PreferencesUtils.getString(ExpertDails.this, "chatname", "").equals(ApplicationConstant.chatname)){
				conversation_head.setImageResource(R.drawable.ischat_custom);
				headmytitle.setText("取消");
			}else{
				conversation_head.setImageResource(R.drawable.chat_custom);
				headmytitle.setText("添加");
			}
			// Each grid gets a new adapter per response, so a reload replaces the previous rows.
			LabelatureAdapter adapter=new LabelatureAdapter(userdto.response.user.label);
			SuccessfulAdapter adapter1=new SuccessfulAdapter(userdto.response.order);
			labelature_room = (RelativeLayout) findViewById(R.id.expertdail_room10_scroll_labelroom);
			Successful_room = (RelativeLayout) findViewById(R.id.expertdail_room12_Successful_productsroom);
			labelature.setAdapter(adapter);
			Successful_product.setAdapter(adapter1);
			label=userdto.response.user.label.size()%3;
			Successful=userdto.response.order.size()%3;
			adapter.notifyDataSetChanged();
			adapter1.notifyDataSetChanged();
		}
	
	}

	@Override
	public void onRequestFailure() {
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(ExpertDails.this, "请求失败,请检查网络", 1).show();
	}
	//计算年龄
	public String getage(String id) {
		// Takes an 18-character id's first 17 characters, or widens a 15-character id to 17 by
		// inserting "19" after the sixth, so a two-digit year "85" reads "1985"; any other length
		// gives an empty result.
		String ab="";
		if (id.length() == 18) {
			ab = id.substring(0, 17);
		} else if (id.length() == 15) {
			id = id.substring(0, 6) + "19" + id.substring(6, 15);
			ab = id;
		}
		String returnAge = "";
		if (!ab.isEmpty()&&id.length()>11) {
			// Characters 6 to 9 hold the birth year; the age is the current year in GMT+8 minus
			// that year, ignoring month and day, and a negative age returns the empty string.
			String birthdate = ab.substring(6, 10);
			Time time = new Time("GMT+8");
			time.setToNow();
			int year = time.year;
			int age = year - Integer.parseInt(birthdate);
			if (age >= 0) {
				returnAge = age + "岁";
			}
		}
		return returnAge;
	}

	
	/**
	 * Equatorial radius in metres; getDistance divides by 1000 to return kilometres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	
	//按经纬度计算两点间球面距离，单位千米
	public static double getDistance(double long1, double lat1, double long2,
			double lat2) {
		// Haversine formula: s is the central angle in radians between the two points, then scaled
		// by the radius to metres.
		double a, b, R;
		R = EARTH_RADIUS;
		lat1 = rad(lat1);
		lat2 = rad(lat2);
		a = lat1 - lat2;
		b = rad(long1) - rad(long2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * R;
		// Math.round returns a long and 10000 is a long, so the division truncates to whole
		// metres, e.g. 3217.46 m becomes 3217 and is returned as 3.217 km.
		s = Math.round(s * 10000) / 10000;
		return s /1000;
	}

	private static double rad(double d)
	{
	   return d * Math.PI / 180.0;
	}
	
	/*标签适配器*/
	public class LabelatureAdapter extends BaseAdapter{
		/**
		 * Feeds the expert's label strings to a grid, one text cell per label.
		 */
		List<String> label;
		LayoutInflater inflater=null;
		public LabelatureAdapter(List<String> label){
			this.label=label;
			inflater=LayoutInflater.from(ExpertDails.this);
		}
		@Override
		public int getCount() {
			return label.size();
		}

		@Override
		public Object getItem(int position) {
			return label.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row through its Wrapper tag; new rows are inflated and tagged
			// once.
			View view=convertView;
			Wrapper wrapper;
			if (view==null) {
				view = inflater.inflate(R.layout.experdailslab_item, parent, false);
				wrapper = new Wrapper(view);
				view.setTag(wrapper);
			}else{
				wrapper = (Wrapper) view.getTag();
			}
			TextView name=wrapper.getName();
			name.setText(label.get(position));
			return view;
		}
		class Wrapper{
			public Wrapper(View view){
				this.view = view;
			};
			View view;
			TextView name;
			/**
			 * Looks up the text view on each call rather than caching it.
			 */
			public TextView getName(){
				name =(TextView)view.findViewById(R.id.experdailslab_item_name);
				return name;
			}
		}
	}
	/*成功案例*/
	public class SuccessfulAdapter extends BaseAdapter{
		/**
		 * Feeds the expert's orders to a grid, one product image cell per order.
		 */
		List<ExpertDailsDto.Order> order;
		LayoutInflater inflater=null;
		public SuccessfulAdapter(List<ExpertDailsDto.Order> order){
			this.order=order;
			inflater=LayoutInflater.from(ExpertDails.this);
		}
		@Override
		public int getCount() {
			return order.size();
		}

		@Override
		public Object getItem(int position) {
			return order.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			Wrapper wrapper;
			if (view==null) {
				view = inflater.inflate(R.layout.experdailspro_item, parent, false);
				wrapper = new Wrapper(view);
				view.setTag(wrapper);
			}else{
				wrapper = (Wrapper) view.getTag();
			}
			ImageView name=wrapper.getName();
			Log.i("style3", String.valueOf(order.get(position).productIcon));
			// A null icon leaves the image view as it was, which for a recycled row is the
			// previous product's image.
			if (order.get(position).productIcon!=null) {
				loadImageForPerson(order.get(position).productIcon, name);
			}
			return view;
		}
		class Wrapper{
			public Wrapper(View view){
				this.view = view;
			};
			View view;
			ImageView proimg;
			/**
			 * Returns the row's product image view, looked up on each call.
			 */
			public ImageView getName(){
				proimg =(ImageView)view.findViewById(R.id.experdailspro_item_img);
				return proimg;
			}
		}
	}
	
}
