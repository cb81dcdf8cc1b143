/*
 * View holder for an order shortcut row. Its three clickable views each open MyOrderActivity with
 * a different "page" extra (0, 1 or 3), and the two buttons also pass a "number" extra. Each click
 * first checks connectivity and shows ToastUtils.warn() when offline. It starts the activity only
 * if ApiClient.checkLogin() returns true.
 */
package com.pribevan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.ui.activity.MyOrderActivity;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

class OrderHolder extends RecyclerView.ViewHolder{

         RelativeLayout    allOrders;
         Button paying;
         Button  force;

        /**
         * Listeners are bound once here, so a recycled holder keeps the same behaviour whatever
         * row it shows.
         */
        public  OrderHolder(View itemView, final Context context) {
            super(itemView);

            allOrders=(RelativeLayout) itemView.findViewById(R.id.all_order_relative);
            allOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                    }else{
                        // When checkLogin returns false, nothing is started here.
                        if (ApiClient.checkLogin()) {
                            Intent intent = new Intent(context, MyOrderActivity.class);
                            intent.putExtra("page", 0);
                            context.startActivity(intent);
                        }
                    }
                }
            });

            paying=(Button) itemView.findViewById(R.id.me_item_paying);
            paying.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                    }else{
                        if (ApiClient.checkLogin()) {
                            Intent intent = new Intent(context, MyOrderActivity.class);
                            intent.putExtra("page", 1);
                            // Here "number" 0 goes with page 1; the force button below sends page
                            // 3 with number 1.
                            intent.putExtra("number", 0);
                            context.startActivity(intent);
                        }
                    }
                }
            });
             force =(Button) itemView.findViewById(R.id.me_item_force);
            force.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                    }else{
                        if (ApiClient.checkLogin()) {
                            Intent intent = new Intent(context, MyOrderActivity.class);
                            intent.putExtra("page", 3);
                            intent.putExtra("number", 1);
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }
    }
