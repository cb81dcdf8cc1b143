/*
 * Withdraws cash to a bank card: the user picks a card, types an amount kept to two decimal
 * places, and submits. A card can arrive preselected through a serialized "bank" extra. Otherwise,
 * tapping the card row fetches the card list through ApiClient, and its BankcardListEvent reply
 * fills two parallel lists of display names and ids, then opens a bottom wheel dialog to choose
 * from. A user with no cards is sent to AddBankCardActivity. When a GetCashEvent reply arrives,
 * the screen posts a GetCashSuccessEvent with the typed amount, shows a toast and closes.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.BankCard;
import com.pribevan.bean.bank;
import com.pribevan.event.BankcardListEvent;
import com.pribevan.event.GetCashEvent;
import com.pribevan.event.GetCashSuccessEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.WheelView;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GetCashActivity extends BaseActivity implements View.OnClickListener{

    private Button mGetcashButton;
    private TextView mGetCashTimeText;
    private TextView mBankNameText;
    private ClearEditText mSumMoneyEdit;
    private RelativeLayout mSelectBankcardRelative;
    /**
     * Id sent with the withdrawal. It stays null until a card is preselected or confirmed in the
     * dialog, and submission stops while it is null.
     */
    private String mBankcardId;
    /**
     * Parallel to mBankIdList: index i in both lists describes the same card, and names look like
     * "Card (1234)". They are filled only by onEvent, and the row fetches again only while this
     * list is empty.
     */
    private List<String> mBankNameList = new ArrayList<>();
    private List<String> mBankIdList = new ArrayList<>();
    private String mPasswordStr;
    private String realName;
    private bank mBank;
    private String mBankcardStr;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        realName = getIntent().getStringExtra("realName");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBank = (bank) bundle.getSerializable("bank");
        }

        initview();
    }

    private void initview() {
        mGetCashTimeText = (TextView)findViewById(R.id.getcash_time);
        mGetCashTimeText.setText(Html.fromHtml("提现仅支持到实名认证下的银行卡，预计<font color=\"#fb8b00\">3-5个工作日</font>到账"));

        mSelectBankcardRelative = (RelativeLayout)findViewById(R.id.select_bankcard_relative);
        mBankNameText = (TextView)findViewById(R.id.last_number_text);

        if (mBank == null){
            mBankNameText.setText("请选择银行卡\n(尾号：****)");
        }else{
            mBankcardId = mBank.getId();

            // Takes the last four characters of the card number, e.g. "...6789" gives "6789".
            String mLastNumber = NullUtils.handleString(mBank.getCardNo().substring(mBank.getCardNo().length()-4, mBank.getCardNo().length()));
            mBankNameText.setText(mBank.getCardName() + "\n尾号：" + mLastNumber);
        }

        mSumMoneyEdit = (ClearEditText)findViewById(R.id.sum_money_edit);

        mGetcashButton = (Button)findViewById(R.id.getcash_button);
        mGetcashButton.setOnClickListener(this);

        mSelectBankcardRelative.setOnClickListener(this);

        // 设置EditText只能两位小数
        mSumMoneyEdit.addTextChangedListener(new TextWatcher() {
            private boolean isChanged = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps at most two characters after the first dot. For "12.345", posDot is 2 and
                // 2 + 3 = 5 < 6, so the text becomes "12.34" with the cursor at the end. setText
                // calls this watcher again, but the shorter text passes the check, so it stops
                // there.
                String temp = s.toString();
                // 点在哪里
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot + 3 < temp.length()) {
                        temp = temp.substring(0, posDot + 3); //这里就是最后要显示出的值
                        mSumMoneyEdit.setText(temp);
                        mSumMoneyEdit.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_getcash;
    }


    // 弹出银行卡选择框
    private void showBankcardDialog() {
        // The dialog is full width, sized to its content, and anchored to the bottom of the
        // screen.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_select_bankcard, null);

        final Dialog dialog = new Dialog(this, R.style.FullScreenDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setContentView(layout);

        WheelView wv = (WheelView) layout.findViewById(R.id.select_bankcard_wheel);
        wv.setOffset(1);
        wv.setItems(mBankNameList);
        wv.setSeletion(2);

        TextView mCancelText = (TextView)layout.findViewById(R.id.cancel_text);
        TextView mSureText = (TextView)layout.findViewById(R.id.sure_text);

        // Holds the name and id from the last wheel selection, and stays null if the user confirms
        // without turning the wheel.
        final String[] picked = new String[2];
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                picked[0] = item;
                // selectedIndex is used as a one-based position here, so the id at selectedIndex -
                // 1 belongs to the same card as the name.
                picked[1] = mBankIdList.get(selectedIndex-1);
            }
        });

        mCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fallback one-based position worked out from the list size: size 2 gives 2, size
                // 3 gives 3, size 4 gives 3, size 5 gives 4, and size 1 is forced to 1.
                int index = 0;
                if (mBankNameList.size() % 2 == 0) {
                    index = (mBankNameList.size() / 2 + 1);
                } else if (mBankNameList.size() % 2 == 1) {
                    index = ((mBankNameList.size() + 1) / 2 + 1);
                }

                if (mBankNameList.size() == 1) {
                    index = 1;
                }

                // Uses the pick made with the wheel when there is one, otherwise the fallback
                // entry, so the name and the id always come from the same entry.
                if (picked[0] != null) {
                    mBankcardStr = picked[0];
                    mBankcardId = picked[1];
                } else {
                    mBankcardStr = mBankNameList.get(index-1);
                    mBankcardId = mBankIdList.get(index-1);
                }
                // Splits the "name (1234)" format built in onEvent. For "Card (1234)", which has
                // length 11, the name part is substring(0, 5) = "Card " and the digits are
                // substring(6, 10) = "1234".
                mBankNameText.setText(mBankcardStr.substring(0, mBankcardStr.length()-6) + "\n尾号：" + mBankcardStr.substring(mBankcardStr.length()-5, mBankcardStr.length()-1));
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_bankcard_relative: // 弹出选择银行卡dialog
                // Shows the dialog from the cached lists when they are present; otherwise it
                // fetches the list, and the reply opens the dialog.
                if (mBankNameList.size() > 0) {
                    showBankcardDialog();
                } else {
                    ApiClient.getBankcardList(1);  // 获取银行卡列表
                }
                break;
            case R.id.getcash_button:
                // A rapid repeat tap, as reported by Utils.isFastClick, does nothing. Otherwise a
                // card id and a non-empty amount are needed, and then the card id, the raw amount
                // text and a fixed third argument are sent.
                if (!Utils.isFastClick()) {
                    if (mBankcardId == null) {
                        ToastUtils.warn("请选择银行卡");
                        break;
                    }

                    if (mSumMoneyEdit.getText().toString() == null) {
                        ToastUtils.warn("请输入金额");
                    } else if (mSumMoneyEdit.getText().toString().equals("")) {
                        ToastUtils.warn("请输入金额");
                        break;
                    }

                    ApiClient.getCash(mBankcardId, mSumMoneyEdit.getText().toString(), "123456");

                    if (Utils.isFastClick()) {
                    }
                }
                break;
        }
    }

    // 提现规则菜单
    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_get_cash_rule;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens WebActivity on the withdrawal rules page under UrlConstant.URL_BASE; the call
        // still goes on to the superclass.
        if (item.getItemId() == R.id.menu_get_cash_rule) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", UrlConstant.URL_BASE + "/html/view/withdrawal_rules.html");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 获取银行卡列表
    public void onEvent(BankcardListEvent event) {
        // Declared as onEvent, so greenrobot EventBus runs it on the thread that posted the event,
        // unlike the onEventMainThread handlers. Each card adds its name plus its last four digits
        // in parentheses. An empty list opens the add-card screen and passes realName under the
        // key "realname".
        if (event.bankCardList.size() > 0) {
            for (BankCard mBankcard : event.bankCardList) {
                String mLastNumber = NullUtils.handleString(mBankcard.getCardNo().substring(mBankcard.getCardNo().length()-4, mBankcard.getCardNo().length()));
                mBankNameList.add(mBankcard.getCardName() + " (" + mLastNumber +")");
                mBankIdList.add(mBankcard.getId());
            }
            showBankcardDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("realname", realName);
            intent.setClass(this, AddBankCardActivity.class);
            startActivity(intent);
        }
    }

    // 提现
    public void onEventMainThread(GetCashEvent event) {
        // The amount posted is the raw text of the field, e.g. "12.34".
        EventBus.getDefault().post(new GetCashSuccessEvent(mSumMoneyEdit.getText().toString()));
        ToastUtils.right("提现成功");
        finish();
    }


}
