/*
 * Lists product search results as cards with image, promo tag, title, price, buyer count, an
 * optional service allowance and an optional old price. updateData either appends a page or
 * replaces the list, and also sets whether the screen was opened to pick a product for a chat.
 * Each ViewHolder keeps the Product and product id last bound to it, and its click listener,
 * created once per holder, reads them. In picking mode the product is returned as an Activity
 * result and the host finishes; otherwise ProductActivity opens for that id.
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

public class ProductSerachAdapter extends RecyclerView.Adapter<ProductSerachAdapter.MyViewHolder> {

    private List<Product> mProductList = new ArrayList<>(0);
    /**
     * Shared by all rows and read at click time, so the latest updateData call decides what a tap
     * on any row does.
     */
    private boolean isFromChat = false;

    /**
     * Held as an Activity, not a plain Context, because a tap may call setResult and finish on it.
     */
    private Activity mContext;

    public ProductSerachAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_featured_product, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mProductList.size() != 0) {
            Product mProduct = mProductList.get(position);
            // Stored on the holder so the click listener, built once in the constructor, acts on
            // whichever product the holder currently shows.
            holder.mProduct = mProduct;
            if (mProduct.getIcon() != null) {
                ImageViewUtils.display2(NullUtils.handleString(NullUtils.handleString(mProduct.getIcon())), holder.mProductImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
            } else {
                holder.mProductImage.setImageUrl(null, null); // cancels a pending load, shows the default image
            }

            // The ishot code picks the badge: "1" the hot tag, "2" the sale tag, "3" the renren
            // tag; any other value hides the badge so recycled cards don't keep an old one.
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
                holder.mHotImage.setVisibility(View.GONE);
            }
            // The user type is read from preferences on every bind, so a change shows up at the
            // next rebind.
            holder.utype = PreferenceUtil.getInstance().getString("__key_utype");

            holder.mTitleText.setText(NullUtils.handleString(mProduct.getTitle()));
            holder.mSubTextView.setText(NullUtils.handleString(mProduct.getSubTitle()));
            holder.mFeatureText.setText(NullUtils.handleString(mProduct.getFeature()));
            // Buyer count followed by the "人购买" (people bought) suffix.
            holder.mShoppingNum.setText(NullUtils.handleString(mProduct.getSellCount()) + "人购买");

            // Only the exact string "0" shows 免费 (free) and hides the unit; any other price, null
            // included, takes the paid branch and shows price and unit.
            if ("0".equals(mProduct.getPrice())) {
                holder.mSellCountText.setText(NullUtils.handleString("免费"));
                holder.mPriceUnitText.setVisibility(View.GONE);
            } else {
                holder.mPriceUnitText.setVisibility(View.VISIBLE);
                holder.mSellCountText.setText(NullUtils.handleString(mProduct.getPrice()));
                holder.mPriceUnitText.setText(NullUtils.handleString(mProduct.getPriceUnit()));
            }

            if (holder.utype.equals("11") && !mProduct.getServiceAward().equals("0") && !ApiClient.getToken().equals("")) {   //用户类型为11、有服务津贴且已登录时显示津贴
                holder.mInsAmountText.setVisibility(View.VISIBLE);
                holder.mInsAmountText.setText("服务津贴" + NullUtils.handleString(mProduct.getServiceAward()));
            } else {
                // INVISIBLE rather than GONE keeps the allowance's space reserved in the card.
                holder.mInsAmountText.setVisibility(View.INVISIBLE);
            }

            // With no old price the text is blanked and the strike line hidden, so a recycled card
            // doesn't show the previous product's old price.
            if (mProduct.getOldPrice() != null) {
                holder.mOldPrice.setText(NullUtils.handleString(mProduct.getOldPrice()));
                holder.mOldPriceLine.setVisibility(View.VISIBLE);
            } else {
                holder.mOldPrice.setText("");
                holder.mOldPriceLine.setVisibility(View.GONE);
            }
            // Read by the click listener to open the detail screen for this product.
            holder.mProductId = mProduct.getRrbxProductId();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        NetworkImageView mProductImage;
        ImageView mHotImage;
        TextView mTitleText;
        TextView mSubTextView;
        TextView mFeatureText;
        TextView mPriceText;
        TextView mPriceUnitText;
        TextView mSellCountText;
        TextView mOldPrice;
        View mOldPriceLine;
        TextView mShoppingNum;
        TextView mInsAmountText;
        TextView mServiceSubsidy;

        /**
         * Bound state rather than views: refreshed on each onBindViewHolder and read by the click
         * listener.
         */
        String mProductId;
        Product mProduct;

        String utype;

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
                    // Picking mode: the bound product goes back to the caller under the "product"
                    // key with RESULT_OK, then the hosting Activity closes.
                    if (isFromChat) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product", mProduct);
                        intent.putExtras(bundle);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    } else {
                        // Normal mode opens ProductActivity with the bound product id under
                        // "productId".
                        Intent intent = new Intent(mContext, ProductActivity.class);
                        intent.putExtra("productId", mProductId);
                        mContext.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * isLoadMore true appends the new page after the rows already shown, for example 20 rows plus
     * a page of 10 gives 30; false replaces them. Either way the whole list is redrawn.
     */
    public void updateData(List<Product> productList, boolean isFromChat,boolean isLoadMore ) {
        this.isFromChat = isFromChat;
        if(isLoadMore){
            mProductList.addAll(productList);
        }else{
            mProductList.clear();
            mProductList.addAll(productList);
        }
        notifyDataSetChanged();
    }

}
