/*
 * Lets the user report another user for a chosen reason. The radio group keeps select in step with
 * the checked button's text, starting from 垃圾广告. The report button sends the uid from the intent
 * together with that reason, and a ReportEvent on the main thread shows a success toast and closes
 * the screen. The explanatory text highlights the rules title and opens that page in WebActivity
 * when tapped.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.event.ReportEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class ReportActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Reason text sent with the report; the default stands until the user checks a radio button.
     */
    private String select;
    private String id;
    private Button mReportBtn;
    private RadioGroup mRadionGroup;
    private TextView mReportText;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_report;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        select="垃圾广告";
        id=getIntent().getStringExtra("uid");
        initview();
        onListener();
    }

    private void initview(){
        mRadionGroup=(RadioGroup) findViewById(R.id.report_radio_group);
        mReportText=(TextView)findViewById(R.id.rrbx_report_text);
        String str="若该用户违反了《示例保险行为规范》我们将会严肃处理，感谢您的举报";
        // The span bounds come from indexOf on the title, so the title stays highlighted wherever
        // it sits in the sentence.
        int intstart=str.indexOf("《示例保险行为规范》");
        int indend=intstart+"《示例保险行为规范》".length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.rgb(251, 139, 0)),intstart,indend,SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        mReportText.setText(style);
        mReportBtn=(Button)findViewById(R.id.report_btn);
        mReportBtn.setOnClickListener(this);
        mRadionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Reads the label of the newly checked button, so the reason sent is exactly that
                // displayed text.
                RadioButton rb=(RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                select=rb.getText().toString();
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ReportEvent reportEvent){
        ToastUtils.right("举报成功");
        finish();
    }
    private void onListener(){
        mReportText.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.report_btn:
                // An empty uid sends nothing and gives no feedback.
                if(!id.isEmpty()){
                    ApiClient.Report(id,select,null);
                }
                break;

            case R.id.rrbx_report_text:
                Intent intent = new Intent(this, WebActivity.class);
                // The rules page address is UrlConstant.URL_BASE followed by the fixed path.
                intent.putExtra("url", UrlConstant.URL_BASE + "/html/view/code_conduct.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
