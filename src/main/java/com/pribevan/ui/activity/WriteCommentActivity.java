/*
 * Lets the user rate and write a review for the "uid" extra. The rating bar keeps a whole-number
 * star string, and the submit item checks the text before sending it through
 * ApiClient.writecomment. isSending blocks a second submit until a WriteCommentEvent closes the
 * screen or a ServerBusyEvent allows a retry, and EventBus registration spans init to onDestroy.
 */
package com.pribevan.ui.activity;

import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.event.WriteCommentEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.KeyboardUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class WriteCommentActivity extends BaseActivity {
    private String mUid;
    private RatingBar mRatingBar;
    // 默认五星
    private String mRating = "5";
    private TextView mRBText;
    private EditText mEditComment;
    private boolean isSending = false;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        mUid = getIntent().getStringExtra("uid");
        initview();
        KeyboardUtils.openKeyboard(WriteCommentActivity.this, mEditComment);
    }

    private void initview() {
        mRatingBar = (RatingBar) findViewById(R.id.grade_ratingbar);
        mRBText = (TextView) findViewById(R.id.ratingbar_star_text);
        mEditComment = (EditText) findViewById(R.id.comment_edit);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is cut at its dot: 3.5 gives "3.5" and then "3", and 4.0 gives "4".
                // Ratings below 1 are reset to 1, and that setRating call re-enters this listener,
                // which then stores "1".
                float rating1 = mRatingBar.getRating();
                mRating = Float.toString(rating1);
                mRating = mRating.substring(0, mRating.indexOf('.'));
                mRBText.setText(mRating);
                if (rating < 1.0f) {
                    mRatingBar.setRating(1.0f);
                }
            }
        });
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_submit_question;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sumbit_item) {
            // Blank means empty after removing spaces. The length limits count the raw text,
            // spaces included, so "ab  c" passes the five-character minimum.
            if (mEditComment.getText().toString().replace(" ", "").isEmpty()) {
                ToastUtils.warn("请输入评价内容");
            } else if (mEditComment.getText().toString().length() < 5) {
                ToastUtils.warn("最少输入5个字");
            } else if (mEditComment.getText().toString().length() > 200) {
                ToastUtils.warn("最多输入200个字");
            } else {
                // Keeps repeated taps from sending duplicate comments while a request is pending.
                if (!isSending) {
                    isSending = true;
                    ApiClient.writecomment(mUid, mEditComment.getText().toString(), mRating);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(WriteCommentEvent writeCommentEvent) {
        isSending = false;
        ToastUtils.right("评论成功，好激动");
        // Finishes on success, then closes the soft keyboard opened in init.
        finish();
        KeyboardUtils.closeKeyboard(WriteCommentActivity.this, mEditComment);
    }

    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        // Clears the flag so that the same comment can be submitted again.
        isSending = false;
    }

    @Override
    protected void onHomeClick() {
        super.onHomeClick();
        KeyboardUtils.closeKeyboard(WriteCommentActivity.this, mEditComment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_writecomment;
    }

}
