/*
 * Shows a list of Product entries as RecyclerView rows, each with a banner image, an optional tag,
 * title, feature and subtitle text, a sold count and prices. Tapping a row's banner opens
 * ProductActivity for that row's product. The rows come from mFreeTrail, which only update fills,
 * either by appending or by replacing, before it redraws every row. Binding copies the product id
 * into the holder, so the click listener made once in the holder's constructor always opens the
 * product bound there now.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pribevan.R;
import com.pribevan.bean.Product;
import com.pribevan.ui.activity.ProductActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeTrialAdapter extends RecyclerView.Adapter<FreeTrialAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 and nothing binds until update is called.
     */
    private List<Product> mFreeTrail = new ArrayList<>(0);

    public FreeTrialAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, and RecyclerView attaches the returned holder's
        // view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_freetrial, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // getItemCount is this list's size, so binding only happens when the list has entries
        // anyway.
        if (mFreeTrail.size() != 0) {
            Product mFree = mFreeTrail.get(position);
            ImageViewUtils.display2(NullUtils.handleString(mFree.getIcon()), holder.mFreeTrailBanner, R.drawable.ic_default_load
                    , R.drawable.ic_default_failed, mContext);
            // Ishot chooses the tag: "1" gives the hot tag, "2" the sale tag and "3" the third
            // tag. Any other value hides it, including a null, which goes through handleString
            // first. The GONE branch matters because holders are recycled, and a row that once
            // showed a tag would otherwise keep it.
            if (NullUtils.handleString(mFree.getIshot()).equals("1")) {
                holder.mHotTag.setVisibility(View.VISIBLE);
                holder.mHotTag.setImageResource(R.drawable.ic_tag_hot);
            } else if (NullUtils.handleString(mFree.getIshot()).equals("2")) {
                holder.mHotTag.setVisibility(View.VISIBLE);
                holder.mHotTag.setImageResource(R.drawable.ic_tag_sale);
            } else if (NullUtils.handleString(mFree.getIshot()).equals("3")) {
                holder.mHotTag.setVisibility(View.VISIBLE);
                holder.mHotTag.setImageResource(R.drawable.ic_tag_renren);
            } else {
                holder.mHotTag.setVisibility(View.GONE);
            }
            // Stored for the banner click listener, which reads it at click time rather than at
            // construction.
            holder.mProductId = mFree.getRrbxProductId();
            holder.mIntroduction.setText(NullUtils.handleString(mFree.getFeature()));
            holder.mDescribe.setText(NullUtils.handleString(mFree.getSubTitle()));
            // Appends the purchase suffix to the count, so "298" is shown as "298人购买".
            holder.mShoppingNumBer.setText(NullUtils.handleString(mFree.getSellCount()) + "人购买");
            holder.mFreeProductName.setText(NullUtils.handleString(mFree.getTitle()));
            // A null old price clears the text and hides the strike line, so a recycled row shows
            // no stale old price.
            if (mFree.getOldPrice() != null) {
                holder.mOldPrice.setText(NullUtils.handleString(mFree.getOldPrice()));
                holder.mOldPriceLine.setVisibility(View.VISIBLE);
            } else {
                holder.mOldPrice.setText("");
                holder.mOldPriceLine.setVisibility(View.GONE);
            }
            // Only the exact string "0" shows "免费" and hides the unit, so "0.00" is shown as a
            // normal price. When the price is null, this block leaves both the price text and the
            // unit view untouched.
            if (mFree.getPrice() != null) {
                if (mFree.getPrice().equals("0")) {
                    holder.mPrice.setText("免费");
                    holder.mUnitPrice.setVisibility(View.GONE);
                } else {
                    holder.mUnitPrice.setVisibility(View.VISIBLE);
                    holder.mPrice.setText(NullUtils.handleString(mFree.getPrice()));
                    holder.mUnitPrice.setText(NullUtils.handleString(mFree.getPriceUnit()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFreeTrail.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView mFreeTrailBanner;
        TextView mFreeTrailPrice;
        TextView mFreeProductName;
        TextView mDescribe;
        TextView mIntroduction;
        TextView mSerViceAward;
        ImageView mHotTag;
        TextView mPrice;
        TextView mUnitPrice;
        TextView mShoppingNumBer;
        TextView mOldPrice;
        View mOldPriceLine;
        /**
         * Written on every bind and read by the banner click listener, so the listener follows
         * whichever product the holder now shows.
         */
        String mProductId;

        public MyViewHolder(View itemview) {
            super(itemview);
            mFreeTrailBanner = (NetworkImageView) itemview.findViewById(R.id.freetrial_list_bannear);
            mFreeProductName = (TextView) itemview.findViewById(R.id.free_product_name);
            mDescribe = (TextView) itemview.findViewById(R.id.free_product_describe);
            mIntroduction = (TextView) itemview.findViewById(R.id.product_introduction);
            mHotTag = (ImageView) itemview.findViewById(R.id.hot_tag);
            mSerViceAward = (TextView) itemview.findViewById(R.id.freetrial_service_awrard);
            mPrice = (TextView) itemview.findViewById(R.id.freetrial_price);
            mUnitPrice = (TextView) itemview.findViewById(R.id.rmb_text);
            mShoppingNumBer = (TextView) itemview.findViewById(R.id.shopping_person_number);
            mOldPrice = (TextView) itemview.findViewById(R.id.old_price_text);
            mOldPriceLine = itemview.findViewById(R.id.old_price_line);
            // Made once per holder. It sends the current mProductId and a fixed "isCollect" value
            // of "1" to ProductActivity.
            mFreeTrailBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ProductActivity.class);
                    intent.putExtra("productId", mProductId);
                    intent.putExtra("isCollect", "1");
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * With isLoading true the new products are appended after the current ones, for example 10 +
     * 10 gives 20 rows. With false the list is replaced. Either way every row is redrawn.
     */
    public void update(List<Product> productList, boolean isLoading) {
        if (isLoading) {
            mFreeTrail.addAll(productList);
        } else {
            mFreeTrail.clear();
            mFreeTrail.addAll(productList);
        }
        notifyDataSetChanged();
    }
}
