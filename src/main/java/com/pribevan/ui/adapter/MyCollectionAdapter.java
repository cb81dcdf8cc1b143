/*
 * Shows the user's collected products as rows with an image, a hot badge, a title, a sales count,
 * a price, an old price and, for one user type, a service allowance. update appends a page or
 * replaces the list, then redraws every row. Tapping a row opens ProductActivity for that product,
 * except when the product's status is "-1"; then showDeleteDialog offers to cancel the collection
 * through ApiClient.cancelCollectProduct. Each bind sets the visibility of every optional view on
 * both branches, so recycled rows never keep badges or prices from an earlier product.
 */
package com.pribevan.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.MyViewHolder> {
    private List<Product> mCollectionList = new ArrayList<>(0);
    private Context mContext;

    public MyCollectionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mycollection, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyCollectionAdapter.MyViewHolder holder, final int position) {
        if (mCollectionList.size() == 0) {
            return;
        }
        final Product mCollection = mCollectionList.get(position);
        // Product images load through display2 into the NetworkImageView, using the shared loading
        // and failure drawables.
        ImageViewUtils.display2(NullUtils.handleString(mCollection.getIcon()), holder.mBannear, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
        if (NullUtils.handleString(mCollection.getIshot()).equals("1")) {
            holder.mHotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mHotIcon.setVisibility(View.GONE);
        }
        // The product id is kept on the holder for the click handler to read when the row is
        // tapped. It is rewritten on every bind, so it always matches the product the row shows.
        holder.mProductId = NullUtils.handleString(mCollection.getRrbxProductId());
        holder.mTitle.setText(NullUtils.handleString(mCollection.getTitle()));
        holder.mdescribe.setText(NullUtils.handleString(mCollection.getSubTitle()));
        // The sales count gets a suffix meaning "people bought", e.g. "120" shows as "120人购买".
        holder.mShoppingNum.setText(NullUtils.handleString(mCollection.getSellCount()) + "人购买");
        holder.mProductIntroduction.setText(NullUtils.handleString(mCollection.getFeature()));

        // Only a price of exactly "0" shows the free label and hides the unit. Any other string,
        // including "0.00", shows the unit and the price as given.
        if (NullUtils.handleString(mCollection.getPrice()).equals("0")) {
            holder.mProductPrice.setText("免费");
            holder.mUnitPrice.setVisibility(View.GONE);
        } else {
            holder.mUnitPrice.setVisibility(View.VISIBLE);
            holder.mUnitPrice.setText(NullUtils.handleString(mCollection.getPriceUnit()));
            holder.mProductPrice.setText(NullUtils.handleString(mCollection.getPrice()));
        }
        // The user type is read from preferences on each bind, so a change to the stored value
        // shows the next time rows are bound.
        holder.utype = PreferenceUtil.getInstance().getString("__key_utype");
        // The allowance appears only when the stored user type is "11" and the award isn't "0",
        // e.g. award "15" shows "服务津贴:15". Otherwise the view turns INVISIBLE, which keeps its
        // space in the layout, unlike the GONE used for the other optional views.
        if (holder.utype.equals("11") && !NullUtils.handleString(mCollection.getServiceAward()).equals("0")) {
            holder.mServiceAward.setVisibility(View.VISIBLE);
            holder.mServiceAward.setText("服务津贴:" + NullUtils.handleString(mCollection.getServiceAward()));
        } else {
            holder.mServiceAward.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose status is "-1" open the removal dialog instead of the product page.
                if (NullUtils.handleString(mCollection.getStatus()).equals("-1")) {
                    showDeleteDialog(mCollection.getRrbxProductId(), position);
                } else {
                    Intent productIntent = new Intent(mContext, ProductActivity.class);
                    productIntent.putExtra("productId", holder.mProductId);
                    // isCollect is always "1" here, since every row in this list comes from the
                    // collection.
                    productIntent.putExtra("isCollect", "1");
                    MyCollectionAdapter.this.mContext.startActivity(productIntent);
                }
            }
        });
        // The old price and its line appear whenever getOldPrice is non-null, even if it is empty.
        // A null old price clears the text and hides the line.
        if (mCollection.getOldPrice() != null) {
            holder.mOldPrice.setText(NullUtils.handleString(mCollection.getOldPrice()));
            holder.mOldPriceLine.setVisibility(View.VISIBLE);
        } else {
            holder.mOldPrice.setText("");
            holder.mOldPriceLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mCollectionList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView mBannear;
        ImageView mHotIcon;
        TextView mTitle;
        TextView mdescribe;
        TextView mShoppingNum;
        TextView mProductPrice;
        TextView mProductIntroduction;
        TextView mServiceAward;
        TextView mUnitPrice;
        TextView mCollectionServiceText;
        TextView mOldPrice;
        View mOldPriceLine;
        String mProductId;
        String utype;

        public MyViewHolder(final View itemview) {
            super(itemview);
            mBannear = (NetworkImageView) itemview.findViewById(R.id.my_collection_product_image);
            mHotIcon = (ImageView) itemview.findViewById(R.id.hot_image);
            mTitle = (TextView) itemview.findViewById(R.id.my_collection_title_text);
            mdescribe = (TextView) itemview.findViewById(R.id.my_collection_sub_title_text);
            mShoppingNum = (TextView) itemview.findViewById(R.id.my_collection_shopnum_text);
            mProductPrice = (TextView) itemview.findViewById(R.id.my_collection_count_text);
            mProductIntroduction = (TextView) itemview.findViewById(R.id.my_collection_feature_text);
            mServiceAward = (TextView) itemview.findViewById(R.id.my_collection_serviceaward);
            mUnitPrice = (TextView) itemview.findViewById(R.id.collection_price_unit_text);
            mOldPrice = (TextView) itemview.findViewById(R.id.old_price_text);
            mOldPriceLine = itemview.findViewById(R.id.old_price_line);
        }
    }

    /**
     * Confirmation dialog that asks whether to cancel collecting a product taken off sale,
     * identified by its id. show() comes before setContentView because the AlertDialog installs
     * its own layout while showing.
     */
    private void showDeleteDialog(final String id, final int position) {
        RelativeLayout view1 = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().setContentView(view1);
        TextView mTitle = (TextView) view1.findViewById(R.id.title_text);
        TextView mContent = (TextView) view1.findViewById(R.id.content_text);
        Button mCancelButton = (Button) view1.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) view1.findViewById(R.id.sure_button);
        mTitle.setText("取消收藏");
        mContent.setText("该产品已下架是否取消收藏？");
        mCancelButton.setText("取消");
        mSureButton.setText("确定");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the cancel request and closes the dialog. The row stays in the
                // list until update is called with new data.
                ApiClient.cancelCollectProduct(id);
                dialog.dismiss();
            }
        });
    }

    /**
     * isLoading is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed. true appends a page and false replaces the whole list.
     */
    public void update(List<Product> collectionList, Boolean isLoading) {
        if (isLoading) {
            mCollectionList.addAll(collectionList);
            notifyDataSetChanged();
        } else {
            mCollectionList.clear();
            mCollectionList.addAll(collectionList);
            notifyDataSetChanged();
        }
    }
}
