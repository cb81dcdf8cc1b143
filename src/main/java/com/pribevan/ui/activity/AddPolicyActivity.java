/*
 * Collects a policy name and up to four photos, one per fixed slot, and sends them to the server
 * as a new or edited policy, or shows an existing policy read-only. The launching intent's "from"
 * extra picks the mode. Outside "add" mode, the details are requested from ApiClient and arrive
 * later through EventBus as a PolicyDetailsEvent, which fills the name and the slots. Tapping an
 * editable slot records it in mClickedPosition and runs the photo flow: camera or gallery, then
 * crop, then upload; an UploadImageStringEvent then delivers a string that is stored in mMap under
 * that slot. Saving joins the four slot strings through mergeImageCode into one comma list, with
 * "a" for an empty slot, and the details handler turns "a" back into null.
 */
package com.pribevan.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.AddPolicy;
import com.pribevan.bean.PolicyDetails;
import com.pribevan.event.PolicyDetailsEvent;
import com.pribevan.event.RemovePolicyEvent;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.ClearEditText;
import com.pribevan.ui.view.SelectPicPopupWindow;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.KeyboardUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.uploadimg.ResponseListener;
import com.pribevan.utils.uploadimg.UploadImgApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks on its own buttons, slot images and delete icons. All four slots share the same
 * child ids inside their layouts, so the Integer tags 1 to 4 tell the slots apart.
 */
