/*
 * Shows one series of images for a study and lets the user page through, play, measure, rotate and
 * adjust the window of them. onCreate builds the views and asks an ImagePresenter for the series'
 * image list. getImageUrls receives it, and downloadFile then loads the selected image either from
 * files recorded in DcmDatabaseManager or through DownloadManager, whose decode callbacks feed
 * refreshImage and the DcmViewer. When the viewer finishes decoding, decodeFinish updates the
 * overlay text, enables the tool buttons and keeps playback going. The position, play speed, tool
 * mode and current image live in static fields of DcmConfig, Constant and CurDcmConfig that other
 * classes also read.
 */
package cn.quaderex.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.Configs;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.fragment.AIResultDialogFragment;
import cn.quaderex.image.download.DownloadManager;
import cn.quaderex.image.entity.Dcm;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.entity.WWAndWl;
import cn.quaderex.image.presenter.contract.IImagePresenter;
import cn.quaderex.image.presenter.implement.ImagePresenter;
import cn.quaderex.image.presenter.view.IDcmImageView;
import cn.quaderex.image.utils.FormatUtils;
import cn.quaderex.image.utils.PlayHandlerUtils;
import cn.quaderex.image.view.DcmViewer;
import cn.quaderex.image.view.MarkPopwindow;
import cn.quaderex.image.view.PersetPopwindow;
import cn.quaderex.image.view.RotatePopwindow;
import cn.quaderex.image.view.ScaleView;
import cn.quaderex.json.DecodeJsonUtils;
import cn.quaderex.json.ImageJson;
import cn.quaderex.library.DcmDetailUtils;
import cn.quaderex.library.OnDecodeListener;
import cn.quaderex.library.OrientUtils;
import cn.quaderex.listener.DownloadProgressListener;
import cn.quaderex.listener.OnPopListener;
import cn.quaderex.listener.OnScaleRatioChangeListener;
import cn.quaderex.listener.OnSelectListener;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.service.SaveDrawCacheService;
import cn.quaderex.un7z.Z7Extractor;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.TextUtil;
import cn.quaderex.utils.event.JumpImageByIndexEvent;
import cn.quaderex.utils.event.LocationImageUpdate;
import cn.quaderex.utils.event.RefreshDrawEvent;
import cn.quaderex.view.NoScrollSeekBar;
import cn.quaderex.widget.ViewDragHelper;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.listener.OnRotateListener;
import cn.dravelin.gusture.listener.OnSingleTapListener;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawAIResult;
import cn.dravelin.gusture.utils.DrawCache;
import cn.dravelin.photoview.OnSingleScrollListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interfaces of its viewer, popups, seek bars, presenter and
 * DownloadManager, so most public methods are callbacks invoked by those objects after this
 * activity was handed to them during setup.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener, IDcmImageView, OnSingleTapListener, OnSingleScrollListener, OnSelectListener, OnPopListener, SeekBar.OnSeekBarChangeListener, DcmViewer.WindowCallBack, OnDecodeListener, DownloadProgressListener, OnScaleRatioChangeListener, OnRotateListener, DownloadManager.DecodeTaskCallBack {
    private static final String TAG = ImageActivity.class.getSimpleName();
    /**
     * Intent extra key for a parcelable LocationImageUpdate; when present, initData starts loading
     * localizer data.
     */
    public static final String LOCATION_DATA = "location_data";
    /**
     * Intent extra key for a serializable AIDataBean whose isShowAi flag decides whether the AI
     * dialog and button appear.
     */
    public static final String AI_DATA = "ai_data";
    protected NoScrollSeekBar sbPhoto;
    protected ProgressBar pbLoading;
    public DcmViewer dcmViewer;
    private SeriesEntity listStudy;
    //左下角窗宽窗位文本
    protected TextView bottomLeftTwo;
    private MarkPopwindow markPopwindow;
    private PlayHandlerUtils playHandlerUtils;
    private RotatePopwindow rotatePopwindow;
    private PersetPopwindow persetPopwindow;
    private AIResultDialogFragment mAiResultDialogFragment;
    //播放按钮
    private ImageView playImageIv;
    protected SeekBar speedSeekBar;
    //播放信息文本
    private TextView showSpeedTv;

    private String seriesUuId;
    private String seriesId;
    private SeriesEntity.ImageSeriesBean mImageEntity;
    private String hosptialCode;
    private String studyUuid, studyId;
    /**
     * Image list of the series in slider order, so position i matches DcmConfig.index i; set by
     * getImageUrls and emptied in releaseAll.
     */
    private ArrayList<ImageListResponse.ImageListEntity> mImages;
    /**
     * Reduced copies holding only raw key, time, type and uuid, built once in saveDrawData to go
     * into the service intent.
     */
    private ArrayList<ImageListResponse.ImageListEntity> mImagesCopy;
    /**
     * Last jpeg preview bitmap, kept so releaseAll can recycle it.
     */
    private Bitmap tempImage;
    private ImageJson mDcmStrJson;
    private int mLastProgress = -1;
    private IImagePresenter presenter;
    private int seriesNumber;
    private View mRootView;
    private ViewGroup mNavigateView;
    private View mBottomMenuView;
    private ImageView mFabAIResult;

    private Context mContext;
    /**
     * Area the localizer view may be dragged within; handed to ViewDragHelper and then filled in
     * place by the layout listener in initView.
     */
    private Rect mLoacationViewBounds;
    private DcmViewer mLoacationView;
    /**
     * Cleared the first time a non-axial image is drawn and never set again here, after which
     * showLocalizer keeps the localizer hidden.
     */
    private boolean isShowLocation = true;
    private LocationImageUpdate mLocationImageUpdate;
    private AIDataBean mAiDataBean;
    private boolean mIsShowAI;
    private DcmViewUtils dcmViewUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_layout);
        mContext = this;
        EventBus.getDefault().register(this);
        // initView must run before initData, because initData uses pbLoading and mFabAIResult,
        // which are looked up there.
        initView();
        initData();
    }


    /**
     * Reads the series identifiers and the optional localizer and AI data from the intent, then
     * starts the image list request, whose answer arrives later in getImageUrls. With a null
     * intent all identifiers stay null and are still passed to the presenter.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            seriesId = intent.getStringExtra("extra_series_id");
            seriesUuId = intent.getStringExtra("extra_series_uuid");
            studyId = intent.getStringExtra("extra_study_id");
            studyUuid = intent.getStringExtra("extra_study_uuid");
            hosptialCode = intent.getStringExtra("extra_hosptial_id");
            listStudy = (SeriesEntity) intent.getSerializableExtra("extra_study_entity");
            mLocationImageUpdate = intent.getParcelableExtra(LOCATION_DATA);
            mAiDataBean = (AIDataBean) intent.getSerializableExtra(AI_DATA);
            if (mAiDataBean != null) {
                mIsShowAI = mAiDataBean.isShowAi;
            }
        }
        //创建获取网络数据的接口
        presenter = new ImagePresenter(this, this);
        //如果是由定位图跳转过来的，开启下载定位图数据
        if (mLocationImageUpdate != null) {
            // Localizer data loads alongside the series and comes back through showLocalizer.
            presenter.getLocalizerDcm(mLocationImageUpdate);
        }
        //获取图片地址
        pbLoading.setVisibility(View.VISIBLE);
        LogUtils.d(TAG, "seriesId" + seriesId);
        LogUtils.d(TAG, "seriesUuId" + seriesUuId);
        // The spinner shown above stays up until downloadFile or a decode callback hides it.
        presenter.getImageUrls(hosptialCode, studyUuid, seriesId, seriesUuId);


        playHandlerUtils = new PlayHandlerUtils(this);


        //如果没有数据，就不展示AI 结果
        if (mIsShowAI) {
            // The AI dialog exists only when the extra asks for it, so showAiResultFragment does
            // nothing otherwise.
            mAiResultDialogFragment = new AIResultDialogFragment();
            mAiResultDialogFragment.setData(mAiDataBean);
            mFabAIResult.setVisibility(View.VISIBLE);
            //直接展示出来
            showAiResultFragment();
        } else {
            mFabAIResult.setVisibility(View.GONE);
            // The nodule circles of an earlier AI viewing are not this viewing's.
            DrawAIResult.clearDrawAIResultAll();
        }
    }

    @Override
    public void scaleChange(float currentZoom, float originalZoom) {
        // Infinite zoom values are skipped. A zoom of 1.5 shows "Zoom: 150%", and the int cast
        // drops any fraction of a percent, so 1.237 shows 123%.
        if (!Float.isInfinite(currentZoom)) {
            //显示文本创建成功后修改里面的内容
            ((TextView) findViewById(R.id.photo_top_right_two)).setText("Zoom: " + (int) (currentZoom * 100) + "%");
            ScaleView scaleView = (ScaleView) findViewById(R.id.scaleView);
            scaleView.setScaleRatio(currentZoom);
        }
    }

    /**
     * Looks up views and wires DcmViewUtils, which drives the viewer, the mark popup and the
     * button highlights. Only the back, window and AI buttons get click listeners here. The other
     * tool buttons are attached in refresh after the first decode, so they do nothing until an
     * image has been shown.
     */
    private void initView() {
        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        mRootView = findViewById(R.id.image_layout);
        back_btn.setOnClickListener(this);
        sbPhoto = (NoScrollSeekBar) findViewById(R.id.photo_seekBar);
        pbLoading = (ProgressBar) findViewById(R.id.photo_loading);
        dcmViewer = (DcmViewer) findViewById(R.id.dcm_viewer);
        bottomLeftTwo = (TextView) findViewById(R.id.photo_bottom_left_two);
        playImageIv = (ImageView) findViewById(R.id.show_image_play);
        speedSeekBar = (SeekBar) findViewById(R.id.speed_seekBar);
        //设置进度条最大值
        speedSeekBar.setMax(DcmConfig.speedMax);
        //进度条监听
        speedSeekBar.setOnSeekBarChangeListener(this);
        showSpeedTv = (TextView) findViewById(R.id.show_speed_tv);
        // Created here so DcmViewUtils can share it; ShowMarkPopWindow creates another only if
        // this one is null.
        markPopwindow = new MarkPopwindow(this);
        //创建utils控制显示
        dcmViewUtils = new DcmViewUtils(this, dcmViewer, markPopwindow);
        //dcmviewUtils 初始化
        dcmViewUtils.initdefault(this);
        //设置监听
        dcmViewUtils.initListener();
        //设置模块监听器
        dcmViewUtils.drawTextListener();
        //设置弹窗相关
        dcmViewUtils.showEditDialog();
        dcmViewUtils.isChange(true);
        downPercent = (TextView) findViewById(R.id.show_precent);
        findViewById(R.id.window_btn).setOnClickListener(this);
        // The MPR and AI buttons are dimmed and get no listener.
        findViewById(R.id.mpr_btn).setAlpha(0.5f);
        findViewById(R.id.ai_btn).setAlpha(0.5f);
        dcmViewUtils.resetOperateBg();

        mFabAIResult = (ImageView) findViewById(R.id.fab_ai_result);
        mFabAIResult.setOnClickListener(this);

        mNavigateView = (ViewGroup) findViewById(R.id.top_navigate);
        mBottomMenuView = findViewById(R.id.bottom_menu_list);
        mLoacationViewBounds = new Rect();
        // Recomputed on every global layout: the drag area spans the full width, from below the
        // top bar to above the bottom menu. For example, a 1920-pixel screen with a 120-pixel bar
        // and a 200-pixel menu gives (0, 120, width, 1720).
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int navigateHeight = mNavigateView.getHeight();
                int bottomMenuHeight = mBottomMenuView.getHeight();

                int screenHeight = CommonUtil.getScreenHeight(ImageActivity.this);
                int screenWidth = CommonUtil.getScreenWidth(ImageActivity.this);
                mLoacationViewBounds.set(0, navigateHeight, screenWidth, screenHeight - bottomMenuHeight);
            }
        });
        mLoacationView = (DcmViewer) findViewById(R.id.dv_localizer);
        mLoacationView.setLocalizer(true);

        new ViewDragHelper(this, mLoacationView, mLoacationViewBounds);
    }

    /**
     * Closes whichever of the three popups has been created; null ones are skipped.
     */
    private void dismiss() {
        if (markPopwindow != null)
            markPopwindow.dismiss();
        if (rotatePopwindow != null)
            rotatePopwindow.dismiss();
        if (persetPopwindow != null)
            persetPopwindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click other than mark closes open popups first, so opening another tool does not
        // leave a popup showing. The mark button instead toggles its own popup in
        // ShowMarkPopWindow.
        if (id != R.id.mark_btn) {
            dismiss();
        }

        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.mark_btn) {
            ShowMarkPopWindow();
            dcmViewUtils.setButtonBg(id);
        } else if (id == R.id.window_btn) {
            operateFunction(Constant.PHOTO_WINDOW);
            dcmViewUtils.setButtonBg(id);
        } else if (id == R.id.preset_btn) {
            //preset
            if (!DcmViewUtils.isPlaying()) {
                // Reached only when playback is not running; preset clicks during play are
                // ignored.
                LogUtils.d(TAG, "preset");
                ShowPersetPopWindow();
                operateFunction(Constant.PHOTO_WINDOW);
                dcmViewUtils.setButtonBg(id);
            }

        } else if (id == R.id.rotate_btn) {
            ShowRotatePopWindow();
            operateFunction(Constant.PHOTO_WINDOW);
            dcmViewUtils.setButtonBg(id);
        } else if (v.getId() == R.id.show_image_play) {
            // Playing locks the image slider against dragging, and stop unlocks it.
            sbPhoto.setNoScroll(true);
            dcmViewUtils.playButton(playHandlerUtils);
        } else if (v.getId() == R.id.show_image_stop) {
            sbPhoto.setNoScroll(false);
            dcmViewUtils.stopButton(playHandlerUtils);
        } else if (id == R.id.reset_btn) {
            dcmViewUtils.isChange(true);
            dcmViewUtils.photo_reset();
            dcmViewUtils.setButtonBg(id);
        } else if (id == R.id.photo_pre) {
            dcmViewUtils.isChange(false);
            //上一张按钮点击
            dcmViewUtils.pre();
        } else if (id == R.id.photo_next) {
            dcmViewUtils.isChange(false);
            ///下一张按钮点击
            dcmViewUtils.next();
        } else if (id == R.id.fab_ai_result) {
            showAiResultFragment();
        }
    }

    /**
     * Shows the AI dialog with a fade; does nothing when no AI data was passed in.
     */
    private void showAiResultFragment() {
        if (mAiResultDialogFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            mAiResultDialogFragment.show(fragmentTransaction, AIResultDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Delivered on the main thread by EventBus; jumps the viewer to the posted index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpImageByIndexEvent event) {
        int index = event.getIndex();
        dcmViewUtils.jumpImageByIndex(index);
    }

    /**
     * Returns the tool mode to window adjustment and clears highlights, then shows the rotate
     * popup under the top bar, setting its listeners on each show.
     */
    private void ShowRotatePopWindow() {
        setPhotoWindow();
        dcmViewUtils.isChange(false);
        if (rotatePopwindow == null)
            rotatePopwindow = new RotatePopwindow(this);
        rotatePopwindow.setListener(this);
        rotatePopwindow.setPopListener(this);
        rotatePopwindow.showLocation(mNavigateView);
    }


    private void ShowPersetPopWindow() {
        dcmViewUtils.isChange(false);
        setPhotoWindow();
        if (persetPopwindow == null) {
            persetPopwindow = new PersetPopwindow(mContext);
        }
        dcmViewUtils.photoDefultSet(persetPopwindow);
        //监听
        persetPopwindow.setPopListener(this);
        persetPopwindow.showLocation(mNavigateView);
    }


    private void ShowMarkPopWindow() {
        if (markPopwindow == null)
            markPopwindow = new MarkPopwindow(this);
        LogUtils.d(TAG, "ShowMarkPopWindow " + markPopwindow.isShowingPop());
        // Acts as a toggle: a press while the popup is showing resets the mode to window and
        // closes it.
        if (markPopwindow.isShowingPop()) {
            setPhotoWindow();
            markPopwindow.dismiss();
        } else {
            markPopwindow.setListener(this);
            markPopwindow.setPopListener(this);
            markPopwindow.showLocation(mNavigateView);
        }
    }

    /**
     * Common reset before a popup: window mode, no highlighted shape, and a redraw so any
     * highlight disappears at once.
     */
    private void setPhotoWindow() {
        operateFunction(Constant.PHOTO_WINDOW);
        dcmViewUtils.resetHighLight();
        dcmViewer.invalidate();
    }

    /**
     * Writes the static Constant.PhotoStatus, so the mode is shared state rather than
     * per-activity.
     */
    public void operateFunction(int status) {
        Constant.PhotoStatus = status;
    }

    /**
     * Presenter callback with the series' images. A null or empty list stops here and leaves the
     * spinner from initData visible.
     */
    @Override
    public void getImageUrls(ArrayList<ImageListResponse.ImageListEntity> list) {
        this.mImages = list;
        if (this.mImages == null)
            return;
        if (this.mImages.size() == 0) {
            return;
        }
        // With a single image there is nothing to page, so the bottom menu is hidden and the info
        // texts are moved to the screen edges.
        if (this.mImages.size() == 1) {
            mBottomMenuView.setVisibility(View.INVISIBLE);
            changeTextView();
        }
        initImagesView(this.mImages);
    }

    private void changeTextView() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ((TextView) findViewById(R.id.photo_bottom_left_two))
                .getLayoutParams();
        param.bottomMargin = 0;
        // -1 is RelativeLayout.TRUE for these boolean rules.
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        findViewById(R.id.photo_bottom_left_two).setLayoutParams(param);
        //显示图片数量
        RelativeLayout.LayoutParams param_right = (RelativeLayout.LayoutParams) ((TextView) findViewById(R.id.photo_bottom_right))
                .getLayoutParams();
        param_right.bottomMargin = 0;
        param_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        param_right.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        findViewById(R.id.photo_bottom_right).setLayoutParams(param_right);
    }


    /**
     * Sets the slider range and the position taken from DcmConfig.index, loads that image first,
     * then queues images from position 1 onward as idle download tasks.
     */
    private void initImagesView(List<ImageListResponse.ImageListEntity> images) {
        // indexSize is the last valid index: 20 images give 19.
        DcmConfig.indexSize = images.size() - 1;
        sbPhoto.setMax(DcmConfig.indexSize);
        sbPhoto.setOnSeekBarChangeListener(this);
        // setProgress can fire onProgressChanged, since the listener is already attached, and that
        // also calls downloadFile for the same position.
        sbPhoto.setProgress(DcmConfig.index);
        LogUtils.d(TAG, "initImagesView");
        downloadFile(images.get(DcmConfig.index));
        //先下载当前正在显示的图片，剩余的加入空闲任务下载，保证优先显示出来
        for (int j = 1, len = images.size(); j < len; j++) {
            // Entries without an image result are not queued.
            ImageListResponse.ImageListEntity imagesEntity = images.get(j);
            ImageListResponse.ImageListEntity.ImageResultBean result = imagesEntity.getImageResult();
            String rawKey = imagesEntity.getRawKey();
            if (result != null) {
                String raw = result.getRaw();
                String json = result.getJson();
                String jpeg = result.getJpeg();
                DownloadManager.getInstance().addIdleTask(json, raw, jpeg, rawKey, hosptialCode,
                        studyUuid, imagesEntity.getImageUuid(), seriesUuId);
            }
        }
    }


    /**
     * Shows one image. If the database has a record for its raw key and both the json and dcm
     * files it points to exist, both are read and drawn synchronously. Otherwise a DownloadManager
     * task is queued with this activity as callback, and the image appears later through
     * decodeSuccess, decodeJpg or decodeFailed.
     */
    private void downloadFile(ImageListResponse.ImageListEntity imagesEntity) {
        // Hides the spinner and percent left over from a previous load; they return only if a
        // download is queued and SHOW_DOWN_PERCENT is set.
        if (pbLoading.getVisibility() == View.VISIBLE) {
            pbLoading.setVisibility(View.GONE);
            downPercent.setVisibility(View.GONE);
        }
        byte[] json = null, raw = null;
        boolean flag = false;
        Dcm byRawKey = DcmDatabaseManager.getDcmByRawKey(imagesEntity.getRawKey());
        if (byRawKey != null) {
            File jsonFile = new File(byRawKey.getJsonSavePath());
            flag = jsonFile.exists();
            boolean isOk = false;
            if (flag) {
                json = FileUtils.readFileToBytes(jsonFile);
            }
            File dcmFile = new File(byRawKey.getDcmSavePath());
            // The dcm file is read only if the json file also exists, so a partly present cache
            // falls through to a fresh download.
            isOk = flag && dcmFile.exists();
            if (isOk) {
                raw = FileUtils.readFileToBytes(dcmFile);
            }
        }
        Image image = new Image(studyUuid, seriesUuId, imagesEntity.getImageUuid(), imagesEntity.getRawKey());
        if (flag && json != null && raw != null) {
            refreshImage(image, json, raw);
        } else {
            //根据不同条件下载数据
            String url = null, downLoadUrl = null, imgUrl = null;
            ImageListResponse.ImageListEntity.ImageResultBean images = imagesEntity.getImageResult();
            if (images != null) {
                url = images.getJson();
                downLoadUrl = images.getRaw();
                imgUrl = images.getJpeg();
            }
            if (Configs.SHOW_DOWN_PERCENT) {
                pbLoading.setVisibility(View.VISIBLE);
                downPercent.setVisibility(View.VISIBLE);
            }
            seriesNumber = DcmConfig.indexSize;
            // When the entry has no image result, null urls are passed on.
            DownloadManager.getInstance().addTask(url, downLoadUrl, imgUrl, imagesEntity.getRawKey(), hosptialCode,
                    studyUuid, imagesEntity.getImageUuid(), seriesUuId, this);
        }
    }


    //显示wwinfo 信息
    private String showWwInfo(double windowCenter, double windowWidth) {
        // Window center is labelled WL and width WW, each formatted by FormatUtils.formatToInt.
        return "WL: " + FormatUtils.formatToInt(windowCenter) + "\n" + "WW: " + FormatUtils.formatToInt(windowWidth);
    }


    private void refreshText(Image image) {
        // Position is shown 1-based, so index 0 of 20 images shows as 1 of 20. Relies on mImages
        // and CurDcmConfig.CurImage being set.
        DcmDetailUtils.showDetails(this, image, listStudy, DcmConfig.index + 1, mImages.size());
        bottomLeftTwo.setText(showWwInfo(CurDcmConfig.CurImage.getWindow_center(), CurDcmConfig.CurImage.getWindow_width()));
        // Orientation is recomputed only when DcmConfig.isOrient is set. Otherwise the stored
        // result is shown again with the current rotation.
        if (DcmConfig.isOrient) {
            DcmConfig.orientResult = OrientUtils.getOrient(image, dcmViewer.getNativeDcm());
        }
        //显示定位信息
        OrientUtils.showOrient(this, DcmConfig.orientResult, DcmConfig.rotate);
    }

    //刷新jpeg类型的大图
    private void refreshJpeg(@NonNull final byte[] jpeg) {
        // Decoding and display are posted to the UI thread, so the view is touched only there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tempImage = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                dcmViewer.setImageBitmap(tempImage);
            }
        });
    }


    private TextView downPercent;


    //================================================================图片获取回调==========================================================================
    @Override
    public void getDownloadUrl(DownloadUrlResponse.DownloadUrl downloadUrl, Image image) {
        // First step of the presenter chain: download url, then json, then an optional jpeg
        // preview, then raw data.
        presenter.downloadJsonData(downloadUrl, image);
    }

    @Override
    public void downloadJpegData(@NonNull byte[] jpegData, @NonNull Image image, DownloadUrlResponse.DownloadUrl downloadUrl, @NonNull byte[] jsonData) {
        // The jpeg preview is shown at once, then the raw data is requested with the json already
        // in hand. SHOW_LOADING_PERCENT is turned off, so the percent label stays hidden during
        // that second download.
        refreshJpeg(jpegData);
        Configs.SHOW_LOADING_PERCENT = false;
        presenter.downloadImageData(downloadUrl.getRaw(), image, jsonData);
    }

    @Override
    public void downloadJpegDataError(@NonNull byte[] jsonData, @NonNull Image image, DownloadUrlResponse.DownloadUrl downloadUrl) {
        // Without a preview, falls straight back to the raw download.
        presenter.downloadImageData(downloadUrl.getRaw(), image, jsonData);
    }

    @Override
    public void downloadJsonData(@NonNull byte[] data, @NonNull Image image, DownloadUrlResponse.DownloadUrl downloadUrl) {
        // The json decides the route: jpeg-type images get a preview download first, and others go
        // straight to raw data. The percent label is enabled for the next download.
        ImageJson json = DecodeJsonUtils.formatJson(new String(data));
        Configs.SHOW_LOADING_PERCENT = true;
        if (DcmDetailUtils.equalsJpeg(json)) {
            //如果JPeg类型，则走jpeg下载流程
            LogUtils.d(TAG, "download jpeg");
            presenter.downloadJpegData(downloadUrl, image, data);
        } else {
            LogUtils.d(TAG, "download dicm");
            presenter.downloadImageData(downloadUrl.getRaw(), image, data);
        }
    }

    @Override
    public void downloadImageData(@NonNull byte[] json, @NonNull byte[] raw, Image image) {
        // Only switches the percent display off; the raw data is not drawn here.
        Configs.SHOW_LOADING_PERCENT = false;
    }

    /**
     * Posted to the UI thread, and ignored once isShowLocation has been cleared. The drawn lines
     * come from mDcmStrJson, the json of whichever series image was last shown.
     */
    @Override
    public void showLocalizer(final Image image, final byte[] imageData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowLocation) {
                    mLoacationView.setVisibility(View.VISIBLE);
                    mLoacationView.setData(imageData, image);
                    mLoacationView.drawLine(mDcmStrJson);
                }

            }
        });
    }

    //刷新图片
    private void refreshImage(Image image, @NonNull byte[] json, @NonNull byte[] raw) {
        // Draws an image from cached json and raw bytes. Parses the json into mDcmStrJson and
        // picks the window values. Then makes the image current in CurDcmConfig, DrawCache and
        // DrawAIResult, and hands the raw data to the viewer.
        if (dcmViewer == null || image == null) {
            return;
        }
        LogUtils.d(TAG, "mDcmStrJson == null:" + (mDcmStrJson == null));
        mDcmStrJson = DecodeJsonUtils.formatJson(new String(json));
        // An image that already carries parsed json keeps it.
        if (image.getDcmStrJson() == null)
            image.setDcmStrJson(mDcmStrJson);
        // Unparseable json stops here, after mDcmStrJson has already been overwritten with null.
        if (mDcmStrJson == null)
            return;
        // For modalities that do not need unified values, each raw key keeps its own WW/WL in
        // wwAndWlMap. The first view records the image's own values truncated to int, and later
        // views restore them, so adjustments made in onScroll survive paging. Otherwise the
        // current image's window is copied, which needs CurDcmConfig.CurImage to be set already.
        if (!CurDcmConfig.needUnified(mDcmStrJson.getModality())) {
            WWAndWl wwAndWl = CurDcmConfig.wwAndWlMap.get(image.getRawKey());
            if (wwAndWl != null) {
                LogUtils.d(TAG, "wwAndWl not null ");
                image.setWindow_center(wwAndWl.getWl());
                image.setWindow_width(wwAndWl.getWW());
            } else {
                LogUtils.d(TAG, "wwAndWl is null");
                WWAndWl wAndWl = new WWAndWl();
                wAndWl.setWW((int) image.getWindow_width());
                wAndWl.setWl((int) image.getWindow_center());
                CurDcmConfig.wwAndWlMap.put(image.getRawKey(), wAndWl);
            }
        } else {
            Log.d(TAG, "dont need unified");
            image.setWindow_center(CurDcmConfig.CurImage.getWindow_center());
            image.setWindow_width(CurDcmConfig.CurImage.getWindow_width());
        }
        // Set before setData, so anything reading these statics during the draw already refers to
        // this image.
        CurDcmConfig.CurImage = image;
        DrawCache.currentImageRawKey = CurDcmConfig.CurImage.getRawKey();
        DrawAIResult.currentImageUuid = CurDcmConfig.CurImage.getImageUuid();
        dcmViewer.setData(raw, image);

        // The first image with no type or a non-axial type hides the localizer for the rest of the
        // activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String imageType = mDcmStrJson.getImageType();
                if (TextUtil.isEmpty(imageType) || !imageType.contains("AXIAL")) {
                    isShowLocation = false;
                    mLoacationView.setVisibility(View.GONE);
                }

                if (mLoacationView.getVisibility() == View.VISIBLE)
                    mLoacationView.drawLine(mDcmStrJson);
            }
        });
    }


    /**
     * Variant for DownloadManager results whose json is already parsed into the Image, reached
     * from decodeSuccess. It uses the same window and current-image steps, but touches the
     * localizer view directly instead of posting to the UI thread.
     */
    private void refreshImage(Image image, @NonNull byte[] raw) {
        if (dcmViewer == null || image == null) {
            return;
        }
        mDcmStrJson = image.getDcmStrJson();
        if (mDcmStrJson == null)
            return;
        if (!CurDcmConfig.needUnified(mDcmStrJson.getModality())) {
            WWAndWl wwAndWl = CurDcmConfig.wwAndWlMap.get(image.getRawKey());
            if (wwAndWl != null) {
                LogUtils.d(TAG, "wwAndWl not null ");
                image.setWindow_center(wwAndWl.getWl());
                image.setWindow_width(wwAndWl.getWW());
            } else {
                LogUtils.d(TAG, "wwAndWl is null");
                WWAndWl wAndWl = new WWAndWl();
                wAndWl.setWW((int) image.getWindow_width());
                wAndWl.setWl((int) image.getWindow_center());
                CurDcmConfig.wwAndWlMap.put(image.getRawKey(), wAndWl);
            }
        } else {
            Log.d(TAG, "dont need unified");
            image.setWindow_center(CurDcmConfig.CurImage.getWindow_center());
            image.setWindow_width(CurDcmConfig.CurImage.getWindow_width());
        }
        CurDcmConfig.CurImage = image;
        DrawCache.currentImageRawKey = CurDcmConfig.CurImage.getRawKey();
        DrawAIResult.currentImageUuid = CurDcmConfig.CurImage.getImageUuid();
        dcmViewer.setData(raw, image);
        String imageType = mDcmStrJson.getImageType();
        if (TextUtil.isEmpty(imageType) || !imageType.contains("AXIAL")) {
            isShowLocation = false;
            mLoacationView.setVisibility(View.GONE);
        }

        if (mLoacationView.getVisibility() == View.VISIBLE)
            mLoacationView.drawLine(mDcmStrJson);
    }


    //=================================seekBar监听====================================
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Image slider: marks a decode pending, clears highlights and loads the image at the new
        // position. An out-of-range index or a list not yet loaded skips the load.
        if (seekBar.getId() == findViewById(R.id.photo_seekBar).getId()) {
            DcmConfig.isDecode = true;
            dcmViewUtils.resetHighLight();
            DcmConfig.index = progress;
            if (DcmConfig.index >= 0 && DcmConfig.index <= DcmConfig.indexSize) {
                int position = DcmConfig.index;
                if (mImages != null && mImages.size() > position) {
                    ImageListResponse.ImageListEntity imagesEntity = mImages.get(position);
                    downloadFile(imagesEntity);
                }
            }
            // At the last image with a positive play speed, the shared index is set to -1 while
            // the slider itself stays at the end.
            if (DcmConfig.index == DcmConfig.indexSize && DcmConfig.playSpeed > 0)
                DcmConfig.index = -1;
        } else if (seekBar.getId() == findViewById(R.id.speed_seekBar).getId()) {
            // Speed slider: progress 0..speedMax maps to 1..speedMax+1 FPS, so the interval never
            // divides by zero. Progress 9 gives 10 FPS and 1000/10 = 100 ms per frame; with
            // integer division, 3 FPS gives 333 ms.
            DcmConfig.playSpeed = progress + 1;
            DcmConfig.playInterval = 1000 / DcmConfig.playSpeed;
            //设置fps
            showSpeedTv.setText(DcmConfig.playSpeed + " FPS");
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //滑动SeekBar时，禁止使用单击事件
        if (seekBar.getId() == R.id.photo_seekBar) Constant.PHOTO_PLAYING = true;


    }

    /**
     * When a drag on the image slider ends, pending calls are cleared and the chosen image is
     * loaded again. The later images are then pushed onto the front of the idle queue.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //允许使用单击事件
        if (seekBar.getId() == R.id.photo_seekBar) Constant.PHOTO_PLAYING = false;

        if (seekBar.getId() == findViewById(R.id.photo_seekBar).getId()) {
            CallCacheUtils.clearCallCache();
            dcmViewUtils.resetHighLight();
            DcmConfig.index = seekBar.getProgress();
            if (DcmConfig.index >= 0 && DcmConfig.index <= DcmConfig.indexSize) {
                LogUtils.d(TAG, "onStopTrackingTouch");
                downloadFile(mImages.get(DcmConfig.index));
            }
            if (DcmConfig.index == DcmConfig.indexSize && DcmConfig.playSpeed > 0)
                DcmConfig.index = -1;


            // Walks from the last position down to index+2 and adds each to the front, so the
            // nearest of them is added last. For example, 10 images at index 3 add 9, 8, 7, 6, 5.
            // After the -1 reset above, the loop runs down to position 1.
            for (int i = mImages.size() - 1; i > DcmConfig.index + 1; i--) {
                ImageListResponse.ImageListEntity entity = mImages.get(i);
                if (entity != null) {
                    ImageListResponse.ImageListEntity.ImageResultBean imageResultBean = entity.getImageResult();
                    if (imageResultBean != null) {
                        String json = imageResultBean.getJson();
                        String raw = imageResultBean.getRaw();
                        String jpeg = imageResultBean.getJpeg();
                        String rawKey = entity.getRawKey();
                        String imageUuid = entity.getImageUuid();
                        LogUtils.d("newtasttest", "Download in advance rawkey :" + rawKey);
                        //从后往前加任务
                        DownloadManager.getInstance().addFirstIdleTask(json, raw, jpeg, rawKey, hosptialCode, studyUuid, imageUuid, seriesUuId);
                    }
                }
                LogUtils.d("newtasttest", "Download in advance end");
            }
        }
    }

    //=================================seekBar监听====================================

    //侧移过程中更新文本信息的准确性
    @Override
    public void windowsCallBack(double w, double wl) {
        // The viewer passes width and then level, while showWwInfo takes them in the opposite
        // order.
        bottomLeftTwo.setText(showWwInfo(wl, w));
    }

    //解码完成
    @Override
    public void decodeFinish() {
        // Runs once the viewer has decoded the current image: refreshes the overlay texts, rearms
        // the listeners, hides the loading views, schedules the next play step and possibly loads
        // saved drawings.
        refreshText(CurDcmConfig.CurImage);
        bottomLeftTwo.setText(showWwInfo(CurDcmConfig.CurImage.getWindow_center(), CurDcmConfig.CurImage.getWindow_width()));
        dcmViewUtils.isChange(false);
        dcmViewUtils.refreshListener(this);
        refresh();
        // While PHOTO_PLAYING is set, the next play message is sent with a delay in both the start
        // and stop states. When it is clear nothing is scheduled, so playback advances only after
        // each decode.
        if (Constant.PHOTO_PLAYING && Constant.PLAY_STATE == Constant.START_STATE) {
            playHandlerUtils.sendDelayedMessage(Constant.PLAY_STATE);
        } else if (Constant.PHOTO_PLAYING && Constant.PLAY_STATE == Constant.STOP_STATE) {
            playHandlerUtils.sendDelayedMessage(Constant.PLAY_STATE);
        }
        readDrawData();
    }

    //开始解码时显示加载进度
    @Override
    public void decodeBegin() {
        pbLoading.setVisibility(View.VISIBLE);
    }


    //读取存储在本地的线段信息文件
    private void readDrawData() {
        // One-shot: the flag is cleared before the service starts, so only the next decode after
        // the flag is set asks the service to read saved drawings for this study and series.
        if (DcmConfig.readDrawCache) {
            DcmConfig.readDrawCache = false;
            Intent i = new Intent(this, SaveDrawCacheService.class);
            i.putExtra("HANDLE_LITS", "READ_LITS");
            i.putExtra("STUDY_ID", studyUuid);
            i.putExtra("SERIES_ID", seriesUuId);
            startService(i);
        }

    }

    /**
     * Redraws the viewer on the main thread when a RefreshDrawEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDrawEvent event) {
        if (dcmViewer != null)
            dcmViewer.invalidate();
    }

    //view初始化
    public void refresh() {
        // Called after each decode: clears the loading views and reattaches click listeners. The
        // tool buttons are attached only when playback is not running.
        pbLoading.setVisibility(View.GONE);
        downPercent.setVisibility(View.GONE);
        findViewById(R.id.photo_pre).setOnClickListener(this);
        findViewById(R.id.photo_next).setOnClickListener(this);
        if (!DcmViewUtils.isPlaying()) {
            findViewById(R.id.window_btn).setOnClickListener(this);
            findViewById(R.id.mark_btn).setOnClickListener(this);
            findViewById(R.id.preset_btn).setOnClickListener(this);
            findViewById(R.id.rotate_btn).setOnClickListener(this);
            findViewById(R.id.reset_btn).setOnClickListener(this);
        }
        findViewById(R.id.show_image_play).setOnClickListener(this);
        findViewById(R.id.show_image_stop).setOnClickListener(this);
        findViewById(R.id.show_image_stop).setOnClickListener(this);
        playImageIv.setOnClickListener(this);
    }

    @Override
    public boolean onScroll(MotionEvent moveEvent, MotionEvent downEvent, float distanceX, float distanceY) {
        LogUtils.d(TAG, "onScroll");
        // Needs a current image with parsed json; its pixel range scales drag distance into window
        // change.
        int max = CurDcmConfig.CurImage.getDcmStrJson().getLargestImgPixValue();
        int min = CurDcmConfig.CurImage.getDcmStrJson().getSmallestImgPixValue();
        if (DcmConfig.WindowChangeType == 0) {

            // Integer window steps per pixel of drag. A range of 4095 - 0 on a 1920-pixel screen
            // gives 2, so a 10-pixel drag moves the window by 20. Ranges smaller than the screen
            // height give 0 and are raised to 1.
            int res = (max - min) / CommonUtil.getScreenHeight(this);
            if (res <= 0) {
                res = 1;
            }
            dcmViewer.setWl(distanceX * res, distanceY * res);
            CurDcmConfig.CurImage.setWindow_width(dcmViewer.getWindowWidth());
            CurDcmConfig.CurImage.setWindow_center(dcmViewer.getWindowCenter());
            // Writes the new values into the per-image map entry if one exists, so coming back to
            // this image restores them.
            WWAndWl wAndWl = CurDcmConfig.wwAndWlMap.get(CurDcmConfig.CurImage.getRawKey());
            if (wAndWl != null) {
                wAndWl.setWl((int) dcmViewer.getWindowCenter());
                wAndWl.setWW((int) dcmViewer.getWindowWidth());
            }

        }
        return true;
    }

    @Override
    public void updatePercent(final long percent) {
        // Views are updated on the UI thread. When SHOW_LOADING_PERCENT is off, both loading views
        // are hidden instead of showing the percent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Configs.SHOW_LOADING_PERCENT) {
                    downPercent.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.VISIBLE);
                    downPercent.setText(percent + "%");
                } else {
                    pbLoading.setVisibility(View.GONE);
                    downPercent.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 具体菜单的选择
     **/
    @Override
    public void select(int type) {
        // Measurement choices set the shared tool mode, while rotation and flip choices change the
        // image and refresh the orientation labels. The operate button backgrounds are reset after
        // any choice, including ids not listed.
        if (type == R.id.icon_mes_long) {//长度
            operateFunction(Constant.PHOTO_LONG);
        } else if (type == R.id.icon_mes_anglie) {//角度
            operateFunction(Constant.PHOTO_ANGLE);
        } else if (type == R.id.icon_mes_rectangle) {//区域
            operateFunction(Constant.PHOTO_RECTANGULAR);
        } else if (type == R.id.icon_circle_scope) {//范围
            operateFunction(Constant.PHOTO_OVAL_CIRCLE);
        } else if (type == R.id.icon_circle_point) {//点
            operateFunction(Constant.PHOTO_CIRCLE_POINT);
        } else if (type == R.id.icon_text) {
            operateFunction(Constant.PHOTO_TEXT);
        } else if (type == R.id.rotate_right) {//向右
            dcmViewUtils.leftRotate();
            updatePrient();
        } else if (type == R.id.rotate_left) {//向左
            dcmViewUtils.rightRotate();
            updatePrient();
        } else if (type == R.id.horizontal_layout) {
            dcmViewer.refreshBitmap(type);
            updatePrient();
        } else if (type == R.id.vertical_layout) {
            dcmViewer.refreshBitmap(type);
            updatePrient();
        }
        dcmViewUtils.resetOperateBg();
    }

    //手动触发定位信息更新
    private void updatePrient() {
        // Redraws the orientation labels from the stored result and DcmConfig.rotate without
        // recomputing them.
        OrientUtils.showOrient(ImageActivity.this, DcmConfig.orientResult, DcmConfig.rotate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // saveDrawData must come before releaseAll, because it reads mImages, which releaseAll
        // clears.
        EventBus.getDefault().unregister(this);
        saveDrawData();
        releaseAll();
        LogUtils.d(TAG, "onDestroy");
        // The window map and download queue are static, so they are emptied here to keep them from
        // carrying into the next series.
        CurDcmConfig.wwAndWlMap.clear();
        DownloadManager.getInstance().clearTask();
    }

    private void saveDrawData() {
        if (mImages == null)
            return;
        // The copy list is built only once; later calls reuse it.
        if (mImagesCopy == null) {
            mImagesCopy = new ArrayList<>();
            for (ImageListResponse.ImageListEntity imagesEntity : mImages) {
                ImageListResponse.ImageListEntity copy = new ImageListResponse.ImageListEntity();
                copy.setRawKey(imagesEntity.getRawKey());
                copy.setImageTime(imagesEntity.getImageTime());
                copy.setImageType(imagesEntity.getImageType());
                copy.setImageUuid(imagesEntity.getImageUuid());
                mImagesCopy.add(copy);
            }
        }
        // Sends the copied list to SaveDrawCacheService with the save action.
        Intent i = new Intent(this, SaveDrawCacheService.class);
        i.putExtra("Image_List", mImagesCopy);
        i.putExtra("HANDLE_LITS", "SAVE_LITS");
        startService(i);

    }

    /**
     * Stops playback, frees the viewer image, empties the list, recycles the preview bitmap,
     * closes the popups and clears pending calls.
     */
    private void releaseAll() {
        dcmViewer.setInvert(false);
        playHandlerUtils.stopPlay();
        if (playHandlerUtils != null) {
            playHandlerUtils.releaseHander();
        }
        if (dcmViewer != null) {
            dcmViewer.destoryImage();
        }
        if (mImages != null) mImages.clear();

        // The preview bitmap is recycled only if it exists and is not already recycled.
        if (tempImage != null && !tempImage.isRecycled()) {
            tempImage.recycle();
        }
        dismiss();
        CallCacheUtils.clearCallCache();
    }

    @Override
    public void popDismiss() {
        // When any popup closes, the button highlight is reset through the no-argument
        // setButtonBg.
        dcmViewUtils.setButtonBg();
    }


    //Rotate 监听回调
    @Override
    public void onRotate(int rotate) {
        // Stores the rotation that later OrientUtils.showOrient calls use.
        DcmConfig.rotate = rotate;
    }

    @Override
    public void onSingleTap() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationImageUpdate imageUpdate) {
    }


    //保存文件
    private byte[] saveData(byte[] json, byte[] raw, Image image) {
        byte[] results = null;
        int length;
        if (image == null || raw == null)
            return results;
        try {
            FileUtils.initImageDir();
            //保存json文件
            StringBuilder sb = new StringBuilder(FileUtils.JSONPATH).append(image.getRawKey()).append("/");
            FileUtils.isPathExist(sb.toString());
            String jsonPath = sb.toString() + image.getRawKey() + ".json";
            FileUtils.byteToJson(json, jsonPath);
            //保存dcm文件
            StringBuilder sb2 = new StringBuilder(FileUtils.SAVEPATH).append(image.getRawKey()).append("/");
            FileUtils.isPathExist(sb2.toString());
            String path = sb2.toString();
            File zipFile = new File(FileUtils.SAVEPATH, image.getRawKey() + ".pdf");
            try {
                FileUtils.byteToFile(raw, zipFile);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            Z7Extractor.extractFile(zipFile.getPath(), path, null);
            String[] fileNames = new File(path).list();

            if (fileNames != null && fileNames.length > 0) {
                if ((length = raw.length) > 0) {
                    String dcmPath = path + fileNames[0];
                    results = FileUtils.readFileToBytes(new File(dcmPath));
                    downloadSuccess(image, dcmPath, jsonPath, length);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return results;
    }

    private void downloadSuccess(Image image, String relRealSavePath, String relJsonSavePath, int length) {
        //不压缩
        int dcmType = Dcm.raw;
        Dcm dcm = Dcm.getDcm(new Date(), image.getStudyUuId(), image.getSeriesUuId(), image.getImageUuid(), relRealSavePath,
                relJsonSavePath, image.getRawKey(), length, dcmType, seriesNumber);
        DcmDatabaseManager.updateDcm(dcm);
    }

    @Override
    public void decodeSuccess(String imageUuid, String rawKey, ImageJson jsonStr, byte[] bytes) {
        LogUtils.d(TAG, "decodeSuccess");
        // Hides the loading views, wraps the ids and parsed json into an Image and draws it with
        // the two-argument refreshImage.
        Configs.SHOW_LOADING_PERCENT = false;
        pbLoading.setVisibility(View.GONE);
        Image image = new Image(studyUuid, seriesUuId, imageUuid, rawKey);
        image.setDcmStrJson(jsonStr);
        refreshImage(image, bytes);
    }

    @Override
    public void decodeJpg(byte[] bytes) {
        // Jpeg-only result: shown as a bitmap without changing the current image or window values.
        pbLoading.setVisibility(View.GONE);
        refreshJpeg(bytes);
    }

    @Override
    public void decodeFailed(String imageUuid, String rawKey) {
        pbLoading.setVisibility(View.GONE);

        // Hides the spinner before reporting the failed raw key through error.
        error(rawKey);
    }
}
