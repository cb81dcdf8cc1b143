/*
 * Collects free-text feedback, shows a live character count, and enables the send text only while
 * the input holds non-whitespace characters; the counter and its hint turn red at 500 characters
 * or more. On send, the text is checked against a 5 to 500 character range before
 * ApiClient.feedback is called. The outcome arrives as a FeedBackEvent through EventBus, which
 * shows a success toast and closes the screen. The activity registers with EventBus in init and
 * unregisters in onDestroy.
 */
package com.pribevan.ui.activity;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.FeedBackEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mFeedEdit;
    private TextView mSendText,mCancelText;//发送反馈
    private TextView mNumText,mHintText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        mSendText = (TextView) findViewById(R.id.send_feedback);
        mCancelText = (TextView) findViewById(R.id.cancel_text);
        mFeedEdit = (EditText) findViewById(R.id.feedback_content_edit);
        mNumText = (TextView) findViewById(R.id.num_show_text);
        mHintText = (TextView) findViewById(R.id.num_hint);
        onListener();
        // The original colours are captured once, before any edits, so the red warning state can
        // be undone when the text drops back under 500.
        final ColorStateList numColors = mNumText.getTextColors();
        final ColorStateList hintColors = mHintText.getTextColors();

        mFeedEdit.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Counts raw characters, spaces and line breaks included, so this number can
                 // differ from what the trimmed check below sees.
                 String content = mFeedEdit.getText().toString();
                 mNumText.setText(content.length() + "");
             }

             @Override
             public void afterTextChanged(Editable s) {

                 // Whitespace-only input keeps sending disabled and greyed, e.g. "   " trims to
                 // length 0.
                 if (s.toString().trim().length() > 0) {
                     mSendText.setClickable(true);
                     mSendText.setTextColor(getResources().getColor(R.color.textColorPrimary));
                 } else {
                     mSendText.setClickable(false);
                     mSendText.setTextColor(getResources().getColor(R.color.findpassword_phone));
                 }

                 // Uses the untrimmed length: 500 characters turns both labels red, and 499
                 // restores the saved colours.
                 if (s.length() >= 500) {
                     mNumText.setTextColor(getResources().getColor(R.color.red));
                     mHintText.setTextColor(getResources().getColor(R.color.red));
                 } else {
                     mNumText.setTextColor(numColors);
                     mHintText.setTextColor(hintColors);
                 }
             }
         });
    }


    private void onListener() {
        mSendText.setOnClickListener(this);
        mCancelText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered by EventBus on the thread that posts the FeedBackEvent, which happens after the
     * feedback request completes.
     */
    public void onEvent(FeedBackEvent feedBackEvent) {
        ToastUtils.right("提交成功，感谢您的反馈！");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_feedback:
                // Only plain spaces are stripped here, so text made of spaces alone is rejected,
                // while the length limits below count the untrimmed text; e.g. "a   b" is 5
                // characters and passes the minimum.
                if (mFeedEdit.getText().toString().replace(" ", "").isEmpty()) {
                    ToastUtils.warn("请输入反馈内容");
                } else {
                    if (mFeedEdit.getText().toString().length() < 5) {
                        ToastUtils.warn("最少输入5个字");
                    } else if (mFeedEdit.getText().toString().length() > 500) {
                        ToastUtils.warn("最多输入500个字");
                    } else {
                        // Nothing is returned; the result comes back through the FeedBackEvent
                        // handler above.
                        ApiClient.feedback(mFeedEdit.getText().toString(), "", "","","","");
                    }
                }
                break;
            case R.id.cancel_text:
                finish();
                break;
            default:
                break;
        }
    }
}
