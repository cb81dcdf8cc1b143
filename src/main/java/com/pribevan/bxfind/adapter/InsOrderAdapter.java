/*
 * Binds a list of SingleRate records to rows of the client_order_activity_item layout for an
 * Android list. getView inflates a row only when no recycled view is passed in, keeps a ViewHolder
 * in the row's tag, and fills time, title, price and state from the record at that position. The
 * state text is drawn in RED when it equals "未生效" and in GREEN otherwise.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.TimeUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.dto.SingleRate;

import java.util.List;

public class InsOrderAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Backing list, kept by reference; a null list yields zero rows from getCount.
	 */
	private List<SingleRate> slist = null;
	private LayoutInflater inflater = null;
	/**
	 * Opaque ARGB text colors for the state label, picked per row in getView.
	 */
	private static final int RED = 0xFFFF0000;
	private static final int GREEN =0xFF336633;
	
	public InsOrderAdapter(Context context,List<SingleRate> srlist) {
        this.context=context;
        this.slist=srlist;
        inflater=LayoutInflater.from(context);
     }
	@Override
	public int getCount() {
		return (slist!=null?slist.size():0);
	}

	@Override
	public Object getItem(int position) {
		return (slist!=null?slist.get(position):null);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a record only while the list is
		// not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in the tag, so only newly inflated rows
		// create one.
		if(convertView==null) {
			convertView=inflater.inflate(R.layout.client_order_activity_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		TextView timetext = viewHolder.getTime();
		TextView nametext = viewHolder.getName();
		TextView pricetext = viewHolder.getPrice();
		TextView statetext = viewHolder.getState();
		View main = viewHolder.getMain();
		
		// ts must be a numeric string holding the time value that TimeUtils.getTime formats; any
		// other text makes parseLong throw NumberFormatException.
		Long s = Long.parseLong(slist.get(position).ts);
		timetext.setText(TimeUtils.getTime(s));
		nametext.setText(slist.get(position).title);
		pricetext.setText(slist.get(position).price);
		// The color is set on every bind, not only for new rows, because a recycled row may still
		// carry the color of the record it showed before; TextUtils.equals treats a null state as
		// unequal, so a null state shows green.
		if(TextUtils.equals("未生效", slist.get(position).state)) {
			statetext.setTextColor(RED);
		}else {
			statetext.setTextColor(GREEN);
		}
		statetext.setText(slist.get(position).state);
		main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's root view; each getter looks its child up again with findViewById on every
	 * call and stores the result in the matching field before returning it.
	 */
	class ViewHolder{
		TextView time;
		TextView name;
		TextView price;
		TextView state;
		View main;
		
		View view;
		public ViewHolder(View view) {
			this.view = view;
		}
		public TextView getTime() {
			time = (TextView)view.findViewById(R.id.client_order_activity_item_main_timetext);
			return time;
		}
		public TextView getName() {
			name = (TextView)view.findViewById(R.id.client_order_activity_item_main_subinfo_room_linear_re1_nametext);
			return name;
		}
		public TextView getPrice() {
			price = (TextView)view.findViewById(R.id.client_order_activity_item_main_subinfo_room_linear_re2_pricetext);
			return price;
		}
		public TextView getState() {
			state = (TextView)view.findViewById(R.id.client_order_activity_item_main_subinfo_room_linear_re3_statetext);
			return state;
		}
		public View getMain() {
			main = (View)view.findViewById(R.id.client_order_activity_item_main_subinfo);
			return main;
		}
	}
}
