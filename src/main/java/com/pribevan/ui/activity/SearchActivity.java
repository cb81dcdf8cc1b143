/*
 * Runs a two-tab search screen: a ViewPager holds two inflated copies of one list layout, one for
 * questions and one for experts, and a TabLayout switches between them. Pressing the search button
 * hides the keyboard and normalises the entered text with NullUtils.handleString. If the result is
 * empty, the screen closes; otherwise ApiClient sends the request that matches the selected tab.
 * Results come back as EventBus events that either fill the matching adapter or show that page's
 * no-data view, and a network-busy event switches the selected page to a retry view. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, so the handlers fire only
 * during that span.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribevan.AppContext;
import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.SearchExpertListEvent;
import com.pribevan.event.SearchQuestionListEvent;
import com.pribevan.ui.adapter.SearchExpertAdapter;
import com.pribevan.ui.adapter.SelectQuestAdapter;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.NullUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {
    private ClearEditText mSearchEdit;
    private Button mSearchButton;
    private TabLayout mtablayout;
    private ViewPager mviewpager;
    /**
     * Pager pages in fixed order: index 0 is the question page and index 1 the expert page. The
     * pager adapter and the tab-position checks in onClick and onEventMainThread all rely on this
     * order.
     */
    private List<View> mView = new ArrayList<>();
    /**
     * Tab titles kept parallel to mView, so getPageTitle reads them by the same index.
     */
    private List<String> mTitle = new ArrayList<>();

    private LinearLayout mQuestionView;
    private LinearLayout mExpertView;
    private RecyclerView mAskRecyerview;
    private RecyclerView mExpertRecyerview;
    private LinearLayoutManager mAskLayoutManager;
    private LinearLayoutManager mExpertLayoutManager;
    private SelectQuestAdapter mQuestionAdapter;
    private SearchExpertAdapter mExpertAdapter;
    /**
     * Last query sent, starting as an empty string; it is rewritten by each search or retry click
     * before the request goes out.
     */
    private String mSearchStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().addActivity(this.getClass(), this);
        // Registration happens before the layout is set, so result events are accepted from
        // creation until onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        mSearchEdit = (ClearEditText) findViewById(R.id.search_edit);
        mSearchButton = (Button) findViewById(R.id.search_button);
        mtablayout = (TabLayout) findViewById(R.id.search_tablayout);
        mviewpager = (ViewPager) findViewById(R.id.search_viewpager);
        mSearchButton.setOnClickListener(this);

        // The same item_search layout is inflated twice with no parent, which gives two
        // independent page trees. Each page's search_recycler, no_data, network_busy and
        // try_again_button children are then looked up within that page.
        mQuestionView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_search, null);
        mExpertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_search, null);

        //问题
        mAskRecyerview = (RecyclerView) mQuestionView.findViewById(R.id.search_recycler);
        //专家
        mExpertRecyerview = (RecyclerView) mExpertView.findViewById(R.id.search_recycler);

        mAskLayoutManager = new LinearLayoutManager(this);
        mExpertLayoutManager = new LinearLayoutManager(this);
        mQuestionAdapter = new SelectQuestAdapter(this);
        mExpertAdapter = new SearchExpertAdapter(this);

        mAskRecyerview.setLayoutManager(mAskLayoutManager);
        mExpertRecyerview.setLayoutManager(mExpertLayoutManager);

        mtablayout.setTabMode(TabLayout.MODE_FIXED);

        mView.add(mQuestionView);
        mView.add(mExpertView);
        mTitle.add("问题");
        mTitle.add("达人");
        // Once setupWithViewPager links the pager below, the tabs take their text from the pager
        // adapter's titles, which also come from mTitle.
        mtablayout.addTab(mtablayout.newTab().setText(mTitle.get(0)));
        mtablayout.addTab(mtablayout.newTab().setText(mTitle.get(1)));
        mviewpager.setAdapter(mPagerViewAdapter);
        mtablayout.setTabsFromPagerAdapter(mPagerViewAdapter);
        // After this link, getSelectedTabPosition follows the pager's current page. onClick and
        // the busy handler use it to choose the question path (0) or the expert path (1).
        mtablayout.setupWithViewPager(mviewpager);
        mAskRecyerview.setAdapter(mQuestionAdapter);
        mExpertRecyerview.setAdapter(mExpertAdapter);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Relabels the button on every edit: non-empty text shows the search label and
                // empty text shows the cancel label. This matches onClick, which closes the screen
                // when the query is empty.
                if (s.length() > 0) {
                    //搜索
                    mSearchButton.setText("搜索");
                }else {
                    //取消
                    mSearchButton.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Serves the two prebuilt page views from mView instead of creating new ones. Each view is its
     * own page key, which isViewFromObject checks by identity.
     */
    private PagerAdapter mPagerViewAdapter = new PagerAdapter() {
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            return mView.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e("TAG", "position=" + position);
            // Attaches the cached view on demand, and destroyItem removes that same instance, so a
            // page's list and adapter data survive being detached and re-added.
            container.addView(mView.get(position));
            return mView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(mView.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    public void hideKeyBoard() {
        // peekDecorView returns null when the window has no decor yet, and then there is no window
        // token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                hideKeyBoard();
                // Example: with the question tab selected and "abc" entered, searchQuestionList
                // receives the normalised text. If handleString yields an empty string, the
                // activity finishes instead.
                mSearchStr = NullUtils.handleString(mSearchEdit.getText().toString());
                if (mSearchStr.equals("")) {
                    finish();
                } else {
                    if (mtablayout.getSelectedTabPosition() == 0) {
                        //搜索问题
                        ApiClient.searchQuestionList(mSearchStr);
                    } else {
                        //搜索达人
                        ApiClient.searchExpertList("", mSearchStr, "", "", "", "", "", "");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty question list hides the recycler and shows the page's no_data view. Otherwise
     * no_data is hidden, the recycler is shown, and the adapter gets the list with false as its
     * second argument. The busy view is hidden first, so after a retry only the list or no_data
     * remains visible.
     */
    public void onEvent(SearchQuestionListEvent searchQuestionListEvent) {
        findViewById(R.id.network_busy).setVisibility(View.GONE);
        if (searchQuestionListEvent.questionList.getList().size() == 0) {
            mAskRecyerview.setVisibility(View.GONE);
            mQuestionView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        } else {
            mQuestionView.findViewById(R.id.no_data).setVisibility(View.GONE);
            mAskRecyerview.setVisibility(View.VISIBLE);
            mQuestionAdapter.updateData(searchQuestionListEvent.questionList.getList(), false);
        }
    }

    /**
     * Same flow for expert results: the busy view is taken from the expert page, and the list goes
     * to SearchExpertAdapter.updateData.
     */
    public void onEvent(SearchExpertListEvent searchExpertListEvent) {
        mExpertView.findViewById(R.id.network_busy).setVisibility(View.GONE);
        if (searchExpertListEvent.expertList.size() == 0) {
            mExpertRecyerview.setVisibility(View.GONE);
            mExpertView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        } else {
            mExpertView.findViewById(R.id.no_data).setVisibility(View.GONE);
            mExpertRecyerview.setVisibility(View.VISIBLE);
            mExpertAdapter.updateData(searchExpertListEvent.expertList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start/end and resume/pause calls are paired across onResume and onPause so the
        // analytics library can time this screen.
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * Acts on whichever tab is selected when the busy event arrives: it hides that page's
     * recycler, shows its network_busy view and rebinds its try-again button. Each retry rereads
     * the edit text at click time, so a query edited after the failure is the one sent.
     */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        if (mtablayout.getSelectedTabPosition() == 0) {
            mAskRecyerview.setVisibility(View.GONE);
            mQuestionView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
            Button mTryAgainButton = (Button) mQuestionView.findViewById(R.id.try_again_button);
            mTryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchStr = NullUtils.handleString(mSearchEdit.getText().toString());
                    ApiClient.searchQuestionList(mSearchStr);
                }
            });
        } else {
            mExpertRecyerview.setVisibility(View.GONE);
            mExpertView.findViewById(R.id.network_busy).setVisibility(View.VISIBLE);
            Button mTryAgainButton = (Button) mExpertView.findViewById(R.id.try_again_button);
            mTryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchStr = NullUtils.handleString(mSearchEdit.getText().toString());
                    // The expert retry goes through selectExpertList, with the query as the second
                    // argument and 1 as the sixth.
                    ApiClient.selectExpertList("", mSearchStr, "", "", "", 1, "", "");

                }
            });
        }

    }
}
