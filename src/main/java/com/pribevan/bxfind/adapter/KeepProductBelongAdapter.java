/*
 * Fills rows of the product_list_item layout from KeepCustomDto records: title, scene, insured
 * amount, price and an icon, plus commission and service award rows shown only when
 * StaticMethod.isExpert() is true. A price containing "起" has its last character cut and a
 * separate "起" label shown instead. Rows whose position is below the count returned by
 * OpProductKeep.getallProduct() open ProductSummaryActivity and all later rows open
 * ProductHotSummaryActivity, so the list must hold regular kept products first and hot ones after.
 * Both targets receive the item's productId as "pid".
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.StaticMethod;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.data.operation.OpProductHotKeep;
import com.pribevan.bxfind.data.operation.OpProductKeep;
import com.pribevan.bxfind.dto.KeepCustomDto;
import com.pribevan.bxfind.home.ProductHotSummaryActivity;
import com.pribevan.bxfind.home.ProductSummaryActivity;
import com.pribevan.bxfind.view.CustomImageView;

import java.util.List;

public class KeepProductBelongAdapter extends BaseAdapter{
    
    Context context;
    /**
     * Must be non-null, since getCount reads its size directly.
     */
    List<KeepCustomDto> pklist = null;
    
    private LayoutInflater inflater = null;
    /**
     * Queried on every bind to find where regular products end in pklist.
     */
    private OpProductKeep opk = null;
    private OpProductHotKeep ophk = null;
    private BaseActivity ba = null;
    
    public KeepProductBelongAdapter(Context context,List<KeepCustomDto> pklist){
        
        this.context=context;
        this.pklist=pklist;
        inflater=LayoutInflater.from(context);
        // Used for its loadImageForProduct helper.
        ba = new BaseActivity();
        opk = new OpProductKeep(context);
        ophk = new OpProductHotKeep(context);
     }
    
    public int getCount() {
        return pklist.size();
     }
     
    public Object getItem(int position) {
        return null;
     }
    
    public long getItemId(int position) {
        return position;
     }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
         
        Wrapper wrapper=null;
         
        // Child views are looked up once, at inflation, and stored in the Wrapper; recycled rows
        // reuse those references from the tag.
        if(convertView==null){
           convertView=inflater.inflate(R.layout.product_list_item, null);
           
           wrapper=new Wrapper();
           wrapper.name=(TextView)convertView.findViewById(R.id.product_list_item_inforoom_name);
           wrapper.scope=(TextView)convertView.findViewById(R.id.product_list_item_inforoom_subroom_scopetext);
           wrapper.price=(TextView)convertView.findViewById(R.id.product_list_item_inforoom_amounttext);
           wrapper.payprice=(TextView)convertView.findViewById(R.id.product_list_item_inforoom_subroom_pricetext);
           wrapper.reward=(TextView)convertView.findViewById(R.id.product_list_item_inforoom_expertroom_rewardroom_text);
           wrapper.rate=(TextView)convertView.findViewById(R.id.product_list_item_inforoom_expertroom_rateroom_text);
           wrapper.isreward=convertView.findViewById(R.id.product_list_item_inforoom_expertroom_rewardroom);
           wrapper.isexpert=convertView.findViewById(R.id.product_list_item_inforoom_expertroom);
           wrapper.main=convertView.findViewById(R.id.product_list_item_main);
           wrapper.logo=(CustomImageView)convertView.findViewById(R.id.product_list_item_logo);
           wrapper.qi=(TextView)convertView.findViewById(R.id.product_list_item_inforoom_qi);
           
           convertView.setTag(wrapper);
        }
        else{
           wrapper=(Wrapper)convertView.getTag();
        }
         
        wrapper.name.setText(pklist.get(position).title);
        wrapper.scope.setText(pklist.get(position).scene);
        wrapper.price.setText(pklist.get(position).insAmount);
        wrapper.payprice.setText(pklist.get(position).price);
        //判断价格是否带“起”字，如果带，则去除
        if(pklist.get(position).price.indexOf("起")>=0){

            // Only the final character is cut, so the code relies on "起" being the suffix; for
            // example "100起" becomes "100" with the qi label visible.
            wrapper.payprice.setText(pklist.get(position).price.substring(0,pklist.get(position).price.length()-1));
            wrapper.qi.setVisibility(View.VISIBLE);
        }else{
            wrapper.payprice.setText(pklist.get(position).price);
            // Visibility is set on both branches because a recycled row may still show the label
            // from an earlier item.
            wrapper.qi.setVisibility(View.GONE);
        }
        
        if(!StaticMethod.isExpert()){
        	
        	wrapper.isexpert.setVisibility(View.GONE);
        }
        else{
        	wrapper.isexpert.setVisibility(View.VISIBLE);
            wrapper.rate.setText(pklist.get(position).commission);
            // Null, zero length and equality to "" are each checked; any of them hides the reward
            // area.
            if(pklist.get(position).serviceAward==null||
            		pklist.get(position).serviceAward.length()==0||TextUtils.equals("", pklist.get(position).serviceAward)){
                wrapper.isreward.setVisibility(View.GONE);
            }else{
                wrapper.isreward.setVisibility(View.VISIBLE);
                wrapper.reward.setText(pklist.get(position).serviceAward);
            }
        }
        
        ba.loadImageForProduct(pklist.get(position).icon,wrapper.logo);
        
        //区分普通产品和热门产品
        //普通产品
        if(position<opk.getallProduct().size()){

        	wrapper.main.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductSummaryActivity.class);
	                intent.putExtra("pid", pklist.get(position).productId);
	                intent.putExtra("iskeepid", 1);
	                context.startActivity(intent);
				}
			});
        }//热门产品
        else{
        	wrapper.main.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ProductHotSummaryActivity.class);
	                intent.putExtra("pid", pklist.get(position).productId);
	                intent.putExtra("show", 1);
	                context.startActivity(intent);
				}
			});
        }
        
        return convertView;
     }
    
    /**
     * Plain holder of child view references, filled once in getView when a row is inflated and
     * kept in the row's tag.
     */
    public final class Wrapper{
        View view;
         
        View main;
         
        TextView price;
        TextView scope;
        TextView name;
        TextView payprice;
        TextView reward;
        TextView rate;
        TextView qi;
        
        View isreward;
        View isexpert;
         
        CustomImageView logo;
     }

}
