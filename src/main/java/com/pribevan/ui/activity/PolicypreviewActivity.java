/*
 * Shows a policy preview as a fixed five-row list and a payment button that opens SurePayActivity
 * when the touch is released. init looks up the views, attaches the touch listener, then builds
 * the nested adapter. The adapter gives positions 0, 2 and 4 card types 0, 2 and 3, and positions
 * 1 and 3 section type 1. onCreateViewHolder inflates a card layout or a section layout from that
 * type, and onBindViewHolder fills only card rows through fillInsurance. fillInsurance sets the
 * labels for each position and the same literal content texts on every card.
 */
package com.pribevan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ToastUtils;

/**
 * 保单预览
 *
 */
public class PolicypreviewActivity extends BaseActivity implements View.OnTouchListener{
    /**
     * Created in initData only after mrecyclerview has been found, so it is null before init runs.
     */
    private PolicypreviewAdapter mPolicypreviewAdapter;
    private Button paymentbutton;
    private RecyclerView mrecyclerview;
    /**
     * Position most recently passed to getItemViewType. fillInsurance picks its title, labels and
     * icon from its own position argument, not from this field. It therefore does not depend on
     * the order of type lookups and binds.
     */
    private int mposition;

    @Override
    protected void init() {
        // findview must come first, because setlistener and initData both dereference the views it
        // assigns and would throw NullPointerException without them.
        findview();
        setlistener();
        initData();
    }

    private void initData() {
        mPolicypreviewAdapter = new PolicypreviewAdapter(this);
        mrecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size.
        mrecyclerview.setHasFixedSize(true);
        mrecyclerview.setAdapter(mPolicypreviewAdapter);
    }

    private void setlistener() {
        // A touch listener rather than a click listener, so onTouch sees every MotionEvent on the
        // button and must filter for ACTION_UP itself.
        paymentbutton.setOnTouchListener(this);
    }

    private void findview() {
        paymentbutton = (Button) findViewById(R.id.acivity_policypreview_immediate_paymentbutton);
        mrecyclerview = (RecyclerView) findViewById(R.id.acivity_policypreview_recyclerview);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.acivity_policypreview;
    }

    /**
     * Acts only on ACTION_UP of the payment button, and every other action falls through.
     * Returning false leaves each event to the Button, which consumes ACTION_DOWN, so the later
     * ACTION_UP of the same gesture still reaches this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()){
            case R.id.acivity_policypreview_immediate_paymentbutton:
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        ToastUtils.warn("立即支付");
                        Intent intent=new Intent(this,SurePayActivity.class);
                        startActivity(intent);
                        break;
                }
                break;
        }
        return false;
    }
    /**
     * Has no data source: the row count and all texts are fixed in code, and the context is used
     * only to inflate layouts.
     */
    class PolicypreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context mcontext;
        public PolicypreviewAdapter(Context mcontext) {
            this.mcontext=mcontext;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any viewType outside 0 to 3, but getItemViewType only returns values
            // in that range.
            RecyclerView.ViewHolder mViewholder=null;
            View mview;
            switch(viewType){
                case 1:
                    // Inflating with a null parent means the layout's root layout_ attributes are
                    // not applied to the row.
                    mview = LayoutInflater.from(mcontext).inflate(R.layout.expertdail_item_section, null);
                    mViewholder=new SectionHolder( mview,mcontext);
                    break;
                case 0:
                case 2:
                case 3:
                    mview = LayoutInflater.from(mcontext).inflate(R.layout.item_insurance_plan, null);
                    mViewholder=new InsuranceHolder( mview,mcontext);
                    break;
            }
            return mViewholder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder!=null){
                // SectionHolder rows fail this check, so section rows get no binding at all.
                if(holder instanceof InsuranceHolder){
                    InsuranceHolder mholder= (InsuranceHolder) holder;
                    fillInsurance(mholder,position);
                }

            }

        }

        /**
         * The branches match position values 0, 2 and 4, the card rows. Any other value keeps the
         * labels the holder already shows, and only the content texts below are set.
         */
        private void fillInsurance(InsuranceHolder holder, int position) {
            // Each branch sets the relationship row's visibility itself because holders are
            // recycled between positions. For example, a card first bound at position 2 (row
            // visible) and reused for position 4 is hidden again here.
            if(position==0){
                holder.mtitle.setText(getResources().getString(R.string.insurace_plan));
                holder.minsurancename.setText("保险名称：");
                holder.mamountname.setText("订单金额：");
                holder.mdatecontentname.setText("起保日期：");
                holder.mfinaldataname.setText("终保日期：");
                holder.mrelationshiproom.setVisibility(View.GONE);
                holder.mtopimg.setImageResource(R.drawable.ic_insurance_plan);
            }else if(position==2){
                holder.mtitle.setText("投保人信息");
                holder.minsurancename.setText("姓　名：");
                holder.mamountname.setText("身份证：");
                holder.mdatecontentname.setText("手机号：");
                holder.mfinaldataname.setText("邮　箱：");
                // Only position 2 sets this label, and positions 0 and 4 hide the whole
                // relationship row, so a label left over from recycling is never shown.
                holder.mrelationshipname.setText("与被保人关系：");
                holder.mrelationshiproom.setVisibility(View.VISIBLE);
                holder.mtopimg.setImageResource(R.drawable.ic_applicant_information);
            }else if(position==4){
                holder.mtitle.setText("被保人信息");
                holder.minsurancename.setText("姓　名：");
                holder.mamountname.setText("身份证：");
                holder.mdatecontentname.setText("手机号：");
                holder.mfinaldataname.setText("邮　箱：");
                holder.mrelationshiproom.setVisibility(View.GONE);
                holder.mtopimg.setImageResource(R.drawable.ic_applicant_information);
            }
            // These content texts are the same literals for every card, whatever its position.
            holder.minsurancecontent.setText("jump");
            holder.mamountcontent.setText("11000019900101");
            holder.mdatecontent.setText("10000000000");
            holder.mdatacontent.setText("123456");
            holder.mrelationshipcontent.setText("大爷");
        }

        @Override
        public int getItemCount() {
            // Five rows: cards at 0, 2 and 4, with section rows at 1 and 3 between them.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Side effect: records the most recently looked-up position.
            mposition = position;
            // Fallback for positions not handled by the switch. getItemCount never produces such a
            // position, but it would get the card type.
            int flag = 3;
            // Worked example: position 4 returns type 3, which onCreateViewHolder maps to the card
            // layout, and fillInsurance then gives it the insured person's labels.
            switch (position) {
                case 0:
                    return 0;
                case 1:
                case 3:
                    return 1;
                case 2:
                    return 2;
                case 4:
                    return 3;
            }
            return flag ;
        }
