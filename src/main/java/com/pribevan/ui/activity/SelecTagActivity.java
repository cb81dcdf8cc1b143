/*
 * Lets the user choose tags from a tag cloud whose entries come from three sources: the
 * comma-separated "lables" intent extra, labels fetched through ApiClient.getLables, and tags
 * typed into an add dialog. Each source appends to mList, the list shared with TagBaseAdapter, and
 * then calls updateData to redraw the cloud. The confirm menu item joins the adapter's selected
 * tags with commas, posts them as a TagEvent and closes the screen; with nothing selected it only
 * shows a warning. Registration with EventBus in init happens before the fetch, so the LableEvent
 * reply is caught until onDestroy unregisters.
 */
package com.pribevan.ui.activity;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.LableEvent;
import com.pribevan.event.TagEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.tagcloud.TagBaseAdapter;
import com.pribevan.ui.view.tagcloud.TagCloudLayout;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择标签
 */

public class SelecTagActivity extends BaseActivity {

    private TagCloudLayout mContainer;
    /**
     * Backing list shared with mAdapter and changed in place, so every change must be followed by
     * updateData for the cloud to redraw.
     */
    private List<String> mList;
    private TagBaseAdapter mAdapter;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
        ApiClient.getLables();
    }

    public void initView() {
        mContainer = (TagCloudLayout) findViewById(R.id.tag_tagcloud);
        mList = new ArrayList<>();
        String lables = getIntent().getStringExtra("lables");
        // Example: "a,b" yields the two entries a and b. An extra that handleString turns into an
        // empty string leaves the list empty.
        if (!NullUtils.handleString(lables).equals("")){
            String[] mSelectedLables = lables.split("\\,");
            for (int i = 0; i < mSelectedLables.length; i++) {
                mList.add(mSelectedLables[i]);
            }
        }
        mAdapter = new TagBaseAdapter(this, mList, R.layout.tagview, 3, mList.size());
        mContainer.setAdapter(mAdapter);
        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList != null) {
                    showAddTagDialog();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_tag;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_sure;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_sure) {
            List<String> mTagList = mAdapter.getSelectedTag();
            if (mTagList.size() != 0) {
                // Example: selected [x, y] builds "x,y,", and the substring below cuts the
                // trailing comma to give "x,y". Because the list is non-empty, at least one comma
                // is always appended before the cut.
                String tagStr = "";
                for (String str : mTagList) {
                    tagStr = tagStr + str + ",";
                }
                if (tagStr.length() != 0) {
                    tagStr = tagStr.substring(0, tagStr.length() - 1);
                } else {
                    tagStr = "";
                }
                Log.e("TAG", "tagStr=" + tagStr);
                // Receivers of TagEvent get the joined string, and the screen closes right after
                // posting.
                EventBus.getDefault().post(new TagEvent(tagStr));
                finish();
            } else {
                ToastUtils.warn("最少选择一个标签");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 添加标签dialog
     */
    private void showAddTagDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_add_tag, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content view is set after show(), once the dialog's window exists.
        dialog.getWindow().setContentView(layout);
        // Clearing these flags lets the dialog's window take focus and the input method, so the
        // visible soft-input state can open the keyboard for the tag field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText mTagEdit = (EditText) layout.findViewById(R.id.tag_edit);
        Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
        Button mSureButton = (Button) layout.findViewById(R.id.sure_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored. Any other text is appended even if it is already in
                // mList, and the cloud is redrawn. The dialog closes in both cases.
                if (mTagEdit.getText().toString() != null && !mTagEdit.getText().toString().equals("")) {
                    mList.add(mTagEdit.getText().toString());
                    mAdapter.updateData();
                }
                dialog.dismiss();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Merges server labels into mList: the string is split on commas and each label is appended
     * only if it is not already present. Example: mList [a] with the event "a,b" becomes [a, b],
     * and existing tags keep their positions.
     */
    public void onEventMainThread(LableEvent lableEvent) {
        Log.e("TAG", "LableEvent=" + lableEvent.string);
        String[] mLables = lableEvent.string.split("\\,");
        List<String> mNewList = Arrays.asList(mLables);
        for (int i = 0; i < mNewList.size(); i++) {
            if (!mList.contains(mNewList.get(i))) {
                mList.add(mNewList.get(i));
            }
        }
        mAdapter.updateData();
    }
}
