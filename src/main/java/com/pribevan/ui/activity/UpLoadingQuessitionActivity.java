/*
 * Takes a typed question and submits it from the options menu. Text of at least five characters is
 * posted through ApiClient.issueQuestion, and the reply returns as a PunlishQueationBean on the
 * main thread. isSubmit is the state shared between the menu handler and the reply handler.
 * EventBus registration in init and unregistration in onDestroy bracket the screen's life.
 */
package com.pribevan.ui.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.PunlishQueationBean;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class UpLoadingQuessitionActivity extends BaseActivity {
    private EditText mQuestionEdittext;
    private boolean isSubmit = false;
    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview(){
        mQuestionEdittext = (EditText) findViewById(R.id.question_edit);
        mQuestionEdittext.setOnKeyListener(onKey);
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_submit_question;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sumbit_item) {
            // isSubmit is set only after validation passes and is cleared when a reply has no
            // content. Invalid input can be corrected and sent; taps are ignored while a post is pending.
            if (!isSubmit) {
                if (mQuestionEdittext.getText().toString().isEmpty()) {
                    ToastUtils.warn("请输入提问内容");
                } else if (mQuestionEdittext.getText().toString().length() < 5) {
                    ToastUtils.warn("最少输入5个字");
                } else {
                    // 只在真正提交后防止重复提交
                    isSubmit = true;
                    ApiClient.issueQuestion(mQuestionEdittext.getText().toString(), null);
                }
            }
        }
        // The base class result is returned for every item, including submit, so any handling in
        // BaseActivity still runs.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_uploading_quesition;
    }

    /**
     * For Enter, this hides the soft keyboard when the input method is active and returns true for
     * both key down and key up. That consumes the key, so the field never receives a newline.
     * Every other key returns false and reaches the EditText.
     */
    View.OnKeyListener onKey=new View.OnKeyListener(){
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean haveInput = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {//监听回车键
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);//隐藏输入框
                }
                haveInput = true;
            }
            return haveInput;
        }

    };

    public void onEventMainThread(PunlishQueationBean punlishQueation) {
        // Closes only when the reply has content; otherwise the screen stays open and isSubmit
        // is cleared so the user can submit again.
        if (punlishQueation.getContent() != null) {
            ToastUtils.warn("提交成功");
            finish();
        } else {
            isSubmit = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init.
        EventBus.getDefault().unregister(this);
    }
}
