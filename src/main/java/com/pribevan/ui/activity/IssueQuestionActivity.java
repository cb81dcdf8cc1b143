/*
 * Collects a question text and optional images, then submits them. A text watcher keeps a live
 * character counter and turns it red at 200 characters. The submit menu item checks the length is
 * 5 to 200 and joins the uploaded image URLs with commas before calling ApiClient.issueQuestion.
 * isSubmit blocks repeat submits until a PunlishQueationBean or ServerBusyEvent reply arrives. A
 * PhotoEvent opens a popup to take or pick a photo. Either way the image is cropped into
 * uploading.jpg, the write permission is checked, and the file is uploaded behind a progress
 * dialog. The returned URL arrives as an UploadImageStringEvent and is appended to mList.
 */
package com.pribevan.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.ImageBean;
import com.pribevan.bean.PunlishQueationBean;
import com.pribevan.event.PhotoEvent;
import com.pribevan.event.RemoveImageEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.adapter.ImagesAdapter;
import com.pribevan.ui.view.SelectPicPopupWindow;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.KeyboardUtils;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.uploadimg.ResponseListener;
import com.pribevan.utils.uploadimg.UploadImgApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description :发布提问
 */

public class IssueQuestionActivity extends BaseActivity {

    ///选择照片的popwindow
    private SelectPicPopupWindow mSelectPicPop;
    /**
     * A grid with three columns; the adapter receives the whole mList on each update.
     */
    private RecyclerView mImagesRecycler;
    private ImagesAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Holds the uploaded image URLs in upload order. It is the source of the comma-separated
     * images string, and RemoveImageEvent removes entries from it.
     */
    List<ImageBean> mList = new ArrayList<>();

    private EditText mEdit;
    private TextView mNumText;
    private TextView mHintText;
    /**
     * The original counter and hint colours are saved here so afterTextChanged can restore them
     * after showing red.
     */
    private ColorStateList mNumColors;
    private ColorStateList mHintColors;

