/*
 * Shows the user's unpaid orders in a list with a divider under each row, fetched through
 * ApiClient with status "wait", page 1, 20 per page. init registers the fragment on the default
 * EventBus, shows a progress dialog and wires the views. onStart sends the request, and the answer
 * comes back later as an event that fills the adapter and switches between the list and the
 * no-data panel. A cancel event triggers the same request again, and the EventBus registration
 * lasts until onDestroy.
 */
package com.pribevan.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.CancleOrderEvent;
import com.pribevan.event.OrderListWaitEvent;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.NewChoiceProductActivity;
import com.pribevan.ui.adapter.OrderAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Unpaid order list, first tab of MyOrderActivity. Results arrive as OrderListWaitEvent; an empty
 * result shows a button that opens product selection. A cancelled order reloads the list.
 */
public class UnPaidFragment extends BaseFragment {

    private RecyclerView mRecyclerview;
    private OrderAdapter mUnPaidAdapter;
    private Dialog progressDialog;
    private RelativeLayout relativeLayoutNodata;

    @Override
    protected void init(View rootView) {
        // The fragment must be registered when the answer to the request is posted, or onEvent
        // never runs and the progress dialog stays up.
        EventBus.getDefault().register(this);
        // Dismissed only in the OrderListWaitEvent handler; later reloads from onStart or from a
        // cancel do not show it again.
        progressDialog = ToastUtils.progressDialog(getActivity(), "加载中...");
        progressDialog.show();
        mRecyclerview = (RecyclerView) rootView.findViewById(R.id.order_recycler);
        relativeLayoutNodata = (RelativeLayout) rootView.findViewById(R.id.no_data);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mUnPaidAdapter = new OrderAdapter(getContext());
        // Orientation 1 equals LinearLayoutManager.VERTICAL, so the divider is drawn below each
        // order row.
        mRecyclerview.addItemDecoration(new DividerItemDecoration2(getContext(), 1, R.drawable.divide_line));
        mRecyclerview.setAdapter(mUnPaidAdapter);
        rootView.findViewById(R.id.no_data_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewChoiceProductActivity.class));
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_unpaid;
    }

    // Reloads on every start, so an order paid or cancelled elsewhere leaves the list.
    @Override
    public void onStart() {
        super.onStart();
        ApiClient.getOrderList("1", "20", "wait");
    }

    public void onEvent(OrderListWaitEvent orderListWaitEvent) {
        progressDialog.dismiss();
        // The adapter is updated even with an empty list, so old rows are cleared before the list
        // is hidden.
        mUnPaidAdapter.update(orderListWaitEvent.orderList);
        boolean empty = orderListWaitEvent.orderList.isEmpty();
        // Exactly one of the list and the no-data panel is visible; an empty result shows the
        // panel whose button opens product selection.
        mRecyclerview.setVisibility(empty ? View.GONE : View.VISIBLE);
        relativeLayoutNodata.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    // OrderAdapter's cancel dialog only sends the request; the list is reloaded here.
    public void onEvent(CancleOrderEvent cancleOrderEvent) {
        // Same request as onStart: page 1, 20 orders, status "wait".
        ApiClient.getOrderList("1", "20", "wait");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init; after this, events no longer reach the destroyed
        // fragment's views.
        EventBus.getDefault().unregister(this);
    }
}
