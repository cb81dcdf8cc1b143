/*
 * Collects a reply to a question and posts it through ApiClient, then closes. The text watcher
 * lets the send label be clicked only once the trimmed text is non-empty. The send click checks
 * the length and allows one request at a time. Results arrive as EventBus events on the main
 * thread: success asks other screens to refresh and finishes this one, while a server-busy event
 * only allows another send.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.AskRefreshEvent;
import com.pribevan.event.PostAnswerEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.utils.KeyboardUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class QuestionCommentActivity extends Activity implements View.OnClickListener{

    private TextView mCancelText,mSendText;
    private EditText mContentEdit;
    private String mQuestionid;
    /**
     * True while a post is in flight, so repeated taps send nothing; only the PostAnswerEvent and
     * ServerBusyEvent handlers reset it.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_comment);
        AppContext.getInstance().addActivity(this.getClass(), this);
        EventBus.getDefault().register(this);
        KeyboardUtils.openKeyboard(this, mContentEdit);
        // Question id from the launching intent; it is passed unchanged to postAnswerMessage.
        mQuestionid = getIntent().getStringExtra("questionid");
        initView();
    }

    public void initView(){
        mCancelText = (TextView) findViewById(R.id.cancel_text);
        mSendText = (TextView) findViewById(R.id.send_text);
        mContentEdit = (EditText) findViewById(R.id.comment_edit);
        mCancelText.setOnClickListener(this);
        mSendText.setOnClickListener(this);
        mSendText.setClickable(false);
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides clickability, so a field holding only whitespace
                // leaves send disabled and greyed.
                if(s.toString().trim().length() > 0){
                    mSendText.setClickable(true);
                    mSendText.setTextColor(getResources().getColor(R.color.textColorPrimary));
                }else{
                    mSendText.setClickable(false);
                    mSendText.setTextColor(getResources().getColor(R.color.findpassword_phone));
                }
                // This only warns and does not cut the text; the send click rejects over-long text
                // again.
                if(s.toString().length() > 500){
                    ToastUtils.warn("最多输入500个字");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_text:
                finish();
                KeyboardUtils.closeKeyboard(QuestionCommentActivity.this, mContentEdit);
                break;
            case R.id.send_text:
                // Checks run in order: empty once spaces are removed, then raw length below 5,
                // then above 500. For example "ab  c" has raw length 5, so it passes and is sent.
                if(mContentEdit.getText().toString().replace(" ","").isEmpty()){
                    ToastUtils.warn("请输入回复内容");
                }else if(mContentEdit.getText().toString().length()<5){
                    ToastUtils.warn("最少输入5个字");
                }else if(mContentEdit.getText().toString().length()>500){
                    ToastUtils.warn("最度输入500个字");
                }else{
                    if(!isSending){
                        isSending = true;
                        KeyboardUtils.closeKeyboard(QuestionCommentActivity.this, mContentEdit);
                        // The text is sent as typed, with any surrounding spaces kept.
                        ApiClient.postAnswerMessage(mContentEdit.getText().toString(), mQuestionid);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(PostAnswerEvent postAnswerEvent){
        isSending = false;
        // Tells listening screens to reload before this one closes.
        EventBus.getDefault().post(new AskRefreshEvent(""));
        finish();
    }

    public void onEventMainThread(ServerBusyEvent serverBusyEvent){
        // Only re-enables sending; the screen stays open and the typed text is kept.
        isSending = false;
    }
}
