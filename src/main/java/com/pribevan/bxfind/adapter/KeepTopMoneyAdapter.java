/*
 * Binds KeepCustomDto records to rows of the product_list_topmoney layout: price, commission rate,
 * an optional service award and an image, with a tap opening ProductHotSummaryActivity for the
 * item's productId. When StaticMethod.isExpert() is false, a one-shot global layout listener
 * rewrites the text block's RelativeLayout rules after the row is laid out, pinning it to the
 * right and aligning its bottom with the protectroom view. Views are found through Wrapper getters
 * that query the row on each call.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StaticMethod;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.dto.KeepCustomDto;
import com.pribevan.bxfind.home.ProductHotSummaryActivity;
import com.pribevan.bxfind.view.CustomImageView;

import java.util.List;

public class KeepTopMoneyAdapter extends BaseAdapter {
	
	Context context;
    List<KeepCustomDto> pklist = null;
    
    private LayoutInflater inflater = null;
    /**
     * Used for its loadImageForhotProduct helper.
     */
    private BaseActivity ba = null;
    public KeepTopMoneyAdapter(Context context,List<KeepCustomDto> pklist){
        
        this.context=context;
        this.pklist=pklist;
        inflater=LayoutInflater.from(context);
        ba = new BaseActivity();
     }
    
    public int getCount() {
        return (pklist!=null?pklist.size():0);
     }
     
    public Object getItem(int position) {
        return (pklist!=null?pklist.get(position):null);
     }
    
    public long getItemId(int position) {
        // The position doubles as the id, so ids match records only while the list order is
        // unchanged.
        return position;
     }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        
    	Wrapper wrapper=null;
        if(convertView==null){
           convertView=inflater.inflate(R.layout.product_list_topmoney, null);
           wrapper=new Wrapper(convertView);
           convertView.setTag(wrapper);
        }
        else{
           wrapper=(Wrapper)convertView.getTag();
        }
         
        TextView paymoney=wrapper.getPaymoney();
        wrapper.getName();
        TextView rate=wrapper.getRate();
        TextView reward=wrapper.getReward();
        View rewardroom=wrapper.getRewardroom();
        View main=wrapper.getMain();
        CustomImageView imageView=wrapper.getImageView();
        View fuwu=wrapper.getFuwu();
        
        // A null, empty or "" award hides both the award area and the rate area, otherwise both
        // are shown; visibility is set in both branches because a recycled row may carry the
        // previous item's state.
        if(pklist.get(position).serviceAward==null||pklist.get(position).serviceAward.length()==0||TextUtils.equals("", pklist.get(position).serviceAward)){
            rewardroom.setVisibility(View.GONE);
            fuwu.setVisibility(View.GONE);
        }
        else{
        	rewardroom.setVisibility(View.VISIBLE);
            fuwu.setVisibility(View.VISIBLE);
            reward.setText(pklist.get(position).serviceAward);
        }
        paymoney.setText(pklist.get(position).price);
        rate.setText(pklist.get(position).commission);
        ba.loadImageForhotProduct(pklist.get(position).icon,imageView);
        main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductHotSummaryActivity.class);
                // position is final and captured, so the tap reads the list entry at that position
                // when clicked.
                intent.putExtra("pid", pklist.get(position).productId);
                context.startActivity(intent);
			}
		});
        
        // layout is the same view that getMain returns; layout1 is the text block whose rules are
        // changed.
        final RelativeLayout layout=(RelativeLayout) convertView.findViewById(R.id.product_list_topmoney_main);
        final RelativeLayout layout1=(RelativeLayout) convertView.findViewById(R.id.product_list_topmoney_textroom);
        
        // In expert mode the text block keeps the rules from the layout XML.
        if(!StaticMethod.isExpert()){
        	
        	// The listener removes itself, so these rules are applied once per row view.
        	layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first keeps the later layout passes, which the params
                    // change itself triggers, from running this again;
                    // removeGlobalOnLayoutListener is the older name of
                    // removeOnGlobalLayoutListener.
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Rect r = new Rect();
                    layout.getGlobalVisibleRect(r); 
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout1.getLayoutParams();
                    // Passing 0 as the anchor clears the BELOW and ALIGN_PARENT_LEFT rules, while
                    // ALIGN_PARENT_RIGHT without an anchor turns that rule on.
                    lp.addRule(RelativeLayout.BELOW,0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.product_list_topmoney_protectroom);
                    // LayoutParams margins are raw pixels, so 33 is not scaled by screen density.
                    lp.rightMargin=33;
                    lp.bottomMargin=0;
                    // setLayoutParams requests a new layout so the changed rules take effect.
                    layout1.setLayoutParams(lp);
                }
            });
        	
        }
        
        return convertView;
     }
    
    /**
     * Holds the row's root view; each getter except getName calls findViewById on every call and
     * caches the result in its field.
     */
    class Wrapper{
        View view;

        public Wrapper(View view){
            this.view=view;
        }

        TextView paymoney;
        public TextView getPaymoney() {
            paymoney= (TextView) view.findViewById(R.id.product_list_topmoney_money);
            return paymoney;
        }
        
        TextView name;
        public TextView getName() {
            return name;
        }
        
        TextView rate;
        public TextView getRate() {
            rate= (TextView) view.findViewById(R.id.product_list_topmoney_ratetext);
            return rate;
        }
        
        TextView reward;
        public TextView getReward() {
            reward= (TextView) view.findViewById(R.id.product_list_topmoney_plustext);
            return reward;
        }
        
        View rewardroom;
        public View getRewardroom() {
            rewardroom=(View) view.findViewById(R.id.product_list_topmoney_plusroom);
            return rewardroom;
        }
        
        View fuwu;
        public View getFuwu() {
            fuwu=(View) view.findViewById(R.id.product_list_topmoney_rateroom);
            return fuwu;
        }
        
        CustomImageView logo;
        public CustomImageView getImageView() {
            logo= (CustomImageView) view.findViewById(R.id.product_list_topmoney_image);
            return logo;
        }
        
        View main;
        public View getMain() {
            main=(View) view.findViewById(R.id.product_list_topmoney_main);
            return main;
        }
     }

}
