/*
 * View holder for one row of a menu list whose tap target is chosen by comparing the row's label
 * text against fixed strings. Each matching branch checks connectivity, then usually login, posts
 * an UpdateMeEvent and starts its activity through the holder's context. The row's checkbox
 * mirrors a stored boolean and writes two preference flags whenever it is toggled. The money
 * field, set by whoever binds the row, is forwarded to the account screen.
 */
package com.pribevan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.event.UpdateMeEvent;
import com.pribevan.ui.activity.AccountCenterActivity;
import com.pribevan.ui.activity.ContactActivity;
import com.pribevan.ui.activity.CouponsActivity;
import com.pribevan.ui.activity.MyClientsActivity;
import com.pribevan.ui.activity.MyCollectionActivity;
import com.pribevan.ui.activity.MyExpertActivity;
import com.pribevan.ui.activity.PolicyInsuranceActivity;
import com.pribevan.ui.activity.SettingsActivity;
import com.pribevan.ui.activity.WebActivity;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

class ItemHolder extends RecyclerView.ViewHolder {
    ImageView leftIcon;
    TextView label;
    ImageView rightIcon;
    TextView detail;
    View beginLine;
    View endLine;
    View bottomLine;
    /**
     * Balance text forwarded as the "money" extra when the account row is tapped; it is whatever
     * the binder last stored, and null if nothing was stored.
     */
    String money;
    CheckBox mCheckboxComm;
    View mItemView;
    /**
     * Initial checkbox state, read once when the holder is created; later changes are only written
     * to preferences, not read back here.
     */
    private Boolean userIsChecked;

    public ItemHolder(View itemView, final Context context) {
        super(itemView);
        leftIcon = (ImageView) itemView.findViewById(R.id.me_item_leftIcon);
        label = (TextView) itemView.findViewById(R.id.me_item_label);
        rightIcon = (ImageView) itemView.findViewById(R.id.me_item_rightIcon);
        detail = (TextView) itemView.findViewById(R.id.me_item_detail);
        beginLine = itemView.findViewById(R.id.me_item_beginLine);
        endLine = itemView.findViewById(R.id.me_item_endLine);
        bottomLine = itemView.findViewById(R.id.me_item_bottomLine);

        mCheckboxComm = (CheckBox)itemView.findViewById(R.id.checkbox_close_comm);
        userIsChecked = PreferenceUtil.getInstance().getBoolean("userIsShowComm");
        // Set before the listener is attached, so restoring the stored state does not trigger a
        // write back to preferences.
        mCheckboxComm.setChecked(userIsChecked);
        mCheckboxComm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both keys always receive the same value; the else branch covers every unchecked
                // case.
                if(isChecked){
                    PreferenceUtil.getInstance().putBoolean("isShowComm",true);
                    PreferenceUtil.getInstance().putBoolean("userIsShowComm",true);
                }else if(!isChecked){
                    PreferenceUtil.getInstance().putBoolean("isShowComm",false);
                    PreferenceUtil.getInstance().putBoolean("userIsShowComm",false);
                }
            }
        });

        mItemView = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Intent is shared by most branches and retargeted with setClass; a label
                // matching no branch does nothing.
                Intent intent = new Intent();
                // This first branch is the only one without a login check; like all the others it
                // stops with a warning toast when offline.
                if (label.getText().toString().equals("个人设置")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    EventBus.getDefault().post(new UpdateMeEvent(""));
                    intent.setClass(context, SettingsActivity.class);
                    context.startActivity(intent);
                } else if (label.getText().toString().equals("常联系人")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        EventBus.getDefault().post(new UpdateMeEvent(""));
                        intent.setClass(context, ContactActivity.class);
                        context.startActivity(intent);
                    }
                } else if (label.getText().toString().equals("个人账户")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        EventBus.getDefault().post(new UpdateMeEvent(""));
                        intent.setClass(context, AccountCenterActivity.class);
                        // Passes the bound money value on to the account screen.
                        intent.putExtra("money", money);
                        context.startActivity(intent);
                    }
                } else if (label.getText().toString().equals("我的理财")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        EventBus.getDefault().post(new UpdateMeEvent(""));
                        // This branch opens a web page instead, building the URL from
                        // UrlConstant.URL_BASE plus a fixed assets-list path.
                        Intent intent1 = new Intent(context, WebActivity.class);
                        intent1.putExtra("url", UrlConstant.URL_BASE + "/mobile/product/assets_list.html");
                        context.startActivity(intent1);
                    }
                } else if (label.getText().toString().equals("我的优惠")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        EventBus.getDefault().post(new UpdateMeEvent(""));
                        intent.setClass(context, CouponsActivity.class);
                        context.startActivity(intent);
                    }
                } else if (label.getText().toString().equals("我的达人")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        EventBus.getDefault().post(new UpdateMeEvent(""));
                        intent.setClass(context, MyExpertActivity.class);
                        context.startActivity(intent);
                    }
                } else if (label.getText().toString().equals("我的客户")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        EventBus.getDefault().post(new UpdateMeEvent(""));
                        intent.setClass(context, MyClientsActivity.class);
                        context.startActivity(intent);
                    }
                } else if (label.getText().toString().equals("我的收藏")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        EventBus.getDefault().post(new UpdateMeEvent(""));
                        intent.setClass(context, MyCollectionActivity.class);
                        context.startActivity(intent);
                    }
                } else if (label.getText().toString().equals("我的保单")) {
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    // Unlike the other login-gated branches, no UpdateMeEvent is posted before
                    // this screen opens.
                    if (ApiClient.checkLogin()) {
                        intent.setClass(context, PolicyInsuranceActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
}
