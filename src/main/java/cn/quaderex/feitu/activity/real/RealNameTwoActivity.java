/*
 * Collects up to four certificate photos for the second real-name step and submits them. Tapping a
 * slot opens a chooser for the gallery or the camera, the image is cropped to 800:600, decoded,
 * and handed to the presenter for upload. The returned file key lands in the matching IdCard
 * string. selectType remembers which slot is being filled across the pick, camera, crop and upload
 * round trips. On start, keys already in the passed RealEntity are kept and their images fetched
 * through the presenter. Submitting needs the first two keys, writes all four into RealEntity and,
 * on success, opens step three.
 */
package cn.quaderex.feitu.activity.real;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.widget.ImageView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IUploadIdCardPresenter;
import cn.quaderex.feitu.presenter.implement.UploadIdCardPresenrer;
import cn.quaderex.feitu.presenter.view.IUploadIdCardView;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.qrcode.utils.RequestPermissionUtil;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.LogUtils;
import com.soundcloud.android.crop.Crop;
import cn.quaderex.widget.LoadingProgressDialog;
import cn.quaderex.widget.SubmitProgressButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 第二步信息的采集
 * 上传4张认证照片资料。
 */
public class RealNameTwoActivity extends BaseActivity implements View.OnClickListener, IUploadIdCardView, EasyPermissions.PermissionCallbacks {
    private static final String TAG = RealNameTwoActivity.class.getSimpleName();
    /**
     * Request code for the camera permission; EasyPermissions hands it back to
     * onPermissionsGranted or onPermissionsDenied.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1000;
    /**
     * Matched in onActivityResult to tell the camera's return apart from the Crop library's pick
     * and crop codes.
     */
    public static final int REQUEST_TAKE_PIC = 1010;

