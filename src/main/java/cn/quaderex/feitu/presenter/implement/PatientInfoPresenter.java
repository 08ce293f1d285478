/*
 * Presenter for a study's detail screen. Each public method builds a request through
 * ApiClient.userApiService with the current token and enqueues it. It then hands parsed results or
 * error messages back to the IPatientInfoView held since construction. Most flows are one request
 * and one view callback, but the localizer flow chains several. getLocalizerInfo lists each
 * series' images, and getJsonData takes the first image and looks for a cached JSON file via
 * DcmDatabaseManager. Otherwise getDownloadUrl and downloadJsonData fetch that file, and
 * decodeJson starts a DownloadLocalizerDcm when the image type contains LOCALIZER. getEmpi
 * likewise chains a hospital config lookup into getEmpiValue, and Configs.BASE_URL_STATE picks the
 * path prefix and credential for image-list and download requests.
 */
package cn.quaderex.feitu.presenter.implement;

import android.support.annotation.NonNull;
import android.util.Log;

import cn.quaderex.base.Configs;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.feitu.presenter.view.IPatientInfoView;
import cn.quaderex.image.entity.Dcm;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.presenter.implement.DownloadLocalizerDcm;
import cn.quaderex.json.DecodeJsonUtils;
import cn.quaderex.json.ImageJson;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.HospitalConfigBean;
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
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class PatientInfoPresenter implements IPatientInfoPresenter {

    private static final String TAG = "PatientInfoPresenter";

    /**
     * Set once in the constructor; every callback, including ones that complete after later calls,
     * reports to this same view.
     */
    private IPatientInfoView view;

    public PatientInfoPresenter(IPatientInfoView view) {
        this.view = view;
    }

    /**
     * 获取目录信息
     */
    @Override
    public void getSeriesInfo(@NonNull String studyUuid, @NonNull String hospitalCode) {
        LogUtils.d(TAG, "getSeriesInfo");
        // The endpoint path is built here from the study UUID and passed to the service as a
        // string.
        final String url = "studies/" + studyUuid;
        String token = FeiTuUtils.getToken();
        Call<ResponseBody> seriesInfo = ApiClient.userApiService.getSeriesInfo(url, hospitalCode, token);
        seriesInfo.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean hintUnKnowEror) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String info = responseEntity.getResult();
                    LogUtils.d(TAG, "info" + info);
                    // A successful response carries the series entity as a JSON string in
                    // getResult, so it is parsed a second time with the shared Gson; a failed
                    // status goes to view.error with the server's message.
                    SeriesEntity studyEntity = EntityUtils.gson.fromJson(info, SeriesEntity.class);
                    view.showSeriesInfo(studyEntity);
                } else {
                    view.error(responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }
        });
        // Registers the call with CallCacheUtils against this view; every Retrofit call in this
        // class is registered this way except the ones in getEmpi and getEmpiValue.
        CallCacheUtils.addCall(view, seriesInfo);
    }

    /**
     * 通过studyUuid获取分享url
     */
    @Override
    public void getShareUrl(@NonNull String studyUuid, @NonNull String hospitalCode, @NonNull String studyDate) {
        LogUtils.d(TAG, "getShareUrl");
        // formatStudyDate reduces the date to digits only, or to an empty string, and that value
        // is sent as is.
        String studyDateStr = formatStudyDate(studyDate);
        Call<ResponseBody> call = ApiClient.userApiService.shareUrl(studyUuid, hospitalCode, studyDateStr, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean bool) {
                // A response with a failed status is dropped without notifying the view; only the
                // error callback reaches view.error.
                if (FeiTuUtils.checkSuccess(entity)) {
                    view.getShareUrl(entity.getResult());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    /**
     * 获取分享图片
     *
     * @param studyUuid
     * @param hospitalCode
     * @param studyDate
     */
    @Override
    public void getShareBitmap(@NonNull String studyUuid, @NonNull String hospitalCode, @NonNull String studyDate) {
        LogUtils.d(TAG, "getShareBitmap");
        String studyDateStr = formatStudyDate(studyDate);
        // Same shareUrl request as getShareUrl; only the view method that receives the result
        // differs.
        Call<ResponseBody> call = ApiClient.userApiService.shareUrl(studyUuid, hospitalCode, studyDateStr, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean bool) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    view.getShareBitmap(entity.getResult());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    /**
     * Keeps the first ten characters, expected as yyyy-MM-dd, and drops the dashes, so "yyyy-MM-dd
     * hh:mm:ss" becomes "yyyyMMdd". Input of ten characters or fewer, including a bare
     * "yyyy-MM-dd", returns an empty string. A prefix that does not split into exactly three parts
     * on '-' also returns an empty string.
     */
    private String formatStudyDate(String studyDate) {
        String studyDateStr = "";
        //check格式
        if (studyDate.length() > 10) {
            //取日期yyyy-mm-dd
            studyDateStr = studyDate.substring(0, 10);
            String[] split = studyDateStr.split("-");
            if (split.length == 3) {
                studyDateStr = split[0] + split[1] + split[2];
            } else {
                //日期解析失败
                studyDateStr = "";
            }
        }
        return studyDateStr;
    }

    /**
     * 关注
     *
     * @param studyEntity
     */
    @Override
    public void attention(@NonNull final SeriesEntity studyEntity) {
        LogUtils.d(TAG, "attention");
        // Follow and unfollow use the same path; attention also sends the hospital code and study
        // ID, attentionCancel only the token.
        String url = "studies/favor/" + studyEntity.getStudyUuid();
        String hospitalCode = studyEntity.getHospitalCode();
        String studyId = studyEntity.getStudyId();
        String token = FeiTuUtils.getToken();
        Call<ResponseBody> call = ApiClient.userApiService.attention(url, hospitalCode, studyId, token);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean bool) {
                // Any call to ok reports the study as followed; the entity's status is not checked
                // here, unlike in getSeriesInfo.
                view.onAttention(true, studyEntity.getStudyId());
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    /**
     * 取消关注
     *
     * @param studyEntity
     */
    @Override
    public void attentionCancel(@NonNull final SeriesEntity studyEntity) {
        LogUtils.d(TAG, "attentionCancel");
        String url = "studies/favor/" + studyEntity.getStudyUuid();
        String token = FeiTuUtils.getToken();
        Call<ResponseBody> call = ApiClient.userApiService.cancelAttention(url, token);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean bool) {
                // As in attention, ok reports the unfollow without checking the entity's status.
                view.onAttention(false, studyEntity.getStudyId());
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }


    /**
     * 获取SmallIcon url
     *
     * @param seriesUuid
     * @param hospitalCode
     */
    @Override
    public void getSmallIcon(String studyId, String studyUuid, String seriesUuid, String hospitalCode) {
        LogUtils.d(TAG, "getSmallIcon");
        // The path is built from studyId, not the series UUID, and fileType "5" is sent as a
        // literal string.
        String downLoadUrl = "instance/" + studyId;
        String fileType = "5";
        Call<ResponseBody> call = ApiClient.userApiService.getSmallIcon(downLoadUrl, studyUuid, fileType, seriesUuid, hospitalCode, studyId, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean bool) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    DownloadUrlResponse.DownloadUrl downloadUrl = EntityUtils.gson.fromJson(entity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    // The returned icon path is appended to Configs.IMAGE_API_URL to form the full
                    // URL, and the view receives it keyed by studyId.
                    String iconUrl = Configs.IMAGE_API_URL + downloadUrl.getIcon();
                    view.showImageSeriesSmallIcon(studyId, iconUrl);
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    /**
     * Requests the image list for every series in parallel and collects the lists into one map
     * keyed by series UUID. The map is shared by all callbacks, so the view is called once per
     * successful series with the map as filled so far. With three series, showImageUrl sees one,
     * two, then three entries, in whatever order the responses arrive. A series whose response
     * fails leaves no entry.
     */
    public void getImageUrl(SeriesEntity mStudyEntity) {
        final Map<String, ArrayList<ImageListResponse.ImageListEntity>> imageUrlListMap = new HashMap<>();
        List<SeriesEntity.ImageSeriesBean> imageSeries = mStudyEntity.getImageSeries();
        // A null or empty series list issues no requests and never calls the view.
        if (imageSeries == null || imageSeries.size() <= 0)
            return;
        for (final SeriesEntity.ImageSeriesBean imageSeriesBean : mStudyEntity.getImageSeries()) {
            final String seriesUrl = "series/image/" + imageSeriesBean.getSeriesUuid();
            String seriesId = imageSeriesBean.getSeriesId();
            Call<ResponseBody> call;
            // BASE_URL_STATE 0 uses the series/image path with the user token and the hospital and
            // study parameters. 1 rewrites the path to pat/image and sends only the series ID and
            // FeiTuUtils.stmValue. Any other value uses pat/image with the hospital and study
            // parameters and getPntToken.
            if (Configs.BASE_URL_STATE == 0) {
                call = ApiClient.userApiService.getImageUrls(seriesUrl, mStudyEntity.getHospitalCode(), mStudyEntity.getStudyUuid(), seriesId, FeiTuUtils.getToken());
            } else if (Configs.BASE_URL_STATE == 1) {
                call = ApiClient.userApiService.getImageUrlsByStm(seriesUrl.replace("series/image", "pat/image"), seriesId, FeiTuUtils.stmValue);
            } else {
                call = ApiClient.userApiService.getImageUrls(seriesUrl.replace("series/image", "pat/image"), mStudyEntity.getHospitalCode(), mStudyEntity.getStudyUuid(), seriesId, FeiTuUtils.getPntToken());
            }
            call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
                @Override
                protected boolean ok(ResponseEntity responseEntity, Boolean bool) {
                    if (FeiTuUtils.checkSuccess(responseEntity)) {
                        Type type = new TypeToken<ArrayList<ImageListResponse.ImageListEntity>>() {
                        }.getType();
                        String result = responseEntity.getResult();
                        LogUtils.d(TAG, "getLocalizerInfo result " + result);
                        ArrayList<ImageListResponse.ImageListEntity> studyEntityList = EntityUtils.gson.fromJson(result, type);
                        imageUrlListMap.put(imageSeriesBean.getSeriesUuid(), studyEntityList);
                        view.showImageUrl(imageUrlListMap);
                    }
                    return false;
                }

                @Override
                protected boolean error(String error) {
                    view.error(error);
                    return false;
                }
            });
            CallCacheUtils.addCall(this.view, call);
        }
    }

    /**
     * 获取定位像
     */
    @Override
    public void getLocalizerInfo(final SeriesEntity mStudyEntity) {
        // Sends one image-list request per series; each response feeds getJsonData for its own
        // series independently, so localizer downloads may start for several series and in any
        // order.
        LogUtils.d(TAG, "getLocalizerInfo");
        List<SeriesEntity.ImageSeriesBean> imageSeries = mStudyEntity.getImageSeries();
        if (imageSeries == null || imageSeries.size() <= 0)
            return;
        for (final SeriesEntity.ImageSeriesBean imageSeriesBean : mStudyEntity.getImageSeries()) {
            String seriesUrl = "series/image/" + imageSeriesBean.getSeriesUuid();
            String seriesId = imageSeriesBean.getSeriesId();
            Call<ResponseBody> call;
            if (Configs.BASE_URL_STATE == 0) {
                call = ApiClient.userApiService.getImageUrls(seriesUrl, mStudyEntity.getHospitalCode(), mStudyEntity.getStudyUuid(), seriesId, FeiTuUtils.getToken());
            } else if (Configs.BASE_URL_STATE == 1) {
                call = ApiClient.userApiService.getImageUrlsByStm(seriesUrl.replace("series/image", "pat/image"), seriesId, FeiTuUtils.stmValue);
            } else {
                call = ApiClient.userApiService.getImageUrls(seriesUrl.replace("series/image", "pat/image"), mStudyEntity.getHospitalCode(), mStudyEntity.getStudyUuid(), seriesId, FeiTuUtils.getPntToken());
            }

            call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
                @Override
                protected boolean ok(ResponseEntity responseEntity, Boolean bool) {
                    // A failed status leaves this empty list, which getJsonData treats as nothing
                    // to do, so that series is skipped without a view callback.
                    List<ImageListResponse.ImageListEntity> imageListEntities = Collections.emptyList();
                    if (FeiTuUtils.checkSuccess(responseEntity)) {
                        Type type = new TypeToken<List<ImageListResponse.ImageListEntity>>() {
                        }.getType();
                        String result = responseEntity.getResult();
                        LogUtils.d(TAG, "getLocalizerInfo result " + result);
                        imageListEntities = EntityUtils.gson.fromJson(result, type);
                    }
                    getJsonData(imageListEntities, imageSeriesBean, mStudyEntity);
                    return false;
                }

                @Override
                protected boolean error(String error) {
                    view.error(error);
                    return false;
                }
            });
            CallCacheUtils.addCall(view, call);
        }
    }

    /**
     * 获取申请单
     *
     * @param hospitalCode
     * @param studyUuid
     * @param seriesUuid
     */
    @Override
    public void getApplicationFormInfo(String hospitalCode, String studyUuid, String seriesUuid) {
        LogUtils.d(TAG, "getApplicationFormInfo");
        Call<ResponseBody> call = ApiClient.userApiService.getApplicationForm(FeiTuUtils.getToken(), hospitalCode, studyUuid, seriesUuid);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean bool) {
                LogUtils.d(TAG, "getApplicationFormInfo" + entity.toString());
                if (FeiTuUtils.checkSuccess(entity)) {
                    String result = entity.getResult();
                    ApplicationFormBean studyEntityList = EntityUtils.gson.fromJson(result, ApplicationFormBean.class);
                    view.showApplicationForm(studyEntityList);
                } else {
                    // Both a failed status and the error callback pass null, so
                    // showApplicationForm must accept null; failures here never reach view.error.
                    view.showApplicationForm(null);
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.showApplicationForm(null);
                LogUtils.d(TAG, "getApplicationFormInfo error " + error);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    /**
     * 获取患者历次检查
     *
     * @param hospitalID
     * @param seriesEntity
     */
    @Override
    public void getEmpi(String hospitalID, final SeriesEntity seriesEntity) {
        LogUtils.d(TAG, "getEmpi");
        // The hospital config names which SeriesEntity field identifies the patient for the EMPI
        // lookup; this request sends only hospitalID, with no token.
        Call<ResponseBody> hospitalConfig = ApiClient.userApiService.getHospitalConfig(hospitalID);
        hospitalConfig.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean aBoolean) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    try {
                        final HospitalConfigBean hospitalConfigBean;
                        hospitalConfigBean = GsonUtils.toBean(result, HospitalConfigBean.class);
                        Log.d(TAG, "hospitalConfigBean:" + hospitalConfigBean);
                        if (hospitalConfigBean != null) {
                            // getCheckField must name a field declared directly on SeriesEntity,
                            // because getDeclaredField does not search superclasses. A missing
                            // name throws NoSuchFieldException, which the catch below logs and
                            // swallows.
                            Field declaredField = SeriesEntity.class.getDeclaredField(hospitalConfigBean.getCheckField());
                            // Accessibility is switched on only for this one read and switched off
                            // again straight after.
                            declaredField.setAccessible(true);
                            Object checkObject = declaredField.get(seriesEntity);
                            declaredField.setAccessible(false);
                            // Only String values continue; a null field value or a non-String type
                            // ends the flow without a view callback.
                            if (checkObject instanceof String) {
                                String checkFieldValue = (String) checkObject;
                                // The field name itself is sent as the query key and the field's
                                // value as the query value.
                                getEmpiValue(hospitalConfigBean.getCheckField(), checkFieldValue, seriesEntity.getHospitalCode());
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, "error :" + e.toString());
                    }
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                LogUtils.d(TAG, "error :" + error);
                return false;
            }
        });

    }

    private void getEmpiValue(String queryKey, String queryValue, String hospitalCode) {
        LogUtils.d(TAG, "getEmpiValue checkField : " + queryKey + "  checkFieldValueStr : " + queryValue);
        // On success the history list is parsed with GsonUtils and shown; a failed status and the
        // error callback are both dropped without notifying the view.
        Call<ResponseBody> callEmpi = ApiClient.userApiService.getEmpiByQueryKey(FeiTuUtils.getToken(), queryKey, queryValue, hospitalCode);
        callEmpi.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean aBoolean) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    LogUtils.d(TAG, "getEmpiValue : " + result);
                    List<StudyHistoryBean> studyEntityList = GsonUtils.changeGsonToList(result, StudyHistoryBean.class);
                    view.showStudyHistory(studyEntityList);
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                return false;
            }
        });
    }

    /**
     * Handles one series and looks only at the first image of its list. If a Dcm record is found
     * by raw key and its JSON file still exists on disk, that file is read and decoded directly;
     * otherwise the JSON is fetched over the network. A null or empty list returns at once.
     */
    private void getJsonData(List<ImageListResponse.ImageListEntity> imageListEntities, SeriesEntity.ImageSeriesBean imageSeries, SeriesEntity mStudyEntity) {
        if (imageListEntities == null || imageListEntities.size() <= 0) {
            return;
        }
        ImageListResponse.ImageListEntity imageListEntity = imageListEntities.get(0);
        byte[] jsonData = null;
        boolean hasLocalJsonData = false;
        //从数据库中获取Dcm,如果保存了json数据，直接读取json数据并解析
        Dcm dcm = DcmDatabaseManager.getDcmByRawKey(imageListEntity.getRawKey());
        if (dcm != null) {
            File file = new File(dcm.getJsonSavePath());
            // A stored record alone is not enough: if its JSON file has been removed, the download
            // path is taken instead.
            if (file.exists()) {
                hasLocalJsonData = true;
                jsonData = FileUtils.readFileToBytes(file);
            }
        }
        //创建Image对象
        String studyUuId = mStudyEntity.getStudyUuid();
        String seriesUuId = imageSeries.getSeriesUuid();
        String imageUuId = imageListEntity.getImageUuid();
        String imageId = imageListEntity.getRawKey();
        // The raw key is passed as the image ID, and getDownloadUrl reads it back via getRawKey
        // for its request.
        Image image = new Image(studyUuId, seriesUuId, imageUuId, imageId);
        image.setSeriesId(imageSeries.getSeriesId());

        //若有json，解析json
        if (hasLocalJsonData) {
            decodeJson(jsonData, image, mStudyEntity);
        } else {
            //没有json
            //下载json文件
            getDownloadUrl(mStudyEntity.getHospitalCode(), image, "2,3,4", mStudyEntity);
        }
    }

    /**
     * 获取下载图片的 图片信息
     *
     * @param hospitalCode
     * @param image
     */
    private void getDownloadUrl(final String hospitalCode, final Image image, String fileType, final SeriesEntity mStudyEntity) {
        // For any BASE_URL_STATE other than 0 the path becomes "pat/instance/" plus the image
        // UUID, matching the image-list endpoints. The credential choice below follows the same
        // three branches as in getImageUrl.
        String downLoadUrl = "instance/" + image.getImageUuid();
        if (Configs.BASE_URL_STATE != 0) {
            downLoadUrl = downLoadUrl.replace("instance", "pat/instance");
        }
        Call<ResponseBody> call;
        if (Configs.BASE_URL_STATE == 0) {
            call = ApiClient.userApiService.getDownloadUrl(downLoadUrl, hospitalCode, fileType, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.getToken());
        } else if (Configs.BASE_URL_STATE == 1) {
            call = ApiClient.userApiService.getDownloadUrlByStm(downLoadUrl, hospitalCode, fileType, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.stmValue);
        } else {
            call = ApiClient.userApiService.getDownloadUrl(downLoadUrl, hospitalCode, fileType, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.getPntToken());
        }
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean bool) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    String result = entity.getResult();

                    // Only the JSON path from this response is used, by downloadJsonData; a failed
                    // status ends the chain without a view callback.
                    DownloadUrlResponse.DownloadUrl downloadUrl = EntityUtils.gson.fromJson(result, DownloadUrlResponse.DownloadUrl.class);
                    //获取到json的下载链接，下载json文件
                    downloadJsonData(downloadUrl, image, mStudyEntity);
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }


    private void decodeJson(byte[] jsonData, Image image, SeriesEntity mStudyEntity) {
        // new String(byte[]) decodes with the platform default charset.
        String json = new String(jsonData);
        ImageJson imageJson = DecodeJsonUtils.formatJson(json);
        // A null result from formatJson ends the chain; only an image whose type contains
        // LOCALIZER starts a download, and any other image is ignored.
        if (imageJson == null) {
            //JSON解析error
            return;
        }
        //若为定位像，则下载定位像
        if (imageJson.getImageType().contains("LOCALIZER")) {
            // A new DownloadLocalizerDcm is built from the study entity for each localizer image
            // found.
            DownloadLocalizerDcm downloadLocalizerDcm = new DownloadLocalizerDcm(mStudyEntity);
            downloadLocalizerDcm.getLocalizerDcm(image.getSeriesUuId(), image.getSeriesId(), mStudyEntity.getHospitalCode(), mStudyEntity.getStudyUuid());
        }
    }

    /**
     * 下载Json数据，下载成功后解析json
     *
     * @param downloadUrl
     * @param image
     */
    private void downloadJsonData(DownloadUrlResponse.DownloadUrl downloadUrl, final Image image, final SeriesEntity mStudyEntity) {
        // The JSON is fetched directly with OkHttp rather than through the Retrofit service, from
        // Configs.IMAGE_API_URL plus the JSON path in the download-URL response.
        String url = Configs.IMAGE_API_URL + downloadUrl.getJson();
        ProgressDownloader downloader = new ProgressDownloader(null);
        okhttp3.Call call = downloader.downloadOssUrl(url, 0L);
        // OkHttp delivers these callbacks on its own worker thread, so decodeJson and any
        // DownloadLocalizerDcm it starts run there. Failures and read errors are swallowed, so a
        // JSON that cannot be fetched just means no localizer download.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        // bytes() reads the whole body into memory and closes it; an empty body is
                        // not decoded.
                        byte[] jsonData = body.bytes();
                        if (jsonData != null && jsonData.length > 0) {
                            //解析Json
                            decodeJson(jsonData, image, mStudyEntity);
                        }
                    } catch (IOException e) {

                    }
                } else {
                    // Unsuccessful responses are closed here to release the connection; on the
                    // success path bytes() has already consumed the body.
                    response.close();
                }
            }
        });
        // Registered with addOkHttpCall, which takes no view, unlike the Retrofit calls above.
        CallCacheUtils.addOkHttpCall(call);
    }

}
