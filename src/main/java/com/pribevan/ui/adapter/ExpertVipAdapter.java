/*
 * Shows an expert member's page as a RecyclerView list: row 0 holds the avatar, points label,
 * progress bar and tier badge, row 1 holds income totals, and every later row is a product card
 * taken from mProductList at index position minus 2. updateData stores the ExpertVip object,
 * replaces or appends its products and triggers a full rebind, and every bind reads the current
 * mExpertVip. Product cards keep share text, URL, logo and a bitmap fetched on a background
 * thread, and their share button opens a popup that reads these at click time. The class also
 * exposes a PagerAdapter over mViewList, which updateData clears.
 */
package com.pribevan.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pribevan.R;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.ExpertVip;
import com.pribevan.bean.Product;
import com.pribevan.bean.UserTotal;
import com.pribevan.bean.userinfo;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.ui.activity.ProductActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.ui.view.SharePopupWindow;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe: Expert VipAdapter
 */
public class ExpertVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType maps position 0 to 1, position 1 to 2 and all higher
     * positions to 3, and onCreateViewHolder switches on the same values.
     */
    public static final int TYPE_COMMISSION_MONEY1 = 1;
    public static final int TYPE_COMMISSION_MONEY2 = 2;
    public static final int TYPE_BANNER_BG = 3;
    public List<Map<String, String>> data;
    /**
     * Holder for row 0, inflated from item_expertvip_grade; commissionhead1 fills it and moves
     * mSocreRelative so the points label sits over the bar.
     */
    class CommissionMoneyHead1 extends RecyclerView.ViewHolder{

        ImageView mHeadImg;//头像
        ImageView mExpertVip;//专属达人
        ProgressBar mProgssBar;//进度条
        ImageView mImg1;
        ImageView mImg2;
        ImageView mImg3;
        TextView mNowGrade;//积分
        /**
         * Holds the progress computed for points from 0 to 2000; the higher bands set the bar
         * directly and leave this value unchanged.
         */
        int pba;
        RelativeLayout mSocreRelative;//显示积分的相对布局
        public CommissionMoneyHead1(View itemview) {
            super(itemview);
            mHeadImg = (ImageView) itemview.findViewById(R.id.expert_vip_head_img);
            mExpertVip = (ImageView) itemview.findViewById(R.id.expert_vip_img);
            mProgssBar = (ProgressBar) itemview.findViewById(R.id.progss_bar);
            // Markers along the bar; commissionhead1 switches mImg2 to go_progssbar at 2000 points
            // and mImg3 at 6000 points.
            mImg1 = (ImageView) itemview.findViewById(R.id.no_progss_bar1);
            mImg2 = (ImageView) itemview.findViewById(R.id.no_go_progssabar2);
            mImg3 = (ImageView) itemview.findViewById(R.id.no_go_progssabar3);
            // Reads through the superclass field itemView, which super(itemview) set to the same
            // view as the parameter.
            mSocreRelative = (RelativeLayout)itemView.findViewById(R.id.score_relative);
            mNowGrade = (TextView) itemview.findViewById(R.id.now_grade_text);
        }
    }
    /**
     * Holder for row 1, filled by commissionhead2 from the member's UserTotal.
     */
    class CommissionMoneyHead2 extends RecyclerView.ViewHolder{
        TextView mMonthIncome;//本月收入
        TextView mAllIncome;//全部收入
        public CommissionMoneyHead2(View itemview) {
            super(itemview);
            mMonthIncome = (TextView) itemview.findViewById(R.id.this_month_income_text);
            mAllIncome = (TextView) itemview.findViewById(R.id.all_income_text);
        }
    }

    /**
     * Holder for product card rows; commissioncontent writes the share fields and bmp on each
     * bind, and the share button's listener reads them when clicked, so a recycled holder shares
     * whatever product it was last bound to.
     */
    class CommissionMoneyContent extends RecyclerView.ViewHolder{
        Button mShareBtn;
        TextView mProductPrice;
        TextView mShoppingNum;
        TextView mCommission;
        NetworkImageView mBanner;
        TextView mUnit;
        ImageView mHotImg;
        LinearLayout mMainLayout;
        TextView mProductTitle;//产品标题
        TextView mSubText;//副标题
        RelativeLayout mChoicnessRelative;
        TextView mOldPrice;//原价
        View mOldPriceLine;//原价上方的横线
        String producttitle;
        String ShareUrl;
        String ShareLogo;//分享图标
        /**
         * Written by the loader thread started in commissioncontent and read on the UI thread by
         * the share popup; volatile makes that write visible, and the value stays null until the
         * load for the current product finishes.
         */
        volatile Bitmap bmp;
        SharePopupWindow mPopWindow;
        /**
         * True only for the card at adapter position 2, the first product.
         */
        boolean isFirstProduct = false;
        public CommissionMoneyContent(View itemview,final Context context) {
            super(itemview);
            mShareBtn = (Button) itemview.findViewById(R.id.expert_vip_share_btn);
            mProductPrice = (TextView) itemview.findViewById(R.id.expert_vip_product_price);
            mShoppingNum = (TextView) itemview.findViewById(R.id.shopping_person_number);
            mCommission = (TextView) itemview.findViewById(R.id.commission_price);
            mBanner = (NetworkImageView) itemview.findViewById(R.id.expert_vip_banner);
            mUnit = (TextView) itemview.findViewById(R.id.commission_unit);
            mHotImg = (ImageView) itemview.findViewById(R.id.hot_img);
            mMainLayout = (LinearLayout) itemview.findViewById(R.id.expert_vip_adapter_layout);
            mProductTitle = (TextView) itemview.findViewById(R.id.expertvip_title_text);
            mSubText = (TextView) itemview.findViewById(R.id.expertvip_sub_title_text);
            mChoicnessRelative = (RelativeLayout) itemview.findViewById(R.id.choiceness_relative);
            mOldPrice = (TextView) itemview.findViewById(R.id.old_price_text);
            mOldPriceLine = itemview.findViewById(R.id.old_price_line);
            // Each click dims the activity to alpha 0.5, builds a new SharePopupWindow and shows
            // it at the bottom of the card; the dismiss listener puts alpha back to 1.
            mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemUtils.backgroundAlpha(mContext, 0.5f);
                    mPopWindow = new SharePopupWindow(mContext, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closes the popup before dispatching, so any tapped item closes it,
                            // and ids other than the four share entries do nothing more.
                            mPopWindow.dismiss();
                            switch (v.getId()){
                                case R.id.wx_text:
                                    // WeChat and Moments shares take this holder's bitmap
                                    // loaded during bind. The QQ shares below take the logo URL
                                    // instead.
                                    ShareUtils.getInstance().shareWeChat(producttitle, "你的专属达人在示例APP为你量身定制了一份保障，嘘，千万别告诉其他人，快戳", ShareUrl, bmp);
                                    break;
                                case R.id.wx_friend_text:
                                    ShareUtils.getInstance().shareMoment(producttitle, "你的专属达人在示例APP为你量身定制了一份保障，嘘，千万别告诉其他人，快戳", ShareUrl, bmp);
                                    break;
                                case R.id.qq_text:
                                    ShareUtils.getInstance().shareQQFriend(mContext, producttitle, "你的专属达人在示例APP为你量身定制了一份保障，嘘，千万别告诉其他人，快戳", ShareUrl, ShareLogo);
                                    break;
                                case R.id.qq_zone_text:
                                    ShareUtils.getInstance().shareQzone(mContext, producttitle, "你的专属达人在示例APP为你量身定制了一份保障，嘘，千万别告诉其他人，快戳", ShareUrl, ShareLogo);
                                    break;
                            }
                        }
                    });

                    //显示窗口
                    mPopWindow.showAtLocation((View) itemview.findViewById(R.id.expert_vip_adapter_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                    // Registered after showing but before any item can be tapped, so the dismiss
                    // in the item handler also restores full brightness.
                    mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            SystemUtils.backgroundAlpha(mContext, 1f);
                        }
                    });
                }
            });
        }
    }

    /**
     * Starts as an empty object, so getItemCount reports the two header rows before updateData is
     * called.
     */
    private ExpertVip mExpertVip = new ExpertVip();
    /**
     * Product cards map adapter position p to index p - 2 here.
     */
    private List<Product> mProductList = new ArrayList<>();//专属达人商品信息列表
    private Activity mContext;
    /**
     * When false, product cards show an empty commission text instead of the service award.
     */
    private boolean isShowComm;//是否显示服务津贴
    /**
     * The Boolean is unboxed into isShowComm, so passing null throws NullPointerException.
     */
    public ExpertVipAdapter(Activity context, Boolean isShow) {
        mContext = context;
        isShowComm = isShow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only the three handled codes, so one of the cases below always
        // assigns the holder.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType){
            case TYPE_COMMISSION_MONEY1:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_expertvip_grade, null);
                holder = new CommissionMoneyHead1(view);
                break;
            case TYPE_COMMISSION_MONEY2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_grade, null);
                holder = new CommissionMoneyHead2(view);
                break;
            case TYPE_BANNER_BG:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_expert_vip_content, null);
                holder = new CommissionMoneyContent(view, mContext);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the bind method by holder class, which matches the view type decided for the
        // position.
        if(holder instanceof CommissionMoneyHead1){
            commissionhead1((CommissionMoneyHead1) holder, position);
        }else if(holder instanceof CommissionMoneyHead2){
            commissionhead2((CommissionMoneyHead2)holder, position);
        }else if(holder instanceof CommissionMoneyContent){
            commissioncontent((CommissionMoneyContent)holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Two header rows plus one row per product; with 3 products the list has 5 rows, and with
        // a null mExpertVip it has none.
        return mExpertVip == null ? 0 : mProductList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_COMMISSION_MONEY1;
            case 1:
                return TYPE_COMMISSION_MONEY2;
            default:
                return TYPE_BANNER_BG;
        }
    }

    /**
     * Clamps the points, maps them onto the progress bar, positions the points label after layout,
     * and picks the tier badge and markers.
     */
    private void commissionhead1( CommissionMoneyHead1 headinfo,int position){
        //头像及专属达人标志
        if(mExpertVip != null){
            userinfo muserinfo = mExpertVip.getUserinfo();
            int muserweight;//用户积分
            if(muserinfo != null){
                ImageViewUtils.display(muserinfo.getAvatar(),headinfo.mHeadImg,R.drawable.ic_default_load, R.drawable.ic_default_failed,mContext);
                // An empty or negative value becomes 0; a non-numeric string makes
                // Integer.parseInt throw NumberFormatException.
                if(NullUtils.handleString(muserinfo.getUserWeight()).equals("") ||  Integer.parseInt(NullUtils.handleString(muserinfo.getUserWeight())) < 0){
                    muserweight = 0;
                }else{
                    muserweight = Integer.parseInt(NullUtils.handleString(muserinfo.getUserWeight()));
                }
                headinfo.mNowGrade.setText(""+muserweight);
                // Piecewise scale: 0–2000 points fill the first 50 progress units and 2000–6000
                // fill the next 50, so 1000 points gives 25 and 4000 gives 50 + 25 = 75; above
                // 6000 the bar is set to 100.
                double db = (double) muserweight;
                if(db >= 0 && db <= 2000){
                    double mm = (db/2000) *50;
                    headinfo.pba = (int) mm;
                    headinfo.mProgssBar.setProgress(headinfo.pba);
                }else if(db > 2000 && db <= 6000){
                    double db5 = ((db-2000) / 4000) *50;
                    headinfo.mProgssBar.setProgress(50 + (int) db5);
                }else if(db > 6000){
                    headinfo.mProgssBar.setProgress(100);
                    headinfo.mImg3.setImageResource(R.drawable.go_progssbar);
                }else if(db < 0){
                    headinfo.mProgssBar.setProgress(0);
                }

                // The widths are read once the row is laid out; on the first bind they are still 0.
                headinfo.mProgssBar.post(new Runnable() {
                    @Override
                    public void run() {
                        int screenWidth = DensityUtils.getWidthPixels();//屏幕宽度
                        int widthProgss = headinfo.mProgssBar.getWidth();//进度条实际宽度
                        // Treats the bar as centred on screen, so its left edge sits at half the
                        // unused width. With a 1080 px screen, 900 px bar, progress 75 of max 100
                        // and a 120 px label: 90 + 675 - 60 - 2 = 703 px, which puts the label's
                        // centre 2 px left of the fill point.
                        float margin = (float) (screenWidth-widthProgss)/2;
                        float leftMargin =(float) (headinfo.mProgssBar.getProgress() *widthProgss)/headinfo.mProgssBar.getMax(); //算出进度条当前的位置
                        leftMargin = margin + leftMargin-headinfo.mSocreRelative.getMeasuredWidth()/2f-2;
                        Log.e("TAG","getMeasuredWidth="+headinfo.mSocreRelative.getMeasuredWidth());
                        // The cast requires mSocreRelative to sit inside a RelativeLayout;
                        // otherwise it throws ClassCastException.
                        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) headinfo.mSocreRelative.getLayoutParams();
                        lparams.setMargins((int)(leftMargin),0,0,0);
                        headinfo.mSocreRelative.setLayoutParams(lparams);
                    }
                });
                // Badge tiers: 0–1999 points gold, 2000–5999 pt with the second marker lit, and
                // 6000 or more diamond with the second and third markers lit.
                if(muserweight <= 1999){
                    headinfo.mExpertVip.setImageResource(R.drawable.ic_gold_expert);
                }else if(2000 <= muserweight && muserweight <= 5999){
                    headinfo.mImg2.setImageResource(R.drawable.go_progssbar);
                    headinfo.mExpertVip.setImageResource(R.drawable.ic_pt_expert);
                }else if(6000 <= muserweight){
                    headinfo.mImg2.setImageResource(R.drawable.go_progssbar);
                    headinfo.mImg3.setImageResource(R.drawable.go_progssbar);
                    headinfo.mExpertVip.setImageResource(R.drawable.ic_diamond_expert);
                }
            }

            // The UserTotal is read when the avatar is clicked, not at bind time, so it follows
            // the latest updateData; a missing total ignores the click.
            headinfo.mHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTotal userTotal = mExpertVip.getUserTotal();
                    if(userTotal == null){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewExpertDetailsActivity.class);
                    intent.putExtra("uid", userTotal.getUid());
                    mContext.startActivity(intent);
                }
            });
            //点击专属达人按钮
            headinfo.mExpertVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the fixed daren_add page under UrlConstant.URL_BASE in WebActivity.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url",UrlConstant.URL_BASE + "/mobile/user/daren_add.html?");
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * Fills both income texts from UserTotal; if either the member or the total is null, the texts
     * keep whatever they showed before.
     */
    private void commissionhead2(CommissionMoneyHead2 headinfo,int position){
        if(mExpertVip != null){
            UserTotal mUserTotal = mExpertVip.getUserTotal();
            if(mUserTotal != null){
                Log.e("TAG","mUserTotal.getThismonth()=="+mUserTotal.getThismonth());
                headinfo.mAllIncome.setText(NullUtils.handleString(mUserTotal.getFinish()));
                headinfo.mMonthIncome.setText(NullUtils.handleString(mUserTotal.getThismonth()));
            }
        }
    }
    /**
     * Binds one product card; it does nothing while the product list is empty.
     */
    private void commissioncontent(CommissionMoneyContent contentinfo,int position){
        if(mProductList.size() != 0){
            // Both branches set the flag and the visibility, so a recycled holder never carries
            // the first-card banner into another row.
            if(position == 2){
                contentinfo.isFirstProduct = true;
                contentinfo.mChoicnessRelative.setVisibility(View.VISIBLE);
            }else{
                contentinfo.isFirstProduct = false;
                contentinfo.mChoicnessRelative.setVisibility(View.GONE);
            }
           // Position 2 reads index 0, position 3 reads index 1, and so on.
           final Product expertvip = mProductList.get(position - 2);
            contentinfo.mProductPrice.setText(NullUtils.handleString(expertvip.getPrice()));
            contentinfo.mUnit.setText(NullUtils.handleString(expertvip.getPriceUnit()));
            // Appends the "people bought" suffix to the sell count, e.g. "12人购买".
            contentinfo.mShoppingNum.setText(NullUtils.handleString(expertvip.getSellCount()) + "人购买");
            // Copied into the holder so the share popup, built later on click, uses the product
            // bound most recently.
            contentinfo.producttitle = NullUtils.handleString(expertvip.getTitle());
            contentinfo.ShareUrl = NullUtils.handleString(expertvip.getShareUrl());
            contentinfo.ShareLogo = NullUtils.handleString(expertvip.getShareLogo());
            contentinfo.mProductTitle.setText(NullUtils.handleString(expertvip.getTitle()));
            contentinfo.mSubText.setText(NullUtils.handleString(expertvip.getSubTitle()));
            // Prefixes the award with the "service allowance:" label only when the adapter was
            // created with isShow true.
            if(isShowComm){
                contentinfo.mCommission.setText("服务津贴："+NullUtils.handleString(expertvip.getServiceAward()));
            }else{
                contentinfo.mCommission.setText("");
            }
            // Replaced on every bind and captures this product; products without an id ignore the
            // click.
            contentinfo.mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(expertvip.getRrbxProductId() != null){
                        Intent intent = new Intent(mContext, ProductActivity.class);
                        intent.putExtra("productId", expertvip.getRrbxProductId());
                        mContext.startActivity(intent);
                    }
                }
            });


            //选择热门图标是否显示
            if(NullUtils.handleString(expertvip.getIshot()).equals("1")){
                // Ishot values "1", "2" and "3" select the hot, sale and third tag images; any
                // other value, empty included, hides the tag.
                contentinfo.mHotImg.setVisibility(View.VISIBLE);
                contentinfo.mHotImg.setImageResource(R.drawable.ic_tag_hot);
            }else if(NullUtils.handleString(expertvip.getIshot()).equals("2")){
                contentinfo.mHotImg.setVisibility(View.VISIBLE);
                contentinfo.mHotImg.setImageResource(R.drawable.ic_tag_sale);
            }else if(NullUtils.handleString(expertvip.getIshot()).equals("3")){
                contentinfo.mHotImg.setVisibility(View.VISIBLE);
                contentinfo.mHotImg.setImageResource(R.drawable.ic_tag_renren);
            }else{
                contentinfo.mHotImg.setVisibility(View.GONE);
            }
            //加载图片
            ImageViewUtils.display2(NullUtils.handleString(expertvip.getIcon()),contentinfo.mBanner,R.drawable.ic_default_load, R.drawable.ic_default_failed,mContext);

            // The share logo is fetched as a Bitmap on a separate thread because it needs network
            // access. The result goes into this holder's field bmp, which the WeChat share
            // buttons read, unless the holder has since been bound to another logo.
            final CommissionMoneyContent holder = contentinfo;
            // Captured now so the loader thread can tell later whether the holder still shows this
            // product's logo.
            final String shareLogo = contentinfo.ShareLogo;
            // Cleared before loading so that a share tapped during the load doesn't send the
            // previous product's bitmap.
            holder.bmp = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap loaded = ImageViewUtils.urlToBitMap(expertvip.getShareLogo());
                    // Example: a holder bound to logo A and then rebound to logo B; when A's load
                    // finishes, A no longer equals the holder's ShareLogo, so the bitmap is
                    // dropped and B's thread sets its own.
                    if(shareLogo.equals(holder.ShareLogo)){
                        holder.bmp = loaded;
                    }
                }
            }).start();
            // Only a null old price hides the strike line; a non-null empty value still shows the
            // line with empty text.
            if(expertvip.getOldPrice() != null){//加载原价，如果没有为隐藏
                contentinfo.mOldPrice.setText(NullUtils.handleString(expertvip.getOldPrice()));
                contentinfo.mOldPriceLine.setVisibility(View.VISIBLE);
            }else{
                contentinfo.mOldPrice.setText("");
                contentinfo.mOldPriceLine.setVisibility(View.GONE);
            }

        }
    }
    /**
     * With isLoading true the new products are appended after the existing ones; with false they
     * replace them. expertVip and its product list must be non-null, or the call or
     * ArrayList.addAll throws NullPointerException. It also empties the pager's page list, and
     * notifyDataSetChanged rebinds every row, headers included.
     */
    public void updateData(ExpertVip expertVip,boolean isLoading){
        mViewList.clear();
        mExpertVip = expertVip;
        if(isLoading){
            mProductList.addAll(mExpertVip.getProductList());
        }else{
            mProductList.clear();
            mProductList.addAll(mExpertVip.getProductList());
        }
       notifyDataSetChanged();
    }

    /**
     * Pages served by experpager, indexed by pager position.
     */
    List<View> mViewList = new ArrayList<>();
    private Bitmap bmp;
    private boolean firstIn = true;
    /**
     * Hands the views in mViewList to a ViewPager directly, with each page being its own view.
     */
    public PagerAdapter experpager = new PagerAdapter() {


        //viewpager中的组件数量
        @Override
        public int getCount() {
            return  mViewList.size();
        }
        //滑动切换的时候销毁当前的组件
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes the page at this position from the container; it stays in mViewList and can
            // be added again.
            view.removeView(mViewList.get(position));
        }
        //每次滑动的时候生成的组件
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view only when it has no parent, because ViewGroup.addView throws
            // IllegalStateException for a child that is already attached.
            if(mViewList.get(position).getParent() == null){
                container.addView(mViewList.get(position));
            }
            return mViewList.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager discard and re-instantiate every page after
            // notifyDataSetChanged, so changes to mViewList show up.
            return POSITION_NONE;
        }

        //判断当前的组件是否由上面的instantiateItem方法产生的
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view ==object;
        }
    };
}
