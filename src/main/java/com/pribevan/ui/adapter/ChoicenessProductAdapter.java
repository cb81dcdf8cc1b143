/*
 * Shows a list of products in a RecyclerView: each row has an icon, a tag badge, a title, texts, a
 * price and sometimes a service allowance. updateData fills mProductList and sets isFromChat, and
 * onBindViewHolder copies one Product into its holder. Rows can be reused, so every bind sets each
 * view's text or visibility on both branches. A tap either returns the product to the calling
 * Activity as a result, or opens ProductActivity for its id.
 */
package com.pribevan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Product;
import com.pribevan.ui.activity.ProductActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoicenessProductAdapter extends RecyclerView.Adapter<ChoicenessProductAdapter.MyViewHolder> {

    /**
     * This is an Activity, not a plain Context, because the chat branch of a click calls setResult
     * and finish on it.
     */
    private Activity mContext;

    private static final int TYPE_ITEM = 0;    //普通Item View
    private static final int TYPE_FOOTER = 1;  //FootView

    private List<Product> mProductList = new ArrayList<>(0);
    /**
     * Set on every updateData call and read at click time, so the latest call decides what tapping
     * any row does.
     */
    private boolean isFromChat = false;
    /**
     * Fixed at construction; when false, the service allowance is never shown, whatever the user
     * type.
     */
    private boolean isShowComm;

    public ChoicenessProductAdapter(Activity context, Boolean isShow) {
        this.mContext = context;
        this.isShowComm = isShow;
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, 0, so onCreateViewHolder always inflates the same row layout.
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_featured_product, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holds whenever a bind happens, because getItemCount is the list size.
        if (mProductList.size() != 0) {

            Product mProduct = mProductList.get(position);
            // Kept on the holder so the chat-result click sends the product the row shows now.
            holder.mProduct = mProduct;

            //设置图片
            if (mProduct.getIcon() != null) {
                // Loads the icon URL with a loading placeholder and a failure image.
                ImageViewUtils.display2(NullUtils.handleString(NullUtils.handleString(mProduct.getIcon())), holder.mProductImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            } else {
                holder.mProductImage.setImageUrl(null, null); // cancels a pending load, shows the default image
            }

            //标签
            if (NullUtils.handleString(mProduct.getIshot()).equals("1")) {
                holder.mHotImage.setVisibility(View.VISIBLE);
                holder.mHotImage.setImageResource(R.drawable.ic_tag_hot);
            } else if (NullUtils.handleString(mProduct.getIshot()).equals("2")) {
                holder.mHotImage.setVisibility(View.VISIBLE);
                holder.mHotImage.setImageResource(R.drawable.ic_tag_sale);
            } else if (NullUtils.handleString(mProduct.getIshot()).equals("3")) {
                holder.mHotImage.setVisibility(View.VISIBLE);
                holder.mHotImage.setImageResource(R.drawable.ic_tag_renren);
            } else {
                // Any value other than "1", "2" or "3" hides the badge; each branch sets
                // visibility so a recycled row drops an old badge.
                holder.mHotImage.setVisibility(View.GONE);
            }

            // Read from preferences on every bind, so a change of user type shows up the next time
            // rows are rebound.
            holder.utype = PreferenceUtil.getInstance().getString("__key_utype");

            //设置产品名称
            holder.mTitleText.setText(NullUtils.handleString(mProduct.getTitle()));
            //设置副标题
            holder.mSubTextView.setText(NullUtils.handleString(mProduct.getSubTitle()));
            //设置特色
            holder.mFeatureText.setText(NullUtils.handleString(mProduct.getFeature()));
            //设置销量
            holder.mShoppingNum.setText(NullUtils.handleString(mProduct.getSellCount()) + "人购买");
            // A price of exactly "0" shows the free label and hides the unit; getPrice must not be
            // null here.
            if (mProduct.getPrice().equals("0")) {
                holder.mSellCountText.setText("免费");
                holder.mPriceUnitText.setVisibility(View.GONE);
            } else {
                // Shown again explicitly because a recycled row may have hidden it for a free
                // product.
                holder.mPriceUnitText.setVisibility(View.VISIBLE);
                //设置单价
                holder.mSellCountText.setText(NullUtils.handleString(mProduct.getPrice()));
                //设置单位
                holder.mPriceUnitText.setText(NullUtils.handleString(mProduct.getPriceUnit()));
            }

            //设置服务津贴
            if (holder.utype.equals("11") && !mProduct.getServiceAward().equals("0") && !ApiClient.getToken().equals("")) {
                // Reached only when the user type is "11", the allowance is not "0" and a token is
                // present; INVISIBLE keeps the row's layout space, unlike GONE.
                if (isShowComm) {
                    holder.mInsAmountText.setVisibility(View.VISIBLE);
                    holder.mInsAmountText.setText("服务津贴" + NullUtils.handleString(mProduct.getServiceAward()));
                } else {
                    holder.mInsAmountText.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.mInsAmountText.setVisibility(View.INVISIBLE);
            }
            // With no old price the text is cleared and the strike line hidden, so a recycled row
            // shows no stale discount.
            if ((null != mProduct.getOldPrice())) {
                holder.mOldPrice.setText(NullUtils.handleString(mProduct.getOldPrice()));
                holder.mOldPriceLine.setVisibility(View.VISIBLE);
            } else {
                holder.mOldPrice.setText("");
                holder.mOldPriceLine.setVisibility(View.GONE);
            }


            // Stored per bind so a click opens the product shown now.
            holder.mProductId = mProduct.getRrbxProductId();
        }
    }

    /**
     * With isLoading true the page is appended; otherwise the list is replaced, and either way the
     * whole list is refreshed.
     */
    public void updateData(List<Product> productList, boolean fromChat, boolean isLoading) {
        isFromChat = fromChat;
        if (isLoading) {
            mProductList.addAll(productList);
        } else {
            mProductList.clear();
            mProductList.addAll(productList);
        }
        // Called on both paths, so appended pages appear at once but every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Inner, not static, so the click listener can use mContext and isFromChat.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView mProductImage;
        String mProductId;
        //产品名称
        TextView mTitleText;
        //副标题
        TextView mSubTextView;
        //特色内容
        TextView mFeatureText;
        //销量 %人购买
        TextView mShoppingNum;
        //标签
        ImageView mHotImage;
        Product mProduct;
        TextView mPriceText;
        //价格
        TextView mSellCountText;
        //价格单位
        TextView mPriceUnitText;
        //原价
        TextView mOldPrice;
        //原价下面的横线
        View mOldPriceLine;
        /**
         * Copied from preferences in each bind and compared with "11" to decide whether the
         * allowance can show.
         */
        String utype;
        TextView mInsAmountText;

        public MyViewHolder(View itemview) {
            super(itemview);
            mProductImage = (NetworkImageView) itemview.findViewById(R.id.product_image);
            mHotImage = (ImageView) itemView.findViewById(R.id.hot_image);
            mTitleText = (TextView) itemView.findViewById(R.id.title_text);
            mSubTextView = (TextView) itemView.findViewById(R.id.sub_title_text);
            mFeatureText = (TextView) itemView.findViewById(R.id.feature_text);
            mPriceText = (TextView) itemView.findViewById(R.id.price_text);
            mPriceUnitText = (TextView) itemView.findViewById(R.id.price_unit_text);
            mSellCountText = (TextView) itemView.findViewById(R.id.sell_count_text);
            mOldPrice = (TextView) itemview.findViewById(R.id.old_price_text);
            mOldPriceLine = itemview.findViewById(R.id.old_price_line);
            mShoppingNum = (TextView) itemview.findViewById(R.id.shopingnum_text);
            mInsAmountText = (TextView) itemView.findViewById(R.id.freetrial_commission_size);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the chat case the product is returned to whichever Activity started
                    // mContext for a result, and mContext then closes.
                    if (isFromChat) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product", mProduct);
                        intent.putExtras(bundle);
                        // RESULT_OK plus the "product" extra let the caller read the chosen
                        // product in its result callback.
                        mContext.setResult(Activity.RESULT_OK, intent);
                        // 关闭掉这个Activity
                        mContext.finish();
                    } else {
                        Intent intent = new Intent(mContext, ProductActivity.class);
                        // The product screen gets only the id under "productId", not the whole
                        // Product object.
                        intent.putExtra("productId", mProductId);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
