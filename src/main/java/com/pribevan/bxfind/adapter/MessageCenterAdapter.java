/*
 * Binds a list of MessageSystem entries to rows of the system_adapter layout, each row showing a
 * title, content and creation time. A Wrapper stored as the row's tag is reused whenever the list
 * hands back a recycled row. getCount and getItem treat a null list as empty. setSelectedItem
 * separately records selected positions and, in single mode, clears the previous pick first.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.dto.MessageSystem;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter{

	//是否是单选
    boolean isSingle = true;
    //最近点击的index
    int old = 0;
    /**
     * Maps a position to its selected flag; positions that were never put are simply absent from
     * the array.
     */
    SparseBooleanArray selected = new SparseBooleanArray();
	LayoutInflater inflater = null; 
	List<MessageSystem> msgCenter = null;
	private Context context;
	
	
	public MessageCenterAdapter(Context context,List<MessageSystem> msgCenter) {
		this.msgCenter = msgCenter;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return msgCenter!=null? msgCenter.size():0;
	}

	@Override
	public Object getItem(int position) {
		return msgCenter!=null?msgCenter.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Wrapper wrapper = null; 
        if (convertView == null) {
            // Inflating against the parent with attach set to false gives the root layout params
            // that suit the parent, and leaves attaching the row to the list.
            convertView = inflater.inflate(R.layout.system_adapter, parent,
                    false);
            wrapper = new Wrapper(convertView);
            convertView.setTag(wrapper);
        } else {
            wrapper = (Wrapper) convertView.getTag();
        }

        TextView tit = wrapper.getTit();
        TextView desc = wrapper.getDesc();
        TextView createdtime = wrapper.getCreatedtime();
        // The list is indexed directly here; when the list is null, getCount returns 0, so this
        // method is not asked for rows.
        tit.setText(msgCenter.get(position).tit);
        desc.setText(msgCenter.get(position).content);
        createdtime.setText(msgCenter.get(position).createdtime);
        return convertView;
	}

	/**
	 * Single-mode trace: with old=2 and selection=5, position 2 is set false, 5 is set true, and
	 * old becomes 5. An old value of -1 skips the clearing step.
	 */
	public void setSelectedItem(int selection) {
        if(isSingle){
            if(old != -1){
                selected.put(old, false);
            }
        }
        selected.put(selection, true);
        old = selection;
        }

    class Wrapper {
        View view;

        TextView tit, desc;
        TextView createdtime;

        public Wrapper(View view) {
            this.view = view;
        }

        /**
         * Each getter looks its view up again with findViewById and stores it in the field before
         * returning it.
         */
        public TextView getDesc(){
            desc = (TextView) view.findViewById(R.id.system_message_content);
            return desc;
        }

        public TextView getTit() {
            tit = (TextView) view.findViewById(R.id.system_message_title);
            return tit;
        }
        public TextView getCreatedtime() {
            createdtime = (TextView) view.findViewById(R.id.system_message_time);
            return createdtime;
        }

    }
	
}
