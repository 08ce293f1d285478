/*
 * Loads one study's details, series thumbnails, localizer data, application form, study history
 * and report list from the server, and passes each result to the `IPacsStudyDetailsView`. Every
 * Retrofit request decodes `ResponseEntity.getResult()` with `EntityUtils.gson` and is registered
 * under the view with `CallCacheUtils`. Localizer handling is a chain. `getLocalizerInfo` asks for
 * each series' image list, and `getJsonData` takes the first image. It uses that image's locally
 * saved JSON, or else goes through `getDownloadUrl` and `downloadJsonData` to fetch it.
 * `decodeJson` then starts `DownloadLocalizerDcm` when the image type contains "LOCALIZER".
 * `Configs.BASE_URL_STATE` selects path prefixes and credentials: 0 uses the login token, 1 uses
 * `stmValue`, and any other value uses the pnt token.
 */
package cn.quaderex.feitu.presenter.implement;

import android.support.annotation.NonNull;

import cn.quaderex.base.Configs;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.feitu.presenter.contract.IPacsDetailsPresenter;
import cn.quaderex.feitu.presenter.view.IPacsStudyDetailsView;
import cn.quaderex.image.entity.Dcm;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.presenter.implement.DownloadLocalizerDcm;
import cn.quaderex.json.DecodeJsonUtils;
import cn.quaderex.json.ImageJson;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.progress.ProgressDownloader;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.GsonUtils;
import cn.quaderex.utils.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 描述：数据是通过服务器返回的数据
 */
public class CloudPacsStudyDetailsPresenterImpl implements IPacsDetailsPresenter {

    /**
     * Receives every result and error from this presenter; it is set once, in the constructor.
     */
    private IPacsStudyDetailsView mDetailsView;
    private static final String TAG = "CloudPacsStudyDetailsPresenterImpl";

    public CloudPacsStudyDetailsPresenterImpl(IPacsStudyDetailsView mDetailsView) {
        this.mDetailsView = mDetailsView;
    }

