/*
 * Backs a RecyclerView of picked images followed by one trailing add slot. Deleting an image posts
 * a RemoveImageEvent with its position, removes it from the local list and rebinds everything.
 * Tapping the add slot posts a PhotoEvent with its position. The add slot is hidden once four or
 * more images are present. Data enters through updateData, which replaces the whole list.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribevan.R;
import com.pribevan.bean.ImageBean;
import com.pribevan.event.PhotoEvent;
import com.pribevan.event.RemoveImageEvent;
import com.pribevan.utils.ImageViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_ADD = 2;
    private Context mContext;
    /**
     * Starts empty; the add slot's position is always this list's size.
     */
    private List<ImageBean> mList = new ArrayList<>(0);


    public ImagesAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_del_image, null);
                holder = new ContentViewHolder(view);
                break;
            case TYPE_ADD:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
                holder = new AddViewHolder(view);
                break;

            default:
                // getItemViewType returns only the two types above, so this branch is a fallback
                // to the content layout.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_del_image, null);
                holder = new ContentViewHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot after the last image is the "add" button
        return position == mList.size() ? TYPE_ADD : TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            if (mList.size() == 0) {
                return;
            }
            // Content positions equal list indices, because the add slot comes after the last
            // image.
            ImageBean mImageBean = mList.get(position);
            ImageViewUtils.display(mImageBean.getUrl(), ((ContentViewHolder) holder).mContentImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);

            ((ContentViewHolder) holder).mDelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before the removal, so subscribers see the index while
                    // the image is still present. Removing index 1 of 3 shifts the former index 2
                    // down to 1, and the full rebind gives every listener its new position.
                    EventBus.getDefault().post(new RemoveImageEvent(position));
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        if (holder instanceof AddViewHolder) {
            // For example, three images keep the add slot visible at position 3, while four images
            // hide it.
            if (mList.size() >= 4) {

                ((AddViewHolder) holder).mAddImage.setVisibility(View.GONE);
            } else {
                ((AddViewHolder) holder).mAddImage.setVisibility(View.VISIBLE);
            }


            ((AddViewHolder) holder).mAddImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The posted position equals the list size at bind time.
                    EventBus.getDefault().post(new PhotoEvent(position));

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the add slot, which is counted even while it is hidden.
        return mList.size() + 1;
    }

    /**
     * Copies the elements, so later changes to the caller's list, and removals made here, don't
     * affect each other.
     */
    public void updateData(List<ImageBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView mContentImage;
        ImageView mDelImage;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mDelImage = (ImageView) itemView.findViewById(R.id.del_image);
            mContentImage = (ImageView) itemView.findViewById(R.id.content_image);
        }
    }


    class AddViewHolder extends RecyclerView.ViewHolder {

        ImageView mAddImage;
        public AddViewHolder(View itemView) {
            super(itemView);
            mAddImage=(ImageView)itemView.findViewById(R.id.add_image);
        }
    }
}
