/*
 * Shows and edits the signed-in user's profile and sends the edits back to the server. init
 * registers on the EventBus, binds the views, shows a progress dialog and requests the profile.
 * The reply arrives as an ExpertUser event that fills the form, and a NetworkBusyEvent or
 * ServerBusyEvent closes the dialog instead. The avatar goes from the popup to the camera or
 * gallery, then to a crop into uploading.jpg, and after the storage permission it is uploaded; the
 * returned code is kept for saving. The save menu sends an expert or a normal update chosen by
 * uType, and an UpdateInfoStringEvent then closes the screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.api.UrlConstant;
import com.pribevan.bean.ExpertUser;
import com.pribevan.event.CityEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.event.TagEvent;
import com.pribevan.event.UpdateInfoStringEvent;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.ui.view.SelectPicPopupWindow;
import com.pribevan.ui.view.pulltorefresh.PullToRefreshLayout;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.ImageViewUtils;
import com.pribevan.utils.KeyboardUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.SystemUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;
import com.pribevan.utils.uploadimg.ResponseListener;
import com.pribevan.utils.uploadimg.UploadImgApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that the six profile rows wired in initView share the single
 * onClick switch.
 */
public class PersonalDataActivity extends BaseActivity  implements View.OnClickListener {


    /**
     * Age and gender are written only by dealIdNumberValue and the ID-number watcher, never
     * directly by the profile handler.
     */
    private TextView mAgeEditText;

    private TextView mGenderEditText;

    private TextView mAuthInfo;
    private SelectPicPopupWindow mSelectPicPop;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; TAKE_PHOTO and
     * PICK_PHOTO both continue into CROP_PHOTO.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    private static final int CROP_PHOTO = 3;
    private static final int PERSIONAL = 4;
    private ClearEditText mNameEdit,mRealNameEdit;
    private EditText mPassWort,mEmail;

    /**
     * Last profile received from the ExpertUser event; stays null until the first load completes.
     */
    private ExpertUser mExpertInfo;
    /**
     * Comma-separated labels string, set from the profile or a TagEvent, passed to the tag picker
     * and sent on expert save.
     */
    private String mLablesStr;


    private TextView mTagText;

    private TextView mSignText;

    private TextView mCityText;

    private ImageView mAvatarImage;

    /**
     * Taken from the launching intent: "1" shows the unauthenticated section in initData, and "11"
     * selects the expert update on save.
     */
    private String uType;

    private LinearLayout mAuthLinear;
    private LinearLayout mNoAuthLinear;

    private View mDividLine;
    /**
     * Reassigned every time a load or an upload starts; each handler dismisses whichever dialog is
     * current.
     */
    private Dialog progressDialog;

    private PullToRefreshLayout mSwipeRefresh;

    private RelativeLayout mAvatarRelative;
    private RelativeLayout mAuthInfoRelative;
    private RelativeLayout mTagRelativeLayout;
    private RelativeLayout mPresentRealtive;


    private RelativeLayout mCityRelative;
    private RelativeLayout mMyAddRessRelative;


    private ClearEditText mIdNumberEditText;


    private List mlist = new ArrayList<String>();
    /**
     * Avatar value sent on save, taken from the profile and replaced by the result of each upload.
     */
    private String mAvatarImageCode;

    /**
     * Permission request codes, handled in onRequestPermissionsResult.
     */
    private static final int REQUESTCODE_WRITE = 101;
    private static final int PERMISSION_CAMERA = 100;
    /**
     * The camera writes the full-size photo to this name in the external storage root.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";


    /**
     * Source for the crop step: the capture file after the camera, the returned content URI after
     * the gallery, and repointed to uploading.jpg before uploading.
     */
    Uri imageUri;


    @Override
    protected void init() {
        // Registration comes before the request at the end of init so the result handlers are
        // already in place; onDestroy unregisters.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        uType = intent.getStringExtra("uType");

        // initView must run first, and initData reads uType, so uType has to be set before both.
        initView();
        initData();


        // Dismissed by the ExpertUser, NetworkBusyEvent or ServerBusyEvent handler, whichever
        // arrives.
        progressDialog = ToastUtils.progressDialog(PersonalDataActivity.this, "加载中...");
        progressDialog.show();

        ApiClient.getUserInfo();
    }

