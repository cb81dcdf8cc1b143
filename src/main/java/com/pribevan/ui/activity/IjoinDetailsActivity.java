/*
 * Shows one question, passed in the launching intent as the Serializable "question" extra, with
 * its answers in a RecyclerView and a follow icon and count. init registers with EventBus and then
 * builds the views; answer lists, comment open and close events, and the post-answer event then
 * reach this screen until onDestroy unregisters it. The send button posts the typed text for the
 * question's id through ApiClient.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Question;
import com.pribevan.event.AnswerListEvent;
import com.pribevan.event.ApplyExpertStringEvent;
import com.pribevan.event.CloseCommentEvent;
import com.pribevan.event.CollectStringEvent;
import com.pribevan.event.OpenCommentEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.IjoinDetailsAdapter;
import com.pribevan.utils.NullUtils;

import de.greenrobot.event.EventBus;

public class IjoinDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyerView;
    private LinearLayoutManager mLinearLayoutManager;
    private IjoinDetailsAdapter mIjoinDetailsAdapter;
    private EditText mCommentEdit;
    private ImageView mFocusImg;
    private TextView mFocusNum;
    private Button mSendBtn;
    private Question question;
    /**
     * Parsed from collectnum in initview; text that is not a number, or null, becomes 0.
     */
    private int AnswerCollectCount=0;
    private int AnswerIndex=0;//0代表取消关注，1代表关注
    private String name;
    private String questionid;
    /**
     * Raw follow count text from the question; it is shown first and then replaced by the capped
     * value of AnswerCollectCount.
     */
    private String collectnum;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_ijoin_details;
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; until then the bus holds a reference to this
        // activity.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        question= (Question) intent.getExtras().getSerializable("question");
        if (question!=null){
           // Both fields are filled only when the question is present; otherwise they stay null.
           questionid= NullUtils.handleString(question.getId());
        collectnum=NullUtils.handleString(question.getCollectCount());
            Log.e("TAG",collectnum+"******");
        }
           initview();
    }
    private  void initview(){
        mRecyerView=(RecyclerView)findViewById(R.id.ijoin_details_recyclerview);
        mCommentEdit=(EditText)findViewById(R.id.ijoin_details_comment);
        mFocusImg=(ImageView)findViewById(R.id.ijoin_details_collect_img);
        mFocusNum=(TextView)findViewById(R.id.ijoin_dealtis_focus_number);
        mFocusNum.setText(collectnum);
        mSendBtn=(Button)findViewById(R.id.send_messagebutton);
        mSendBtn.setOnClickListener(this);
        mLinearLayoutManager=new LinearLayoutManager(this);
        mIjoinDetailsAdapter=new IjoinDetailsAdapter(this);
        mRecyerView.setLayoutManager(mLinearLayoutManager);
        mIjoinDetailsAdapter.updateQuestion(question);
        mRecyerView.setAdapter(mIjoinDetailsAdapter);

        // A collect value of "0" means not followed, shown with the outline icon and a grey count;
        // any other value shows the followed icon in the accent color.
        if(question.getCollect().equals("0")){
            AnswerIndex=0;
            mFocusImg.setImageResource(R.drawable.ic_focus);
            mFocusNum.setTextColor(getResources().getColor(R.color.black6));

        }else {
            AnswerIndex=1;
            mFocusImg.setImageResource(R.drawable.ic_focused);
            mFocusNum.setTextColor(getResources().getColor(R.color.product_summary_toubao_but_color));
        }
        // Example: "150" parses to 150 and is shown as "99+". "abc" throws NumberFormatException,
        // and a null collectnum throws NullPointerException at trim; both give 0, shown as "0".
        try {
            AnswerCollectCount=Integer.parseInt(collectnum.trim());
        } catch (NumberFormatException | NullPointerException e) {
            AnswerCollectCount=0;
        }
        if(AnswerCollectCount>=100){
            mFocusNum.setText("99+");
        }else{
            mFocusNum.setText(""+AnswerCollectCount);
        }
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_share;
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly with the posted list.
     */
    public void onEventMainThread(AnswerListEvent answerListEvent){
        mIjoinDetailsAdapter.update(answerListEvent.answerList.getList());
    }
    public void onEvent(CollectStringEvent collectStringEvent){

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    public void onEventMainThread(ApplyExpertStringEvent applyExpertStringEvent){
        mCommentEdit.setText("");
    }
    /**
     * Locks input: the send button stops taking clicks, focus is turned off, and the box shows a
     * fixed message in place of editable text.
     */
    public void CloseComment(){
        mSendBtn.setBackgroundColor(getResources().getColor(R.color.background_2));
        mSendBtn.setClickable(false);
        mCommentEdit.setText("该评论已关闭");
        mCommentEdit.setFocusable(false);
        mCommentEdit.setTextColor(getResources().getColor(R.color.background_2));
    }
    /**
     * Undoes CloseComment and requests focus so typing can start at once. Both focus setters are
     * needed, because setFocusable(false) also cleared focusable-in-touch-mode.
     */
    public void OpenComment(){
        mSendBtn.setClickable(true);
        mSendBtn.setBackgroundColor(getResources().getColor(R.color.primaryCilcked));
        mCommentEdit.setText("");
        mCommentEdit.setHint("我来回答这个问题");
        mCommentEdit.setFocusable(true);
        mCommentEdit.setFocusableInTouchMode(true);
        mCommentEdit.requestFocus();
        mCommentEdit.setTextColor(getResources().getColor(R.color.background_2));
    }
    /**
     * Plain onEvent handlers run on the posting thread, unlike the onEventMainThread handlers.
     */
    public void onEvent(CloseCommentEvent closeCommentEvent){
     CloseComment();
    }
    public void onEvent(OpenCommentEvent openCommentEvent){
        OpenComment();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_messagebutton:
                // Sends whatever the box holds, including empty text, with the id read in init.
                ApiClient.postAnswerMessage(mCommentEdit.getText().toString(),questionid);
                break;
        }
    }
}