public class AddPolicyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. CROP_PHOTO follows either of the first two, and
     * onActivityResult dispatches on all three.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int PICK_PHOTO = 2;
    private static final int CROP_PHOTO = 3;
    /**
     * File in the external storage root that the camera writes the full photo to before cropping.
     */
    private static final String IMAGE_FILE_NAME = "questionImage.jpg";
    private static final int PERMISSION_CAMERA = 100;// 权限标识位
    /**
     * Permission request codes: camera access before taking a photo, and storage write before
     * uploading the cropped file.
     */
    private static final int REQUESTCODE_WRITE = 101;
    /**
     * Source image for cropping, set by takePhoto or from the gallery result, and later
     * overwritten with the crop output path before upload.
     */
    private Uri imageUri;
    private Button mSaveButton, mDelButton;
    private ClearEditText mPolicyNameEdit;
    private RelativeLayout mLayout1, mLayout2, mLayout3, mLayout4;
    private ImageView mImage1, mImage2, mImage3, mImage4;
    private TextView mNoData1, mNoData2, mNoData3, mNoData4;
    private RelativeLayout mHaveData1, mHaveData2, mHaveData3, mHaveData4;
    private TextView mDataTitle1, mDataTitle2, mDataTitle3, mDataTitle4;
    private ImageView mDelImage1, mDelImage2, mDelImage3, mDelImage4;
    private PolicyDetails mPolicyDetails;
    private TextView mRemarkText ,mFailedText;
    private LinearLayout mFailedLinear;
    /**
     * Maps slot number 1 to 4 to that slot's image string. A slot deleted by the user loses its
     * key, while a slot loaded empty from the server keeps its key with a null value.
     */
    HashMap<Integer, String> mMap = new HashMap<>();
    /**
     * Slot that the next UploadImageStringEvent is written into. It is set when an editable slot
     * is tapped and is 0 until then, which matches no case in the event's switch.
     */
    private int mClickedPosition = 0;
    private SelectPicPopupWindow mSelectPicPop;
    private String from = "";
    private String orderNo;
    private Dialog progressDialog;
    /**
     * False in "doing" mode, where tapping a slot opens the full-screen viewer instead of the
     * photo chooser.
     */
    private boolean canClickImage = true;
    /**
     * Image strings parsed from the loaded details in slot order, with null for entries marked
     * "a". The whole list is passed to ImageActivity.
     */
    private ArrayList<String> mIconList = new ArrayList<>();
    /**
     * Counter that numbers filled slots from 1 as the loaded details are shown.
     */
    private int pictureIndex = 0;
    /**
     * Maps a slot image's tag to its number among filled slots, assigned through pictureIndex.
     * Only slots filled from loaded details get an entry.
     */
    private HashMap<Object, Integer> mImageMap = new HashMap<>();

    @Override
    protected void init() {
        // Registered before initData starts the details request, so this activity is already a
        // subscriber when the answer is posted; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Looks up the four slot layouts and the same child ids inside each one. Tags 1 to 4 on the
     * content and delete images are the keys that onClick, mMap and mImageMap use.
     */
    private void initView() {
        mPolicyNameEdit = (ClearEditText) findViewById(R.id.policy_name_edit);
        mRemarkText = (TextView) findViewById(R.id.remark_text);
        mFailedText = (TextView) findViewById(R.id.failed_text);
        mFailedLinear = (LinearLayout) findViewById(R.id.failed_linear);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mDelButton = (Button) findViewById(R.id.delete_button);
        mSaveButton.setOnClickListener(this);
        mDelButton.setOnClickListener(this);
        mLayout1 = (RelativeLayout) findViewById(R.id.layout1);
        mLayout2 = (RelativeLayout) findViewById(R.id.layout2);
        mLayout3 = (RelativeLayout) findViewById(R.id.layout3);
        mLayout4 = (RelativeLayout) findViewById(R.id.layout4);
        mImage1 = (ImageView) mLayout1.findViewById(R.id.content_image);
        mImage2 = (ImageView) mLayout2.findViewById(R.id.content_image);
        mImage3 = (ImageView) mLayout3.findViewById(R.id.content_image);
        mImage4 = (ImageView) mLayout4.findViewById(R.id.content_image);
        mImage1.setTag(1);
        mImage2.setTag(2);
        mImage3.setTag(3);
        mImage4.setTag(4);
        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);
        mImage4.setOnClickListener(this);
        mHaveData1 = (RelativeLayout) mLayout1.findViewById(R.id.have_data_relative);
        mHaveData2 = (RelativeLayout) mLayout2.findViewById(R.id.have_data_relative);
        mHaveData3 = (RelativeLayout) mLayout3.findViewById(R.id.have_data_relative);
        mHaveData4 = (RelativeLayout) mLayout4.findViewById(R.id.have_data_relative);
        // Alpha 122 of 255 makes each filled-slot overlay about half transparent.
        mHaveData1.getBackground().setAlpha(122);
        mHaveData2.getBackground().setAlpha(122);
        mHaveData3.getBackground().setAlpha(122);
        mHaveData4.getBackground().setAlpha(122);
        mDataTitle1 = (TextView) mLayout1.findViewById(R.id.data_title_text);
        mDataTitle2 = (TextView) mLayout2.findViewById(R.id.data_title_text);
        mDataTitle3 = (TextView) mLayout3.findViewById(R.id.data_title_text);
        mDataTitle4 = (TextView) mLayout4.findViewById(R.id.data_title_text);
        // Each slot shows the same label in its filled and empty states.
        mDataTitle1.setText("保险单页");
        mDataTitle2.setText("责任条款");
        mDataTitle3.setText("保障项目");
        mDataTitle4.setText("其他页面");
        mNoData1 = (TextView) mLayout1.findViewById(R.id.no_data_text);
        mNoData2 = (TextView) mLayout2.findViewById(R.id.no_data_text);
        mNoData3 = (TextView) mLayout3.findViewById(R.id.no_data_text);
        mNoData4 = (TextView) mLayout4.findViewById(R.id.no_data_text);
        mNoData1.setText("保险单页");
        mNoData2.setText("责任条款");
        mNoData3.setText("保障项目");
        mNoData4.setText("其他页面");
        mDelImage1 = (ImageView) mLayout1.findViewById(R.id.del_image);
        mDelImage2 = (ImageView) mLayout2.findViewById(R.id.del_image);
        mDelImage3 = (ImageView) mLayout3.findViewById(R.id.del_image);
        mDelImage4 = (ImageView) mLayout4.findViewById(R.id.del_image);
        mDelImage1.setTag(1);
        mDelImage2.setTag(2);
        mDelImage3.setTag(3);
        mDelImage4.setTag(4);
        mDelImage1.setOnClickListener(this);
        mDelImage2.setOnClickListener(this);
        mDelImage3.setOnClickListener(this);
        mDelImage4.setOnClickListener(this);
    }


    /**
     * Sets the screen up for one of three modes from the intent extras. Both detail modes also
     * request the stored policy, whose reply is handled by onEventMainThread(PolicyDetailsEvent).
     */
    public void initData() {
        Intent intent = this.getIntent();
        from = NullUtils.handleString(intent.getStringExtra("from"));
        orderNo = NullUtils.handleString(intent.getStringExtra("orderNo"));
        if (from.equals("add")) {
            this.setTitle("添加保单");
        } else if (from.equals("doing")) {
            this.setTitle("保单详情");
            ApiClient.getPolicyDetails(orderNo, "type");
            canClickImage = false;
            mPolicyNameEdit.setFocusable(false);
            mPolicyNameEdit.setFocusableInTouchMode(false);
            mPolicyNameEdit.setClearIconVisible(false);
            mDelImage1.setVisibility(View.GONE);
            mDelImage2.setVisibility(View.GONE);
            mDelImage3.setVisibility(View.GONE);
            mDelImage4.setVisibility(View.GONE);
            mRemarkText.setVisibility(View.GONE);
        } else {
            this.setTitle("保单详情");
            mPolicyNameEdit.setFocusable(true);
            ApiClient.getPolicyDetails(orderNo, "type");
            mFailedText.setVisibility(View.VISIBLE);
            mFailedLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getOptionsMenuId() {
        // Only add mode gets the save menu; the other modes return -1 and save through the save
        // button.
        if (!from.equals("add")) {
            return -1;
        }
        return R.menu.menu_save;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                // Sends the name with the four slots joined in slot order. For example, slot 1 "x"
                // and slot 3 "y" with the others empty give "x,a,y,a,".
                ApiClient.addPolicy(mPolicyNameEdit.getText().toString(), mergeImageCode(mMap.get(1)) +
                        mergeImageCode(mMap.get(2)) + mergeImageCode(mMap.get(3)) + mergeImageCode(mMap.get(4)));
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_policy;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The four slot images share one id and the four delete icons share
        // another, so the tag picks the slot.
        switch (v.getId()) {
            case R.id.save_button:
                // mPolicyDetails is set only when loaded details arrive, so before that the save
                // and delete buttons do nothing.
                if (mPolicyDetails != null) {
                    Log.e("TAG", mMap.size() + "mapsize");
                    // At least one slot must hold a photo before an edit is sent.
                    if (Collections.frequency(mMap.values(), null) != mMap.size()) {
                        // Reached when some value is non-null. For example, {1: null, 2: "u"} has
                        // one null against size 2 and is sent; an emptied map gives 0 against 0
                        // and shows the warning.
                        ApiClient.editPolicy(mPolicyDetails.getId(), mPolicyNameEdit.getText().toString(), mergeImageCode(mMap.get(1)) +
                                mergeImageCode(mMap.get(2)) + mergeImageCode(mMap.get(3)) + mergeImageCode(mMap.get(4)));
                    } else {
                        ToastUtils.warn("最少上传一张图片");
                    }
                }
                break;
            case R.id.delete_button:
                if (mPolicyDetails != null) {
                    showDeleteDialog(mPolicyDetails.getId());
                }
                break;
            case R.id.content_image:
                if (canClickImage) {
                    // Remembers which slot the upload will fill, because the popup, camera and
                    // crop steps don't carry the slot themselves.
                    mClickedPosition = (int) v.getTag();
                    newPopwindow();
                    KeyboardUtils.closeKeyboard(this, mPolicyNameEdit);
                } else {
                    // The viewer opens only for a slot numbered within the loaded list and filled
                    // at load time. Its mImageMap number minus one is passed as the zero-based
                    // index.
                    if ((int) v.getTag() <= mIconList.size() && mImageMap.get(v.getTag()) != null) {
                        Intent intent = new Intent(this, ImageActivity.class);
                        intent.putStringArrayListExtra("list", mIconList);
                        intent.putExtra("index", mImageMap.get(v.getTag()) - 1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_normal_enter, R.anim.anim_normal_exit);
                    }
                }

                break;
            case R.id.del_image:
                // Removing the key, rather than storing null, shrinks the map, which changes the
                // save button's null count. mergeImageCode then writes "a," for this slot.
                mMap.remove(v.getTag());
                switch ((int) v.getTag()) {
                    case 1:
                        delete(mHaveData1, mNoData1, mImage1);
                        break;
                    case 2:
                        delete(mHaveData2, mNoData2, mImage2);
                        break;
                    case 3:
                        delete(mHaveData3, mNoData3, mImage3);
                        break;
                    case 4:
                        delete(mHaveData4, mNoData4, mImage4);
                        break;
                    default:
                        break;


                }
                break;
            default:
                break;
        }
    }

    /**
     * Any AddPolicy event shows a success toast and closes the screen. As a plain onEvent handler,
     * it runs on the posting thread.
     */
    public void onEvent(AddPolicy addPolicy){
        ToastUtils.right("保存成功");
        finish();
    }
    /**
     * Closes the screen when a RemovePolicyEvent arrives, on the posting thread like the handler
     * above.
     */
    public void onEvent(RemovePolicyEvent removePolicyEvent){
        finish();
    }
    /**
     * Dismisses the upload progress dialog, then stores the string under the slot last tapped and
     * shows it there.
     */
    public void onEventMainThread(UploadImageStringEvent uploadImageStringEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mMap.put(mClickedPosition, uploadImageStringEvent.str);
        switch (mClickedPosition) {
            case 1:
                add(mHaveData1, mNoData1, mImage1, uploadImageStringEvent.str);
                break;
            case 2:
                add(mHaveData2, mNoData2, mImage2, uploadImageStringEvent.str);
                break;
            case 3:
                add(mHaveData3, mNoData3, mImage3, uploadImageStringEvent.str);
                break;
            case 4:
                add(mHaveData4, mNoData4, mImage4, uploadImageStringEvent.str);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the form from loaded details. The icon string is split on commas, "a" entries become
     * null, and the entry at position i goes to slot i+1 in mMap. Filled slots among the first
     * four are shown and numbered in order through pictureIndex; for example, "u1,a,u3,u4" numbers
     * slots 1, 3 and 4 as 1, 2 and 3.
     */
    public void onEventMainThread(PolicyDetailsEvent policyDetailsEvent) {
        mPolicyDetails = policyDetailsEvent.policyDetailses;
        mPolicyNameEdit.setText(mPolicyDetails.getRrbxProductName());
        String iconStr = mPolicyDetails.getPolicyIcons();
        if (iconStr != null) {
            // String.split drops trailing empty strings, so the trailing comma added by
            // mergeImageCode yields no extra entry.
            String[] icons = iconStr.split("\\,");
            if (icons != null) {
                for (int i = 0; i < icons.length; i++) {
                    mIconList.add(icons[i].equals("a") ? null : icons[i]);
                }
            }
            if (mIconList != null && mIconList.size() > 0) {
                for (int i = 0; i < mIconList.size(); i ++){
                    mMap.put(i + 1, mIconList.get(i));
                }
                if (mIconList.get(0) != null) {
                    add(mHaveData1, mNoData1, mImage1, mIconList.get(0));
                    mImageMap.put(mImage1.getTag(), ++pictureIndex);
                }
                if (mIconList.get(1) != null) {
                    add(mHaveData2, mNoData2, mImage2, mIconList.get(1));
                    mImageMap.put(mImage2.getTag(), ++pictureIndex);
                }
                if (mIconList.get(2) != null) {
                    add(mHaveData3, mNoData3, mImage3, mIconList.get(2));
                    mImageMap.put(mImage3.getTag(), ++pictureIndex);
                }
                if (mIconList.get(3)!= null) {
                    add(mHaveData4, mNoData4, mImage4, mIconList.get(3));
                    mImageMap.put(mImage4.getTag(), ++pictureIndex);
                }
            }
        }
    }

    /**
     * The window's content is replaced after show(), once the AlertDialog has set up its own
     * layout. Confirming calls removepolicy with the id and closes the dialog; the activity closes
     * itself when a RemovePolicyEvent arrives.
     */
    private void showDeleteDialog(final String id) {
        RelativeLayout deleteLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(deleteLayout);
        TextView mTitle = (TextView) (deleteLayout.findViewById(R.id.title_text));
        TextView mContent = (TextView) (deleteLayout.findViewById(R.id.content_text));
        Button mCancelButton = (Button) (deleteLayout.findViewById(R.id.cancel_button));
        Button mSureButton = (Button) (deleteLayout.findViewById(R.id.sure_button));
        mTitle.setText("删除");
        mContent.setText("是否删除保单？删除后将无法恢复！");
        mCancelButton.setText("取消");
        mSureButton.setText("删除");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.removepolicy(id);
                dialog.dismiss();
            }
        });
    }

    /**
     * Dims the activity to half opacity while the chooser is shown at the bottom of the root
     * layout, and the dismiss listener restores full opacity. The popup is built once and then
     * reused.
     */
    public void newPopwindow() {
        SystemUtils.backgroundAlpha(this, 0.5f);
        if (mSelectPicPop == null) {
            mSelectPicPop = new SelectPicPopupWindow(this, itemsOnClick);
        }
        mSelectPicPop.showAtLocation((View) findViewById(R.id.add_policy_relative),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSelectPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.backgroundAlpha(AddPolicyActivity.this, 1.0f);
            }
        });

    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first lets the dismiss listener restore the background before either
            // choice runs. If camera permission is not yet granted, onRequestPermissionsResult
            // calls takePhoto once the user grants it.
            mSelectPicPop.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    if (ContextCompat.checkSelfPermission(AddPolicyActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // 权限检查
                        ActivityCompat.requestPermissions(AddPolicyActivity.this,
                                new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                    } else {
                        takePhoto();
                    }
                    break;
                case R.id.pickPhotoBtn:
                    pickPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The camera writes the full photo to IMAGE_FILE_NAME in external storage, and imageUri keeps
     * that location for the crop step. Without mounted storage, only a toast is shown.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 将拍摄的照片保存到指定URI
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.wrong("内存卡不存在");
        }
    }

    /**
     * Opens the gallery; the picked content Uri comes back in onActivityResult under PICK_PHOTO.
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * Asks a crop activity for an outputX by outputY JPEG written to uploading.jpg in the external
     * storage root rather than returned in the intent. The upload step reads that same file.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/uploading.jpg")));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Chains the steps: a photo or pick result goes to crop at 800 by 800, and the crop result is
     * uploaded. A cancelled result stops the chain, and the super call runs only when the result
     * is not cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    cropImageUri(imageUri, 800, 800, CROP_PHOTO);
                    break;
                case PICK_PHOTO: {
                    if (intent != null) {
                        imageUri = intent.getData();
                        cropImageUri(imageUri, 800, 800, CROP_PHOTO);
                    }
                }
                break;
                // imageUri is non-null here only if an earlier step set it. The upload needs
                // storage write permission; if it is not granted yet, the same upload runs later
                // from onRequestPermissionsResult.
                case CROP_PHOTO: {
                    if (imageUri != null) {
                        int camerEacces = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (camerEacces != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(AddPolicyActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE_WRITE);
                        } else {
                            Map<String, File> fileMap = new HashMap<>();
                            // Points at the crop output file, not the source image, so that file
                            // is sent to the server as the "file" part.
                            imageUri = Uri.fromFile(
                                    new File(
                                            Environment.getExternalStorageDirectory(), "/uploading.jpg"));
                            fileMap.put("file", new File(ImageViewUtils.getRealFilePath(this, imageUri)));
                            String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/avatar");
                            progressDialog = ToastUtils.progressDialog(this, "正在上传图片，请稍候...");
                            progressDialog.show();
                            // The progress dialog stays up until an UploadImageStringEvent
                            // dismisses it.
                            UploadImgApi.uploadImg(url, null, fileMap, new ResponseListener());
                        }
                    }
                }
                break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 处理字符串
     */
    public String mergeImageCode(String s) {
        // Turns one slot into a list element: an empty or null value becomes the placeholder "a,",
        // and anything else gets a trailing comma, so "u1" becomes "u1,".
        Log.e("TAG", "s=" + s);
        return NullUtils.handleString(s).equals("") ? "a," : (s + ",");
    }

    /**
     * 删除
     */
    public void delete(RelativeLayout haveData, TextView noData, ImageView contentImage) {
        // Resets a slot's views to empty: hides the overlay, shows the label and restores the add
        // icon. The caller updates mMap.
        haveData.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        contentImage.setImageResource(R.drawable.ic_add3);
    }

    /**
     * 添加
     */
    public void add(RelativeLayout haveData, TextView noData, ImageView contentImage, String url) {
        // Shows a slot as filled and loads the image from url, with placeholders for loading and
        // failure.
        haveData.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        ImageViewUtils.display(url, contentImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes whichever step was waiting on a permission: the camera flow, or the upload that
        // repeats the CROP_PHOTO branch. Other codes go to the superclass.
        switch (requestCode) {
            case PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtils.warn("权限被禁止，无法调用相机");
                }
                break;
            case REQUESTCODE_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Map<String, File> fileMap = new HashMap<>();
                    imageUri = Uri.fromFile(
                            new File(
                                    Environment.getExternalStorageDirectory(), "/uploading.jpg"));
                    fileMap.put("file", new File(ImageViewUtils.getRealFilePath(this, imageUri)));
                    String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/avatar");
                    progressDialog = ToastUtils.progressDialog(this, "正在上传图片，请稍候...");
                    progressDialog.show();
                    UploadImgApi.uploadImg(url, null, fileMap, new ResponseListener());
                } else {
                    ToastUtils.warn("权限被禁止，无法上传图片");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * Private inner Service whose onBind returns null, so it offers no binding.
     */
    private class MyService extends Service{

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
