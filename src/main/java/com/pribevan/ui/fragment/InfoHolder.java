/*
 * View holder for a profile header row showing avatar, info text, grade icon, rating bar and level
 * text; a tap by a logged-in user with a known uType opens the personal data screen.
 */
package com.pribevan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.event.UpdateMeEvent;
import com.pribevan.ui.activity.PersonalDataActivity;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

class InfoHolder extends RecyclerView.ViewHolder {
    ImageView mAvatarImage;
    TextView mInfoText;
    ImageView mGradeImg;
    RatingBar mRatingBar;
    TextView mLevelText;
    /**
     * User type passed on to PersonalDataActivity; it is assigned by whoever binds this holder,
     * and while it is null a tap does nothing.
     */
    String uType;

    public InfoHolder(View itemView, final Context context) {
        super(itemView);
        mAvatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
        mInfoText = (TextView) itemView.findViewById(R.id.info_text);
        mGradeImg = (ImageView) itemView.findViewById(R.id.myinfo_grade_img);
        mRatingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);
        mLevelText = (TextView) itemView.findViewById(R.id.expert_level_text);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: login, known uType, then connectivity; an UpdateMeEvent
                // with an empty string is posted before the activity starts.
                if (ApiClient.checkLogin()) {
                    if (uType == null) {
                        return;
                    }
                    if (!NetUtils.isConnected(context)) {
                        ToastUtils.warn();
                        return;
                    }
                    EventBus.getDefault().post(new UpdateMeEvent(""));
                    Intent intent = new Intent(context, PersonalDataActivity.class);
                    intent.putExtra("uType", uType);
                    context.startActivity(intent);
                }
            }
        });
    }
}