    /**
     * Binds the views, routes the six clickable rows to onClick, and attaches the ID-number
     * watcher and the refresh listener.
     */
    public void initView() {

        mNameEdit = (ClearEditText) findViewById(R.id.name_edit);

        mTagText = (TextView) findViewById(R.id.tag_text);
        mSignText = (TextView) findViewById(R.id.sign_text);
        mCityText = (TextView) findViewById(R.id.city_text);
        mAuthInfo = (TextView) findViewById(R.id.real_name_info_text);
        mAuthLinear = (LinearLayout) findViewById(R.id.auth_linear);
        mNoAuthLinear = (LinearLayout) findViewById(R.id.noauth_linear);
        mDividLine = findViewById(R.id.divide_line);

        mTagRelativeLayout = (RelativeLayout) findViewById(R.id.tag_relative);

        mGenderEditText = (TextView) findViewById(R.id.gender_text);
        mAgeEditText = (TextView) findViewById(R.id.age_text);
        mRealNameEdit = (ClearEditText) findViewById(R.id.real_name_text);
        mIdNumberEditText = (ClearEditText) findViewById(R.id.id_number_text);

        mAvatarRelative = (RelativeLayout) findViewById(R.id.avatar_relative);
        mCityRelative = (RelativeLayout) findViewById(R.id.always_stay_city_relative);
        mAuthInfoRelative = (RelativeLayout) findViewById(R.id.auth_info_relative);
        mMyAddRessRelative = (RelativeLayout) findViewById(R.id.personal_my_address_relative);
        mPresentRealtive = (RelativeLayout) findViewById(R.id.personal_introduction_relative);
        mPassWort = (EditText) findViewById(R.id.passport_edit);
        mEmail = (EditText) findViewById(R.id.email_edit);

        mMyAddRessRelative.setOnClickListener(this);
        mAvatarRelative.setOnClickListener(this);
        mTagRelativeLayout.setOnClickListener(this);
        mCityRelative.setOnClickListener(this);
        mAuthInfoRelative.setOnClickListener(this);
        mPresentRealtive.setOnClickListener(this);

        // The watcher also fires when the profile handler sets the ID text in code, so age and
        // gender fill from a stored ID.
        mIdNumberEditText.addTextChangedListener(mIdNumTextWatvher);

        mAvatarImage = (ImageView) findViewById(R.id.avatar_image);

        mSwipeRefresh = (PullToRefreshLayout) findViewById(R.id.user_info_swiperefresh);
        mSwipeRefresh.setOnRefreshListener(new MyListener());

    }

