/*
 * Binds JoinDto records to rows of the product_join_item layout, showing price, current and
 * expected people counts, the time left before the deadline, and a logo. Rows whose deadline is
 * still ahead keep the layout's own text colors and show whole days left via turnToDay; ended rows
 * are painted black and labeled "已结束". Tapping a row opens ProductJoinSummaryActivity with the
 * row's id as "pid". When no cached JPG for the row's id exists in the cache folder, a DownPicTask
 * is started, with at most one such task running at a time.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.JoinDto;
import com.pribevan.bxfind.home.ProductJoinSummaryActivity;
import com.pribevan.bxfind.task.DownPicTask;
import com.pribevan.bxfind.view.CustomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JoinAdapter extends BaseAdapter {

	Context context;
    List<JoinDto> jlist = null;

    private LayoutInflater inflater;
    /**
     * Single download task shared by all rows; cleared once it finishes so a later row can start a
     * new one.
     */
    private DownPicTask dptask = null;
    /**
     * Rebuilt on every getView call, so it only ever holds the id of the row being bound and
     * slist.get(0) is that id.
     */
    private List<String> slist = null;
    private BaseActivity ba = null;
    public JoinAdapter(Context context,List<JoinDto> jlist){

        this.context=context;
        this.jlist=jlist;
        inflater=LayoutInflater.from(context);
        // Used for its image loading helper, loadImageForjoinProduct.
        ba = new BaseActivity();
     }


	@Override
	public int getCount() {
		return (jlist!=null?jlist.size():0);
	}

	@Override
	public Object getItem(int position) {
		return (jlist!=null?jlist.get(position):null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null;
		slist = new ArrayList<String>();
        if(convertView==null){
           convertView=inflater.inflate(R.layout.product_join_item, null);
           wrapper = new Wrapper(convertView);
           // The text colors are captured once, at inflation, while they are still the layout's
           // defaults; ended rows later overwrite them with black, and these saved copies let a
           // recycled row be restored when it shows an open item. The order maps timeleft, price,
           // peopleamount and peopleamount1 to colors[0] through colors[3].
           wrapper.colors = new ColorStateList[]{wrapper.getTimeleft().getTextColors(), wrapper.getPrice().getTextColors(),
                   wrapper.getPeopleamount().getTextColors(), wrapper.getPeopleamount1().getTextColors()};
           convertView.setTag(wrapper);
        }else{
           wrapper=(Wrapper)convertView.getTag();
        }
         
        final TextView price = wrapper.getPrice();
        final TextView peopleamount = wrapper.getPeopleamount();
        final TextView peopleamount1 = wrapper.getPeopleamount1();
        final TextView timeleft = wrapper.getTimeleft();
        final CustomImageView logo = wrapper.getLogo();
        final View main = wrapper.getMain();
        slist.add(jlist.get(position).id);
        price.setText(jlist.get(position).price+"元");
        peopleamount.setText(jlist.get(position).count+"人");
        peopleamount1.setText(jlist.get(position).expectCount+"人");
        
        // A row counts as open only while its deadline has not passed.
        // deadline must be a numeric string, or parseLong throws.
        if(Long.parseLong(jlist.get(position).deadline) >= Calendar.getInstance().getTimeInMillis()){
        	
        	timeleft.setText(turnToDay(Long.parseLong(jlist.get(position).deadline)));
            timeleft.setTextColor(wrapper.colors[0]);
            price.setTextColor(wrapper.colors[1]);
            peopleamount.setTextColor(wrapper.colors[2]);
            peopleamount1.setTextColor(wrapper.colors[3]);
        }else{
        	timeleft.setText("已结束");
            // Resources.getColor resolves the R.color.black1 resource to an ARGB int used for all
            // four labels.
            int black = context.getResources().getColor(R.color.black1);
            timeleft.setTextColor(black);
            price.setTextColor(black);
            peopleamount.setTextColor(black);
            peopleamount1.setTextColor(black);
        	// Every ended row that is bound writes the same value to the "deadline1" preference;
        	// nothing in this class clears it.
        	PreferencesUtils.putString(context,"deadline1","已结束");
        }
         
        ba.loadImageForjoinProduct(jlist.get(position).icon,logo);
        main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductJoinSummaryActivity.class);
				// position is final and captured, so the tap reads the list entry at that position
				// when clicked.
				intent.putExtra("pid", jlist.get(position).id);
				context.startActivity(intent);
			}
		});
         
        // The cache path is the folder plus the id plus ".jpg"; if that file exists, no download
        // is attempted for this row.
        if(! new File(ApplicationConstant.DEFAULT_CACHE_FOLDER+slist.get(0)+".jpg").exists()){
        // A task that is still pending or running is left alone, so rows bound meanwhile skip
        // their download and are only tried again when they are bound later.
        if(dptask!=null&&dptask.getStatus()==AsyncTask.Status.FINISHED){
            dptask=null;
        }
        if(dptask==null){
             dptask=new DownPicTask(context, slist);
             // The task receives this call's fresh list holding only this row's id, alongside the
             // icon URL passed to execute.
             dptask.execute(new String[]{jlist.get(position).icon});
        }
        }
		return convertView;
	}
	
	/**
	 * Holds the row's root view and the saved colors; each getter looks its child up again with
	 * findViewById on every call.
	 */
	class Wrapper{
        View view;
        ColorStateList[] colors;

        public Wrapper(View view){
            this.view=view;
        }

        TextView price;
        public TextView getPrice() {
            price= (TextView) view.findViewById(R.id.product_join_item_main_inforoom_room1_subroom_toptext);
            return price;
        }
        
        TextView peopleamount;
        public TextView getPeopleamount() {
            peopleamount= (TextView) view.findViewById(R.id.product_join_item_main_inforoom_room2_subroom_toptext);
            return peopleamount;
        }
        
        TextView peopleamount1;
        public TextView getPeopleamount1() {
            peopleamount1= (TextView) view.findViewById(R.id.product_join_item_main_person_room2_subroom_toptext);
            return peopleamount1;
        }
        
        TextView timeleft;
        public TextView getTimeleft() {
            timeleft= (TextView) view.findViewById(R.id.product_join_item_main_inforoom_room3_subroom_toptext);
            return timeleft;
        }
        
        CustomImageView logo;
        public CustomImageView getLogo() {
            logo= (CustomImageView) view.findViewById(R.id.product_join_item_main_logo);
            return logo;
        }
        
        View main;
        public View getMain() {
            main= (View) view.findViewById(R.id.product_join_item_main);
            return main;
        }
     }
	
	//剩余时间，单位为天，末尾带“天”字
	private String turnToDay(long deadline){

		// Integer division truncates toward zero: a deadline 129,600,000 ms (1.5 days) ahead gives
		// 1 and "1天", and one under a day ahead gives "0天".
		long remaining=deadline-Calendar.getInstance().getTimeInMillis();
		long time=remaining/1000/60/60/24;

		return time+"天";
	}
}
