/*
 * Shows the province names from a string-array resource as rows inside a dialog, and reports the
 * one the user taps. The constructor loads the array once, so getItemCount and binding always read
 * the same fixed list. Each holder keeps the province it last bound, and its click listener sends
 * that value as a ProvinceEvent on the default EventBus, then dismisses the dialog given to the
 * constructor.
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
import com.pribevan.event.ProvinceEvent;

import de.greenrobot.event.EventBus;

public class DialogProvinceAdapter extends RecyclerView.Adapter<DialogProvinceAdapter.MyAdapter> {

    private Context mContext;
    //省份列表
    private String[] mProvinces;
    private Dialog mDialog;

    public DialogProvinceAdapter(Context context, Dialog dialog) {

        this.mContext = context;
        this.mDialog = dialog;
        // The array is read here rather than per bind, so the row count cannot change while the
        // dialog is open.
        mProvinces = mContext.getResources().getStringArray(R.array.province_list);
    }

    @Override
    public MyAdapter onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the item root's layout_* attributes are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_province, null);
        return new MyAdapter(view);
    }

    @Override
    public void onBindViewHolder(MyAdapter holder, int position) {

        if (mProvinces.length != 0) {
            holder.mProvinceText.setText(mProvinces[position]);
            // Holders are recycled, so this must be reset on every bind; otherwise a click would
            // send the province of a row the holder showed earlier.
            holder.mProvince = mProvinces[position];
        }
    }

    @Override
    public int getItemCount() {
        return mProvinces.length;
    }

    class MyAdapter extends RecyclerView.ViewHolder {

        TextView mProvinceText;
        String mProvince;

        public MyAdapter(View itemView) {
            super(itemView);

            mProvinceText = (TextView) itemView.findViewById(R.id.province_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ProvinceEvent(mProvince));
                    // The event is posted before the dialog closes, so subscribers receive the
                    // choice even though the dialog is then gone.
                    mDialog.dismiss();
                }
            });
        }
    }
}
