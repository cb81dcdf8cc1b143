/*
 * Searches the user's clients. When the button is tapped, the typed text is sent through
 * ApiClient.getMyExpert, and the results come back as a ClientSerachEvent that either fills the
 * list or shows the no-data layout. The button also cancels: with an empty field, tapping it
 * closes the screen, and each text change switches its label between the search and cancel
 * strings. The Enter key only hides the soft keyboard and does not start a search.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ClientSerachEvent;
import com.pribevan.ui.adapter.MyClientSerachAdapter;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.KeyboardUtils;

import de.greenrobot.event.EventBus;

public class MyClientsSerachActivity extends Activity implements View.OnClickListener,TextWatcher{

    private RecyclerView mSerachRecyerView;

    private EditText mSerachEdit;
    private Button mSerachBtn;
    private RelativeLayout mSerachNodata;
    
    private MyClientSerachAdapter mClientSerachAdapter;
    private LinearLayoutManager mLinearLayoutManager;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().addActivity(getClass(), this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_myclients_serach);
        initview();
        onListener();
    }


    private void initview() {
        mSerachRecyerView = (RecyclerView) findViewById(R.id.my_clients_serach_recyerview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mClientSerachAdapter = new MyClientSerachAdapter(this);
        mSerachRecyerView.setAdapter(mClientSerachAdapter);
        mSerachRecyerView.setLayoutManager(mLinearLayoutManager);
        mSerachEdit = (ClearEditText) findViewById(R.id.search_edit);
        mSerachEdit.setHint("搜索客户");
        mSerachBtn = (Button) findViewById(R.id.search_button);
        mSerachNodata = (RelativeLayout) findViewById(R.id.no_data_text);
        // Enter is routed to the key listener below, which only closes the keyboard.
        mSerachEdit.setOnKeyListener(onKey);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onListener(){
        mSerachBtn.setOnClickListener(this);
        mSerachEdit.addTextChangedListener(this);
    }

    /**
     * A non-empty result goes to the adapter and the list is shown. An empty result hides the list
     * and shows the no-data layout without calling the adapter.
     */
    public void onEvent(ClientSerachEvent clientsSerachEvent){
        if(clientsSerachEvent.expertList.size()>0){
            mSerachNodata.setVisibility(View.GONE);
            mSerachRecyerView.setVisibility(View.VISIBLE);
            mClientSerachAdapter.updata(clientsSerachEvent.expertList);
        }else{
            mSerachNodata.setVisibility(View.VISIBLE);
            mSerachRecyerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_button:
                // With an empty field the button acts as cancel and finishes the screen. Otherwise
                // it closes the keyboard and requests page 1 with the typed text and a last
                // argument of 2, where the client list screen passes 1.
                if(mSerachEdit.getText().toString().equals("")){
                    finish();
                }else{
                    KeyboardUtils.closeKeyboard(MyClientsSerachActivity.this,mSerachEdit);
                    ApiClient.getMyExpert(1, 1,mSerachEdit.getText().toString(),2);
                }

                break;
        }
    }

    /* 按键的监听使用 OnKeyListener 而不是 TextWatcher */
    View.OnKeyListener onKey = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 如果是回车键才做处理
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // 获取当前输入法
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // 如果键盘被激活就让其关闭
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Returning true consumes Enter, so the field takes no further action for it;
                // other keys return false and reach the field as usual.
                return true;
            }

            return false;
        }

    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The label is recomputed on every edit, so clearing the field turns the button back into
        // cancel.
        if(s.length()>0){
            mSerachBtn.setText("搜索");
        }else{
            mSerachBtn.setText("取消");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}
