/*
 * Shows four fixed picture slots, each either an add placeholder or an image loaded from the
 * string stored for that slot's position. Taps never edit the adapter's data directly: tapping an
 * empty slot posts a PhotoEvent, and tapping delete on a filled slot resets that view and posts a
 * RemovePictureEvent, both on the default EventBus with the slot position. New content arrives
 * only through updateData, which replaces the whole map and redraws.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.event.PhotoEvent;
import com.pribevan.event.RemovePictureEvent;
import com.pribevan.utils.ImageViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PolicyPictureAdapter extends RecyclerView.Adapter<PolicyPictureAdapter.MyViewHolder>{
    private Context mContext;
    /**
     * Keys are slot positions 0 to 3; a missing key or null value means the slot is empty.
     */
    private HashMap<Integer,String> mMap=new HashMap<>();

    public PolicyPictureAdapter(Context context){
        mContext=context;
    }

    @Override
    public PolicyPictureAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_policy_picture,null));
    }

    @Override
    public void onBindViewHolder(final PolicyPictureAdapter.MyViewHolder holder, final int position) {
        // Listeners are re-attached on every bind so each captures the current position. The
        // overlay's visibility is what tells a filled slot from an empty one.
        holder.mDelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete only acts on a filled slot. It resets the view at once but leaves mMap
                // untouched, so a later redraw from the same map would show the image again unless
                // a new map arrives.
                if (holder.mHaveDataRelative.getVisibility()==View.VISIBLE) {
                    holder.mContentImage.setImageResource(R.drawable.ic_add);
                    holder.mNoDataText.setVisibility(View.VISIBLE);
                    holder.mHaveDataRelative.setVisibility(View.GONE);
                    EventBus.getDefault().post(new RemovePictureEvent(position));
                }
            }
        });
        holder.mContentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty slot asks for a photo; tapping a filled image does nothing.
                if (holder.mHaveDataRelative.getVisibility()==View.GONE){
                    EventBus.getDefault().post(new PhotoEvent(position));
                }
            }
        });
        if (mMap.get(position)==null){
            holder.mContentImage.setImageResource(R.drawable.ic_add);
            holder.mNoDataText.setVisibility(View.VISIBLE);
            holder.mHaveDataRelative.setVisibility(View.GONE);
        }else {
            Log.e("TAG","mList.size()="+mMap.size());
            // Loads the stored string into the slot, with ic_default_load while loading and
            // ic_default_failed on failure.
            ImageViewUtils.display(mMap.get(position)
                    ,holder.mContentImage,R.drawable.ic_default_load,R.drawable.ic_default_failed,mContext);
            holder.mHaveDataRelative.setVisibility(View.VISIBLE);
            holder.mNoDataText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The slot count is fixed at four regardless of the map. An entry with a key outside 0 to
        // 3 is never shown.
        return 4;
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView mContentImage;
        ImageView mDelImage;
        RelativeLayout mHaveDataRelative;
        TextView mNoDataText;
        public MyViewHolder(View itemView) {
            super(itemView);
            mContentImage=(ImageView) itemView.findViewById(R.id.content_image);
            mDelImage=(ImageView)itemView.findViewById(R.id.del_image);
            mHaveDataRelative=(RelativeLayout) itemView.findViewById(R.id.have_data_relative);
            // Alpha is on a 0 to 255 scale, so 120 makes the overlay background about 47% opaque.
            mHaveDataRelative.getBackground().setAlpha(120);
            mNoDataText=(TextView)itemView.findViewById(R.id.no_data_text);
        }
    }
    /**
     * Replaces every slot at once; a key left out of the new map becomes an empty slot on redraw.
     */
    public void updateData(HashMap<Integer,String> map){
        mMap.clear();
        mMap.putAll(map);
        Log.e("TAG","updateData");
        notifyDataSetChanged();
    }
}