    private Dialog progressDialog;
    /**
     * Set when a submit request is sent and cleared by either reply event. While it is set,
     * further taps on submit only fall through to super.
     */
    private boolean isSubmit = false;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initView();
    }

    public void initView() {
        mImagesRecycler = (RecyclerView) findViewById(R.id.images_recyclerview);
        mEdit = (EditText) findViewById(R.id.question_edit);
        mNumText = (TextView) findViewById(R.id.num_show_text);
        mHintText = (TextView) findViewById(R.id.num_hint);
        mNumColors = mNumText.getTextColors();
        mHintColors = mHintText.getTextColors();
        mLayoutManager = new GridLayoutManager(this, 3);
        mImagesRecycler.setLayoutManager(mLayoutManager);
        mAdapter = new ImagesAdapter(this);
        mImagesRecycler.setAdapter(mAdapter);
        mEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_submit_question;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sumbit_item) {
            // Stops a second request while the first is still pending.
            if (isSubmit) {
                return super.onOptionsItemSelected(item);
            }
            // Lengths are counted in chars. For example, "abcd" (4) gets the minimum warning,
            // exactly 200 is accepted, and 201 is rejected.
            if (mEdit.getText().toString().isEmpty()) {
                ToastUtils.warn("请输入提问内容");

            } else if (mEdit.getText().toString().length() < 5) {
                ToastUtils.warn("最少输入5个字");
            } else if (mEdit.getText().toString().length() > 200) {
                ToastUtils.warn("已达到字数上限");
            } else {
                // Example: URLs a and b build ",a,b", and substring(1) turns that into "a,b". With
                // no images, an empty string is sent.
                String images = "";
                if (mList.size() != 0) {
                    for (ImageBean imageBean : mList) {
                        images += "," + imageBean.getUrl();
                    }
                    images = images.substring(1, images.length());
                }
                isSubmit = true;
                ApiClient.issueQuestion(mEdit.getText().toString(), images);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_issue_question;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The flag is cleared on every reply, but success only when content is non-null. Success
     * reloads page 1 of the question list and closes this screen.
     */
    public void onEventMainThread(PunlishQueationBean punlishQueation) {
        isSubmit = false;
        if (punlishQueation.getContent() != null) {
            ToastUtils.right("提交成功");
            ApiClient.getQuestionList(1);
            finish();
        }
    }

    /**
     * Clearing the flag lets the user tap submit again after the server reports it is busy.
     */
    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        isSubmit = false;
    }


    public void onEventMainThread(PhotoEvent photoEvent) {
        // The keyboard is closed as well, so it does not stay up while the picture popup is shown.
        newPopwindow();
        KeyboardUtils.closeKeyboard(IssueQuestionActivity.this, mEdit);

    }

    public void newPopwindow() {
        SystemUtils.backgroundAlpha(IssueQuestionActivity.this, 0.5f);
        // The popup is built once and reused. The dismiss listener that restores full alpha is set
        // again on each show.
        if (mSelectPicPop == null) {
            mSelectPicPop = new SelectPicPopupWindow(this, itemsOnClick);
        }
        mSelectPicPop.showAtLocation((View) this.findViewById(R.id.issue_question_relative),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSelectPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.backgroundAlpha(IssueQuestionActivity.this, 1.0f);
            }
        });
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            mSelectPicPop.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    int permission = ContextCompat.checkSelfPermission(IssueQuestionActivity.this,
                            Manifest.permission.CAMERA);
                    // Without camera permission the app asks for it. The PERMISSION_CAMERA branch
                    // of onRequestPermissionsResult calls takePhoto once it is granted.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(IssueQuestionActivity.this, new String[]{Manifest.permission.CAMERA}
                                , PERMISSION_CAMERA);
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

    // 拍照
    public static final int TAKE_PHOTO = 1;
    // 从相册中选择
    public static final int PICK_PHOTO = 2;
    // 保存裁剪后的图片
    private static final int CROP_PHOTO = 3;
    // 图像的存放地址
    Uri imageUri;
    /**
     * The camera output file sits in the external storage root, and each capture overwrites it.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg"; // 拍照后的图片文件名
    private static final int PERMISSION_CAMERA = 100;
    private static final int REQUESTCODE_WRITE = 101;


    private void takePhoto() {
        // 判断SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 创建File对象，用于存储拍照后的图片;存放在SD卡根目录，名为avatarImage.jpg
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // imageUri must be set before the camera starts, because the TAKE_PHOTO result reads
            // it to start cropping.
            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.wrong("内存卡不存在");
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    // 裁剪图片方法实现
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // The crop output always goes to uploading.jpg in the storage root, and return-data is
        // false. So the result is read from that file, not from the returned intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "/uploading.jpg")));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is RESULT_CANCELED, so a cancelled camera, pick or crop ends the chain without
        // cropping or uploading.
        if (resultCode == 0)
            return;
        switch (requestCode) {
            case TAKE_PHOTO:
                // Both sources are cropped to 800 by 800, and the crop result comes back with
                // CROP_PHOTO.
                cropImageUri(imageUri, 800, 800, CROP_PHOTO); // 裁剪图片
                break;
            case PICK_PHOTO:
                if (data != null) {
                    // The picked image's content URI replaces imageUri and becomes the crop input.
                    imageUri = data.getData();
                    cropImageUri(imageUri, 800, 800, CROP_PHOTO);// 裁剪图片
                }
                break;
            case CROP_PHOTO:
                if (imageUri != null) {

                    int camerEacces = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If write access is missing, the app asks and stops here. The
                    // REQUESTCODE_WRITE branch repeats the same upload once the permission is
                    // granted.
                    if (camerEacces != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE_WRITE);
                        break;
                    }
                    Map<String, File> fileMap = new HashMap<>();
                    File file = new File(Environment.getExternalStorageDirectory(), "/uploading.jpg");
                    // imageUri now points at the cropped file, not the original photo. Its real
                    // path becomes the "file" part of the upload.
                    imageUri = Uri.fromFile(file);
                    fileMap.put("file", new File(ImageViewUtils.getRealFilePath(this, imageUri)));
                    // The endpoint is /upload/avatar on URL_BASE, passed through
                    // ApiClient.injectToken before uploading.
                    String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/avatar");
                    progressDialog = ToastUtils.progressDialog(IssueQuestionActivity.this, "正在上传图片，请稍候...");
                    // The dialog stays up until an UploadImageStringEvent arrives, where it is
                    // dismissed.
                    progressDialog.show();
                    UploadImgApi.uploadImg(url, null, fileMap, new ResponseListener());
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ///上传照片
    public void onEventMainThread(UploadImageStringEvent uploadImageStringEvent) {
        // The new URL is appended and the adapter receives the full list.
        mList.add(new ImageBean(uploadImageStringEvent.str));
        mAdapter.updateData(mList);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    ///删除图片
    public void onEventMainThread(RemoveImageEvent removeImageEvent) {
        // The entry at the event's position leaves mList, so the next submit omits it from the
        // images string.
        mList.remove(removeImageEvent.getPosition());
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the length of the whole text, not just the changed span.
            String content = mEdit.getText().toString();
            mNumText.setText("" + content.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: at 199 characters the normal colours are used; at 200 or more, both texts
            // turn red.
            if (s.length() >= 200) {
                mNumText.setTextColor(getResources().getColor(R.color.red));
                mHintText.setTextColor(getResources().getColor(R.color.red));
            } else {
                mNumText.setTextColor(mNumColors);
                mHintText.setTextColor(mHintColors);
            }

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    // 权限被拒绝
                    ToastUtils.warn("权限被禁止，无法调用相机");
                }
                break;
            case REQUESTCODE_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This is the same upload as the CROP_PHOTO branch. It relies on the cropped
                    // uploading.jpg written before the permission prompt.
                    Map<String, File> fileMap = new HashMap<>();
                    File file = new File(Environment.getExternalStorageDirectory(), "/uploading.jpg");
                    imageUri = Uri.fromFile(file);
                    fileMap.put("file", new File(ImageViewUtils.getRealFilePath(this, imageUri)));
                    String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/avatar");
                    progressDialog = ToastUtils.progressDialog(IssueQuestionActivity.this, "正在上传图片，请稍候...");
                    progressDialog.show();
                    UploadImgApi.uploadImg(url, null, fileMap, new ResponseListener());
                } else {
                    ToastUtils.warn("权限被禁止，无法上传图片");
                }
                break;
            default:
                // Other request codes go to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
