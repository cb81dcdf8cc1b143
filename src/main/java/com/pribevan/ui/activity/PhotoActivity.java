/*
 * Shows one image whose source string comes from the "photo" intent extra. ImageViewUtils loads
 * it, with a loading drawable shown first and a failure drawable if the load fails. A blank value
 * shows a warning toast and closes the screen at once. Tapping the image or pressing back both
 * close it with the same transition pair.
 */
package com.pribevan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pribevan.R;
import com.pribevan.ui.view.TouchImageView;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.ToastUtils;

/**
 * 查看图形详情
 *
 */
public class PhotoActivity extends Activity {

    private TouchImageView mImage;
    private String mPhotoStr;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        mImage = (TouchImageView) findViewById(R.id.photo_image);


        mPhotoStr = getIntent().getStringExtra("photo");
        Log.e("TAG","photo="+mPhotoStr);
        // The extra goes through NullUtils.handleString before the empty-string check, so the
        // display call runs only when that yields a non-empty string.
        if (!NullUtils.handleString(mPhotoStr).equals("")) {
            ImageViewUtils.display(mPhotoStr, mImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, PhotoActivity.this);
        } else {
            ToastUtils.warn("获取图片资源失败");
            finish();
        }

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition is called after finish so that this pair, not the
                // default one, animates the closing.
                overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is handled here instead of by the default so that closing looks the same as closing
        // by tapping.
        finish();
        overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
    }
}