    @Override
    public void getPacsStudyDetails(@NonNull String studyUuid, @NonNull String hospitalCode) {
        String url = "rpt/studies/" + studyUuid;
        String token = FeiTuUtils.getToken();
        Call<ResponseBody> pacsStudyDetails = ApiClient.userApiService.getPacsStudyDetails(url, token, hospitalCode);
        pacsStudyDetails.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    String result = entity.getResult();
                    LogUtils.d(TAG, "getPacsStudyDetails" + result);
                    SeriesEntity seriesEntity = EntityUtils.gson.fromJson(result, SeriesEntity.class);
                    LogUtils.d(TAG, "seriesEntity:" + seriesEntity);
                    mDetailsView.showPacsStudyDetails(seriesEntity);
                } else if (entity != null) { // null comes with a re-login request, already shown
                    String message = entity.getMessage();
                    mDetailsView.error(message);
                    LogUtils.d(TAG, "error : " + message);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                mDetailsView.error(message);
                LogUtils.d(TAG, "error : " + message);
                return false;
            }
        });
        // Registers the call under the view; every Retrofit request in this class does the same.
        CallCacheUtils.addCall(mDetailsView, pacsStudyDetails);
    }

    @Override
    public void getStudyDetails(@NonNull String studyUuid, @NonNull String hospitalCode) {
        String info = "studies/" + studyUuid;
        String token = FeiTuUtils.getToken();
        Call<ResponseBody> seriesInfo = ApiClient.userApiService.getSeriesInfo(info, hospitalCode, token);
        seriesInfo.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    String result = entity.getResult();
                    LogUtils.d(TAG, "info" + result);
                    SeriesEntity seriesEntity = EntityUtils.gson.fromJson(result, SeriesEntity.class);
                    LogUtils.d(TAG, "seriesEntity:" + seriesEntity);
                    mDetailsView.showStudyDetails(seriesEntity);
                } else if (entity != null) { // null comes with a re-login request, already shown
                    String message = entity.getMessage();
                    LogUtils.d(TAG, "error : " + message);
                    mDetailsView.error(message);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                LogUtils.d(TAG, "error : " + message);
                mDetailsView.error(message);
                return false;
            }
        });
        CallCacheUtils.addCall(mDetailsView, seriesInfo);
    }

    @Override
    public void getSmallIcon(final String rawKey, String seriesUuid, String studyUuid, String seriesId) {
        String url = "instance/" + rawKey;
        Call<ResponseBody> smallIcon = ApiClient.userApiService.getSmallIcon(url, seriesUuid, "5", studyUuid, seriesId, rawKey, FeiTuUtils.getToken());
        smallIcon.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    DownloadUrlResponse.DownloadUrl downloadUrl = EntityUtils.gson
                            .fromJson(entity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    String smallIconUrl = Configs.IMAGE_API_URL + downloadUrl.getIcon();
                    mDetailsView.showImageSeriesSmallIcon(rawKey, smallIconUrl);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                mDetailsView.error(message);
                return false;
            }
        });
        CallCacheUtils.addCall(mDetailsView, smallIcon);
    }

    @Override
    public void getLocalizerInfo(final SeriesEntity seriesEntity) {
        List<SeriesEntity.ImageSeriesBean> imageSeries = seriesEntity.getImageSeries();
        if (imageSeries != null && imageSeries.size() > 0) {
            for (final SeriesEntity.ImageSeriesBean imageSeriesBean : seriesEntity.getImageSeries()) {
                String localizerPath = "series/image/" + imageSeriesBean.getSeriesUuid();
                //来源地址的区别
                if (Configs.BASE_URL_STATE != 0) localizerPath = localizerPath.replace("series/image", "pat/image");
                String seriesId = imageSeriesBean.getSeriesId();
                Call<ResponseBody> imageUrls;
                // State 0 sends hospital, study and series ids with the login token. State 1 sends
                // only the series id plus `stmValue`. Any other state repeats the state-0
                // arguments with the pnt token.
                if (Configs.BASE_URL_STATE == 0)
                    imageUrls = ApiClient.userApiService.getImageUrls(localizerPath, seriesEntity.getHospitalCode(), seriesEntity.getStudyUuid(), seriesId, FeiTuUtils.getToken());
                else if (Configs.BASE_URL_STATE == 1) {
                    imageUrls = ApiClient.userApiService.getImageUrlsByStm(localizerPath, seriesId, FeiTuUtils.stmValue);
                } else imageUrls = ApiClient.userApiService.getImageUrls(localizerPath, seriesEntity.getHospitalCode(), seriesEntity.getStudyUuid(), seriesId, FeiTuUtils.getPntToken());
                imageUrls.enqueue(new BaseCallBackAdapter<ResponseBody>() {
                    @Override
                    protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                        // A failed entity leaves this list empty, so `getJsonData` does nothing
                        // for that series.
                        List<ImageListResponse.ImageListEntity> imageListEntities = Collections.emptyList();
                        if (FeiTuUtils.checkSuccess(entity)) {
                            Type collection = new TypeToken<List<ImageListResponse.ImageListEntity>>() {
                            }.getType();
                            imageListEntities = EntityUtils.gson.fromJson(entity.getResult(), collection);
                        }
                        getJsonData(imageListEntities, imageSeriesBean, seriesEntity);
                        return false;
                    }

                    @Override
                    protected boolean error(String message) {
                        mDetailsView.error(message);
                        return false;
                    }
                });
                CallCacheUtils.addCall(mDetailsView, imageUrls);
            }
        }
    }

    /**
     * Works from the first image of the series alone. If the database has a `Dcm` for its raw key
     * and the saved JSON file exists, the bytes are read locally. Otherwise the download URL is
     * requested with types "2,3,4". A null or empty list does nothing.
     */
    private void getJsonData(List<ImageListResponse.ImageListEntity> imageListEntities, SeriesEntity.ImageSeriesBean imageSeriesBean, SeriesEntity seriesEntity) {
        if (imageListEntities != null && imageListEntities.size() > 0) {
            boolean hasLocalJson = false;
            ImageListResponse.ImageListEntity imageListEntity = imageListEntities.get(0);
            // Stays null unless the local file exists; `hasLocalJson` keeps `decodeJson` from
            // seeing null here.
            byte[] bytes = null;
            Dcm dcmByRawKey = DcmDatabaseManager.getDcmByRawKey(imageListEntity.getRawKey());
            if (dcmByRawKey != null) {
                File jsonFile = new File(dcmByRawKey.getJsonSavePath());
                if (jsonFile.exists()) {
                    hasLocalJson = true;
                    bytes = FileUtils.readFileToBytes(jsonFile);
                }
            }
            String studyUuid = seriesEntity.getStudyUuid();
            String seriesUuid = imageSeriesBean.getSeriesUuid();
            Image image = new Image(studyUuid, seriesUuid, imageListEntity.getImageUuid(), imageListEntity.getRawKey());
            // The series id is not part of the constructor, so it is set separately; `decodeJson`
            // later reads it for the localizer download.
            image.setSeriesId(imageSeriesBean.getSeriesId());
            //存在解析json，否则就下载json
            if (hasLocalJson) decodeJson(bytes, image, seriesEntity);
            else getDownloadUrl(seriesEntity.getHospitalCode(), image, "2,3,4", seriesEntity);
        }
    }

    /**
     * 获取json 然后进行解析
     */
    private void decodeJson(byte[] bytes, Image image, SeriesEntity seriesEntity) {
        // Decodes the bytes with the platform default charset. A null parse result ends the chain
        // without any view call.
        ImageJson imageJson = DecodeJsonUtils.formatJson(new String(bytes));
        if (imageJson == null) return;
        String imageType = imageJson.getImageType();
        // This is a substring match, so any image type containing "LOCALIZER" starts the localizer
        // download for the whole series.
        if (imageType.contains("LOCALIZER")) {
            // 下载定位像
            DownloadLocalizerDcm downloadLocalizerDcm = new DownloadLocalizerDcm(seriesEntity);
            downloadLocalizerDcm.getLocalizerDcm(image.getSeriesUuId(), image.getSeriesId(), seriesEntity.getHospitalCode(), seriesEntity.getStudyUuid());
        }
    }

    /**
     * 获取文件的下载地址
     */
    private void getDownloadUrl(String hospitalCode, final Image image, String types, final SeriesEntity seriesEntity) {
        String instance = "instance/" + image.getImageUuid();
        // For example, with a non-zero state "instance/<imageUuid>" becomes
        // "pat/instance/<imageUuid>".
        if (Configs.BASE_URL_STATE != 0) instance = instance.replace("instance", "pat/instance"); // 添加相对路径
        Call<ResponseBody> downloadUrl;
        // Same credential choice as in `getLocalizerInfo`, but state 1 still passes the hospital,
        // study, series and raw-key arguments here.
        if (Configs.BASE_URL_STATE == 0)
            downloadUrl = ApiClient.userApiService.getDownloadUrl(instance, hospitalCode, types, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.getToken());
        else if (Configs.BASE_URL_STATE == 1) {
            downloadUrl = ApiClient.userApiService.getDownloadUrlByStm(instance, hospitalCode, types, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.stmValue);
        } else downloadUrl = ApiClient.userApiService.getDownloadUrl(instance, hospitalCode, types, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.getPntToken());
        downloadUrl.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    DownloadUrlResponse.DownloadUrl downloadUrl = EntityUtils.gson.fromJson(entity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    downloadJsonData(downloadUrl, image, seriesEntity);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                mDetailsView.error(message);
                return false;
            }
        });
        CallCacheUtils.addCall(mDetailsView, downloadUrl);
    }

    @Override
    public void getApplicationFormInfo(String token, String hospitalCode, String patientNo) {
        Call<ResponseBody> applicationForm = ApiClient.userApiService.getApplicationForm(
                FeiTuUtils.getToken(), token, hospitalCode, patientNo);
        applicationForm.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                LogUtils.d(TAG, "getApplicationFormInfo" + entity);
                if (FeiTuUtils.checkSuccess(entity)) {
                    String result = entity.getResult();
                    ApplicationFormBean applicationFormBean = EntityUtils.gson
                            .fromJson(result, ApplicationFormBean.class);
                    mDetailsView.showApplicationForm(applicationFormBean);
                } else {
                    mDetailsView.showApplicationForm(null);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                mDetailsView.showApplicationForm(null);
                return false;
            }
        });
        CallCacheUtils.addCall(mDetailsView, applicationForm);
    }

    @Override
    public void getEmpi(String token) {
        Call<ResponseBody> empi = ApiClient.userApiService.getEmpi(FeiTuUtils.getToken(), token);
        empi.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    String result = entity.getResult();
                    List<StudyHistoryBean> beans = GsonUtils.changeGsonToList(EntityUtils.gson, result, StudyHistoryBean.class);
                    mDetailsView.showStudyHistory(beans);
                } else {
                    mDetailsView.showStudyHistory(null);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                mDetailsView.showStudyHistory(null);

                return false;
            }
        });
        CallCacheUtils.addCall(mDetailsView, empi);
    }

    @Override
    public void getStudyReportList(String studyUuid, String hospitalCode) {
        Call<ResponseBody> studyReportList = ApiClient.userApiService.getStudyReportList(studyUuid, FeiTuUtils.getToken(), hospitalCode);
        studyReportList.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    String result = entity.getResult();
                    LogUtils.d(TAG, "getStudyReportList" + result);
                    List<PacsReportBean> pacsReportBeans = GsonUtils.changeGsonToList(EntityUtils.gson, result, PacsReportBean.class);
                    LogUtils.d(TAG, "pacsReportBeans:" + pacsReportBeans);
                    mDetailsView.showStudyReportList(pacsReportBeans);
                } else {
                    LogUtils.d(TAG, "pacsReportBeans:+ null");
                    mDetailsView.showStudyReportList(null);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                LogUtils.d(TAG, "pacsReportBeans:+ error" + message);
                mDetailsView.showStudyReportList(null);
                return false;
            }
        });
        CallCacheUtils.addCall(mDetailsView, studyReportList);
    }

    /**
     * 获取json，进行解析
     */
    private void downloadJsonData(DownloadUrlResponse.DownloadUrl downloadUrl, final Image image, final SeriesEntity seriesEntity) {
        String url = Configs.IMAGE_API_URL + downloadUrl.getJson();
        ProgressDownloader progressDownloader = new ProgressDownloader(null);
        okhttp3.Call call = progressDownloader.downloadOssUrl(url, 0L);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                // A non-2xx status closes the response and quietly ends the chain.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) return;
                MediaType mediaType = body.contentType();
                // A body is rejected only when it declares a content type whose subtype is not
                // exactly "json". For example, "application/json" passes, "text/plain" is dropped,
                // and a body with no content type is accepted.
                if (mediaType != null && !mediaType.subtype().equals("json")) {
                    body.close();
                    return;
                }
                try {
                    // `bytes()` reads the whole body into memory and closes it; an empty body ends
                    // the chain.
                    byte[] bytes = body.bytes();
                    if (bytes == null || bytes.length <= 0) return;
                    decodeJson(bytes, image, seriesEntity);
                } catch (IOException e) {
                    return;
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }
        });
    }
}
