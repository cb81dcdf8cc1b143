/*
 * Shows the balance from the launching intent, lists account entries under the filter picked in a
 * radio group, and opens the withdrawal or bank-card screen. init registers with EventBus and
 * requests the user's info and the unfiltered entries. Both replies come back as events handled on
 * the main thread. The user-info reply fills the real name and ID number that onClick passes on as
 * extras. A successful withdrawal lowers the displayed balance and reloads the entries under the
 * current filter. onDestroy undoes the registration.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.AccountDetails;
import com.pribevan.bean.ExpertUser;
import com.pribevan.event.AccountDetailsAllListEvent;
import com.pribevan.event.AccountDetailsInListEvent;
import com.pribevan.event.AccountDetailsOutListEvent;
import com.pribevan.event.GetCashSuccessEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.AccountDetailsAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.utils.NullUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The wallet (Me → 个人账户): the balance passed as extra "money", the account entries (all,
 * income "1", expense "-1"), and the ways on to withdrawal and bank cards, which get the user's
 * real name and ID number from /user/info. A withdrawal lowers the balance shown.
 */
public class AccountCenterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView mMoneyText;
    private RecyclerView mRecyclerView;
    private View mNoData;
    private RadioGroup mRadioGroup;
    private AccountDetailsAdapter mAdapter;
    /**
     * Balance as shown on screen; it is also the base that withdrawals are subtracted from.
     */
    private String mMoney;
    /**
     * Real name and ID number stay null until the ExpertUser event arrives, so a tap before then
     * passes null extras.
     */
    private String mRealName;
    private String mIdCard;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setTitle("个人账户");
        mMoney = NullUtils.handleString(getIntent().getStringExtra("money"));
        mMoneyText = (TextView) findViewById(R.id.account_money_text);
        mMoneyText.setText(mMoney);
        mNoData = findViewById(R.id.no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.account_details_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(this, 1, R.drawable.divide_line));
        mAdapter = new AccountDetailsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRadioGroup = (RadioGroup) findViewById(R.id.account_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.get_cash_button).setOnClickListener(this);
        findViewById(R.id.bank_card_relative).setOnClickListener(this);
        ApiClient.getUserInfo();
        // An empty filter matches the default branch of onCheckedChanged and stands for all
        // entries.
        ApiClient.getAccountDetails("");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_center;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio id to filter: in_radio gives "1", out_radio gives "-1", and any other id gives "".
        // That includes -1, which RadioGroup reports when nothing is checked.
        ApiClient.getAccountDetails(checkedId == R.id.in_radio ? "1" : checkedId == R.id.out_radio ? "-1" : "");
    }

    @Override
    public void onClick(View v) {
        // Only two views have this listener, so any id other than the withdrawal button opens
        // bank-card management. The ID number goes only to the withdrawal path, the real name to
        // both.
        Intent intent = new Intent();
        if (v.getId() == R.id.get_cash_button) {
            intent.setClass(this, CertificationActivity.class);
            intent.putExtra("idCard", mIdCard);
        } else {
            intent.setClass(this, BankCardManageActivity.class);
        }
        intent.putExtra("realName", mRealName);
        startActivity(intent);
    }

    public void onEventMainThread(ExpertUser expertUser) {
        mRealName = expertUser.getRealname();
        mIdCard = expertUser.getIdentityCard();
    }

    /**
     * The all, income and expense replies are shown the same way, so whichever reply arrives last
     * fills the list.
     */
    public void onEventMainThread(AccountDetailsAllListEvent event) {
        show(event.accountDetailsList);
    }

    public void onEventMainThread(AccountDetailsInListEvent event) {
        show(event.accountDetailsList);
    }

    public void onEventMainThread(AccountDetailsOutListEvent event) {
        show(event.accountDetailsList);
    }

    // GetCashActivity posts the amount withdrawn.
    public void onEventMainThread(GetCashSuccessEvent event) {
        // The leading "0" makes an empty balance parse as 0, and "12.50" becomes "012.50", which
        // is 12.5. Example: "100.00" minus "30" gives 70.0, which the pattern formats as "70.00";
        // 0.5 would become "0.50".
        mMoney = new DecimalFormat("######0.00").format(Double.parseDouble("0" + mMoney) - Double.parseDouble(event.string));
        mMoneyText.setText(mMoney);
        // Asks again with the filter that is checked now, so the new withdrawal entry appears.
        onCheckedChanged(mRadioGroup, mRadioGroup.getCheckedRadioButtonId());
    }

    private void show(List<AccountDetails> list) {
        mAdapter.updateData(list);
        // The list and the no-data view are always shown opposite each other, so an empty reply
        // shows only the placeholder.
        mRecyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        mNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
