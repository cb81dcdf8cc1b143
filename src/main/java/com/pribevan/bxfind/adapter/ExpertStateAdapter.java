/*
 * Lists experts with avatar, name, signature, online state and distance from the position held in
 * PersonMessageFragment.geoLat and geoLng. getView computes that distance with getDistance and
 * shows it as a bracketed label. Tapping the detail area recomputes the same label, stores it in
 * preferences under getDistance and opens ExpertDails with the expert's uid. Tapping the row
 * itself starts a private RongIM chat through makechat when the loginflag preference is 1, and
 * otherwise opens the login screen. makechat writes the chat partner into ApplicationConstant
 * static fields before it checks the connection flag.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.activity.LoginActivity;
import com.pribevan.bxfind.askfragment.PersonMessageFragment;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.conversation.ExpertDails;
import com.pribevan.bxfind.dto.ExpertDto;
import com.pribevan.bxfind.home.ExpertListActivity;
import com.pribevan.bxfind.view.CustomRoundView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class ExpertStateAdapter extends BaseAdapter {
	Context context;
	List<ExpertDto> elist;
	private LayoutInflater inflater = null;
	private ExpertListActivity eactivity;
	private BaseActivity ba;

	class ViewHolder {
		CustomRoundView head;
		TextView name;
		View online;
		View offline;
		View main;
		TextView signatur;
		TextView onexpertdetails_text;
		RelativeLayout onexpertdetails;
	}

	public ExpertStateAdapter(Context context, List<ExpertDto> elist) {
		this.context = context;
		this.elist = elist;
		inflater = LayoutInflater.from(context);
		// Used only for loadImageForPerson on the avatar view.
		ba = new BaseActivity();
	}

	@Override
	public int getCount() {
		return elist != null ? elist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return elist != null ? elist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// view holder pattern: reuse the looked-up child views of recycled rows
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.askask_item, null);
			viewHolder = new ViewHolder();
			viewHolder.head = ((CustomRoundView) convertView
					.findViewById(R.id.askask_item_main_head));
			viewHolder.name = ((TextView) convertView
					.findViewById(R.id.askask_item_main_name));
			viewHolder.online = ((View) convertView
					.findViewById(R.id.askask_item_main_onlineroom));
			viewHolder.offline = ((View) convertView
					.findViewById(R.id.askask_item_main_offlineroom));
			viewHolder.main = ((View) convertView
					.findViewById(R.id.askask_item_main));
			viewHolder.signatur = ((TextView) convertView
					.findViewById(R.id.askask_item_main_signature));
			viewHolder.onexpertdetails_text = ((TextView) convertView
					.findViewById(R.id.askask_item_main_onexpertdetails_text));
			viewHolder.onexpertdetails = ((RelativeLayout) convertView
					.findViewById(R.id.askask_item_main_onexpertdetails));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ba.loadImageForPerson(elist.get(position).avatar, viewHolder.head);
		viewHolder.name.setText(elist.get(position).uname);
		viewHolder.signatur.setText(elist.get(position).sign);

		// Coordinates arrive as strings. If either expert coordinate is empty, or the reference
		// latitude or longitude equals exactly 1, the row shows a blank placeholder instead of a
		// distance.
		if (elist.get(position).coord.latitude.isEmpty()
				|| elist.get(position).coord.longitude.isEmpty()
				|| (PersonMessageFragment.geoLat == 1)
				|| (PersonMessageFragment.geoLng == 1)) {
			viewHolder.onexpertdetails_text.setText("　　　");
		} else {
			double lat1 = Double.parseDouble(elist.get(position).coord.latitude);// 专家的纬度
			double lon1 = Double
					.parseDouble(elist.get(position).coord.longitude);// 专家的经度
			double lat2 = PersonMessageFragment.geoLat;// 要对比的纬度
			double lon2 = PersonMessageFragment.geoLng;// 要对比的经度
			Log.i("style5", "lo1=" + lon1 + "la1=" + lat1 + "lo2=" + lon2
					+ "la2=" + lat2);
			// Label rules in kilometres: above 500 shows [>500km], below 0.1 shows [<100m], and
			// anything else shows the value cut, not rounded, to two decimals, so 12.345 becomes
			// [12.34km].
			if (getDistance(lon1, lat1, lon2, lat2) > 500) {
				viewHolder.onexpertdetails_text.setText("[>500km]");
			} else {
				if (getDistance(lon1, lat1, lon2, lat2) < 0.1) {
					viewHolder.onexpertdetails_text.setText("[<100m]");
				} else {
					String strtemp = String.valueOf(getDistance(lon1, lat1,
							lon2, lat2));
					// getDistance yields at most three decimals and values here lie between 0.1
					// and 500, so Double.toString always gives plain notation with a dot and
					// indexOf finds it.
					int i = strtemp.indexOf(".");
					// at most two decimals; shorter values are kept whole
					strtemp = String.valueOf(strtemp.substring(0,
							Math.min(i + 3, strtemp.length())));

					viewHolder.onexpertdetails_text.setText("[" + strtemp
							+ "km]");
				}

			}
		}

		// Only the exact string 1 counts as online, and any other value shows the offline marker;
		// both views are set on every bind because the row may be a recycled one.
		if (elist.get(position).line.equals("1")) {
			viewHolder.online.setVisibility(View.VISIBLE);
			viewHolder.offline.setVisibility(View.GONE);
		} else {
			viewHolder.online.setVisibility(View.GONE);
			viewHolder.offline.setVisibility(View.VISIBLE);
		}
		viewHolder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A loginflag of 1 starts the chat; any other stored value sends the user to
				// LoginActivity instead.
				if (PreferencesUtils.getInt(context, "loginflag") == 1) {
					makechat(elist.get(position).uid, elist.get(position).uname,
							elist.get(position).avatar);
				} else {
					// 未登录前往登录
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		viewHolder.onexpertdetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (elist.get(position).coord.latitude.isEmpty()
						|| elist.get(position).coord.longitude.isEmpty()
						|| (PersonMessageFragment.geoLat == 1)
						|| (PersonMessageFragment.geoLng == 1)) {
					// Uses the same checks and label rules as the row text, but writes the result
					// to shared preferences under getDistance before ExpertDails is started.
					PreferencesUtils.putString(context, "getDistance", "　　　");
				} else {
					double lat1 = Double
							.parseDouble(elist.get(position).coord.latitude);// 专家的纬度
					double lon1 = Double
							.parseDouble(elist.get(position).coord.longitude);// 专家的经度
					double lat2 = PersonMessageFragment.geoLat;// 要对比的纬度
					double lon2 = PersonMessageFragment.geoLng;// 要对比的经度
					if (getDistance(lon1, lat1, lon2, lat2) > 500) {
						PreferencesUtils.putString(context, "getDistance",
								"[>500km]");

					} else {
						if (getDistance(lon1, lat1, lon2, lat2) < 0.1) {
							PreferencesUtils.putString(context, "getDistance",
									"[<100m]");
						} else {
							String strtemp = String.valueOf(getDistance(lon1,
									lat1, lon2, lat2));
							int i = strtemp.indexOf(".");
							strtemp = String.valueOf(strtemp.substring(0,
									Math.min(i + 3, strtemp.length())));

							PreferencesUtils.putString(context, "getDistance",
									"[" + strtemp + "km]");
						}

					}
				}
				Intent intent = new Intent(context, ExpertDails.class);
				intent.putExtra("id", elist.get(position).uid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	protected void makechat(String chatid, String chatname, String avatar) {

		// The partner's name and id are stored in static fields even when the connection check
		// below fails.
		ApplicationConstant.chatname = chatname;
		ApplicationConstant.chatid = chatid;
		// isconnext defaults to false here; only when it is true is a private conversation opened,
		// and otherwise a short toast reports the lost connection and asks the user to contact
		// support.
		if (PreferencesUtils.getBoolean(context, "isconnext", false)) {
			Log.i("style1", "adtsucess");
			RongIM.getInstance().startConversation(context,
					Conversation.ConversationType.PRIVATE, chatid, chatname);
		} else {
			Log.i("style1", "adtfalse");
			Toast.makeText(context, "断开连接，请您联系客服", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 根据两点的经纬度来计算两点间的距离
	 * @param lng1 第一点的经度
	 * @param lat1 第一点的纬度
	 * @param lng2 第二点的经度
	 * @param lat2 第二点的纬度
	 * @return 返回距离 单位：千米
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	/**
	 * Haversine great-circle distance on a sphere of radius EARTH_RADIUS metres, returned in
	 * kilometres; for each point the longitude comes before the latitude.
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2){
		double radLat1 = (lat1 * Math.PI / 180.0);//纬度
		double radLat2 = (lat2 * Math.PI / 180.0);//纬度
		double a = radLat1 - radLat2;
		double b = (lng1 * Math.PI / 180.0)- (lng2 * Math.PI / 180.0);//经度
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)+ Math.cos(radLat1)* Math.cos(radLat2)* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so the division by 10000 is integer division and keeps whole
		// metres; 1234.5678 m becomes 1234, which the next line turns into 1.234 km.
		s = Math.round(s * 10000) / 10000;
		s = s / 1000;
		return s;
	}
	private static double rad(double d){
	       return d * Math.PI / 180.0;
	}

}