    private SubmitProgressButton mBtSubmit;
    private IUploadIdCardPresenter presenter;
    private ImageView IdCardOneIv, IdCardTwoIv, IdCardThreeIv, IdCardFourIv;
    /**
     * Upload keys for slots 1 to 4; an empty string means nothing uploaded. nextStep requires at
     * least 5 characters for the first two, while the last two are sent even when empty.
     */
    private String IdCardOne = "", IdCardTwo = "", IdCardThree = "", IdCardFour = "";
    /**
     * Slot number 1 to 4, set when an image view is tapped and read when the upload finishes; 0
     * until any slot is tapped.
     */
    private int selectType = 0;
    private RealEntity realEntity;
    private Context mContext; //上下文对象
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Content URI the camera writes into. It is read back in onActivityResult because the photo is
     * taken from this URI rather than from the result data.
     */
    private Uri mTakePictureUri; //拍照回来的uri

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_two);
        mContext = this;
        // Restored first, because the activity can be recreated while the camera is in front;
        // without this the crop would start from a null URI and the upload would go to slot 0.
        if (savedInstanceState != null) {
            mTakePictureUri = savedInstanceState.getParcelable("takePictureUri");
            selectType = savedInstanceState.getInt("selectType");
        }
        initStatusBar();
        initBackBtn();
        initTitle();
        // The presenter must exist before initData calls it, and initView runs first so the image
        // views are set when download callbacks arrive.
        presenter = new UploadIdCardPresenrer(this, this);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("takePictureUri", mTakePictureUri);
        outState.putInt("selectType", selectType);
    }

    /**
     * 填充数据
     */
    private void initData() {
        // Without a RealEntity nothing is prefilled and all four keys stay empty.
        realEntity = (RealEntity) getIntent().getSerializableExtra("RealEntity");
        if (realEntity == null) {
            return;
        }
        // Each non-empty key is kept, so it is resubmitted without a new upload, and its image is
        // requested with the slot number as type.
        if (realEntity.getIdCardFrontKey() != null && realEntity.getIdCardFrontKey().length() > 0) {
            IdCardOne = realEntity.getIdCardFrontKey();
            presenter.getImagePhoto(IdCardOne, 1);
        }
        if (realEntity.getIdCardBackKey() != null && realEntity.getIdCardBackKey().length() > 0) {
            IdCardTwo = realEntity.getIdCardBackKey();
            presenter.getImagePhoto(IdCardTwo, 2);
        }
        if (realEntity.getCertificateKey() != null && realEntity.getCertificateKey().length() > 0) {
            IdCardThree = realEntity.getCertificateKey();
            presenter.getImagePhoto(IdCardThree, 3);
        }
        if (realEntity.getPostiontitleKey() != null && realEntity.getPostiontitleKey().length() > 0) {
            IdCardFour = realEntity.getPostiontitleKey();
            presenter.getImagePhoto(IdCardFour, 4);
        }
    }

    /**
     * 获取图片信息
     *
     * @param url
     */
    @Override
    public void getImagePhoto(String url, int type) {
        //通过网络获取到图片
        LogUtils.d(TAG, "getImagePhoto url = " + url + "  type  " + type);
        // Each of types 1 to 4 forwards the same URL and type to the download call; any other type
        // is ignored.
        if (type == 1) {
            presenter.downloadImagePhoto(url, type);
        } else if (type == 2) {
            presenter.downloadImagePhoto(url, type);
        } else if (type == 3) {
            presenter.downloadImagePhoto(url, type);
        } else if (type == 4) {
            presenter.downloadImagePhoto(url, type);
        }
    }

    /**
     * @param data 图片数据
     */
    @Override
    public void downloadImagePhoto(final byte[] data, int type) {
        //将图片转变成bitmap的格式
        if (type == 1) {
            // The type picks which image view shows the downloaded bytes; types outside 1 to 4
            // change nothing.
            refreshImageView(IdCardOneIv, data);
        } else if (type == 2) {
            refreshImageView(IdCardTwoIv, data);
        } else if (type == 3) {
            refreshImageView(IdCardThreeIv, data);
        } else if (type == 4) {
            refreshImageView(IdCardFourIv, data);
        }
    }

    private void refreshImageView(final ImageView imageView, final byte[] data) {
        // runOnUiThread runs the update at once on the main thread or posts it there from any
        // other thread; decodeByteArray returns null for bytes it cannot decode, which leaves the
        // view empty.
        RealNameTwoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        });
    }

    private void initView() {
        mBtSubmit = (SubmitProgressButton) findViewById(R.id.next_step);
        mBtSubmit.setOnClickListener(this);

        IdCardOneIv = (ImageView) findViewById(R.id.id_card_front);
        IdCardOneIv.setOnClickListener(this);

        IdCardTwoIv = (ImageView) findViewById(R.id.id_card_behind);
        IdCardTwoIv.setOnClickListener(this);

        IdCardThreeIv = (ImageView) findViewById(R.id.id_card_three);
        IdCardThreeIv.setOnClickListener(this);

        IdCardFourIv = (ImageView) findViewById(R.id.id_card_four);
        IdCardFourIv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A gallery pick is cropped only when it returns OK, while a crop result is always passed
        // on and handleCrop checks its code. The last branch tests the result code, so step
        // three's success result is passed up and this screen closes.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            try {
                handleCrop(resultCode, result);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (mLoadingProgressDialog != null) {
                    mLoadingProgressDialog.dismiss();
                }
            }
        } else if (requestCode == REQUEST_TAKE_PIC) {
            LogUtils.d(TAG, "takePicture end REQUEST_TAKE_PIC");
            if (resultCode == Activity.RESULT_OK) {
                // The camera returns no URI of its own here; the photo was written to
                // mTakePictureUri through EXTRA_OUTPUT.
                beginCrop(mTakePictureUri);
            }
        } else if (resultCode == RealNameOneActivity.REQUEST_REAL_NAME_SUCCESS) {
            setResult(RealNameOneActivity.REQUEST_REAL_NAME_SUCCESS);
            RealNameTwoActivity.this.finish();
        }
    }

    private void handleCrop(int resultCode, Intent result) throws FileNotFoundException {
        // On OK a single reused dialog shows progress, the cropped file is decoded into a bitmap,
        // and the upload starts. A result code of 404 shows the crop error's message; any other
        // code, such as a cancel, does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (mLoadingProgressDialog == null) {
                mLoadingProgressDialog = new LoadingProgressDialog(this);
            }
            mLoadingProgressDialog.setMessage(R.string.uploading).show();
            // 上传显示
            Uri uri = Crop.getOutput(result);
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The presenter reports back through uploadIdCard, which uses selectType to choose the
            // slot.
            presenter.uploadIdCard(selectType, bitmap);
        } else if (resultCode == 404) {
            // 裁剪出错
            showDialog(Crop.getError(result).getMessage());
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file named "cropped", so each crop replaces the last
        // one. withAspect(800, 600) fixes a 4:3 frame.
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped"))).withAspect(800, 600).start(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next_step: //完成按钮
                nextStep();
                break;
            case R.id.id_card_front: //身份证正面
                // Each slot stores its number before the chooser opens; that number later tells
                // uploadIdCard where the key and bitmap go.
                selectType = 1;
                goAlbum();
                break;
            case R.id.id_card_behind:
                selectType = 2;
                goAlbum();
                break;
            case R.id.id_card_three:  //进修证明
                selectType = 3;
                goAlbum();
                break;
            case R.id.id_card_four:
                selectType = 4;
                goAlbum();
                break;
            default:
                break;
        }

    }

    private void goAlbum() {
        /**
         * dialog初显示
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.select_album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.d(TAG, "which=" + which);
                // Item 0 picks from the gallery, item 1 uses the camera, and item 2 only closes
                // the dialog. The camera opens at once when the permission is already held;
                // otherwise the answer arrives through onRequestPermissionsResult.
                if (which == 0) {
                    Crop.pickImage(RealNameTwoActivity.this);
                } else if (which == 1) {
                    if (RequestPermissionUtil.isHavePermission(RealNameTwoActivity.this, Manifest.permission.CAMERA)) {
                        takePicture();
                    } else {
                        RequestPermissionUtil.requestPermissions(RealNameTwoActivity.this, "拍照需要开启相机权限", REQUEST_PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA});
                    }
                } else if (which == 2) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        // The request code is not checked, so any granted request opens the camera.
        takePicture();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsDenied");
        // After a denial the user is pointed to the app settings to grant the permission.
        RequestPermissionUtil.showAppSettingsDialog(this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the granted and denied callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 拍照获取图片
     */
    private void takePicture() {
        LogUtils.d(TAG, "takePicture begin");
        //如果该目录不存在则创建
        final String path = FileUtils.NEWS_PICTURE;
        File userFile = new File(path);
        if (!userFile.exists()) {
            userFile.mkdirs();
        }
        //创建 文件
        File saveFile = new File(path + System.currentTimeMillis() + ".png");
        //将file对象转换成uri
        mTakePictureUri = FileProvider.getUriForFile(mContext, "cn.quaderex.feitu.fileprovider", saveFile);
        //启动系统相机，返回数据给uri
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用android自带的照相机
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri);
        startActivityForResult(intent, REQUEST_TAKE_PIC);// 采用ForResult打开
        LogUtils.d(TAG, "takePicture end");
    }

    /**
     * @param fileKey api接口提供的标识文件(即: 路径)
     * @param bitmap  照片
     */
    @Override
    public void uploadIdCard(String fileKey, Bitmap bitmap) {
        LogUtils.d(TAG, "uploadIdCard " + fileKey + " selectType " + selectType);

        // The uploading dialog is closed and a separate success dialog is shown for 1000 ms.
        if (mLoadingProgressDialog != null) {
            mLoadingProgressDialog.dismiss();
        }

        new LoadingProgressDialog(this)
                .setMessage(R.string.upload_success).setIndeterminateDrawable(R.mipmap.icon_clean_success).show(1000L);

        // The key is stored for submission, and the local bitmap is shown directly, so no download
        // is needed.
        if (selectType == 1) {
            IdCardOne = fileKey;
            IdCardOneIv.setImageBitmap(bitmap);
        } else if (selectType == 2) {
            IdCardTwo = fileKey;
            IdCardTwoIv.setImageBitmap(bitmap);
        } else if (selectType == 3) {
            IdCardThree = fileKey;
            IdCardThreeIv.setImageBitmap(bitmap);
        } else if (selectType == 4) {
            IdCardFour = fileKey;
            IdCardFourIv.setImageBitmap(bitmap);
        }


    }

    @Override
    public void submitAuth(Boolean success) {
        // A "false" from the server keeps this step open with a message; only "true" opens step three.
        if (!success) {
            error("实名认证提交失败，请重新提交");
            return;
        }
        // realEntity already holds the four keys written in nextStep. The request code is the same
        // value that step three returns as its result code, which onActivityResult passes back up.
        mBtSubmit.stopProgress();
        LogUtils.d(TAG, "RealNameThreeActivity RealNameThreeActivity submitAuth");
        LogUtils.d(TAG, "RealNameTwoActivity realEntity" + realEntity.toString());
        Intent intent = new Intent(this, RealNameThreeActivity.class);
        intent.putExtra("RealEntity", realEntity);
        startActivityForResult(intent, RealNameOneActivity.REQUEST_REAL_NAME_SUCCESS);
    }

    @Override
    public void error(String msg) {
        // Besides the base handling, the submit button's progress stops and any uploading dialog
        // is dismissed so the screen can be used again.
        super.error(msg);
        mBtSubmit.stopProgress();
        if (mLoadingProgressDialog != null) {
            mLoadingProgressDialog.dismiss();
        }
    }

    private void nextStep() {
        // Only the first two slots are required. An empty key has length 0, which is below 5, so
        // the front is prompted for first, then the back.
        if (IdCardOne.length() < 5) {
            showDialog("请上传身份证正面");
            return;
        }
        if (IdCardTwo.length() < 5) {
            showDialog("请上传身份证背面");
            return;
        }
        // All four keys, including empty optional ones, overwrite the entity's fields before
        // submitting; the answer arrives in submitAuth or error.
        mBtSubmit.startProgress();
        realEntity.setIdCardFrontKey(IdCardOne);
        realEntity.setIdCardBackKey(IdCardTwo);
        realEntity.setCertificateKey(IdCardThree);
        realEntity.setPostiontitleKey(IdCardFour);
        presenter.submitAuth(realEntity);

        LogUtils.d(TAG, "RealNameTwoActivity realEntity" + realEntity.toString());
    }

}
