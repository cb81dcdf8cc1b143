/*
 * Feeds a RecyclerView of messages in one of three layouts, chosen once by the type number passed
 * to the constructor rather than per row. updata replaces the shared list. Each bind parses the
 * row's Message content as JSON into MessageDetails, then fills the holder that matches the type.
 * Read and unread rows are colored or backgrounded differently, and some rows get click handlers
 * that start an activity using extra params from the parsed JSON. Activity rows send their URL
 * through handleUrl, which opens an in-app screen for known schemes or falls back to a web page.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevan.R;
import com.pribevan.bean.Coupon;
import com.pribevan.bean.Message;
import com.pribevan.bean.MessageDetails;
import com.pribevan.bean.MessageExtraParams;
import com.pribevan.ui.activity.AnswerActivity;
import com.pribevan.ui.activity.CouponsActivity;
import com.pribevan.ui.activity.CouponsDetailsActivity;
import com.pribevan.ui.activity.OrderDetailsActivity;
import com.pribevan.ui.activity.ProductActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.SchemeUtils;
import com.pribevan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw Adapter and List types, so each row is cast to Message on bind, and each holder is
 * cast to the class that onCreateViewHolder built for the same mType.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Fixed layout selector: 1000, 1001 and 1002 map to SystemHolder, TractHolder and
     * ActivityHolder. Any other value makes onCreateViewHolder return null.
     */
    private int mType;
    /**
     * Row source for every bind and for getItemCount. It holds Message objects, and only updata
     * changes it.
     */
    private List mMessageList = new ArrayList();

    public MessageCenterAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Branching on mType instead of viewType means every row in one adapter uses the same
        // holder class. 1000 and 1001 inflate the same layout but wrap it in different holders.
        if (mType == 1000) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_system_message, null);
            holder = new SystemHolder(view);
        } else if (mType == 1001) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_system_message, null);
            holder = new TractHolder(view);
        } else if (mType == 1002) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_notification, null);
            holder = new ActivityHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast must match what onCreateViewHolder built for the same mType, so the two
        // if-chains have to stay in step.
        if (mType == 1000) {
            fillSystem((SystemHolder) holder, position);
        } else if (mType == 1001) {
            filltract((TractHolder) holder, position);
        } else if (mType == 1002) {
            fillactivity((ActivityHolder) holder, position);
        }
    }


    /**
     * Returns the default type for every position, so RecyclerView treats all holders as
     * interchangeable; the layout choice lives in mType instead.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * Replaces the whole list and redraws every row. The list must be non-null, since
     * ArrayList.addAll throws NullPointerException on null.
     */
    public void updata(List list) {
        mMessageList.clear();
        mMessageList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Binds a 1000 row. Unread rows (isRead 0) get black6 text and read rows get
     * findpassword_phone. Only subCode "1" fills the coupon value and attaches a click listener.
     */
    public void fillSystem(final SystemHolder holder, int position) {
        // Returns early on an empty list; otherwise position is assumed to be within the list.
        if (mMessageList.size() == 0) {
            return;
        }
        Message message = (Message) mMessageList.get(position);
        // The message's content field is itself a JSON string; parsing it gives the title, time,
        // body, subCode and the optional extra params used below.
        MessageDetails messageDetails = JSON.parseObject(message.getContent(), MessageDetails.class);
        final MessageExtraParams messageExtraParams = messageDetails.getExtraParams();
        String subCode = NullUtils.handleString(messageDetails.getSubCode());
        int isRead = message.getIsRead();
        if (isRead == 0) {
            holder.mNameText.setTextColor(mContext.getResources().getColor(R.color.black6));
            holder.mTimeText.setTextColor(mContext.getResources().getColor(R.color.black6));
            holder.mContentText.setTextColor(mContext.getResources().getColor(R.color.black6));

        } else {
            holder.mNameText.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));
            holder.mTimeText.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));
            holder.mContentText.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));

        }
        // toPlace is cleared before the branch so that a recycled holder does not carry the
        // previous row's destination into the click listener.
        holder.toPlace = "";
        if (subCode.equals("0")) {
            // INVISIBLE keeps the arrow's space so the text does not shift, while GONE removes the
            // coupon box from the layout entirely.
            holder.mEnterImage.setVisibility(View.INVISIBLE);
            holder.mIconRelative.setVisibility(View.GONE);
        } else if (subCode.equals("1")) {  //subCode为１优惠券推送，subCode为０为普通推送
            holder.mEnterImage.setVisibility(View.VISIBLE);
            holder.mIconRelative.setVisibility(View.VISIBLE);
            if (messageExtraParams != null) {
                holder.toPlace = NullUtils.handleString(messageExtraParams.getToPlace());
                holder.couponCode = NullUtils.handleString(messageExtraParams.getCouponCode());

                holder.mMoneyText.setText(NullUtils.handleString(messageExtraParams.getValue()));
            }

            // The listener reads holder.toPlace at click time, so it follows whatever row the
            // holder was last bound to. A toPlace other than "0" or "1" makes the tap do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (holder.toPlace.equals("0")) {    //去我的优惠卷
                        intent.setClass(mContext, CouponsActivity.class);
                        mContext.startActivity(intent);

                    } else if (holder.toPlace.equals("1")) { //去我的详情
                        intent.setClass(mContext, CouponsDetailsActivity.class);
                        // Rebuilds a Coupon from the extra params field by field, in the
                        // constructor's argument order, and sends it as the serializable "coupon"
                        // extra.
                        Coupon coupon = new Coupon(messageExtraParams.getCount(), messageExtraParams.getId(), messageExtraParams.getCpId(), messageExtraParams.getCode(), messageExtraParams.getUid(),
                                messageExtraParams.getPublisher(), messageExtraParams.getName(), messageExtraParams.getCreateTime(), messageExtraParams.getUpdateTime(), messageExtraParams.getStartTime(),
                                messageExtraParams.getEndTime(), messageExtraParams.getBindTime(), messageExtraParams.getUseTime(), messageExtraParams.getValue(), messageExtraParams.getProductId(), messageExtraParams.getProductName()
                                , messageExtraParams.getChannel(), messageExtraParams.getStatus());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coupon", coupon);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });
        }
        holder.mNameText.setText(NullUtils.handleString(messageDetails.getTitle()));
        // The time string is converted by TimeUtils.longToData and shown with the "yyyy-MM-dd"
        // pattern.
        holder.mTimeText.setText(TimeUtils.longToData(NullUtils.handleString(messageDetails.getTime()), "yyyy-MM-dd"));
        holder.mContentText.setText(NullUtils.handleString(messageDetails.getContent()));
    }


    /**
     * Binds one row of the 1001 list. The order link is only filled for subCode "0" when extra
     * params are present.
     */
    private void filltract(final TractHolder holder, int position) {
        if (mMessageList.size() == 0) {
            return;
        }
        Message message = (Message) mMessageList.get(position);
        MessageDetails messageDetails = JSON.parseObject(message.getContent(), MessageDetails.class);
        // subCode is kept on the holder rather than in a local, so it stays with the view until
        // the next bind.
        holder.subCode = NullUtils.handleString(messageDetails.getSubCode());
        int isRead = message.getIsRead();
        if (isRead == 0) {
            holder.mNameText.setTextColor(mContext.getResources().getColor(R.color.black6));
            holder.mTimeText.setTextColor(mContext.getResources().getColor(R.color.black6));
            holder.mContentText.setTextColor(mContext.getResources().getColor(R.color.black6));
        } else {
            holder.mNameText.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));
            holder.mTimeText.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));
            holder.mContentText.setTextColor(mContext.getResources().getColor(R.color.findpassword_phone));
        }
        // Clearing orderNo and the listener first means a row without an order link is not
        // tappable, even if the holder was last bound to a row that had one.
        holder.orderNo = "";
        holder.itemView.setOnClickListener(null);
        holder.mNameText.setText(NullUtils.handleString(messageDetails.getTitle()));
        holder.mTimeText.setText(TimeUtils.longToData(NullUtils.handleString(messageDetails.getTime()), "yyyy-MM-dd"));
        holder.mContentText.setText(NullUtils.handleString(messageDetails.getContent()));
        if (holder.subCode.equals("0") && messageDetails != null && messageDetails.getExtraParams() != null) {
            holder.orderNo = NullUtils.handleString(messageDetails.getExtraParams().getOrderNo());
            // An empty order number leaves the row with no listener, so the details screen is
            // never opened with an empty "orderno" extra.
            if (!holder.orderNo.equals("")) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                        // The value is read from the holder at tap time; because every bind resets
                        // it, it belongs to the row currently shown.
                        intent.putExtra("orderno", holder.orderNo);
                        mContext.startActivity(intent);
                    }
                });
            }

        }
    }

    /**
     * Holder for 1001 rows. It reuses the system-message layout but looks up only the name, time,
     * content and arrow views, and it keeps the row's subCode and order number for its click
     * handler.
     */
    class TractHolder extends RecyclerView.ViewHolder {
        String subCode = "";
        String orderNo = "";
        TextView mNameText, mTimeText, mContentText;
        ImageView mEnterImage;

        public TractHolder(View itemView) {
            super(itemView);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mTimeText = (TextView) itemView.findViewById(R.id.time_text);
            mEnterImage = (ImageView) itemView.findViewById(R.id.enter_image);
            mContentText = (TextView) itemView.findViewById(R.id.content_text);
        }
    }

    /**
     * Binds a 1002 row. The read state switches the background between the white and gray2
     * selectors. Only a subCode "0" row with extra params fills its title, time, banner and
     * start-to-end range.
     */
    private void fillactivity(final ActivityHolder holder, int position) {
        if (mMessageList.size() == 0) {
            return;
        }
        Message message = (Message) mMessageList.get(position);
        MessageDetails messageDetails = JSON.parseObject(message.getContent(), MessageDetails.class);
        holder.subCode = NullUtils.handleString(messageDetails.getSubCode());
        int isRead = message.getIsRead();
        if (isRead == 0) {
            holder.mItemView.setBackgroundResource(R.drawable.selector_item_white);
        } else {
            holder.mItemView.setBackgroundResource(R.drawable.selector_item_gray2);
        }
        // activityUrl is cleared on every bind because the click handler is wired once in the
        // constructor; without the reset it could open the previous row's link.
        holder.activityUrl = "";
        if (holder.subCode.equals("0") && messageDetails.getExtraParams() != null) {
            holder.activityUrl = NullUtils.handleString(messageDetails.getExtraParams().getActivityUrl());
            holder.mTitleText.setText(NullUtils.handleString(messageDetails.getTitle()));
            holder.mTimeText.setText(TimeUtils.longToData(NullUtils.handleString(messageDetails.getTime()), "yyyy-MM-dd"));
            ImageViewUtils.display(messageDetails.getExtraParams().getActivityBanner(), holder.mContentImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            // The start and end times are each formatted with a month-day pattern and joined with
            // " - ".
            holder.mTimeRangeText.setText(TimeUtils.longToData(NullUtils.handleString(messageDetails.getExtraParams().getStartTime()), "MM月dd日") + " - " + TimeUtils.longToData(NullUtils.handleString(messageDetails.getExtraParams().getEndTime()), "MM月dd日"));
        }

    }

    /**
     * Holder for 1002 rows. Unlike the other holders, its click listener is attached once here and
     * reads subCode and activityUrl from fields that fillactivity writes.
     */
    class ActivityHolder extends RecyclerView.ViewHolder {
        String subCode;
        String activityUrl;
        TextView mTitleText, mTimeText, mTimeRangeText;
        ImageView mContentImage;
        LinearLayout mItemView;

        public ActivityHolder(View itemView) {
            super(itemView);
            mTitleText = (TextView) itemView.findViewById(R.id.title_text);
            mTimeText = (TextView) itemView.findViewById(R.id.time_text);
            mContentImage = (ImageView) itemView.findViewById(R.id.content_image);
            mTimeRangeText = (TextView) itemView.findViewById(R.id.time_range_text);
            mItemView = (LinearLayout) itemView.findViewById(R.id.activity_message_linear);
            // One listener per holder serves every row the holder is later bound to. A holder that
            // has not been bound still has null fields, which the check ignores.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // subCode and activityUrl are only set on bind
                    if ("0".equals(subCode) && activityUrl != null && !activityUrl.equals("")) {
                        handleUrl(activityUrl);
                    }
                }
            });

        }
    }

    /**
     * Holder for 1000 rows. It keeps toPlace and couponCode from the last bind alongside the
     * coupon box and money views.
     */
    class SystemHolder extends RecyclerView.ViewHolder {
        String toPlace = "";
        String couponCode = "";
        TextView mNameText, mTimeText, mContentText, mMoneyText, mCouponStaus;
        ImageView mEnterImage;
        RelativeLayout mIconRelative;


        public SystemHolder(View itemView) {
            super(itemView);
            mNameText = (TextView) itemView.findViewById(R.id.name_text);
            mTimeText = (TextView) itemView.findViewById(R.id.time_text);
            mEnterImage = (ImageView) itemView.findViewById(R.id.enter_image);
            mContentText = (TextView) itemView.findViewById(R.id.content_text);
            mIconRelative = (RelativeLayout) itemView.findViewById(R.id.icon_relative);
            mMoneyText = (TextView) itemView.findViewById(R.id.money_text);
            mCouponStaus = (TextView) itemView.findViewById(R.id.status_text);

        }
    }

    /**
     * The row count follows mMessageList, which only updata replaces.
     */
    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Routes a URL by the result of SchemeUtils.parse. A null result opens it in WebActivity. View
     * "questionDetail" opens AnswerActivity with _quesionId as "questionid", and
     * "insuranceProductDetail" opens ProductActivity with _productId as "productId". Any other
     * view does nothing.
     */
    private void handleUrl(String url) {
        SchemeUtils.Scheme scheme = SchemeUtils.parse(url);
        if (scheme == null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        } else if (scheme.view.equals("questionDetail")) {
            Intent intent = new Intent(mContext, AnswerActivity.class);
            intent.putExtra("questionid", scheme.params.get("_quesionId"));
            mContext.startActivity(intent);
        } else if (scheme.view.equals("insuranceProductDetail")) {
            Intent intent = new Intent(mContext, ProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("productId", scheme.params.get("_productId"));
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }


}
