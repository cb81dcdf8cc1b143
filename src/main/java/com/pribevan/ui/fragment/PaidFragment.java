/*
 * Lists paid orders. init registers with EventBus, shows a progress dialog and requests page 1 of
 * up to 20 orders with status "pay,effective", and onStart requests again with status "pay". Both
 * responses arrive as OrderListPayEvent, so the list shows whichever response is handled last. An
 * empty response hides the list and shows a no-data view whose button opens
 * NewChoiceProductActivity.
 */
package com.pribevan.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.OrderListPayEvent;
import com.pribevan.ui.BaseFragment;
import com.pribevan.ui.activity.NewChoiceProductActivity;
import com.pribevan.ui.adapter.OrderAdapter;
import com.pribevan.ui.view.DividerItemDecoration2;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class PaidFragment extends BaseFragment {

    /**
     * Never changed, so every request asks for page 1.
     */
    private int mPage = 1;
    private RecyclerView mRecyclerview;
    private OrderAdapter mPaidAdapter;
    private Dialog progressDialog;
    private View mView;

    private RelativeLayout relativeLayoutNodata;
    private Button btNoData;


    @Override
    protected void init(View rootView) {
        mView = rootView;
        EventBus.getDefault().register(this);
        progressDialog = ToastUtils.progressDialog(getActivity(),"加载中...");
        progressDialog.show();
        ApiClient.getOrderList(mPage+"","20","pay,effective");

        initView(rootView);
    }


    private void initView(View rootView) {
        mRecyclerview = (RecyclerView) rootView.findViewById(R.id.order_recycler);
        relativeLayoutNodata=(RelativeLayout) rootView.findViewById(R.id.no_data);
        btNoData=(Button) rootView.findViewById(R.id.no_data_button);
        LinearLayoutManager mWaitPayLayoutManager=new LinearLayoutManager(getContext());
        mRecyclerview.setLayoutManager(mWaitPayLayoutManager);
        mRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPaidAdapter = new OrderAdapter(getContext());
        mRecyclerview.addItemDecoration(new DividerItemDecoration2(getContext(),1,R.drawable.divide_line));
        mRecyclerview.setAdapter(mPaidAdapter);

        btNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),NewChoiceProductActivity.class));

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_paid;
    }

    /**
     * onEvent runs on the thread that posts the event, unlike the onEventMainThread handlers, so
     * the view updates here depend on it being posted from the main thread.
     */
    public void onEvent(OrderListPayEvent orderListPayEvent){
        // Dismissed on each response, including the one from onStart, which did not show the
        // dialog.
        progressDialog.dismiss();
      if(orderListPayEvent.orderList.size()>0) {
          mPaidAdapter.update(orderListPayEvent.orderList);
          relativeLayoutNodata.setVisibility(View.GONE);
          mRecyclerview.setVisibility(View.VISIBLE);
      }else {
          mRecyclerview.setVisibility(View.GONE);
          relativeLayoutNodata.setVisibility(View.VISIBLE);

      }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts again, so returning to it fetches the list anew.
        ApiClient.getOrderList(mPage+"","20","pay");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
