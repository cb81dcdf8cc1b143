/*
 * Lists Product items in a RecyclerView with an optional single head view and foot view supplied
 * by the caller. addHeadView and addFootView each add one row; the head view also shifts product
 * positions by one. updateData replaces or appends the product list and refreshes. Each product
 * row shows an image, a tag, titles, a price, a buyer count, an optional service allowance and an
 * old price. Tapping a row either returns the product to the calling activity as a result, when
 * the last updateData passed isFromChat, or starts ProductActivity with the product id.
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

public class RecycleviewLinearAdapter extends RecyclerView.Adapter<RecycleviewLinearAdapter.MyViewHolder> {
    private static final int TYPE_HEADER = 0; // 说明是带有Header的
    private static final int TYPE_ITEM = 1; // 说明是不带有header和footer的
    private static final int TYPE_FOOT = 2; // 说明是带有footer的
    /**
     * Caller-supplied views are used directly as the item view for the header and footer types,
     * with no inflation.
     */
    private View headView;
    private View footView;
    /**
     * Each is 0 or 1 and is added to getItemCount; headViewSize is also subtracted from positions
     * when indexing products.
     */
    private int headViewSize = 0;
    private int footViewSize = 0;
    private boolean isAddFoot = false;
    private boolean isAddHead = false;
    private Activity mContext;
    private List<Product> mProductList = new ArrayList<>(0);
    private boolean isFromChat = false;
    /**
     * When false, the service allowance text stays invisible even for users who otherwise qualify.
     */
    private boolean isShowComm;

    public RecycleviewLinearAdapter(Activity context,Boolean isShowComm){

        this.mContext = context;
        this.isShowComm = isShowComm;
    }
    /**
     * Calling this again replaces the view, but the size stays 1, so only one head row ever
     * exists.
     */
    public void addHeadView(View headView){
        this.headView = headView;
        this.headViewSize = 1;
        this.isAddHead = true;
    }
    public void addFootView(View footView){
        this.footView = footView;
        this.footViewSize = 1;
        this.isAddFoot = true;
    }

    @Override
    public int getItemCount(){
        return mProductList.size()+headViewSize+footViewSize;
    }
    @Override
    public int getItemViewType(int position){
        // With a head view, a foot view and 3 products, the count is 5: position 0 is the header,
        // 4 is the foot, and 1 to 3 are items.
        if(headViewSize==1&&position==0){
            return TYPE_HEADER;
        }
        if(footViewSize==1&&position==getItemCount()-1){
            return TYPE_FOOT;
        }
        return TYPE_ITEM;
    }
    /**
     * Every header holder created wraps the same headView object, and every foot holder wraps the
     * same footView.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        View itemView = null ;
        switch (viewType) {
            case TYPE_HEADER:
                itemView = headView;
                break;
            case TYPE_ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_featured_product, null);
                break;
            case TYPE_FOOT:
                itemView = footView;
                break;
            default:
                break;
        }
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
   }
    @Override
    public void onBindViewHolder(MyViewHolder holder,int position){
       // An empty list returns early; the head and foot rows still exist because getItemCount
       // counts them.
       if(mProductList.size() == 0) return;
        // Only product rows are bound; the head and foot views keep their own content.
        if(getItemViewType(position) != TYPE_ITEM) return;
        // The product index is position minus headViewSize; for example, with a head view,
        // position 1 binds product 0.
        Product mProduct = mProductList.get(position - headViewSize);
        holder.mProduct = mProduct;
        String url = mProduct.getIcon();
        if (url != null){
            ImageViewUtils.display2(NullUtils.handleString(NullUtils.handleString(mProduct.getIcon())),
                    holder.mProductImage, R.drawable.ic_default_load, R.drawable.ic_default_failed,mContext);
        }else {
            holder.mProductImage.setImageUrl(null, null); // cancels a pending load, shows the default image
        }
        // Codes 1, 2 and 3 pick the hot, sale and renren tags; any other value hides the tag.
        if (NullUtils.handleString(mProduct.getIshot()).equals("1")){
            holder.mHotImage.setVisibility(View.VISIBLE);
            holder.mHotImage.setImageResource(R.drawable.ic_tag_hot);
        }else if(NullUtils.handleString(mProduct.getIshot()).equals("2")){
            holder.mHotImage.setVisibility(View.VISIBLE);
            holder.mHotImage.setImageResource(R.drawable.ic_tag_sale);
        }else if(NullUtils.handleString(mProduct.getIshot()).equals("3")) {
            holder.mHotImage.setVisibility(View.VISIBLE);
            holder.mHotImage.setImageResource(R.drawable.ic_tag_renren);
        }else {
            holder.mHotImage.setVisibility(View.GONE);
        }

        // utype is read from preferences on every bind; the value "11" is one of three conditions
        // for showing the allowance.
        holder.utype = PreferenceUtil.getInstance().getString("__key_utype");
        holder.mTitleText.setText(NullUtils.handleString(mProduct.getTitle()));
        holder.mSubTextView.setText(NullUtils.handleString(mProduct.getSubTitle()));
        holder.mFeatureText.setText(NullUtils.handleString(mProduct.getFeature()));
        holder.mShoppingNum.setText(NullUtils.handleString(mProduct.getSellCount())+"人购买");

        //判断是否免费
        if ("0".equals(mProduct.getPrice())){
            holder.mSellCountText.setText("免费");
            holder.mPriceUnitText.setVisibility(View.GONE);
        }else{
            holder.mPriceUnitText.setVisibility(View.VISIBLE);
            holder.mSellCountText.setText(NullUtils.handleString(mProduct.getPrice()));
            holder.mPriceUnitText.setText(NullUtils.handleString(mProduct.getPriceUnit()));
        }

        // The allowance needs utype "11", a serviceAward other than "0" and a non-empty token;
        // isShowComm then picks VISIBLE or INVISIBLE.
        if (holder.utype.equals("11") && !mProduct.getServiceAward().equals("0") && !ApiClient.getToken().equals("")){
            if (isShowComm){
                holder.mInsAmountText.setVisibility(View.VISIBLE);
                holder.mInsAmountText.setText("服务津贴" + NullUtils.handleString(mProduct.getServiceAward()));
            }else {
                holder.mInsAmountText.setVisibility(View.INVISIBLE);//占位要用inVisible，不能用Gone
            }
        }else {
            holder.mInsAmountText.setVisibility(View.INVISIBLE);
        }
        // A null old price clears the text and hides the strike line with GONE, so reused rows do
        // not keep a stale old price.
        if (mProduct.getOldPrice() != null){
            holder.mOldPrice.setText(NullUtils.handleString(mProduct.getOldPrice()));
            holder.mOldPriceLine.setVisibility(View.VISIBLE);
        }else {
            holder.mOldPrice.setText("");
            holder.mOldPriceLine.setVisibility(View.GONE);
        }
        // Stored for the click listener, which sends it as the productId extra.
        holder.mProductId = mProduct.getRrbxProductId();
    }

    /**
     * The listener is set once per holder and reads isFromChat, mProduct and mProductId at click
     * time, so it uses the current bind and the latest updateData flag.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        NetworkImageView mProductImage;
        TextView mTitleText;
        TextView mSubTextView;
        TextView mFeatureText;
        TextView mPriceText;
        TextView mPriceUnitText;
        TextView mSellCountText;
        TextView mInsAmountText;
        TextView mOldPrice;
        //中间的横线
        View mOldPriceLine;
        ImageView mHotImage;
        TextView mShoppingNum;
        String utype,mProductId;
        Product mProduct;

        public MyViewHolder(View itemview){
            super(itemview);
            mProductImage = (NetworkImageView) itemview.findViewById(R.id.product_image);
            mHotImage = (ImageView) itemView.findViewById(R.id.hot_image);
            mTitleText = (TextView) itemView.findViewById(R.id.title_text);
            mSubTextView = (TextView) itemView.findViewById(R.id.sub_title_text);
            mFeatureText = (TextView) itemView.findViewById(R.id.feature_text);
            mPriceText = (TextView) itemView.findViewById(R.id.price_text);
            mPriceUnitText= (TextView) itemView.findViewById(R.id.price_unit_text);
            mSellCountText= (TextView) itemView.findViewById(R.id.sell_count_text);
            mOldPrice = (TextView) itemview.findViewById(R.id.old_price_text);
            mOldPriceLine = (View)itemview.findViewById(R.id.old_price_line);
            mShoppingNum = (TextView) itemview.findViewById(R.id.shopingnum_text);
            mInsAmountText = (TextView) itemView.findViewById(R.id.freetrial_commission_size);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In chat mode, the product goes back as a Serializable extra under "product"
                    // with RESULT_OK, and the host activity finishes.
                    if (isFromChat){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product", mProduct);
                        intent.putExtras(bundle);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    }else {
                        Intent intent = new Intent(mContext, ProductActivity.class);
                        intent.putExtra("productId", mProductId);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * A loadmore of true appends the page to the existing list; false clears the same list object
     * and refills it. The new isFromChat applies to rows already bound too, because listeners read
     * the field at click time.
     */
    public void updateData(List<Product> productList, boolean iSFromChat, boolean loadmore) {
        this.isFromChat = iSFromChat;
        if (loadmore) {
            mProductList.addAll(productList);
        } else {
            mProductList.clear();
            mProductList.addAll(productList);
        }
        notifyDataSetChanged();
    }
}
