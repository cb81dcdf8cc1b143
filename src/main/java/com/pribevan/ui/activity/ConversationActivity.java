/*
 * Inflates its layout and sets the screen title from the "title" query parameter of the URI that
 * launched it.
 */
package com.pribevan.ui.activity;

import com.pribevan.R;
import com.pribevan.ui.BaseActivity;

/**
 * The RongIM conversation screen (rong://<package>/conversation/<type>?targetId=&title=), hosting
 * the kit's ConversationFragment.
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void init() {
        setTitle(getIntent().getData().getQueryParameter("title"));
    }
}