/**
 * Holds no view references, and the context argument is not used, so the section rows show only
 * what their layout defines.
 */
class SectionHolder extends  RecyclerView.ViewHolder{
    public SectionHolder(View itemView, Context context) {
        super(itemView);
    }
}
        /**
         * Looks up every label, content and icon view once per inflated row, so binding does no
         * findViewById calls. Each cast throws ClassCastException if the layout gives an id to a
         * different view type.
         */
        class InsuranceHolder extends RecyclerView.ViewHolder{
            TextView mtitle;
            TextView minsurancename;
            TextView mamountname;
            TextView mdatecontentname;
            TextView mfinaldataname;
            TextView mrelationshipname;
            View mrelationshiproom;
            ImageView mtopimg;
            TextView minsurancecontent;
            TextView mamountcontent;
            TextView mdatecontent;
            TextView mdatacontent;
            TextView mrelationshipcontent;

            public InsuranceHolder(View itemView, Context context) {
                super(itemView);
                mtitle= (TextView) itemView.findViewById(R.id.item_insurance_plan_toproom_content);
                minsurancename= (TextView) itemView.findViewById(R.id.item_insurance_plan_name_insurance_name);
                mamountname= (TextView) itemView.findViewById(R.id.item_insurance_plan_order_amount_contentname);
                mdatecontentname= (TextView) itemView.findViewById(R.id.item_insurance_plan_confirmed_date_contentname);
                mfinaldataname= (TextView) itemView.findViewById(R.id.item_insurance_plan_final_data_contentname);
                mrelationshipname= (TextView) itemView.findViewById(R.id.item_insurance_plan_relationship_contentname);
                // Kept as a plain View because it is only shown or hidden as a whole.
                mrelationshiproom=itemView.findViewById(R.id.item_insurance_plan_relationship);
                mtopimg= (ImageView) itemView.findViewById(R.id.item_insurance_plan_toproom_img);
                minsurancecontent= (TextView) itemView.findViewById(R.id.item_insurance_plan_name_insurance_content);
                mamountcontent= (TextView) itemView.findViewById(R.id.item_insurance_plan_order_amount_content);
                mdatecontent= (TextView) itemView.findViewById(R.id.item_insurance_plan_confirmed_date_content);
                mdatacontent= (TextView) itemView.findViewById(R.id.item_insurance_plan_final_data_content);
                mrelationshipcontent= (TextView) itemView.findViewById(R.id.item_insurance_plan_relationship_content);
            }
        }
    }

}
