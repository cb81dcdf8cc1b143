/*
 * Displays one policy taken from intent extras and collects an accident statement plus photos,
 * then submits everything with ApiClient.ApplyClaims. A PhotoEvent records the tapped slot and
 * opens a take-or-pick popup. Both sources go through the system crop, which writes one fixed file
 * on external storage. Once write permission is granted, upload() sends that file. An
 * UploadImageStringEvent then stores the returned address under the recorded slot, and a
 * RemovePictureEvent clears a slot. mClickedPosition is what links a tap to its later upload, so
 * at any moment only one slot is waiting for a picture. The submit-success event shows a toast and
 * closes the screen.
 */
package com.pribevan.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.event.ApplyClaimsEvent;
import com.pribevan.event.PhotoEvent;
import com.pribevan.event.RemovePictureEvent;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.PolicyPictureAdapter;
import com.pribevan.ui.view.SelectPicPopupWindow;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.TimeUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.uploadimg.ResponseListener;
import com.pribevan.utils.uploadimg.UploadImgApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Online claim for one policy (from LineClaimsAdapter, ClaimsHistoryAdapter or
 * PolicyDetailsActivity, which pass the policy's values as extras): the accident statement and up
 * to four photos (taken or picked, cropped and uploaded as in AddPolicyActivity) go to
 * /compensation/add.
 */
public class ApplyClaimsActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell the camera, gallery and crop steps apart.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    private static final int CROP_PHOTO = 3;
    /**
     * Permission request codes, kept separate so the result callback knows whether to resume the
     * camera or the upload.
     */
    private static final int PERMISSION_CAMERA = 100;
    private static final int REQUESTCODE_WRITE = 101;
    /**
     * Values received from the extras; they are displayed and also sent back unchanged on submit.
     */
    private String orderNo, rrbxProductId, productIcon, rrbxProductName, insuredUserName, policyBeginDate,
            policyEndDate, periodPremium, insAmount, compensationTip;
    private EditText mDeclareEdit;
    private PolicyPictureAdapter mPictureAdapter;
    /**
     * Maps slot index to the uploaded image address. A missing key means an empty slot, and submit
     * reads only keys 0 to 3.
     */
    private HashMap<Integer, String> mMap = new HashMap<>();
    /**
     * The slot whose upload is pending. The value held when the upload reply arrives decides where
     * the address is stored.
     */
    private int mClickedPosition;
    /**
     * Created on the first tap and reused for later ones, so the dismiss listener is attached only
     * once.
     */
    private SelectPicPopupWindow mSelectPicPop;
    /**
     * The camera writes into this file, so the camera step crops from here rather than from the
     * result intent.
     */
    private Uri imageUri;
    private Dialog progressDialog;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setTitle("在线理赔");
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        rrbxProductId = intent.getStringExtra("rrbxProductId");
        productIcon = intent.getStringExtra("productIcon");
        rrbxProductName = intent.getStringExtra("rrbxProductName");
        insuredUserName = intent.getStringExtra("insuredUserName");
        policyBeginDate = intent.getStringExtra("policyBeginDate");
        policyEndDate = intent.getStringExtra("policyEndDate");
        periodPremium = intent.getStringExtra("periodPremium");
        insAmount = intent.getStringExtra("insAmount");
        compensationTip = intent.getStringExtra("compensationTip");

        ImageViewUtils.display(productIcon, (ImageView) findViewById(R.id.product_icon_image),
                R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
        ((TextView) findViewById(R.id.product_name_text)).setText(NullUtils.handleString(rrbxProductName));
        ((TextView) findViewById(R.id.insured_text)).setText("被保人：" + NullUtils.handleString(insuredUserName));
        ((TextView) findViewById(R.id.period_text)).setText("保障期限：" + TimeUtils.longToData(NullUtils.handleString(policyBeginDate), "yyyy-MM-dd")
                + "至" + TimeUtils.longToData(NullUtils.handleString(policyEndDate), "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.premium_text)).setText("订单金额：" + NullUtils.handleString(periodPremium) + "元");
        ((TextView) findViewById(R.id.ins_amount_text)).setText("保障金额：" + NullUtils.handleString(insAmount));
        ((TextView) findViewById(R.id.compensation_tip_text)).setText(NullUtils.handleString(compensationTip));
        mDeclareEdit = (EditText) findViewById(R.id.declare_edit);

        RecyclerView pictures = (RecyclerView) findViewById(R.id.picture_recycler);
        // Four columns, matching the four slots that submit reads.
        pictures.setLayoutManager(new GridLayoutManager(this, 4));
        mPictureAdapter = new PolicyPictureAdapter(this);
        pictures.setAdapter(mPictureAdapter);

        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slots' uploaded addresses, in slot order, comma-joined.
                StringBuilder icons = new StringBuilder();
                // Example: slots {0:"a", 2:"c"} give "a,c". With no photos, an empty string is
                // sent.
                for (int i = 0; i < 4; i++) {
                    if (mMap.get(i) != null) {
                        icons.append(icons.length() == 0 ? "" : ",").append(mMap.get(i));
                    }
                }
                // Only the statement is trimmed; nothing is checked before sending.
                ApiClient.ApplyClaims(orderNo, rrbxProductId, productIcon, rrbxProductName, insuredUserName, policyBeginDate,
                        policyEndDate, periodPremium, insAmount, mDeclareEdit.getText().toString().trim(), compensationTip,
                        icons.toString());
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_apply_claims;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ApplyClaimsEvent applyClaimsEvent) {
        ToastUtils.right("提交成功");
        finish();
    }

    // An empty slot was tapped: pick its picture.
    public void onEventMainThread(PhotoEvent photoEvent) {
        mClickedPosition = photoEvent.position;
        // The window is dimmed on each show, and the dismiss listener restores full alpha however
        // the popup closes.
        SystemUtils.backgroundAlpha(this, 0.5f);
        if (mSelectPicPop == null) {
            mSelectPicPop = new SelectPicPopupWindow(this, itemsOnClick);
            mSelectPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SystemUtils.backgroundAlpha(ApplyClaimsActivity.this, 1.0f);
                }
            });
        }
        mSelectPicPop.showAtLocation((View) findViewById(R.id.apply_claims_relative), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void onEventMainThread(RemovePictureEvent removePictureEvent) {
        mMap.remove(removePictureEvent.position);
        mPictureAdapter.updateData(mMap);
    }

    public void onEventMainThread(UploadImageStringEvent uploadImageStringEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A new upload for the same slot replaces the old address.
        mMap.put(mClickedPosition, uploadImageStringEvent.str);
        mPictureAdapter.updateData(mMap);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first, which restores the dim, before the camera or gallery
            // takes over.
            mSelectPicPop.dismiss();
            if (v.getId() == R.id.takePhotoBtn) {
                // Without camera permission this only asks for it; the permission callback then
                // calls takePhoto on grant.
                if (ContextCompat.checkSelfPermission(ApplyClaimsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ApplyClaimsActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                } else {
                    takePhoto();
                }
            } else if (v.getId() == R.id.pickPhotoBtn) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        }
    };

    private void takePhoto() {
        // Needs mounted external storage. Each photo overwrites the same claimsImage.jpg.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "claimsImage.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.wrong("内存卡不存在");
        }
    }

    // The crop writes to the fixed file that upload() sends.
    private void crop(Uri uri) {
        // Crops to an 800×800 JPEG written to uploading.jpg. With return-data false, the result
        // intent carries no bitmap, so later steps read the file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/uploading.jpg")));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_PHOTO);
    }

    private void upload() {
        Map<String, File> fileMap = new HashMap<>();
        // Same path as the crop output. "file" is the key of the multipart field.
        fileMap.put("file", new File(Environment.getExternalStorageDirectory(), "/uploading.jpg"));
        progressDialog = ToastUtils.progressDialog(this, "正在上传图片，请稍候...");
        progressDialog.show();
        // Posts the file with the token added to the URL. The dialog stays open until the
        // upload-address event dismisses it.
        UploadImgApi.uploadImg(ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/avatar"), null, fileMap, new ResponseListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelling at any step ends the chain, so nothing is uploaded and the slot stays empty.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == TAKE_PHOTO) {
            crop(imageUri);
        } else if (requestCode == PICK_PHOTO && intent != null) {
            crop(intent.getData());
        } else if (requestCode == CROP_PHOTO) {
            // Write permission is checked only after cropping. If it has to be requested, the
            // permission callback runs upload() on grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE_WRITE);
            } else {
                upload();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty results array, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PERMISSION_CAMERA) {
            if (granted) {
                takePhoto();
            } else {
                ToastUtils.warn("权限被禁止，无法调用相机");
            }
        } else if (requestCode == REQUESTCODE_WRITE) {
            if (granted) {
                upload();
            } else {
                ToastUtils.warn("权限被禁止，无法上传图片");
            }
        }
    }
}
