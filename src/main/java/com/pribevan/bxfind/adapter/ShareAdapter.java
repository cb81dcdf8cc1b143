/*
 * Shows share targets as icon-and-label cells built from two parallel arrays of drawable ids and
 * names, one cell per logo entry. Each cell keeps a Wrapper as its tag, but the Wrapper's getters
 * search the view again on every call.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.bxfind.R;

public class ShareAdapter extends BaseAdapter {

	private int[] logo;
	private String[] name;
	//用来解析布局
	private LayoutInflater inflater=null;
	
	/*
	 *构造函数，传view资源、分享列表、用来填充布局   
	 */
	public ShareAdapter(Context context,int[] logo, String[] name) {
		super();
		this.logo = logo;
		this.name = name;
		this.inflater= LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from logo alone, so name needs at least as many entries or getView
		// throws ArrayIndexOutOfBoundsException.
		return logo.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return logo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wra=null;
		//创建新布局
		if(convertView==null){
			// Passing parent with false applies the parent's layout params without attaching the
			// view, which the list does itself.
			convertView=inflater.inflate(R.layout.cusshareboard_item, parent,false);
			wra=new Wrapper(convertView);
			convertView.setTag(wra);
		}else{//更新布局
			wra=(Wrapper) convertView.getTag();
		}
		ImageView iv=wra.getIv();
		TextView name=wra.getName();
		iv.setImageResource(logo[position]);
		name.setText(this.name[position]);
		return convertView;
	}
	

	//用来重用布局
	class Wrapper{
		View view;
		ImageView iv;
		TextView name;
		public Wrapper(View view) {
			super();
			this.view = view;
		}
		/**
		 * Each call repeats findViewById and overwrites the field, so nothing is actually cached.
		 */
		public ImageView getIv(){
			iv=(ImageView) view.findViewById(R.id.cusshareboard_item_iv);
			return iv;
		}
		public TextView getName(){
			name=(TextView) view.findViewById(R.id.cusshareboard_item_name);
			return name;
		}
	}
}
