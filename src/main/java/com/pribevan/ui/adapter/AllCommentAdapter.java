/*
 * Shows comments in a RecyclerView, each row holding the commenter's avatar, name, comment text,
 * time and a VIP badge. updatedata either appends a further page or replaces the whole list and
 * then redraws, while onBindViewHolder reads the comment at the row's position and fills the row.
 * The time drops the year when the comment falls in the current year, and the badge is chosen from
 * the user type and weight inside the avatar check.
 */
package com.pribevan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.bean.CommentList;
import com.pribevan.utils.CustomRoundView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllCommentAdapter extends RecyclerView.Adapter<AllCommentAdapter.MyViewHolder>{

    /**
     * Starts empty, so getItemCount returns 0 before the first updatedata call.
     */
    private List<CommentList> mCommentlist = new ArrayList<>(0);

    private Context mContext;

    public AllCommentAdapter(Context context){
        this.mContext = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertview = LayoutInflater.from(mContext).inflate(R.layout.item_allcomment,null);
        return new MyViewHolder(convertview);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mCommentlist.size() !=0){
           CommentList mComment= mCommentlist.get(position);

           holder.mContent.setText(NullUtils.handleString(mComment.getComment()));

           holder.mUserName.setText(NullUtils.handleString(mComment.getUname()));

            // Formats the comment's year with "yyyy" and compares it to the current year formatted
            // the same way from a new Date; when the two strings match the row shows "MM-dd
            // HH:mm", otherwise "yyyy-MM-dd  HH:mm".
            if (mComment.getCreateTime()!= null){
                holder.createtime= NullUtils.handleString(TimeUtils.longToData(mComment.getCreateTime(), "yyyy"));
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                holder.systime= formatter.format(date);
                if (holder.createtime.equals(holder.systime)){
                    holder.mTime.setText(TimeUtils.longToData(mComment.getCreateTime(), "MM-dd  HH:mm"));
                }else {
                    holder.mTime.setText(TimeUtils.longToData(mComment.getCreateTime(), "yyyy-MM-dd  HH:mm"));
                }

            }else {
                // Clears the time so a reused row does not show the previous comment's time.
                holder.mTime.setText("");
            }
            // The avatar, the weight and the badge are all handled only when an avatar is present.
            if (mComment.getAvatar() != null)
            {
                ImageViewUtils.display(mComment.getAvatar(),holder.mAvatarImg,R.drawable.ic_default_load, R.drawable.ic_default_failed, mContext);
                int mWeight;
                // A null or negative weight becomes 0, which places the user in the lowest badge
                // band.
                if (mComment.getUserWeight() != null && Integer.parseInt(mComment.getUserWeight()) >= 0) {
                    mWeight = Integer
                            .parseInt(NullUtils.handleString(mComment
                                    .getUserWeight()));
                } else {
                    mWeight = 0;// 用户权重为空或为负时按0处理
                }
                // Reset before reading so a reused holder does not carry the type of the row it
                // showed before.
                holder.utype=null;
                if (mComment.getuType()!=null){
                    holder.utype=NullUtils.handleString(mComment.getuType());
                }
                // Cleared first, so a user of type "1" or with no type ends up with no badge.
                holder.mVipImg.setImageDrawable(null);
                if (holder.utype!= null){
                    if (!holder.utype.equals("1")){
                        // Weight bands: 1999 or less gives ic_vip1_1, 2000 to 5999 gives
                        // ic_vip1_2, and 6000 or more gives ic_vip1_3. The bands cover every int,
                        // so one always applies; for example, weight 3500 gets ic_vip1_2.
                        if (mWeight<=1999){
                            holder.mVipImg.setImageResource(R.drawable.ic_vip1_1);
                        }
                        else if (2000<=mWeight&&mWeight<=5999){
                            holder.mVipImg.setImageResource(R.drawable.ic_vip1_2);
                        }
                        else if (6000<=mWeight){
                            holder.mVipImg.setImageResource(R.drawable.ic_vip1_3);
                        }
                    }
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return mCommentlist.size();
    }

    /**
     * With isLoading true the new comments are added after the existing ones, as when a further
     * page loads; with false the list is cleared first and replaced.
     */
    public void updatedata(List<CommentList> commentList,boolean isLoading){
        if (isLoading){
            mCommentlist.addAll(commentList);
        }else{
            mCommentlist.clear();
            mCommentlist.addAll(commentList);
        }
        notifyDataSetChanged();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{

        CustomRoundView mAvatarImg;//用户头像
        TextView               mUserName;//名字
        TextView               mTime;//评论时间
        TextView               mContent;//评价
        ImageView              mVipImg;//VIP头像
        /**
         * Scratch strings written during binding; each bind overwrites them for whatever row this
         * holder currently shows.
         */
        String createtime,systime,utype;

        public MyViewHolder(View itemview){
            super(itemview);
            mAvatarImg = (CustomRoundView)itemview.findViewById(R.id.allcomment_head_img);
            mUserName = (TextView)itemview.findViewById(R.id.allcomment_user_name);
            mUserName = (TextView)itemview.findViewById(R.id.allcomment_user_name);
            mTime = (TextView)itemview.findViewById(R.id.allcomment_time);
            mContent = (TextView)itemview.findViewById(R.id.allcomment_content);
            mVipImg = (ImageView)itemview.findViewById(R.id.vip_img);
        }
    }

}