    /**
     * Pull-to-refresh reloads the profile; the ExpertUser, NetworkBusyEvent or ServerBusyEvent
     * handler then ends the refresh.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            ApiClient.getUserInfo();

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Load-more issues no request and is ended at once.
            mSwipeRefresh.loadmoreFinish(5);

        }
    }

    /**
     * Creates the rrbx folder on external storage if it is missing, then toggles the authenticated
     * and unauthenticated sections by uType.
     */
    public void initData() {

        File appDir = new File(Environment.getExternalStorageDirectory() + "/rrbx");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // Any uType other than "1" shows the authenticated section and its divider line.
        if (uType.equals("1")) {
            mNoAuthLinear.setVisibility(View.VISIBLE);
            mAuthLinear.setVisibility(View.GONE);
        } else {
            mNoAuthLinear.setVisibility(View.GONE);
            mAuthLinear.setVisibility(View.VISIBLE);
            mDividLine.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_save;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item sends anything, and nothing is sent while uType is null. The reply
        // comes back as UpdateInfoStringEvent; every item still reaches super.
        if (item.getItemId() == R.id.menu_save) {
            if (uType != null) {
                if (uType.equals("11")) {
                    // Expert update: name, avatar code, sign, email, labels, city, passport and an
                    // empty last value; each getText null guard passes null instead of calling
                    // toString.
                    ApiClient.expertUpdateInfo(mNameEdit.getText() == null ? null : mNameEdit.getText().toString(),
                            mAvatarImageCode,
                            mSignText.getText() == null ? null : mSignText.getText().toString(),
                            mEmail.getText().toString(),
                            mLablesStr,
                            mCityText.getText() ==null? null : mCityText.getText().toString(),
                            mPassWort.getText().toString(),
                            ""

                    );

                } else {

                    // Normal update sends the ID number and real name instead of sign, labels and
                    // city, and ends with two empty strings.
                    ApiClient.normalUserUpdateInfo(
                            mEmail.getText().toString(),
                            mPassWort.getText().toString(),
                            mNameEdit.getText() == null ? null : mNameEdit.getText().toString(),
                            mAvatarImageCode,
                            mIdNumberEditText.getText() == null ? null : mIdNumberEditText.getText().toString(),
                            mRealNameEdit.getText()==null? null:mRealNameEdit.getText().toString(),
                            "",
                            ""

                    );

                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Shared intent used only by the tag branch; the other branches build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.avatar_relative:
                // Hides the keyboard from both editable fields so it does not cover the popup.
                KeyboardUtils.closeKeyboard(this, mNameEdit);
                KeyboardUtils.closeKeyboard(this, mIdNumberEditText);
                newPopwindow();
                break;

            case R.id.personal_my_address_relative:
                startActivity(new Intent(this, MyAddressActivity.class));
                break;
            case R.id.personal_introduction_relative:
                Intent intent1 = new Intent();
                intent1.setClass(PersonalDataActivity.this, PersonalProfileActivity.class);
                // The current sign is passed to the editor, and the edited text returns under
                // "persional" with request code PERSIONAL.
                intent1.putExtra("sign", mSignText.getText().toString());
                startActivityForResult(intent1, PERSIONAL);
                break;
            case R.id.tag_relative:
                intent.setClass(PersonalDataActivity.this, SelecTagActivity.class);
                // The chosen tags come back through a TagEvent, not through an activity result.
                intent.putExtra("lables", mLablesStr);
                startActivity(intent);
                break;
            case R.id.always_stay_city_relative:
                // The chosen city comes back through a CityEvent.
                startActivity(new Intent(this, SelectCityActivity.class));
                break;
            case R.id.auth_info_relative:
                Intent mAuthIntent = new Intent(this, AuthInfoActivity.class);

                // mExpertInfo is assigned only by the ExpertUser event, so this branch does
                // nothing until the profile has loaded.
                if (mExpertInfo == null) {
                    break;
                }
                mAuthIntent.putExtra("realname", mExpertInfo.getRealname());
                mAuthIntent.putExtra("idnumber", mExpertInfo.getIdentityCard());
                mAuthIntent.putExtra("gender", mExpertInfo.getGender());
                mAuthIntent.putExtra("age", mExpertInfo.getAge());

                startActivity(mAuthIntent);
                break;
        }
    }


    /**
     * Dims the window to 0.5 alpha while the picker popup is shown and restores 1 on dismiss; the
     * popup is built once and then reused.
     */
    public void newPopwindow() {
        SystemUtils.backgroundAlpha(this, 0.5f);
        if (mSelectPicPop == null)
            mSelectPicPop = new SelectPicPopupWindow(PersonalDataActivity.this, itemsOnClick);
        //显示窗口
        mSelectPicPop.showAtLocation((View) findViewById(R.id.personal_data_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSelectPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.backgroundAlpha(PersonalDataActivity.this, 1f);

            }
        });
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup closes before either action so the dim is lifted before the next screen
            // opens.
            mSelectPicPop.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    // Without the camera permission, the request is made here and takePhoto runs
                    // later from onRequestPermissionsResult if it is granted.
                    if (ContextCompat.checkSelfPermission(PersonalDataActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonalDataActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                PERMISSION_CAMERA);
                        break;
                    } else {
                        takePhoto();
                    }

                    break;
                case R.id.pickPhotoBtn:
                    pickPhoto();
                    break;
            }
        }
    };

