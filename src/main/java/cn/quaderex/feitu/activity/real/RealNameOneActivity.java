/*
 * Collects the first page of real-name verification: avatar, name, nationality, phone, ID number,
 * employing hospital, department, title and related hospitals. Fields are prefilled from the
 * cached user info. Each picker screen is started for a result, and its reply is folded back into
 * plain string fields in onActivityResult. The avatar goes through a gallery pick or camera shot,
 * then a square crop, then an upload through the presenter. goNext validates the fields in a fixed
 * order, packs them into a RealEntity and opens the next step; when that chain reports
 * REQUEST_REAL_NAME_SUCCESS, the result is passed up and this screen closes.
 */
package cn.quaderex.feitu.activity.real;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IUserEditPresenter;
import cn.quaderex.feitu.presenter.implement.UserEditPresenter;
import cn.quaderex.feitu.presenter.view.IEditUserInfoView;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.NationUtils;
import cn.quaderex.image.ImageUtils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.qrcode.utils.RequestPermissionUtil;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.IdcardValidator;
import cn.quaderex.utils.LogUtils;
import com.soundcloud.android.crop.Crop;
import de.hdodenhof.circleimageview.CircleImageView;
import cn.quaderex.view.CleanableCallBack;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.CommonDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class RealNameOneActivity extends BaseActivity implements IEditUserInfoView,
        View.OnClickListener, CleanableCallBack, EasyPermissions.PermissionCallbacks {
    /**
     * Request codes for the pickers. The select and success constants are also the values that
     * onActivityResult compares with the result code, because those branches test resultCode
     * rather than requestCode.
     */
    public static final int REQUEST_SELECT_NATION = 129;
    public static final int REQUEST_SELECT_HOSPTIAL = 169;
    public static final int REQUEST_SELECT_SECTION = 149;
    public static final int REQUEST_SELECT_POSITION = 139;
    public static final int REQUEST_REAL_NAME_SUCCESS = 179;
    public static final int REQUEST_SELECT_RELATE = 159;
    public static final int REQUEST_TAKE_PIC = 101;
    private static final int REQUEST_PERMISSION_CAMERA = 1000;
    /**
     * Static, so it outlives this instance and is shared across the process; onDestroy empties it.
     */
    public static HashMap<String, UserInfoBean.HpListBean> releHashMap = new HashMap<>();
    private static final String TAG = "RealNameOneActivity";
    private IUserEditPresenter presenter;
    private CleanableEditText userPhone;
    private CleanableEditText userName;
    private TextView userNation;
    private TextView userHospitalTv;
    private TextView userSectionTv;
    private TextView usePositionalTv;
    private CircleImageView userPhoto;
    private CleanableEditText userIdCard;
    /**
     * Content URI the camera writes to. It is kept across recreation through onSaveInstanceState,
     * because the activity may be destroyed while the camera app is in front.
     */
    private Uri mTakePictureUri;
    private Context mContext;
    /**
     * Nationality id sent with the form; it starts at a default code and is replaced by the cached
     * user's value or the nation picker's reply.
     */
    private String userNationId = "156";
    /**
     * Empty until a hospital is known; the department picker and goNext both refuse to go on while
     * it is empty.
     */
    private String hospitalCode = "";
    /**
     * Department id, type and name. The name gates the title picker and goNext, while the id and
     * type are handed to the title picker.
     */
    private String sectionId = "";
    private String sectionType = "";
    private String sectionName = "";
    private String positionalId = "";
    private String positionalName = "";
    /**
     * Related hospitals, kept apart from the employing one; goNext sends them on as a comma-joined
     * list of codes.
     */
    private List<UserInfoBean.HpListBean> hpList = new ArrayList<>();
    /**
     * Avatar key or URL; goNext stops with a dialog while it is empty.
     */
    private String imagePath = "";
    private RealEntity realEntity = new RealEntity();
    private UserInfoBean userInfo;
    /**
     * True means department-type replies are dropped. It is cleared only when initView asks for
     * the type of an already saved hospital and department. It is set again whenever the user
     * picks a new hospital or department, so a late reply cannot overwrite the new choice.
     */
    private volatile boolean mIsSkipOldDepartmentType = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_one);
        mContext = this;
        // After recreation, restore the camera URI so the REQUEST_TAKE_PIC result can still be
        // cropped.
        if (savedInstanceState != null) {
            mTakePictureUri = savedInstanceState.getParcelable("takePictureUri");
        }
        initStatusBar();
        initBackBtn();
        initTitle();
        userInfo = UserShared.getUserInfo(this);
        presenter = new UserEditPresenter(this, this);
        if (null != userInfo) {
            if (null != userInfo.getPhotoKey()) {
                presenter.getUserPhoto(userInfo.getPhotoKey());
            }
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("takePictureUri", mTakePictureUri);
    }

    @Override
    public void initBackBtn() {
        Button button = (Button) findViewById(R.id.back_btn);
        button.setVisibility(View.VISIBLE);
        // The on-screen back button asks for confirmation instead of closing at once, the same as
        // the hardware back key in onKeyDown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseDialog("已修改过的信息确定放弃？");

            }
        });
    }

    /**
     * Only the confirm choice leaves the screen; cancel leaves everything as it is.
     */
    private void showCloseDialog(String title) {
        CommonDialog dialog = new CommonDialog(this, title, null, "取消");
        dialog.show();
        dialog.setCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void selectSure() {
                // Calling onBackPressed directly does not pass through onKeyDown, so the
                // confirmation is not shown a second time.
                onBackPressed();
            }

            @Override
            public void selectCancel() {

            }
        });
    }

    @Override
    public void getUserPhoto(String photoUrl) {
        ImageUtils.showUrlImage(this, photoUrl, R.mipmap.user_defult_logo, userPhoto);
    }

    @Override
    public void getDepartmentsTypeSuccess(ApartmentResponse.ResultBean resultBean) {
        LogUtils.d(TAG, "getDepartmentsTypeSuccess:" + resultBean);
        if (mIsSkipOldDepartmentType){
            return;
        }
        sectionId = resultBean.getId();
        sectionName = resultBean.getName();
        sectionType = resultBean.getType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared static map when this screen goes away, so entries do not carry into a
        // later visit.
        releHashMap.clear();
    }

    private void initView() {
        findViewById(R.id.user_photo_layout).setOnClickListener(this);

        findViewById(R.id.nation_layout).setOnClickListener(this);
        findViewById(R.id.hosptial_layout).setOnClickListener(this);
        findViewById(R.id.apartment_layout).setOnClickListener(this);
        findViewById(R.id.professional_layout).setOnClickListener(this);
        findViewById(R.id.relate_layout).setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);

        userSectionTv = (TextView) findViewById(R.id.user_apartment);
        usePositionalTv = (TextView) findViewById(R.id.user_professional);

        userPhone = (CleanableEditText) findViewById(R.id.user_phone);
        // Each clearable field reports edits through callBack, which copies the text into
        // RealNameUtils.
        userPhone.setCallBack(this);
        // Caps phone input at 11 characters.
        userPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        userIdCard = (CleanableEditText) findViewById(R.id.user_id_card);
        // Caps ID input at 18 characters; whether the number is valid is checked in goNext.
        userIdCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        userIdCard.setCallBack(this);
        userNation = (TextView) findViewById(R.id.user_nation);
        userHospitalTv = (TextView) findViewById(R.id.user_hosptial);
        userName = (CleanableEditText) findViewById(R.id.user_name);
        userName.setCallBack(this);
        userPhoto = (CircleImageView) findViewById(R.id.user_photo);
        CommonUtil.setRedTag(mContext, "*头像", (TextView) findViewById(R.id.user_photo_tv));
        CommonUtil.setRedTag(mContext, "*名字", (TextView) findViewById(R.id.user_name_tv));
        CommonUtil.setRedTag(mContext, "*国籍", (TextView) findViewById(R.id.user_nation_tv));
        CommonUtil.setRedTag(mContext, "*手机号", (TextView) findViewById(R.id.user_phone_tv));
        CommonUtil.setRedTag(mContext, "*身份证号", (TextView) findViewById(R.id.user_id_card_tv));
        CommonUtil.setRedTag(mContext, "*就职医院", (TextView) findViewById(R.id.user_hosptial_tv));
        CommonUtil.setRedTag(mContext, "*就职科室", (TextView) findViewById(R.id.user_apartment_tv));
        CommonUtil.setRedTag(mContext, "*职称", (TextView) findViewById(R.id.user_professional_tv));

        // Status "2" prefills everything, including department and title. Any other status
        // prefills identity and hospital only, leaving department and title to be chosen again.
        if (UserShared.getUserInfo(this).getAuditingStatus().equalsIgnoreCase("2")){
            if (null != userInfo) {
                userName.setText(userInfo.getName());
                userNationId = userInfo.getNationalityId();
                userNation.setText(NationUtils.getNationName(userNationId));
                userIdCard.setText(userInfo.getIdNo());
                userPhone.setText(userInfo.getMobile());
                userHospitalTv.setText(userInfo.getOwnHospitalName());
                hospitalCode = userInfo.getOwnHospitalCode();
                LogUtils.d(TAG, "hospitalCode" + hospitalCode);
                sectionName = userInfo.getOwnSection();
                userSectionTv.setText(sectionName);
                sectionId = userInfo.getOwnSectionId();
                usePositionalTv.setText(userInfo.getPositionalTitleName());
                positionalId = userInfo.getPositionalTitleId();
                hpList = userInfo.getHpList();
            }
        }else {
            if (null != userInfo) {
                userName.setText(userInfo.getName());
                userNationId = userInfo.getNationalityId();
                userNation.setText(NationUtils.getNationName(userNationId));
                userIdCard.setText(userInfo.getIdNo());
                userPhone.setText(userInfo.getMobile());
                userHospitalTv.setText(userInfo.getOwnHospitalName());
                hospitalCode = userInfo.getOwnHospitalCode();
                hpList = userInfo.getHpList();
                LogUtils.d(TAG, "initView hpList" + userInfo.toString());
                LogUtils.d(TAG, "initView hpList hpList" + hpList.toString());

            }
        }

        // For status "0" with no related hospitals, one default related hospital is added so the
        // list does not start empty.
        if (UserShared.getUserInfo(this).getAuditingStatus().equalsIgnoreCase("0")) {
            if (hpList.size() == 0) {
                UserInfoBean.HpListBean hpListBean = new UserInfoBean.HpListBean();
                hpListBean.setHospitalName("示例医学中心");
                hpListBean.setHospitalCode(FeiTuUtils.FeituHsId);
                hpList.add(hpListBean);
            }
        }
        // Shows the stored avatar; the same key also satisfies the avatar check in goNext without
        // a new upload.
        imagePath = userInfo.getPhotoKey();
        presenter.getUserPhoto(imagePath);
        // The department type is requested only when both hospital and department are already
        // known, as after a status "2" prefill, and only then are its replies accepted.
        if (! TextUtils.isEmpty(hospitalCode) && ! TextUtils.isEmpty(sectionId)) {
            mIsSkipOldDepartmentType = false;
            presenter.getDepartmentsType(hospitalCode, sectionId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult requestCode" + requestCode + "  resultCode" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            try {
                handleCrop(resultCode, data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                dismissLoadingDialog();
            }
        } else if (requestCode == REQUEST_TAKE_PIC) {
            if (resultCode == RESULT_OK) {
                beginCrop(mTakePictureUri);
            }
        } else if (resultCode == REQUEST_SELECT_NATION) {
            if (data != null) {
                userNation.setText(data.getStringExtra("SELECT_NATION"));
                userNationId = data.getStringExtra("SELECT_NATION_ID");
            }
        } else if (resultCode == REQUEST_SELECT_HOSPTIAL) {
            if (data != null) {
                LogUtils.d(TAG, "data:" + data.toString());
                LogUtils.d(TAG, "data:" + data.getExtras().toString());
                userHospitalTv.setText(data.getStringExtra("NAME"));
                hospitalCode = data.getStringExtra("ID");
                // A new hospital makes the old department and title invalid, so both are cleared.
                resetSetion();
                // Drops the new employing hospital from the related list, comparing trimmed codes
                // without case. For example, related codes [A, B] and a chosen code "b " leave
                // [A].
                Iterator<UserInfoBean.HpListBean> iteratorHpListBean = hpList.iterator();
                while (iteratorHpListBean.hasNext()) {

                    if (iteratorHpListBean.next().getHospitalCode().trim().equalsIgnoreCase(hospitalCode.trim())) {
                        iteratorHpListBean.remove();
                    }

                }
                LogUtils.d(TAG, "REQUEST_SELECT_HOSPTIAL " + hpList.toString() + "    ");

            }
        } else if (resultCode == REQUEST_SELECT_SECTION) {
            if (data != null) {
                userSectionTv.setText(data.getStringExtra("NAME"));
                sectionId = data.getStringExtra("ID");
                sectionType = data.getStringExtra("TYPE");
                sectionName = data.getStringExtra("NAME");
                // A new department makes only the title invalid, so only the title is cleared.
                resetPosition();
            }
            LogUtils.d(TAG, "REQUEST_SELECT_SECTION sectionId" + sectionId);
        } else if (resultCode == REQUEST_SELECT_POSITION) {
            if (data != null) {
                LogUtils.d(TAG, "data:" + data.toString());
                LogUtils.d(TAG, "data:" + data.getExtras().toString());
                positionalName = data.getStringExtra("NAME");
                usePositionalTv.setText(positionalName);
                positionalId = data.getStringExtra("ID");
            }
            LogUtils.d(TAG, "REQUEST_SELECT_POSITION positionalId" + positionalId);
        } else if (resultCode == REQUEST_SELECT_RELATE) {
            if (data != null) {
                // The picker's list replaces the current one entirely rather than being merged
                // into it.
                if (hpList != null) {
                    hpList.clear();
                } else {
                    hpList = new ArrayList<>();
                }
                ArrayList<UserInfoBean.HpListBean> hpListBean = (ArrayList<UserInfoBean.HpListBean>) data.getSerializableExtra("hpList");
                hpList.addAll(hpListBean);
                LogUtils.d(TAG, "REQUEST_SELECT_RELATE hpList" + hpList);
            }
        } else if (resultCode == REQUEST_REAL_NAME_SUCCESS) {
            setResult(REQUEST_REAL_NAME_SUCCESS);
            finish();
        }
    }

    /**
     * Clears department and title together and blocks any pending department-type reply.
     */
    private void resetSetion() {
        mIsSkipOldDepartmentType = true;
        userSectionTv.setText("");
        sectionId = "";
        sectionName = "";
        usePositionalTv.setText("");
        positionalId = "";
    }

    private void resetPosition() {
        mIsSkipOldDepartmentType = true;
        usePositionalTv.setText("");
        positionalId = "";
    }

    private void beginCrop(Uri source) {
        // Crop output always goes to the same cache file, so each crop overwrites the previous
        // one.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, outputUri).asSquare().start(this);
    }

    /**
     * Decodes the cropped file into a bitmap and hands it to the presenter for upload; the stream
     * is closed whether or not decoding succeeds.
     */
    private void handleCrop(int resultCode, Intent result) throws FileNotFoundException {
        if (resultCode == RESULT_OK) {
            showLoadingDialog();
            final Uri uri = Crop.getOutput(result);
            // The loading dialog shown above is dismissed in uploadHeaderSuccess, or by the caller
            // if the output cannot be opened.
            final InputStream in = getContentResolver().openInputStream(uri);
            final Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            presenter.uploadHeaderIcon(bitmap);
        } else if (resultCode == 404) {
            showDialog(Crop.getError(result).getMessage());
        }
    }

    private void goAlbum() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Item 0 picks from the gallery, item 1 takes a photo once camera permission is present or
        // granted, and item 2 just dismisses.
        alertDialog.setItems(R.array.select_album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.d(TAG, "which=" + which);
                if (which == 0) {
                    Crop.pickImage(RealNameOneActivity.this);
                } else if (which == 1) {
                    if (RequestPermissionUtil.isHavePermission(RealNameOneActivity
                            .this, Manifest.permission.CAMERA)) {
                        takePicture();
                    } else {
                        // The outcome of this request arrives through onRequestPermissionsResult
                        // and then the EasyPermissions callbacks.
                        RequestPermissionUtil.requestPermissions(RealNameOneActivity.this,
                                "拍照需要开启相机权限",
                                REQUEST_PERMISSION_CAMERA,
                                new String[]{Manifest.permission.CAMERA});
                    }
                } else if (which == 2) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.create().show();
    }

    private void takePicture() {
        String IMG_PATH = FileUtils.NEWS_PICTURE;
        File imgFile = new File(IMG_PATH);
        if (!imgFile.exists()) {
            imgFile.mkdirs();
        }
        // The file is named by the current time in milliseconds, so successive photos do not
        // overwrite each other.
        File mCurrentPhotoFile = new File(IMG_PATH + System.currentTimeMillis() + ".png");
        // The FileProvider URI lets the camera app write into this app's file; the authority
        // string must match the provider declared for the app.
        mTakePictureUri = FileProvider.getUriForFile(mContext, "cn.quaderex.feitu.fileprovider", mCurrentPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri);
        startActivityForResult(intent, REQUEST_TAKE_PIC);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        takePicture();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsDenied");
        // Offers the app settings screen, where the permission can be turned on by hand.
        RequestPermissionUtil.showAppSettingsDialog(this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.nation_layout:
                intent = new Intent(this, SelectNationActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_NATION);
                break;
            case R.id.hosptial_layout:
                intent = new Intent(this, SelectHosptialActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_HOSPTIAL);
                break;
            case R.id.apartment_layout:
                // The department list depends on the hospital, so a hospital must be chosen first.
                if (hospitalCode.length() > 0) {
                    intent = new Intent(this, SelectApartmentActivity.class);
                    intent.putExtra("HOSPITAL_ID", hospitalCode);
                    startActivityForResult(intent, REQUEST_SELECT_SECTION);
                } else {
                    showDialog("请选择就职医院");
                }
                break;
            case R.id.professional_layout:
                // The title picker needs a department; its id and type and the hospital code are
                // passed along.
                if (sectionName.length() > 0) {
                    intent = new Intent(this, SelectProfessionActivity.class);
                    intent.putExtra(SelectProfessionActivity.DEPARTMENT_ID, sectionId);
                    intent.putExtra(SelectProfessionActivity.DEPARTMENT_TYPE, sectionType);
                    intent.putExtra(SelectProfessionActivity.HOSPTIAL_CODE, hospitalCode);
                    startActivityForResult(intent, REQUEST_SELECT_POSITION);
                } else {
                    showDialog("请选择就职科室");
                }
                break;
            case R.id.relate_layout:
                intent = new Intent(this, SelectRelateActivity.class);
                // Passes the current related list so the picker starts from it; the reply replaces
                // it in onActivityResult.
                intent.putExtra("hpList", (Serializable) hpList);
                intent.putExtra("hospitalCode", hospitalCode);
                startActivityForResult(intent, REQUEST_SELECT_RELATE);
                break;
            case R.id.next_step:
                goNext();
                break;
            case R.id.user_photo_layout:
                goAlbum();
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadHeaderSuccess(@NonNull String url, Bitmap bitmap) {
        LogUtils.d(TAG, "uploadHeaderSuccess" + url);
        imagePath = url;
        userPhoto.setImageBitmap(bitmap);
        dismissLoadingDialog();
        userInfo.setPhotoKey(url);
        UserShared.saveUserInfo(this, userInfo);
        EventUtils.refreshPhoto(true);
    }

    /**
     * Checks avatar, name, nationality, ID number (present, then valid), hospital, department and
     * title in that order. It stops at the first gap with a dialog, and copies each passing value
     * into realEntity as it goes.
     */
    private void goNext() {
        if (TextUtils.isEmpty(imagePath)) {
            showDialog("请选择头像");
            return;
        }
        realEntity.setPhotoKey(imagePath);
        if (TextUtils.isEmpty(userName.getText())) {
            showDialog("请输入名字");
            return;
        }
        realEntity.setName(userName.getText().toString());
        if (TextUtils.isEmpty(userNation.getText())) {
            showDialog("请选择国籍");
            return;
        }
        realEntity.setNationalityId(userNationId);

        IdcardValidator validator = new IdcardValidator();
        if (TextUtils.isEmpty(userIdCard.getText())) {
            showDialog("请输入身份证号码");
            return;
        } else if (!validator.isValidatedAllIdcard(userIdCard.getText().toString())) {
            showDialog("请输入正确身份证号码");
            return;
        }
        realEntity.setIdCardNo(userIdCard.getText().toString());
        if (TextUtils.isEmpty(hospitalCode)) {
            showDialog("请选择就职医院");
            return;
        }
        realEntity.setOwnHospitalCode(hospitalCode);
        // The department is checked by its name, not its id.
        if (TextUtils.isEmpty(sectionName)) {
            showDialog("请选择就职科室");
            return;
        }
        realEntity.setOwnSectionId(sectionId);
        if (TextUtils.isEmpty(positionalId)) {
            showDialog("请选择职称");
            return;
        }
        realEntity.setPositionalTitleId(positionalId);
        // This local hides the field and collects the related hospital codes joined by commas. For
        // example, codes A, B and C give "A,B,C", and an empty list gives an empty string.
        String hospitalCode = "";
        if (null != hpList) {
            for (UserInfoBean.HpListBean hpListEntity : hpList) {
                if (hospitalCode.length() == 0) {
                    hospitalCode = hospitalCode + hpListEntity.getHospitalCode();
                } else {
                    hospitalCode = hospitalCode + "," + hpListEntity.getHospitalCode();
                }
            }
        } else {
            hpList = new ArrayList<>();
        }
        realEntity.setReleHospitalCode(hospitalCode);
        // Document image keys are not edited on this page; they are carried over from the cached
        // user info for the next step.
        realEntity.setIdCardFrontKey(userInfo.getIdCardFrontKey());
        realEntity.setIdCardBackKey(userInfo.getIdCardBackKey());
        realEntity.setCertificateKey(userInfo.getCertificateKey());
        realEntity.setPostiontitleKey(userInfo.getPostiontitleKey());

        Intent intent = new Intent(this, RealNameTwoActivity.class);
        intent.putExtra("RealEntity", realEntity);
        // Started for a result, so a success reply can close this screen too.
        startActivityForResult(intent, REQUEST_REAL_NAME_SUCCESS);

    }

    @Override
    public void callBack(int id, int callBackId) {
        if (id == R.id.user_phone) {
            RealNameUtils.userPhone = userPhone.getText().toString();
        } else if (id == R.id.user_id_card) {
            RealNameUtils.userIdCard = userIdCard.getText().toString();
        } else if (id == R.id.user_name) {
            RealNameUtils.userName = userName.getText().toString();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key and asks for confirmation instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseDialog("已修改过的信息确定放弃？");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
