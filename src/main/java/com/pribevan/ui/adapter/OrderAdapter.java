/*
 * Shows a list of orders as cards, each with two action buttons and a tappable product area whose
 * labels, styles and targets depend on the order's show status ("wait", "pay" or "effective").
 * update replaces the backing list and redraws every row. onBindViewHolder copies the order, its
 * number and its raw status into the holder. The click listeners are set once in the holder's
 * constructor and read those holder fields at tap time, so they act on whichever order was last
 * bound to that row. For "wait" orders, the left button opens a confirmation dialog whose confirm
 * button calls ApiClient.cancleOrder with the order number; the other buttons open detail, policy,
 * payment web, comment or product screens.
 */
package com.pribevan.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.Order;
import com.pribevan.ui.activity.AddProductCommentActivity;
import com.pribevan.ui.activity.OrderDetailsActivity;
import com.pribevan.ui.activity.PolicyDetailsActivity;
import com.pribevan.ui.activity.ProductActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder>{
    private Context mContext;
    /**
     * Owned by the adapter; update copies the caller's elements into it, so the caller's own list
     * object is never held here.
     */
    private List<Order> mList = new ArrayList<>();
    public OrderAdapter(Context context){
        this.mContext=context;
    }
    @Override
    public OrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout_* attributes are not resolved
        // against the RecyclerView.
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_order,null);
        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(OrderAdapter.MyViewHolder holder, int position) {
        // Guards the empty list; getItemCount returns 0 then, so binding normally isn't asked for.
        if (mList.size()==0){
            return;
        }
        Order mOrder=mList.get(position);
        // The normalized status drives the styling below. If it matches none of the three
        // statuses, the buttons keep the text and style from the order this view showed before.
        String mOrderStatus= NullUtils.handleString(mOrder.getShowStatus());
        // These holder fields are the only data the click listeners see; they must be refreshed on
        // every bind, or taps would act on a previously bound order.
        holder.mOrder=mList.get(position);
        holder.mOrderNo=mOrder.getOrderNo();
        holder.mStataus=mOrder.getShowStatus();
        holder.mProductName.setText(mOrder.getRrbxProductName());
        holder.mInsAmount.setText("保障金额："+mOrder.getInsAmount());
        // A null company number hides the name line. "huibao" gets the buyer label and any other
        // company gets the insured-person label.
        if (mOrder.getCompanyNo()!=null){
            holder.mInsuredUserName.setVisibility(View.VISIBLE);
            if (mOrder.getCompanyNo().equals("huibao")){
               holder.mInsuredUserName.setText("购买人："+mOrder.getInsuredUserName());
            }else {
                holder.mInsuredUserName.setText("被保人："+mOrder.getInsuredUserName());
            }

        }else {
            holder.mInsuredUserName.setVisibility(View.GONE);
        }
        holder.mTimeRange.setText("保障期限："+mOrder.getTimeRange());
        // Clearing the text on a null number stops a recycled view from showing the previous
        // order's number.
        if (mOrder.getOrderNo()!=null){
            holder.mOrderNumText.setText("订单号："+mOrder.getOrderNo());
        }else {
            holder.mOrderNumText.setText("");
        }
        holder.mRrbxProductId=mOrder.getRrbxProductId();
        // "0" means no coupon, for example money 100 gives the plain amount line; any other value
        // appends the coupon note after the amount.
        if (mOrder.getContainCoupon().equals("0")){
            holder.mOrdermoneyText.setText("订单金额："+mOrder.getProductMoney()+"元");
        }else {
            holder.mOrdermoneyText.setText("订单金额："+mOrder.getProductMoney()+"元（含优惠）");
        }
        // Re-enabled on every bind because a commented "pay" order disables this button below;
        // without the reset, a recycled view would stay unclickable for other orders.
        holder.mRightButton.setClickable(true);
        if (mOrderStatus.equals("wait")){
            holder.mLeftButton.setText("取消订单");
            holder.mRightButton.setBackgroundResource(R.drawable.selector_button_sure);
            holder.mRightButton.setTextColor(mContext.getResources().getColor(R.color.black6));
            holder.mRightButton.setTextColor(mContext.getResources().getColor(R.color.white2));
            holder.mRightButton.setText("立即支付");
        }
        else if (mOrderStatus.equals("pay")){
            holder.mLeftButton.setText("查看详情");
            holder.mRightButton.setTextColor(mContext.getResources().getColor(R.color.white));
            // isComment "0" offers the comment action. Any other value shows a greyed,
            // non-clickable done state.
            if (mOrder.getIsComment().equals("0")){
                holder.mRightButton.setBackgroundResource(R.drawable.selector_button_sure);
                holder.mRightButton.setClickable(true);
                holder.mRightButton.setText("去评价");
            }else{
                holder.mRightButton.setBackgroundResource(R.color.findpassword_phone);
                holder.mRightButton.setClickable(false);
                holder.mRightButton.setText("已评价");
            }
        }
        else if (mOrderStatus.equals("effective")){
            holder.mLeftButton.setText("保单/凭证");
            holder.mRightButton.setText("再次购买");
            holder.mRightButton.setBackgroundColor(mContext.getResources().getColor(R.color.black6));
            holder.mRightButton.setTextColor(mContext.getResources().getColor(R.color.white2));
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Holds the row's views plus the order data the three listeners need; the listeners are
     * attached once here rather than per bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView mProductName;
        TextView mOrderNumText;
        TextView mInsAmount;
        TextView mInsuredUserName;
        TextView mTimeRange;
        ImageView mProductIcon;
        TextView mOrdermoneyText;
        Button mLeftButton;
        Button mRightButton;
        Order mOrder;
        LinearLayout mProductLinear;
        String mRrbxProductId;
        String mStataus;
        String mOrderNo;
        public MyViewHolder(View itemView) {
            super(itemView);
            mProductName= (TextView) itemView.findViewById(R.id.title_text);
            mOrderNumText=(TextView)itemView.findViewById(R.id.tv_ordernumber);
            mInsAmount= (TextView) itemView.findViewById(R.id.ensure_text);
            mInsuredUserName= (TextView) itemView.findViewById(R.id.people_text);
            mTimeRange=(TextView)itemView.findViewById(R.id.year_text);
            mProductIcon=(ImageView) itemView.findViewById(R.id.details_image);
            mOrdermoneyText=(TextView)itemView.findViewById(R.id.tv_ordermoney);
            mLeftButton=(Button)itemView.findViewById(R.id.left_button);
            mRightButton=(Button) itemView.findViewById(R.id.right_button);
            mProductLinear= (LinearLayout) itemView.findViewById(R.id.order_linear);
            // Routes by raw status: "wait" asks to cancel, "pay" opens OrderDetailsActivity with
            // key "orderno", "effective" opens PolicyDetailsActivity with key "orderNo" (note the
            // different key casing). A null status does nothing.
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStataus!=null){
                        if (mStataus.equals("wait")){
                            showDeleteDialog(mOrderNo);
                        }else if (mStataus.equals("pay")){
                            Intent intent=new Intent(mContext, OrderDetailsActivity.class);
                            intent.putExtra("orderno",mOrderNo);
                            mContext.startActivity(intent);
                        }else if (mStataus.equals("effective")){
                            Intent intent=new Intent(mContext, PolicyDetailsActivity.class);
                            intent.putExtra("orderNo",mOrderNo);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // Routes "wait" to the payment web page, "pay" to the comment screen and "effective"
            // to the product page to buy again. When the button was made non-clickable for
            // commented orders, this is not reached.
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStataus==null) return;
                    if (mStataus.equals("wait")){
                        Intent intent=new Intent(mContext, WebActivity.class);
                        // The payment page URL is the API base plus a fixed path, with the order
                        // number as the orderNo query parameter.
                        intent.putExtra("url",UrlConstant.URL_BASE + "/mobile/pay/payFeeChoose.html?orderNo="+mOrderNo);
                        mContext.startActivity(intent);
                    }else if (mStataus.equals("pay")){
                        Intent intent=new Intent(mContext, AddProductCommentActivity.class);
                        Bundle bundle=new Bundle();
                        // The whole order travels as a Serializable under "order", so the comment
                        // screen gets all its fields without reloading.
                        bundle.putSerializable("order",mOrder);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else if (mStataus.equals("effective")){
                        Intent intent=new Intent(mContext, ProductActivity.class);
                        intent.putExtra("productId",mOrder.getRrbxProductId());
                        mContext.startActivity(intent);
                    }

                }
            });
            // Every known status opens OrderDetailsActivity with key "orderno"; only "pay" also
            // attaches the serialized order under "order".
            mProductLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStataus==null) return;
                    if (mStataus.equals("wait")){
                        Intent intent=new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("orderno",mOrderNo);
                        mContext.startActivity(intent);
                    }else if (mStataus.equals("pay")){
                        Intent intent=new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("orderno",mOrderNo);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("order",mOrder);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else if (mStataus.equals("effective")){
                        Intent intent=new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("orderno",mOrderNo);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
    //弹出对话框
    private void showDeleteDialog(final String orderNo) {
        // The dialog layout is inflated without a parent and then becomes the window's whole
        // content.
        RelativeLayout deleteView=(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_delete,null);
        final Dialog alertDialog = new AlertDialog.Builder(mContext).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        alertDialog.show();
        alertDialog.getWindow().setContentView(deleteView);
        TextView mTitle=(TextView) deleteView.findViewById(R.id.title_text);
        TextView mContent=(TextView) deleteView.findViewById(R.id.content_text);
        Button mCancelButton=(Button) deleteView.findViewById(R.id.cancel_button);
        Button mSureButton=(Button)deleteView.findViewById(R.id.sure_button);
        mTitle.setText("取消订单");
        mContent.setText("确定取消订单吗？");
        mCancelButton.setText("取消");
        mSureButton.setText("确定");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request is sent with the number captured when the dialog opened, and
                // the dialog closes right away without waiting for a result.
                ApiClient.cancleOrder(orderNo);
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Replaces all rows and redraws the whole list; an empty list leaves the adapter with no
     * items.
     */
    public void update(List<Order> orderList){
        mList.clear();
        mList.addAll(orderList);
        notifyDataSetChanged();
    }
}
