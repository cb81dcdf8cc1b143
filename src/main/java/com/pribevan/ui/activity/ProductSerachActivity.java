/*
 * Entry screen for product search. It loads a tag list through ApiClient, which comes back as a
 * ProductSerachTagEvent, and shows the tags in a tag cloud. Tapping a tag, or pressing the button
 * while the box holds text, opens ProductSerachResultActivity with the chosen string as the "tag"
 * extra. The button's label works as its state: textWatcher switches it between the cancel and
 * search literals, and onClick branches on that same text.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.ProductSerachTagEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.tagcloud.TagBaseAdapter;
import com.pribevan.ui.view.tagcloud.TagCloudLayout;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.KeyboardUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductSerachActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mSerachEdit;
    private Button mSerachBtn;
    private TagCloudLayout mContainer;
    private List<String> mList;
    private TagBaseAdapter mAdapter;

    @Override
    protected void init() {
        // Registers before requesting the tags, so a response event posted after the request finds
        // this subscriber.
        EventBus.getDefault().register(this);
        initview();
        ApiClient.productserachTag();
    }

    private void initview() {
        mSerachEdit = (ClearEditText) findViewById(R.id.search_edit);
        mSerachBtn = (Button) findViewById(R.id.search_button);
        mContainer = (TagCloudLayout) findViewById(R.id.product_tag);
        findViewById(R.id.tag_btn);
        mList = new ArrayList<String>();
        // The adapter is given mList itself, which is still empty at this point, so
        // onEventMainThread can fill the same list and then ask the adapter to refresh.
        mAdapter = new TagBaseAdapter(this, mList, R.layout.tagview2, 3, mList.size());
        mContainer.setAdapter(mAdapter);
        mSerachEdit.addTextChangedListener(textWatcher);
        mSerachBtn.setOnClickListener(this);
        mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(ProductSerachActivity.this, ProductSerachResultActivity.class);
                intent.putExtra("tag", mAdapter.getItem(position));
                startActivity(intent);
                // Closes the keyboard after starting the result screen, because the search box
                // still holds focus.
                KeyboardUtils.closeKeyboard(ProductSerachActivity.this, mSerachEdit);
            }
        });
        mSerachEdit.requestFocus();
        KeyboardUtils.openKeyboard(this, mSerachEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, for example coming back from the
        // results. The cleared text fires textWatcher, which sets the button back to the cancel
        // label.
        mSerachEdit.setText("");
        mSerachEdit.clearFocus();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.product_serach_activity;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text shows the search label, including text made only of spaces. Empty
            // text shows the cancel label. onClick compares against these exact literals, so
            // changing one string here means changing it there too.
            if (s.length() > 0) {
                mSerachBtn.setText("搜索");
            } else {
                mSerachBtn.setText("取消");
            }
        }
    };


    public void onEventMainThread(ProductSerachTagEvent productSerachTagEvent) {
        // Appends rather than replaces, so a second event adds its tags after the first set,
        // duplicates included.
        mList.addAll(productSerachTagEvent.str);
        mAdapter.updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                // Branches on the label textWatcher last set. A label that matches neither literal
                // does nothing.
                if (mSerachBtn.getText().toString().equals("取消")) {
                    finish();
                    KeyboardUtils.closeKeyboard(this, mSerachEdit);
                } else if(mSerachBtn.getText().toString().equals("搜索")) {
                    Intent intent = new Intent();
                    intent.setClass(this, ProductSerachResultActivity.class);
                    // Sends the box text as typed, without trimming.
                    intent.putExtra("tag", mSerachEdit.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }
}
