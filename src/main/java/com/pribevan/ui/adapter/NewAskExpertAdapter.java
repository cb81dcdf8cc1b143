/*
 * Feeds a RecyclerView with expert cards followed by one trailing footer row. updateData fills or
 * extends mExpertList, getItemCount adds one slot for the footer, and getItemViewType sends each
 * position either to fillContent or to fillButton. fillContent binds one expert's name, city, age,
 * signature, weight badge, photo and up to three tags. fillButton wires the see-all button and
 * uses stored preferences and the API token to decide whether a recommend button shows. Taps open
 * the expert's details, the full expert list, a web page, or a confirm dialog that posts an event
 * and sends a recommend request.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.ExpertList;
import com.pribevan.event.ApplyRecommendEvent;
import com.pribevan.ui.activity.AllExpertListActivity;
import com.pribevan.ui.activity.NewExpertDetailsActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewAskExpertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ExpertList> mExpertList = new ArrayList<>(0);

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int VIEW_CONENT = 0x01;
    private static final int VIEW_BUTTON = 0x02;

    public NewAskExpertAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_BUTTON gets an expert card. Both layouts are inflated with a
        // null parent, so the layout params on each XML root are not applied against the
        // RecyclerView.
        if (viewType == VIEW_BUTTON) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_see_all_button, null);
            ButtonViewHolder holder = new ButtonViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_ask_expert, null);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position and matches the type the holder was created
        // with, so each cast below gets the holder class it expects.
        if (getItemViewType(position) == VIEW_CONENT) {
            ContentViewHolder contentholder = (ContentViewHolder) holder;
            fillContent(contentholder, position);
        } else if (getItemViewType(position) == VIEW_BUTTON) {
            ButtonViewHolder buttonHodler = (ButtonViewHolder) holder;
            fillButton(buttonHodler, position);
        }
    }

    private void fillContent(ContentViewHolder holder, int position) {

        // position is below mExpertList.size() here, since getItemViewType yields VIEW_CONENT only
        // for those positions.
        final ExpertList expertList = mExpertList.get(position);
        holder.uid = expertList.getUid();
        holder.mName.setText(NullUtils.handleString(expertList.getUname()));
        // Each optional field is hidden when empty and shown again when present, so a recycled
        // card never keeps a view hidden or shown because of the expert it showed before.
        if (!NullUtils.handleString(expertList.getCity()).equals("")) {
            holder.mAddress.setVisibility(View.VISIBLE);
            holder.mAddress.setText(NullUtils.handleString(expertList.getCity()));
        } else {
            holder.mAddress.setVisibility(View.GONE);
        }
        if (!NullUtils.handleString(expertList.getAge()).equals("")) {
            holder.mAge.setVisibility(View.VISIBLE);
            // The suffix is appended before handleString, so the visibility test above, made on
            // the bare age, is what decides whether the age line shows at all.
            holder.mAge.setText(NullUtils.handleString(expertList.getAge() + "岁"));
        } else {
            holder.mAge.setVisibility(View.GONE);
        }

        if (!NullUtils.handleString(expertList.getSign()).equals("")) {
            holder.mdescibe.setVisibility(View.VISIBLE);
            holder.mdescibe.setText(NullUtils.handleString(expertList.getSign()));
        } else {
            holder.mdescibe.setVisibility(View.GONE);
        }

        // Weight picks one of three badge images: up to 1999 gives ic_vip1_1, 2000 to 5999 gives
        // ic_vip1_2, and 6000 and up gives ic_vip1_3. A null or negative weight falls back to 0
        // and so to the first badge. For example "4500" parses to 4500 and shows ic_vip1_2.
        int mUserWegight = 0;
        //判断是否存在weight且其值是否不小于0
        if (mExpertList.get(position).getUserWeight() != null && Integer.parseInt(mExpertList.get(position).getUserWeight()) >= 0) {
            mUserWegight = Integer.parseInt(expertList.getUserWeight());
        } else {
            mUserWegight = 0;
        }

        //判断Vip-1显示
        if (mUserWegight <= 1999) {
            holder.mExpertVipImg.setImageResource(R.drawable.ic_vip1_1);
        } else if (2000 <= mUserWegight && mUserWegight <= 5999) {
            holder.mExpertVipImg.setImageResource(R.drawable.ic_vip1_2);
        } else if (6000 <= mUserWegight) {
            holder.mExpertVipImg.setImageResource(R.drawable.ic_vip1_3);
        }

        ImageViewUtils.display2(NullUtils.handleString(expertList.getImages()), holder.mBannerImg, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);

        List<String> mList = null;

        List<String> mList2 = new ArrayList<>(0);

        if (expertList.getLabel() != null) {

            // Labels come as one comma-separated string and only the first three are kept. For
            // example "a,b,c,d" becomes [a, b, c], while "a,b" stays [a, b]. An empty string
            // splits into one empty label, which still becomes a tag.
            String[] labels = expertList.getLabel().split("\\,");

            mList = Arrays.asList(labels);

            //取前三位
            if (mList != null) {

                if (mList.size() > 3) {
                    mList2.add(mList.get(0));
                    mList2.add(mList.get(1));
                    mList2.add(mList.get(2));
                } else {
                    mList2.addAll(mList);
                }

            }
        }

        // Clears the tags added by this holder's previous bind; without it a recycled card would
        // pile up tags from every expert it has shown.
        holder.mTagLinear.removeAllViews();
        //动态创建checkBox 填充tag
        if (mList2.size() > 0) {
            for (String mLab : mList2) {
                // Each tag is a CheckBox inflated from its own layout and given 15-pixel side
                // margins; setMargins takes raw pixels, not dp.
                CheckBox mCheckBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.item_askexpert_tagcloud, null);

                mCheckBox.setText(mLab);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(15, 0, 15, 0);
                mCheckBox.setLayoutParams(params);
                holder.mTagLinear.addView(mCheckBox);
            }
        }

        // A new listener is set on every bind. It opens WebActivity with a fixed page built from
        // UrlConstant.URL_BASE, the same page for every expert.
        holder.mExpertVipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                String url = UrlConstant.URL_BASE + "/mobile/user/daren_add.html?";
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        });

    }

    private void fillButton(ButtonViewHolder holder, int position) {
        // See-all does nothing while NetUtils reports no connection.
        holder.mSeeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(mContext)) {
                    mContext.startActivity(new Intent(mContext, AllExpertListActivity.class));
                }
            }
        });

        // utype and ranking are re-read from PreferenceUtil on every bind, so the footer reflects
        // preference changes whenever it is rebound, for example after updateData. An empty
        // "_raking" value counts as 0.
        holder.utype = PreferenceUtil.getInstance().getString("__key_utype");

        if (PreferenceUtil.getInstance().getString("_raking").equals("")) {
            holder.ranking = 0;
        } else {
            holder.ranking = Integer.parseInt(PreferenceUtil.getInstance().getString("_raking"));
        }

        Log.e("TAG", "ranking==" + holder.ranking);
        // The recommend button shows only when all three hold: a non-empty API token, utype "11",
        // and a ranking below 0. For example utype "11" with ranking -1 shows it, while ranking 0
        // or any other utype hides it.
        if (!ApiClient.getToken().equals("")) {
            if (holder.utype.equals("11") && holder.ranking < 0) {
                holder.mRecommendBtn.setVisibility(View.VISIBLE);
                holder.mRecommendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recommenddialog();
                    }
                });
            } else {
                holder.mRecommendBtn.setVisibility(View.GONE);
            }
        } else {
            holder.mRecommendBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position below the list size is an expert card, and the one slot just past the end
        // is the footer. With 3 experts, positions 0 to 2 are cards and 3 is the footer; with
        // none, the single position 0 is the footer.
        return mExpertList.size() == 0 ? VIEW_BUTTON : (position > 0 && position == mExpertList.size()) ? VIEW_BUTTON : VIEW_CONENT;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so the count is at least 1 even with no experts.
        return mExpertList.size() + 1;
    }

    /**
     * isLoading true appends a further page to the current list; false replaces the list. Either
     * way every row is rebound, which also refreshes the footer's recommend state.
     */
    public void updateData(List<ExpertList> expertlist, boolean isLoading) {

        if (isLoading) {
            mExpertList.addAll(expertlist);
        } else {
            mExpertList.clear();
            mExpertList.addAll(expertlist);
        }

        notifyDataSetChanged();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mTagLinear;
        TextView mName;
        TextView mAddress;
        TextView mAge;
        TextView mdescibe;
        ImageView mExpertVipImg;
        NetworkImageView mBannerImg;
        /**
         * uid is reassigned on each bind, and the click listener set once in the constructor reads
         * it at tap time, so a recycled card opens the expert it currently shows.
         */
        String uid;

        public ContentViewHolder(View itemview) {
            super(itemview);

            mTagLinear = (LinearLayout) itemview.findViewById(R.id.tag_linear);
            mName = (TextView) itemview.findViewById(R.id.new_ask_expert_name);
            mExpertVipImg = (ImageView) itemview.findViewById(R.id.new_ask_expert_vip);
            mBannerImg = (NetworkImageView) itemview.findViewById(R.id.ask_expert_persion_img);
            mAddress = (TextView) itemview.findViewById(R.id.new_ask_expert_address);
            mAge = (TextView) itemview.findViewById(R.id.new_ask_expert_age);
            mdescibe = (TextView) itemview.findViewById(R.id.new_ask_expert_describe);

            // The tap is ignored while NetUtils reports no connection; online, the details screen
            // gets the card's uid as "uid".
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转专家详情
                    if (NetUtils.isConnected(mContext)) {
                        Intent intent = new Intent(mContext, NewExpertDetailsActivity.class);
                        intent.putExtra("uid", uid);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {

        Button mSeeAllButton;
        Button mRecommendBtn;

        /**
         * Both are refilled by fillButton on each bind from preferences; ranking starts at 0 until
         * then.
         */
        String utype;
        int ranking = 0;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            mSeeAllButton = (Button) itemView.findViewById(R.id.see_all_button);
            mRecommendBtn = (Button) itemView.findViewById(R.id.recommend_button);

        }
    }

    private void recommenddialog() {
        RelativeLayout mdialogview = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_recommend, null);

        AlertDialog.Builder mbuilder = new AlertDialog.Builder(mContext);

        // The dialog is shown before its window gets the custom layout because AlertDialog sets up
        // its own content when first shown, which would replace a layout set earlier.
        final AlertDialog dialog = mbuilder.create();

        dialog.show();

        dialog.getWindow().setContentView(mdialogview);

        Button mCancelButton = (Button) mdialogview.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) mdialogview.findViewById(R.id.sure_button);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is posted on the default EventBus before the request is sent, and the
                // dialog closes right after without waiting for any result.
                EventBus.getDefault().post(new ApplyRecommendEvent("applyrecomend"));

                //推荐申请
                ApiClient.applyrecommend();

                dialog.dismiss();
            }
        });
    }

}
