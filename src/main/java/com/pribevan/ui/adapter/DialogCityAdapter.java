/*
 * Lists the cities of one province inside a dialog and reports the one picked. updateData maps a
 * Chinese province-level name to a string-array resource, stores it as the row data and rebinds
 * all rows. Tapping a row posts a CityEvent carrying that row's city on the default EventBus and
 * dismisses the dialog passed to the constructor. The selection leaves this class only through
 * that event.
 */
package com.pribevan.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.event.CityEvent;

import de.greenrobot.event.EventBus;

public class DialogCityAdapter extends RecyclerView.Adapter<DialogCityAdapter.MyAdapter> {
    /**
     * Null until the first updateData call. getItemCount reads its length, so updateData must run
     * before the RecyclerView first asks for the item count.
     */
    private String[] mcities;
    private Context mContext;
    private Dialog mDialog;


    /**
     * The dialog is kept only so that a row tap can dismiss it.
     */
    public DialogCityAdapter(Context context, Dialog dialog) {
        super();
        this.mContext = context;
        this.mDialog = dialog;
    }

    @Override
    public MyAdapter onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the province row layout; the city name goes into its province_text view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_province, null);
        return new MyAdapter(view);

    }

    @Override
    public void onBindViewHolder(MyAdapter myAdapter, final int i) {
        if (mcities.length != 0) {
            myAdapter.mCityText.setText(mcities[i]);
            // Each bound row stores its city on the holder, so the click listener, created once in
            // the constructor, reports the city currently shown.
            myAdapter.mCity = mcities[i];
        }
    }

    @Override
    public int getItemCount() {
        // Returns the length of the array set by updateData, which is 0 after a null province.
        return mcities.length;
    }

    /**
     * A null province clears the list, and a known name loads its city array. A name matching none
     * of the branches leaves the previous array in place but still triggers a full rebind.
     */
    public void updateData(String province) {

        if (province == null) {
            mcities = new String[0];
            notifyDataSetChanged();
        } else {
            // Names must match exactly, including the 省, 市 or 自治区 suffix. For example, 北京 without
            // 市 matches nothing and keeps the old cities.
            if (province.equals("北京市")) {
                mcities = mContext.getResources().getStringArray(R.array.bj_city_list);
            } else if (province.equals("天津市")) {
                mcities = mContext.getResources().getStringArray(R.array.tj_city_list);
            } else if (province.equals("河北省")) {
                mcities = mContext.getResources().getStringArray(R.array.hebei_city_list);
            } else if (province.equals("山西省")) {
                mcities = mContext.getResources().getStringArray(R.array.sx_city_list);
            } else if (province.equals("内蒙古自治区")) {
                mcities = mContext.getResources().getStringArray(R.array.nmg_city_list);
            } else if (province.equals("辽宁省")) {
                mcities = mContext.getResources().getStringArray(R.array.ln_city_list);
            } else if (province.equals("吉林省")) {
                mcities = mContext.getResources().getStringArray(R.array.jl_city_list);
            } else if (province.equals("黑龙江省")) {
                mcities = mContext.getResources().getStringArray(R.array.hlj_city_list);
            } else if (province.equals("上海市")) {
                mcities = mContext.getResources().getStringArray(R.array.sh_city_list);
            } else if (province.equals("江苏省")) {
                mcities = mContext.getResources().getStringArray(R.array.js_city_list);
            } else if (province.equals("浙江省")) {
                mcities = mContext.getResources().getStringArray(R.array.zj_city_list);
            } else if (province.equals("安徽省")) {
                mcities = mContext.getResources().getStringArray(R.array.ah_city_list);
            } else if (province.equals("福建省")) {
                mcities = mContext.getResources().getStringArray(R.array.fj_city_list);
            } else if (province.equals("江西省")) {
                mcities = mContext.getResources().getStringArray(R.array.jx_city_list);
            } else if (province.equals("山东省")) {
                mcities = mContext.getResources().getStringArray(R.array.sd_city_list);
            } else if (province.equals("河南省")) {
                mcities = mContext.getResources().getStringArray(R.array.henan_city_list);
            } else if (province.equals("湖北省")) {
                mcities = mContext.getResources().getStringArray(R.array.hubei_city_list);
            } else if (province.equals("湖南省")) {
                mcities = mContext.getResources().getStringArray(R.array.hunan_city_list);
            } else if (province.equals("广东省")) {
                mcities = mContext.getResources().getStringArray(R.array.gd_city_list);
            } else if (province.equals("广西壮族自治区")) {
                mcities = mContext.getResources().getStringArray(R.array.gx_city_list);
            } else if (province.equals("海南省")) {
                mcities = mContext.getResources().getStringArray(R.array.hainan_city_list);
            } else if (province.equals("重庆市")) {
                mcities = mContext.getResources().getStringArray(R.array.cq_city_list);
            } else if (province.equals("四川省")) {
                mcities = mContext.getResources().getStringArray(R.array.sc_city_list);
            } else if (province.equals("贵州省")) {
                mcities = mContext.getResources().getStringArray(R.array.gz_city_list);
            } else if (province.equals("云南省")) {
                mcities = mContext.getResources().getStringArray(R.array.yn_city_list);
            } else if (province.equals("西藏自治区")) {
                mcities = mContext.getResources().getStringArray(R.array.xz_city_list);
            } else if (province.equals("陕西省")) {
                mcities = mContext.getResources().getStringArray(R.array.shanxi_city_list);
            } else if (province.equals("甘肃省")) {
                mcities = mContext.getResources().getStringArray(R.array.gs_city_list);
            } else if (province.equals("青海省")) {
                mcities = mContext.getResources().getStringArray(R.array.qh_city_list);
            } else if (province.equals("宁夏回族自治区")) {
                mcities = mContext.getResources().getStringArray(R.array.nx_city_list);
            } else if (province.equals("新疆维吾尔自治区")) {
                mcities = mContext.getResources().getStringArray(R.array.xj_city_list);
            } else if (province.equals("香港特别行政区")) {
                mcities = mContext.getResources().getStringArray(R.array.xg_city_list);
            } else if (province.equals("澳门特别行政区")) {
                mcities = mContext.getResources().getStringArray(R.array.am_city_list);
            } else if (province.equals("台湾省")) {
                mcities = mContext.getResources().getStringArray(R.array.tw_city_list);
            }
            // Called after the branch chain whether or not a name matched, so the view always
            // redraws from whatever mcities now holds.
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder for one city, holding one TextView and the city string it was last bound to.
     */
    class MyAdapter extends RecyclerView.ViewHolder {

        TextView mCityText;
        String mCity;

        public MyAdapter(View itemView) {
            super(itemView);
            mCityText = (TextView) itemView.findViewById(R.id.province_text);
            // A tap sends the row's city to CityEvent subscribers on the default EventBus and then
            // dismisses the dialog given to the constructor.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    EventBus.getDefault().post(new CityEvent(mCity));
                    mDialog.dismiss();
                }
            });
        }

    }
}
