/*
 * Shows one order's product details and posts a star rating and text comment for it. init reads
 * the Order passed under the "order" extra and registers with EventBus before initView fills the
 * header, so the success event that follows ApiClient.addProductComment can reach onEvent. The
 * comment button checks the text, then sends either a product-only rating or a product plus expert
 * rating, depending on whether the order carries an expert id. On AddProductCommentEvent the
 * screen shows a toast and closes, and onDestroy removes the EventBus registration made in init.
 */
package com.pribevan.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.Order;
import com.pribevan.event.AddProductCommentEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class AddProductCommentActivity extends BaseActivity implements View.OnClickListener{  //评价 产品
    private Button mCommentButton;
    private EditText mContentEdit;
    private RatingBar mProductRating,mExpertRating;
    private TextView mProductNameText,mInsAmountText,mInsUserNameText,mInsRangeText;
    private Order mOrder;
    private ImageView mProductImage;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        mOrder = (Order) getIntent().getExtras().getSerializable("order");
        initView();
    }

    public void initView(){
        mProductNameText = (TextView)findViewById(R.id.title_text);
        mInsAmountText = (TextView)findViewById(R.id.ensure_text);
        mInsUserNameText = (TextView)findViewById(R.id.peple_text);
        mInsRangeText = (TextView)findViewById(R.id.year_text);
        mProductImage = (ImageView)findViewById(R.id.details_image);
        
        mProductRating = (RatingBar)findViewById(R.id.product_rating);
        mExpertRating = (RatingBar)findViewById(R.id.expert_rating);
        mCommentButton = (Button)findViewById(R.id.comment_button);
        mContentEdit = (EditText)findViewById(R.id.content_edit);

        mCommentButton.setOnClickListener(this);

        // Without an order, the labels keep their layout text and the expert section keeps the
        // visibility set in the layout.
        if (mOrder != null){
            mProductNameText.setText(NullUtils.handleString(mOrder.getRrbxProductName()));
            mInsAmountText.setText("最高可保障："+NullUtils.handleString(mOrder.getInsAmount()));
            // A null company number leaves the user label untouched. Only the exact value "huibao"
            // labels the name as the buyer; any other value labels it as the insured person.
            if (mOrder.getCompanyNo() != null){
                if ("huibao".equals(mOrder.getCompanyNo())){
                    mInsUserNameText.setText("购买人："+NullUtils.handleString(mOrder.getInsuredUserName()));
                }else{
                    mInsUserNameText.setText("被保人："+NullUtils.handleString(mOrder.getInsuredUserName()));
                }
            }
            mInsRangeText.setText("保障期限："+NullUtils.handleString(mOrder.getTimeRange()));
            ImageViewUtils.display(NullUtils.handleString(mOrder.getProductIcon()), mProductImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, this);

            // The expert rating row is shown only when the order has a non-empty expert id, which
            // is the same test onClick uses to decide whether to send an expert rating.
            if (!NullUtils.handleString(mOrder.getExpertId()).equals("")){
                findViewById(R.id.expert_comment_linear).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.expert_comment_linear).setVisibility(View.GONE);
            }

        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_product_comment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comment_button:
                // The limit check uses >=, so the longest text accepted is 499 characters; a
                // 500-character entry is rejected here.
                if (NullUtils.handleString(mContentEdit.getText().toString()).length() >= 500){
                    ToastUtils.warn("最多输入500个字");
                    break;
                }
                if (mContentEdit.getText().toString().length() == 0) {
                    ToastUtils.warn("评价内容不能为空");
                    break;
                } else {
                    // The int cast truncates ratings to whole numbers, so 3.5 stars is sent as
                    // "3". When there is no expert, "0" is sent for both the expert id and the
                    // expert rating.
                    if (NullUtils.handleString(mOrder.getExpertId()).equals("")){
                        ApiClient.addProductComment(NullUtils.handleString(mContentEdit.getText().toString()),mOrder.getOrderNo(),mOrder.getRrbxProductId(),(int)mProductRating.getRating()+"","0","0");
                    }else {
                        ApiClient.addProductComment(NullUtils.handleString(mContentEdit.getText().toString()), mOrder.getOrderNo(), mOrder.getRrbxProductId(), (int) mProductRating.getRating() + "", mOrder.getExpertId(), (int) mExpertRating.getRating() + "");
                    }
                }
                break;
        }
    }

    /**
     * Any AddProductCommentEvent posted while this screen is registered shows the success toast
     * and closes the screen.
     */
    public void onEvent(AddProductCommentEvent addProductCommentEvent){
        ToastUtils.right("评价成功");
        finish();
    }
}
