/*
 * Collects a real name, an ID number and two photos, then submits an expert application. Name and
 * ID are prefilled from preferences and locked when both are present. Tapping an image records
 * which slot is the target and opens a camera-or-gallery popup. The chosen picture returns through
 * onActivityResult to doPhoto, which downsamples, compresses and saves it, shows it and uploads
 * it. Upload codes, submission success and network or server failures arrive as EventBus events.
 * An image code stays null until its upload event arrives, and commit sends whatever the two codes
 * hold at that moment.
 */
package com.pribevan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.event.ApplyExpertStringEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.SelectPicPopupWindow;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;
import com.pribevan.utils.uploadimg.ResponseListener;
import com.pribevan.utils.uploadimg.UploadImgApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Description :	申请人气达人
 */
public class ApplyExpertActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mPositiveImage;
    private ImageView mNegativeImage;
    private ClearEditText mNameEdit;
    private ClearEditText mIdNumberEdit;
    private Button mCommitButton;
    /**
     * Chooses which image the next photo result belongs to; it is set on each image tap and
     * copied when that photo's upload starts.
     */
    private boolean isFirstPhoto;
    /**
     * Snapshot of isFirstPhoto taken just before an upload is sent.
     * onEvent(UploadImageStringEvent) reads it to choose which code field receives the result.
     */
    private boolean mUploadingFirstPhoto;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. TAKE_PHOTO
     * and PICK_PHOTO also choose the branch inside doPhoto.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int PICK_PHOTO = 2;
    public static final int CROP_PHOTO = 3;
    /**
     * Path of the image to decode. It comes from the gallery query, where it can become null, or
     * from the fixed camera path.
     */
    private String picPath = "";
    /**
     * One name serves as the camera output file, the name given to saveFile and the upload source,
     * so each new photo reuses the same file.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private Uri photoUri;
    private SelectPicPopupWindow mSelectPicPop;
    /**
     * The view that shows the next decoded bitmap. It is null until the first image tap, which is
     * why doPhoto checks it.
     */
    private ImageView mSelectedImage;
    /**
     * Strings taken from upload events. Each stays null until its event arrives and is passed as
     * is to applyExpert.
     */
    private String mPositiveImageCode;
    private String mNegativeImageCode;
    private String name;
    private String idcard;
    /**
     * Read from the "score" intent extra, defaulting to 1, and only passed through to applyExpert.
     */
    private int score;
    private RelativeLayout mDeal;


    @Override
    protected void init() {
        // Registration lets the onEvent and onEventMainThread methods below receive bus events.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Both values default to "", so a missing preference behaves like an empty one in the
        // check below.
        name = PreferenceUtil.getInstance().getString("real_name", "");
        idcard = PreferenceUtil.getInstance().getString("id_card", "");
        score = intent.getIntExtra("score", 1);
        initView();
    }

    public void initView() {
        mPositiveImage = (ImageView) findViewById(R.id.positive_image);
        mNegativeImage = (ImageView) findViewById(R.id.negative_image);
        mNameEdit = (ClearEditText) findViewById(R.id.name_edit);
        mIdNumberEdit = (ClearEditText) findViewById(R.id.id_number_edit);
        mCommitButton = (Button) findViewById(R.id.commit_button);

        // The fields lock only when both saved values are non-empty after NullUtils.handleString.
        // They become unfocusable and lose their clear icons, so the saved identity cannot be
        // edited. Otherwise the possibly empty values are shown and stay editable.
        if(name != null && idcard != null && !NullUtils.handleString(name).equals("") && !NullUtils.handleString(idcard).equals("")){
            mNameEdit.setText(name);
            mIdNumberEdit.setText(idcard);
            mNameEdit.setFocusable(false);
            mIdNumberEdit.setFocusable(false);
            mIdNumberEdit.setClearIconVisible(false);
            mNameEdit.setClearIconVisible(false);
        }else{
            mNameEdit.setText(name);
            mIdNumberEdit.setText(idcard);
        }

        mDeal = (RelativeLayout) findViewById(R.id.agree_rule_relative);

        mPositiveImage.setOnClickListener(this);
        mNegativeImage.setOnClickListener(this);
        mCommitButton.setOnClickListener(this);

        mDeal.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_apply_expert;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_image:
                // Only this branch hides the keyboard before the popup opens.
                hindkeyboard();
                // The target flag and view are set before the popup opens, so the later photo
                // result lands on the image that was tapped.
                isFirstPhoto = true;
                mSelectedImage = mPositiveImage;
                newPopwindow();
                break;
            case R.id.negative_image:
                isFirstPhoto = false;
                mSelectedImage = mNegativeImage;
                newPopwindow();
                break;
            case R.id.agree_rule_relative:
                Intent intent = new Intent(this,WebActivity.class);
                // The agreement page URL is built from URL_BASE and opened in WebActivity.
                intent.putExtra("url",UrlConstant.URL_BASE + "/html/view/daren_agreement.html");
                startActivity(intent);
                break;
            case R.id.commit_button:
                //不能为空
                if (NullUtils.handleString(mNameEdit.getText().toString()).equals("")) {
                    ToastUtils.warn("名字不能为空");
                    return;
                }
                //验证中文
                if (Validator.isChineseName(mNameEdit.getText().toString())) {
                    if (NullUtils.handleString(mIdNumberEdit.getText().toString()).equals("")) {
                        ToastUtils.warn("身份证号不能为空");
                        return;
                    } else {
                        // The button is disabled before the request so repeated taps send no
                        // duplicates. Only the busy events re-enable it; on success the activity
                        // finishes.
                        mCommitButton.setClickable(false);
                        ApiClient.applyExpert(mIdNumberEdit.getText().toString(),mNameEdit.getText().toString(),
                                mPositiveImageCode,mNegativeImageCode,score);
                    }
                } else {
                    ToastUtils.warn("姓名格式错误");
                    return;
                }
                break;
            default:
        }
    }
    //隐藏键盘
    private void hindkeyboard(){
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mIdNumberEdit.getWindowToken(), 0);
    }

    public void newPopwindow() {
        // Dims the window to 0.5 alpha. The dismiss listener set below restores it to 1.
        SystemUtils.backgroundAlpha(this, 0.5f);
        // The popup is built once and reused on later taps.
        if (mSelectPicPop == null) {
            //实例化SelectPicPopupWindow
            mSelectPicPop = new SelectPicPopupWindow(this, itemsOnClick);
        }
        mSelectPicPop.showAtLocation((View) findViewById(R.id.app_vip_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The dismiss listener is set again on every show, replacing the previous one.
        mSelectPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                SystemUtils.backgroundAlpha(ApplyExpertActivity.this, 1f);
            }
        });
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissing first fires the dismiss listener, so the window alpha is back to 1 before
            // the camera or gallery opens.
            mSelectPicPop.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    takePhoto();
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
     * 拍照功能
     */
    private void takePhoto() {
        // The camera is used only when storage is mounted, because its output file is placed in
        // the external storage root.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 存储照片文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.warn("内存卡不存在");
        }
    }

    /**
     * select photo from album
     */
    private void pickPhoto() {
        // The returned content URI is resolved to a file path in doPhoto through the DATA column.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result is dropped. Any other result code reaches doPhoto.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO:
                doPhoto(requestCode, data);
                break;
            case PICK_PHOTO:
                doPhoto(requestCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == PICK_PHOTO) {
            // 从相册选取相片
            if (data == null) {
                ToastUtils.warn("选择图片文件出错");
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                ToastUtils.warn("选择图片文件出错");
                return;
            }
            // Asks the content resolver for the file path stored in the DATA column of the picked
            // URI.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
            if (cursor == null) {
                ToastUtils.warn("选择图片文件出错");
                return;
            }
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // If there is no row or the column is absent, picPath becomes null. The extension
                // check below then fails and the "不正确" toast is shown.
                picPath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
            } finally {
                cursor.close();
            }
        }
        if (requestCode == TAKE_PHOTO) {
            // 从相机取相片
            picPath = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME;
        }
        // Only these four exact suffixes pass. For example "a.jpeg" or "a.Jpg" is rejected with a
        // toast.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // This requests about one fifth of each dimension, and the decoder may round it down
            // to a power of two. A 4000x3000 photo can therefore decode at 1000x750.
            option.inSampleSize = 5;
            Bitmap bitmap = BitmapFactory.decodeFile(picPath, option);
            Bitmap bm = ImageViewUtils.compressImage(bitmap);
            try {
                // A failed save is logged and stops here, so no upload is sent.
                ImageViewUtils.saveFile(bm, IMAGE_FILE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.warn("选择图片文件出错");
                return;
            }
            // The preview is set only after the save succeeds, so a failed save leaves the old
            // image shown.
            if (mSelectedImage != null)
                mSelectedImage.setImageBitmap(bm);
            //将选择的照片上传到服务器，拿到一串字符串
            Map<String, File> fileMap = new HashMap<>();
            // The upload reads the file under the fixed name in the external storage root and
            // sends it under the form key "file".
            fileMap.put("file", new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME));
            // The upload URL carries the token added by ApiClient.injectToken.
            String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/image");
            mUploadingFirstPhoto = isFirstPhoto;
            // Nothing here waits for the result; the code fields are filled later by the event
            // handler.
            UploadImgApi.uploadImg(url, null, fileMap, new ResponseListener());
        } else {
            ToastUtils.warn("选择图片文件不正确");
            return;
        }
    }

    /**
     * 将图片字符串获取
     * @param uploadImageStringEvent
     */
    public void onEvent(UploadImageStringEvent uploadImageStringEvent)
    {
        // The slot is chosen by the flag copied at upload start, so a tap on the other image
        // before the result returns does not change it.
        if(mUploadingFirstPhoto){
            mPositiveImageCode = uploadImageStringEvent.str;
            Log.e("TAG","1");
        }else {
            mNegativeImageCode = uploadImageStringEvent.str;
            Log.e("TAG","2");
        }
    }

    /**
     * Any ApplyExpertStringEvent counts as success. Its content is not read; it shows a toast and
     * closes the screen.
     */
    public void onEvent(ApplyExpertStringEvent applyExpertStringEvent){
        ToastUtils.warn("您的申请已提交请耐心等待！");
        finish();
    }

    /** A failed submission makes the button usable again, so the user can retry. */
    public void onEventMainThread(NetworkBusyEvent networkBusyEvent) {
        mCommitButton.setClickable(true);
    }

    public void onEventMainThread(ServerBusyEvent serverBusyEvent) {
        mCommitButton.setClickable(true);
    }
}
