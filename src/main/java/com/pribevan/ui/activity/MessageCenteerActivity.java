package com.pribevan.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.fragment.NoticeFragement;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MessageCenteerActivity extends BaseActivity implements View.OnClickListener {
    private NoticeFragement mNoticeFragement;
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragementList;
    private RadioButton mRadioNotice;
    private RadioButton mRadioMessage;

    @Override
    protected int getContentViewId() {
        return R.layout.content_message;
    }

    @Override
    protected void init() {
        ConversationListFragment fragment = new ConversationListFragment();
        // The path selects the conversation list view, and each query parameter sets aggregation
        // per type; of the four types, only group conversations are aggregated.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        fragment.setUri(uri);
        // Places the radio-group layout in the action bar as a centered custom view.
        initSegmented();
        mFragmentManager = getSupportFragmentManager();
        mFragementList = new ArrayList<>(2);
        // Index order matters: 0 is the notice fragment and 1 is the conversation list, matching
        // the indices used by the tab handler and the tags read in onClick.
        mFragementList.add(mNoticeFragement = new NoticeFragement());
        mFragementList.add(fragment);
        showinFragement(0);
        RadioGroup mRadionGroup = (RadioGroup) findViewById(R.id.message_radiogroup);
        mRadioNotice = (RadioButton) findViewById(R.id.tab1_notice);
        mRadioMessage = (RadioButton) findViewById(R.id.tab2_message);
        mRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.tab1_notice) {
                    mRadioNotice.setChecked(true);
                    showinFragement(0);
                    // The checked tab's text turns white, and the other tab's text returns to the
                    // primary text color.
                    mRadioNotice.setTextColor(Color.WHITE);
                    mRadioMessage.setTextColor(getResources().getColor(R.color.textColorPrimary));
                } else if (checkedId == R.id.tab2_message) {
                    mRadioMessage.setChecked(true);
                    showinFragement(1);
                    mRadioMessage.setTextColor(Color.WHITE);
                    mRadioNotice.setTextColor(getResources().getColor(R.color.textColorPrimary));
                }
            }
        });
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() == null){
            ApiClient.getRyToken("");
        }
    }

    private void showinFragement(int position) {
        Fragment fragment = mFragementList.get(position);
        // Tapping the tab already shown does nothing; otherwise, replace removes whichever
        // fragment currently fills the container.
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.cotent_message_tabcontent1, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) v;
            radioButton.setChecked(true);
            // The tag must be the Integer 0 or 1, the list index; any other tag value fails with
            // an exception.
            int index = (int) radioButton.getTag();
            showinFragement(index);
        }
    }

    private void initSegmented() {
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(Gravity.CENTER);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.messagecenter_radiogroup, null), lp);
        actionBar.show();
    }
}
