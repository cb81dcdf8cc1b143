/*
 * Drives a home-screen RecyclerView laid out as one header row, then the recommended-item rows,
 * then one footer row. updateData takes an Index and copies its banner, recommendation, mid-ad,
 * count and nav lists into fields. It also fills the three eight-slot icon arrays shared with the
 * header's grid adapter, rebuilds the banner ADInfo list and refreshes the adapter.
 * onBindViewHolder reads those fields: the header shows the banner, grid, mid image and totals,
 * and each content row shows one Rem. Every click listener set here goes through handleUrl, which
 * opens WebActivity with the URL when the network is connected and shows a warning toast
 * otherwise.
 */
package com.pribevan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribevan.R;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.AdMid;
import com.pribevan.bean.AdTop;
import com.pribevan.bean.Count;
import com.pribevan.bean.Index;
import com.pribevan.bean.Nav;
import com.pribevan.bean.Rem;
import com.pribevan.ui.activity.FreeTrialActivity;
import com.pribevan.ui.activity.NewEventActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.ui.view.banner.ADInfo;
import com.pribevan.ui.view.banner.ImageCycleView;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MyViewHolder viewHolder;
    /**
     * Last bound content position, written by setPosition during binding and read back through
     * getPosition.
     */
    private int position;
    /**
     * Banner entries handed to the ImageCycleView, rebuilt from mBannerList on each updateData;
     * each ADInfo's id carries the banner's target URL.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Slot i of iconName, iconImage and iconUrl together describes nav entry i. These same array
     * objects are passed to IndexGridViewAdapter, so updateData refreshes the grid by writing into
     * them in place.
     */
    private String[] iconName = new String[8];
    private String[] iconImage = new String[8];
    private String[] iconUrl = new String[8];
    LayoutInflater mLayoutInflater;
    Activity context;
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    /**
     * Both counts stay at 1, so positions run header at 0, content at 1..n and footer at n+1.
     * Binding relies on this layout by reading mProductList at position - 1.
     */
    private int mHeaderCount = 1;
    private int mBottomCount = 1;
    private List<AdTop> mBannerList = new ArrayList<>();
    private List<Rem> mProductList = new ArrayList<>();
    private List<AdMid> adMid = new ArrayList<>();
    private List<Nav> mNav = new ArrayList<>();
    private Index mIndex;
    private IndexGridViewAdapter mIndexGridViewAdapter;
    private Count mCount;
    private boolean isFromChat = false;
    /**
     * Banner callbacks: a tap opens the URL stored in the ADInfo id, and images load through the
     * global ImageLoader.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            handleUrl(info.getId());
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader对图片进行加装！
        }
    };

    public RecyclerHeaderFooterAdapter(Activity context){
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int getContentItemCount() {
        return mProductList.size();
    }

    /**
     * Uses the same rule as getItemViewType, so the two always agree on which positions are header
     * and footer.
     */
    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }
    public boolean isBottomView(int position) {
        return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
    }

    /**
     * With 3 products, position 0 is the header, 1 to 3 are content, and 4 (>= 1 + 3) is the
     * bottom. getItemCount returns 5, so 4 is the last position.
     */
    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount!= 0 && position >= (mHeaderCount + dataItemCount)) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    /**
     * Inflates a separate layout per view type; an unknown type leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType == ITEM_TYPE_HEADER) {
            holder = new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_ad_cycle, parent, false));
        }
        else if (viewType == ITEM_TYPE_BOTTOM) {
            holder = new FooterViewHolder(mLayoutInflater.inflate(R.layout.index_foot, parent, false));
        }
        else if(viewType==ITEM_TYPE_CONTENT){
            Log.i("onCreateViewHolder","onCreateViewHolder: ");
            holder=new MyViewHolder(mLayoutInflater.inflate(R.layout.index_product_item,parent ,false));
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType=getItemViewType(position);
       // Dispatches on holder class rather than viewType; each holder class comes from exactly one
       // type in onCreateViewHolder.
       if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder)holder).indexGridView.setAdapter(mIndexGridViewAdapter);
            // With no banners, the cycle view is hidden with INVISIBLE so it keeps its space, and
            // the mid ad and totals are not rebound.
            if(mBannerList.size()==0) {
                ((HeaderViewHolder)holder).mAdView.setVisibility(View.INVISIBLE);
            }else{
                ((HeaderViewHolder)holder).mAdView.setVisibility(View.VISIBLE);

                // Only the first mid ad is shown, and a click listener is attached only when its
                // URL is non-empty.
                if(adMid.size()!= 0){
                    ImageLoader.getInstance().displayImage(adMid.get(0).getIcon(), ((HeaderViewHolder) holder).midImageView);
                    if(adMid.get(0).getUrl().toString().length() != 0) {
                        ((HeaderViewHolder) holder).midImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleUrl(adMid.get(0).getUrl());
                            }
                        });
                    }

                }

                ((HeaderViewHolder)holder).mAdView.setImageResources(infos, mAdCycleViewListener);
                ((HeaderViewHolder)holder).mTvAllRegister.setText(mCount.getUser());
                ((HeaderViewHolder)holder).mTvAllInsure.setText(mCount.getOrder());
                ((HeaderViewHolder)holder).mTvAllMoney.setText(mCount.getInsured());
            }
        }

        else if(holder instanceof FooterViewHolder){

        }

       else if (holder instanceof MyViewHolder) {
            // With zero products, only positions 0 and 1 exist (header and footer), so this guard
            // returns before any list access.
            if (mProductList.size() == 0){
                return;
            }
             setPosition(position);
            // The single header occupies position 0, so content position p maps to list index p -
            // 1; for example, position 1 binds the first Rem.
            Rem mProduct = mProductList.get(position - 1);
            ((MyViewHolder) holder).mProduct = mProduct;
            String url = mProduct.getIcon();
            String titile = mProduct.getTitle();
            ImageLoader.getInstance().displayImage(url, ((MyViewHolder) holder).mProductImage);
            ((MyViewHolder) holder).mTitleText.setText(titile);
            ((MyViewHolder) holder).mTvProductType.setText("product".equals(mProduct.getTag()) ? "产品" : "专题");
            ((MyViewHolder) holder).mTvSubtitle.setText(mProduct.getSubTitle());
            ((MyViewHolder) holder).mTvTitle.setText(titile);
            ((MyViewHolder) holder).mTvDes.setText(mProduct.getDes());
            ((MyViewHolder) holder).mTvChick.setText(mProduct.getClick()+"℃");
        }
    }


    /**
     * Holds one recommended row. The listener set once here reads mProduct at click time, so after
     * recycling it follows the item bound last.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mProductImage;
        TextView mTitleText;
        TextView mTvTitle;
        TextView mTvSubtitle;
        TextView mTvDes;
        TextView mTvProductType;
        TextView mTvChick;
        Rem mProduct;

        public MyViewHolder(View itemview) {
            super(itemview);
            Log.i("onCreateViewHolder","MyViewHolder");
            mProductImage = (ImageView) itemview.findViewById(R.id.product_image);
            mTitleText = (TextView) itemView.findViewById(R.id.tv_below_product_title);
            mTvProductType = (TextView) itemView.findViewById(R.id.tv_below_product_type);
            mTvSubtitle= (TextView) itemView.findViewById(R.id.tv_above_subtitle);
            mTvTitle= (TextView) itemView.findViewById(R.id.tv_above_title);
            mTvDes= (TextView) itemView.findViewById(R.id.tv_above_des);
            mTvChick= (TextView) itemView.findViewById(R.id.tv_above_chick);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(mProduct.getUrl());
                }
            });
        }
    }
    //头布局
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        public GridView indexGridView;
        public TextView mTvAllRegister;
        public TextView mTvAllInsure;
        public TextView mTvAllMoney;
        public ImageCycleView mAdView;
        public ImageView midImageView;


        /**
         * Builds a new IndexGridViewAdapter over the shared icon arrays and stores it in the outer
         * field, replacing any earlier one.
         */
        public HeaderViewHolder(final View itemView) {
            super(itemView);
            indexGridView=(GridView) itemView.findViewById(R.id.index_grid_view);
            midImageView = (ImageView)itemView.findViewById(R.id.mid_image);
            mIndexGridViewAdapter = new IndexGridViewAdapter(iconName, iconImage,iconUrl, context);
            // Grid cells 0 through 7 each open the URL in the matching iconUrl slot; any other
            // position does nothing.
            indexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            handleUrl(iconUrl[position]);
                            break;
                        case 6:
                            handleUrl(iconUrl[position]);
                            break;
                        case 7:
                            handleUrl(iconUrl[position]);
                            break;
                        default:
                            break;
                    }
                }
            });
            mAdView = (ImageCycleView)itemView.findViewById(R.id.ad_view);
            mTvAllRegister= (TextView) itemView.findViewById(R.id.tv_all_register);
            mTvAllInsure= (TextView) itemView.findViewById(R.id.tv_all_Insure);
            mTvAllMoney= (TextView)itemView.findViewById(R.id.tv_all_money);
        }

        /**
         * Logs a NewProduct analytics event and opens NewEventActivity, but only when init returns
         * a map, that is, when the device is online.
         */
        private void newActivity() {
            Map<String, String> map = init();
            if (map == null) return;
            map.put("type", "NewProduct");
            MobclickAgent.onEvent(context, " home_product_tab", map);
            context.startActivity(new Intent(context, NewEventActivity.class));
        }

        /**
         * Checks connectivity itself, then logs a FreeProduct event and opens FreeTrialActivity;
         * offline, it only shows the warning toast.
         */
        private void newFreetrialRelative() {
            if (!NetUtils.isConnected(context)) {
                ToastUtils.warn();
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("type", "FreeProduct");
                MobclickAgent.onEvent(context, " home_product_tab", map);
                context.startActivity(new Intent(context, FreeTrialActivity.class));
            }
        }
    }
    //尾布局
        public class FooterViewHolder extends RecyclerView.ViewHolder{

        TextView mTvSeeAllProduct;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvSeeAllProduct= (TextView) itemView.findViewById(R.id.see_all_product_text);
            // The footer link opens the rem page under URL_BASE through the same connectivity
            // check as other links.
            mTvSeeAllProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl( UrlConstant.URL_BASE + "/mobile/rem");
                }
            });
        }
    }
    /**
     * With both counts at 1 this is products + 2, so an empty list still yields a header and a
     * footer.
     */
    @Override
    public int getItemCount() {
        return mBottomCount + mHeaderCount + getContentItemCount();
    }
    public void setPosition(int position){this.position=position;}
    public int getPosition(){
        return position;
    }
    /**
     * Returns a new empty map when connected; otherwise it shows the warning toast and returns
     * null, which callers must check.
     */
    @Nullable
    private Map<String, String> init() {
        Map<String, String> map = null;
        if (!NetUtils.isConnected(context)){
            ToastUtils.warn();
        }else {
            map = new HashMap<>();
        }
        return map;
    }
    /**
     * A null index keeps the previous lists and only updates isFromChat and rebuilds the banners
     * from the existing mBannerList.
     */
    public void updateData(Index index, boolean isFromChat, boolean isLoading){
        if (index!= null) {
            mIndex = index;
            infos.clear();
            mBannerList = mIndex.getAd_top();
            mProductList = mIndex.getRem();
            adMid = mIndex.getAd_mid();
            mCount = mIndex.getCount();
            mNav = mIndex.getNav();
            // Nav entry i goes into slot i. Slots past mNav.size() are emptied.
            for (int i=0; i<mNav.size();i++){
                iconName[i] = mNav.get(i).getTitle();
                iconImage[i] = mNav.get(i).getIcon();
                iconUrl[i] = mNav.get(i).getUrl();
            }
            for (int i = mNav.size(); i < iconName.length; i++) {
                iconName[i] = null;
                iconImage[i] = null;
                iconUrl[i] = null;
            }
            // Tells the grid that its backing arrays changed in place.
            mIndexGridViewAdapter.notifyDataSetChanged();
        }
        this.isFromChat = isFromChat;
        // Clears again to cover the null-index path, so rebuilding banners from an unchanged
        // mBannerList does not append duplicates.
        infos.clear();
        //banner图片
        for (int i = 0; i < mBannerList.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(mBannerList.get(i).getIcon());
            info.setId(mBannerList.get(i).getUrl());
            infos.add(info);
        }
        // Rebinds every row, including the header, so new banners, totals and products appear
        // together.
        notifyDataSetChanged();
    }

    /**
     * Every click path funnels here, so the offline toast and the WebActivity "url" extra are
     * handled in one place.
     */
    private void handleUrl(String url) {
        if (!NetUtils.isConnected(context)){
            ToastUtils.warn();
        }else {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }
}