    /**
     * Derives age and gender from a 15- or 18-digit ID number; any other length leaves both fields
     * untouched. The caller checks the number with Validator.isIDCard first.
     */
    public void dealIdNumberValue(String idNum) {
        String currentYear = "";

        if (idNum.length() == 15) {
            SimpleDateFormat log = new SimpleDateFormat("yyyy");
            currentYear = log.format(new Date(System.currentTimeMillis()));

            int currentYearInt = Integer.parseInt(currentYear);

            // A 15-digit number holds a two-digit birth year at index 6-8, so "19" is prefixed:
            // "85" becomes 1985.
            String userAgeStr = "19" + idNum.substring(6, 8);
            int userAgeInt = Integer.parseInt(userAgeStr);

            // Age starts as the plain difference of calendar years and is then corrected by month
            // and day.
            int ageInt = currentYearInt - userAgeInt;

//          判断月日
            SimpleDateFormat sp = new SimpleDateFormat("MMdd");
            String currentMDStr = sp.format(new Date(System.currentTimeMillis()));

            // Month and day as MMdd follow the two-digit year.
            String userMDstr = idNum.substring(8, 12);

            // Both MMdd strings are compared as integers, so leading zeros do not matter. A
            // difference of 30 becomes 29 if today's MMdd is smaller, and stays 30 when the
            // birthday is today.
            if (Integer.parseInt(currentMDStr) < Integer.parseInt(userMDstr)) {
                ageInt--;
            }


            mAgeEditText.setText(ageInt + "周岁");

            //计算性别

            String gender = idNum.substring(14, 15);
            int genderInt = Integer.parseInt(gender);
            if (genderInt % 2 == 1) {
                mGenderEditText.setText("男");
            } else {
                mGenderEditText.setText("女");
            }
//            end 计算性别


        } else if (idNum.length() == 18) {
            SimpleDateFormat log = new SimpleDateFormat("yyyy");
            currentYear = log.format(new Date(System.currentTimeMillis()));

            int currentYearInt = Integer.parseInt(currentYear);

            // An 18-digit number holds the full four-digit birth year at index 6-10, followed by
            // MMdd at 10-14.
            String userAgeStr = idNum.substring(6, 10);
            int userAgeInt = Integer.parseInt(userAgeStr);

            int ageInt = currentYearInt - userAgeInt;

//          判断月日
            SimpleDateFormat sp = new SimpleDateFormat("MMdd");
            String currentMDStr = sp.format(new Date(System.currentTimeMillis()));

            String userMDstr = idNum.substring(10, 14);
            Log.e("TAG", currentMDStr + "," + userMDstr);
            // Same birthday correction as the 15-digit branch: one year is removed if this year's
            // birthday is still ahead.
            if (Integer.parseInt(currentMDStr) < Integer.parseInt(userMDstr)) {
                ageInt--;
            }


            mAgeEditText.setText(ageInt + "周岁");
//end 计算年月日

//计算性别

            String gender = idNum.substring(16, 17);
            int genderInt = Integer.parseInt(gender);
            if (genderInt % 2 == 1) {
                mGenderEditText.setText("男");
            } else {
                mGenderEditText.setText("女");
            }
//            end 计算性别

        }
    }

    //身份证号输入监听器
    TextWatcher mIdNumTextWatvher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only full-length numbers that pass validation update age and gender. Clearing the
            // field resets them to "未知周岁" and empty, and other lengths keep the last values.
            String idNum = s.toString();


