/*
 * Shows saved bank cards in a RecyclerView, one row per BankCard with a logo, a bank name, a card
 * type and a masked card number. The cards live in mBankcardList, which updateData fills.
 * onBindViewHolder splits each card name into a name part and a type part, masks the number, and
 * picks a logo drawable by matching the name part. Each row's holder keeps the card it last
 * showed, and tapping the row opens EditBankCardActivity with that card.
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
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.BankCard;
import com.pribevan.ui.activity.EditBankCardActivity;
import com.pribevan.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row uses the same layout and holder type, because getItemViewType is not overridden.
 */
public class BankCarManageAdapter extends RecyclerView.Adapter<BankCarManageAdapter.MyViewHolder> {

    /**
     * Used both to inflate rows and to start the edit activity on a click, so it must be able to
     * start activities.
     */
    private Context mContext;


    /**
     * Starts empty and is never reassigned, so getItemCount stays at zero until updateData adds
     * cards.
     */
    private List<BankCard> mBankcardList = new ArrayList<>(0);

    public BankCarManageAdapter(Context context) {
        this.mContext = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_card_manage, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The list is not empty whenever the RecyclerView asks to bind a row, because getItemCount
        // returns its size.
        if (mBankcardList.size() != 0) {

            BankCard mBankCard = mBankcardList.get(position);
            // The click listener is created once per holder, so it reads this field to send
            // whichever card the recycled row shows now.
            holder.mBankCard = mBankCard;

            // The name is split on literal dots, so "XBank.Debit" gives the name "XBank" and the
            // type "Debit"; a null card name would throw here.
            String[] mCardNameAndType = mBankCard.getCardName().split("\\.");
            if (mCardNameAndType.length != 0) {
                holder.mBankCardNameText.setText(mCardNameAndType[0]);
                // Only a name with exactly two parts sets the type; one part or three or more
                // parts clear it, so a recycled row keeps no stale type. Trailing empty strings
                // are dropped, so a name made only of dots gives an empty array and both texts
                // stay as they were.
                if (mCardNameAndType.length == 2) {
                    holder.mBankCardTypeText.setText(mCardNameAndType[1]);
                } else {
                    holder.mBankCardTypeText.setText("");
                }
            }

            // Shows only the last four characters, so "6222020200012345" becomes "**** **** ****
            // 2345"; a card number shorter than four characters makes substring throw.
            holder.mBankCardNumberText.setText("**** **** **** " + NullUtils.handleString(mBankCard.getCardNo().substring(mBankCard.getCardNo().length() - 4, mBankCard.getCardNo().length())));

            // The name part is matched exactly and case-sensitively against fixed lists of name
            // variants, from top to bottom, and the first matching list sets its logo drawable.
            if (mCardNameAndType.length != 0) {
                String mBankCardName = mCardNameAndType[0];
                //大连
                if ("大连银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.dalian);
                }
                //工商
                else if ("工商银行".equals(mBankCardName) || "中国工商银行".equals(mBankCardName) || "中国工商银行布鲁塞尔分行".equals(mBankCardName)
                        || "中国工商银行金边分行".equals(mBankCardName) || "中国工商银行加拿大分行".equals(mBankCardName) || "中国工商银行巴黎分行".equals(mBankCardName)
                        || "中国工商银行法兰克福分行".equals(mBankCardName) || "中国工商银行印尼分行".equals(mBankCardName) || "中国工商银行米兰分行".equals(mBankCardName)
                        || "中国工商银行阿拉木图子行".equals(mBankCardName) || "中国工商银行万象分行".equals(mBankCardName)
                        || "中国工商银行卢森堡分行".equals(mBankCardName) || "中国工商银行澳门分行".equals(mBankCardName) || "中国工商银行阿姆斯特丹".equals(mBankCardName)
                        || "中国工商银行卡拉奇分行".equals(mBankCardName) || "中国工商银行新加坡分行".equals(mBankCardName) || "中国工商银行马德里分行".equals(mBankCardName)
                        || "中国工商银行伦敦子行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.gongshang);
                }
                //光大
                else if ("光大银行".equals(mBankCardName) || "中国光大银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.guangda);
                }
                //广发
                else if ("广发银行".equals(mBankCardName) || "广东发展银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.guangfa);
                }
                //广州
                else if ("广州市商业银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.guangzhou);
                }
                //华夏
                else if ("华夏银行".equals(mBankCardName) || "华夏".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.huaxia);
                }
                //建设
                else if ("建设银行".equals(mBankCardName) || "中国建设银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.jianshe);
                }
                //交通
                else if ("交通银行".equals(mBankCardName) || "交通银行香港分行".equals(mBankCardName) || "交通银行澳门分行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.jiaotong);
                }
                //民生
                else if ("民生银行".equals(mBankCardName) || "中国民生银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.minsheng);
                }
                //宁波
                else if ("宁波银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.ningbo);
                }
                //农业
                else if ("农业银行".equals(mBankCardName) || "中国农业银行贷记卡".equals(mBankCardName) || "宁波市农业银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.nongye);
                }
                //上海
                else if ("上海银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.shanghai);
                }
                //盛京
                else if ("盛京银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.shengjing);
                }
                //深圳
                else if ("深圳发展银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.shenzhen);
                }
                //兴业
                else if ("兴业银行".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.xingye);
                }
                //邮储
                else if ("邮储银行".equals(mBankCardName) || "邮政储蓄银行".equals(mBankCardName) || "邮政储蓄".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.youzheng);
                }
                //招商
                else if ("招商银行".equals(mBankCardName) || "招商银行银行".equals(mBankCardName) || "招商银行".equals(mBankCardName) || "招商银行信用卡中心".equals(mBankCardName)
                        || "招商银行香港分行".equals(mBankCardName) || "中国银行（香港）".equals(mBankCardName) || "中国银行".equals(mBankCardName) || "中国银行澳门分行".equals(mBankCardName)
                        || "中国银行金边分行".equals(mBankCardName) || "中国银行雅加达分行".equals(mBankCardName) || "中国银行首尔分行".equals(mBankCardName) || "中国银行马尼拉分行".equals(mBankCardName)
                        || "中国银行胡志明分行".equals(mBankCardName) || "中国银行曼谷分行".equals(mBankCardName) || "中信实业银行".equals(mBankCardName) || "中信实业银行信用卡中心".equals(mBankCardName)) {
                    holder.mBankCardImage.setImageResource(R.drawable.zhaoshang);
                } else {
                    // A name in none of the lists gets the default logo; setting it here also
                    // replaces a logo left over from a recycled row.
                    holder.mBankCardImage.setImageResource(R.drawable.default_bank_img);
                }
            } else {
                // Reached only when the split gave no parts, for example a name made only of dots.
                holder.mBankCardImage.setImageResource(R.drawable.default_bank_img);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBankcardList.size();
    }


    /**
     * With isLoading true the new cards are appended after the existing ones; otherwise the list
     * is replaced.
     */
    public void updateData(List<BankCard> bankCardList, boolean isLoading) {
        if (isLoading) {
            // Appending does not call notifyDataSetChanged, so the RecyclerView shows the added
            // rows only once the adapter is notified some other way.
            mBankcardList.addAll(bankCardList);
        } else {
            // Clearing first means a new list replaces the old one; passing an empty list empties
            // the screen.
            mBankcardList.clear();
            mBankcardList.addAll(bankCardList);
            notifyDataSetChanged();
        }
    }

    /**
     * Inner, not static, so the click listener can reach the adapter's mContext.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView mBankCardImage;

        TextView mBankCardNameText;

        TextView mBankCardNumberText;

        TextView mBankCardTypeText;
        BankCard mBankCard;

        public MyViewHolder(View itemView) {
            super(itemView);
            mBankCardImage = (ImageView) itemView.findViewById(R.id.bank_image);
            mBankCardNameText = (TextView) itemView.findViewById(R.id.bank_name_text);
            mBankCardNumberText = (TextView) itemView.findViewById(R.id.card_number_text);
            mBankCardTypeText = (TextView) itemView.findViewById(R.id.card_type_text);

            // The listener is attached once here; it reads mBankCard only when tapped, so it
            // always uses the card from the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditBankCardActivity.class);
                    Bundle mBundle = new Bundle();
                    // The edit screen reads the card back from the extra key "bankcard", so
                    // BankCard must stay Serializable.
                    mBundle.putSerializable("bankcard", mBankCard);
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