            if (idNum != null) {
                if (idNum.length() == 15 || idNum.length() == 18) {

                    Boolean isID = Validator.isIDCard(idNum);
                    if (isID) {
                        dealIdNumberValue(idNum);
                    }

                } else if (idNum.length() == 0) {
                    mAgeEditText.setText("未知周岁");
                    mGenderEditText.setText("");

                }


            }

        }
    };


    /**
     * Needs mounted external storage; the capture URI is saved in imageUri so the TAKE_PHOTO
     * result can crop it.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
            startActivityForResult(intent, TAKE_PHOTO);

        } else {
            ToastUtils.wrong("内存卡不存在");
        }
    }

    /**
     * The gallery returns the picked image URI in the result intent's data, which the PICK_PHOTO
     * branch reads.
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    //裁剪图片
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"/uploading.jpg")));

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A result code of 0 (RESULT_CANCELED) skips every branch, including the super call, so a
        // cancelled step ends the avatar flow.
        if (resultCode != 0){

            switch (requestCode) {
                case TAKE_PHOTO:
                    Log.e("TAG","TAKE_PHOTO");
                    // Both sources are cropped to 800 by 800 under CROP_PHOTO.
                    cropImageUri(imageUri, 800, 800, CROP_PHOTO);
                    break;
                case PICK_PHOTO:
                    if (intent != null) {
                        imageUri = intent.getData();
                        cropImageUri(imageUri, 800, 800, CROP_PHOTO);
                    }
                    break;
                case CROP_PHOTO:
                    // Uploading needs write-storage permission. If it is missing, the same upload
                    // steps run from onRequestPermissionsResult once it is granted.
                    if (imageUri != null) {
                        //作指定路径传递文件
                        int hasWriteStoagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoagePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , REQUESTCODE_WRITE);
                        }else {

                            Map<String, File> files = new HashMap<>();

                            //文件路径
                            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/uploading.jpg"));
                            files.put("file", new File(ImageViewUtils.getRealFilePath(this, imageUri)));

                            // The token is added to the avatar upload URL. The dialog shown next
                            // is dismissed by the UploadImageStringEvent handler.
                            String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/avatar");
                            progressDialog = ToastUtils.progressDialog(PersonalDataActivity.this, "正在上传图片，请稍候...");
                            progressDialog.show();

                            UploadImgApi.uploadImg(url, null, files, new ResponseListener());
                        }

                    }
                    break;
                case PERSIONAL:
                    // The edited introduction replaces the sign text shown, which save then sends.
                    String mPresentStr = intent.getStringExtra("persional");
                    mSignText.setText(mPresentStr);

                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);

        }
    }


    /**
     * Stores the uploaded avatar value for the next save and shows it in the avatar view.
     */
    public void onEventMainThread(UploadImageStringEvent event) {

        mAvatarImageCode = event.str;
        ImageViewUtils.display(mAvatarImageCode, mAvatarImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, this);


        //关闭progressdialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handled on the posting thread rather than the main thread; shows a success toast and closes
     * the screen.
     */
    public void onEvent(UpdateInfoStringEvent event) {
        ToastUtils.right("保存成功");
        finish();
    }

    /**
     * Caches the profile, fills every form field, then dismisses the dialog and ends both refresh
     * states.
     */
    public void onEventMainThread(ExpertUser expertUser) {
        mExpertInfo = expertUser;

        mAvatarImageCode = expertUser.getAvatar();
        ImageViewUtils.display(NullUtils.handleString(mAvatarImageCode), mAvatarImage, R.drawable.ic_default_load, R.drawable.ic_default_failed, this);

        mNameEdit.setText(NullUtils.handleString(expertUser.getUname()));


        String[] strings = new String[]{};

        mLablesStr = expertUser.getLabel();
        // Labels "a,b,c" split into 3 parts and show "3个标签"; an empty or null label shows nothing.
        if (!NullUtils.handleString(expertUser.getLabel()).equals("")) {
            strings = expertUser.getLabel().split("\\,");
        }
        if (strings == null || strings.length == 0) {
            mTagText.setText("");
        } else {
            mTagText.setText(strings.length + "个标签");
        }

        Log.e("TAG", "sign" + expertUser.getSign());
        mSignText.setText(NullUtils.handleString(expertUser.getSign()));

        // An email of "无" is shown as an empty field, so saving sends an empty email.
        if ("无".equals(NullUtils.handleString(expertUser.getEmail()))) {
            mEmail.setText("");
        } else {
            mEmail.setText(NullUtils.handleString(expertUser.getEmail()));
        }
        mPassWort.setText(NullUtils.handleString(expertUser.getPassport()));

        PreferenceUtil.getInstance().putString("", NullUtils.handleString(expertUser.getPhone()));
        // ID card and real name are also written to preferences under fixed keys.
        PreferenceUtil.getInstance().putString("id_card", NullUtils.handleString(expertUser.getIdentityCard()));
        PreferenceUtil.getInstance().putString("real_name", NullUtils.handleString(expertUser.getRealname()));


        // "11" marks the account as authenticated. Otherwise the stored real name and ID fill the
        // editable fields, and setting the ID text triggers the watcher for age and gender.
        if (expertUser.getuType().equals("11")) {
            mAuthInfo.setText("已认证");
        } else {
            mAuthInfo.setText("未认证");

            if (!NullUtils.handleString(expertUser.getRealname()).equals(""))
                mRealNameEdit.setText(NullUtils.handleString(expertUser.getRealname()));

            if (!NullUtils.handleString(expertUser.getIdentityCard()).equals(""))
                mIdNumberEditText.setText(NullUtils.handleString(expertUser.getIdentityCard()));


            // When both values are present, both fields are locked: they lose focus ability and
            // their clear icons are hidden.
            if (!NullUtils.handleString(expertUser.getRealname()).equals("") && !NullUtils.handleString(expertUser.getIdentityCard()).equals("")) {
                mRealNameEdit.setFocusable(false);
                mIdNumberEditText.setFocusable(false);

                mIdNumberEditText.setClearIconVisible(false);
                mRealNameEdit.setClearIconVisible(false);
            }

        }

        mCityText.setText(NullUtils.handleString(expertUser.getCity()));

        //关闭progressdialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        //关闭下拉刷新
        mSwipeRefresh.refreshFinish(0);
        mSwipeRefresh.loadmoreFinish(0);


    }

    /**
     * On a network failure, the dialog and both refresh states are closed so no spinner stays
     * open.
     */
    public void onEventMainThread(NetworkBusyEvent event) {
        //关闭progressdialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        //关闭下拉刷新
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);
    }

    //服务器忙
    public void onEventMainThread(ServerBusyEvent event) {

        //关闭progressdialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        //关闭下拉刷新
        mSwipeRefresh.refreshFinish(1);
        mSwipeRefresh.loadmoreFinish(1);

    }

    /**
     * Shows the city picked in SelectCityActivity; save then sends it for experts.
     */
    public void onEventMainThread(CityEvent cityEvent) {
        mCityText.setText(cityEvent.city);
    }

    /**
     * Stores the picked labels for the next save and the next picker launch, then shows their
     * count the same way the profile handler does.
     */
    public void onEventMainThread(TagEvent event) {

        String[] strings = new String[]{};
        mLablesStr = event.string;
        Log.e("TAG", "mLablesStr=" + mLablesStr);
        if (!NullUtils.handleString(event.string).equals("")) {
            strings = event.string.split("\\,");
        }

        if (strings == null || strings.length == 0) {
            mTagText.setText("");
        } else {
            mTagText.setText(strings.length + "个标签");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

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

                    Map<String, File> files = new HashMap<>();
                    // Same upload as the CROP_PHOTO branch, reading the crop output at
                    // uploading.jpg.
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/uploading.jpg"));
                    files.put("file", new File(ImageViewUtils.getRealFilePath(this, imageUri)));
                    String url = ApiClient.injectToken(UrlConstant.URL_BASE + "/upload/avatar");

                    progressDialog = ToastUtils.progressDialog(PersonalDataActivity.this, "正在上传图片，请稍候...");
                    progressDialog.show();

                    UploadImgApi.uploadImg(url, null, files, new ResponseListener());



                } else {
                    ToastUtils.warn("权限被禁止，无法上传图片");
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }



}
