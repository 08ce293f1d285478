/*
 * Loads images for an IDcmImageView: it requests series image lists and per-image download
 * descriptors from the API, then downloads JSON metadata, raw image data and JPEG data from paths
 * under Configs.IMAGE_API_URL and hands each result to the view. getLocalizerDcm serves a
 * localizer image from files recorded in DcmDatabaseManager when both are readable on disk.
 * Otherwise it chains getLocalizerUrl, downloadLocalizerJsonData, downloadLocalizerImageData and
 * unzip, which writes the files, extracts the archive, records it through saveToDb and shows the
 * result. Configs.BASE_URL_STATE picks the path prefix and credential for every API call. One
 * shared contentLength field, set by onPreExecute and by the raw and JPEG download callbacks, is
 * what update divides by to report percentages.
 */
package cn.quaderex.image.presenter.implement;

import android.support.annotation.NonNull;

import cn.quaderex.base.Configs;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.image.entity.Dcm;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.presenter.contract.IImagePresenter;
import cn.quaderex.image.presenter.view.IDcmImageView;
import cn.quaderex.json.DecodeJsonUtils;
import cn.quaderex.json.ImageJson;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.listener.DownloadProgressListener;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.progress.ProgressDownloader;
import cn.quaderex.okhttp.progress.ProgressResponseBody;
import cn.quaderex.un7z.Z7Extractor;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.LocationImageUpdate;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ImagePresenter implements IImagePresenter, ProgressResponseBody.ProgressListener {
    private static final String TAG = "ImagePresenter";
    /**
     * Receives the percentages computed in update, clamped to 0 to 100.
     */
    private DownloadProgressListener downloadProgressListener;
    private IDcmImageView imageView;
    /**
     * Progress state shared by every download this presenter starts. breakPoints is never
     * reassigned here, so totalBytes equals the latest bytesRead passed to update.
     */
    private long totalBytes = 0;
    private long contentLength;
    private long breakPoints = 0;

    /**
     * Given this presenter as its listener, which is how onPreExecute and update are called during
     * downloads.
     */
    private ProgressDownloader downloader;

    public ImagePresenter(IDcmImageView imageView, DownloadProgressListener progressListener) {
        this.downloadProgressListener = progressListener;
        this.imageView = imageView;
        downloader = new ProgressDownloader(this);
    }

    @Override
    public void getImageUrls(String phr, String pnt, String study_uuid, String series_uuid) {
        // Series "s1" becomes "series/image/s1" in state 0 and "pat/image/s1" in any other state.
        String url = "series/image/" + series_uuid;
        if (Configs.BASE_URL_STATE != 0) {
            url = url.replace("series/image", "pat/image");
        }
        Call<ResponseBody> call;
        // State 1 calls the ByStm endpoint with only study_uuid and stmValue. State 0 and every
        // other state share one endpoint and differ only in the token, getToken or getPntToken.
        if (Configs.BASE_URL_STATE == 0) {
            String token = FeiTuUtils.getToken();
            call = ApiClient.userApiService.getImageUrls(url, phr, pnt, study_uuid, token);
        } else if (Configs.BASE_URL_STATE == 1) {
            call =
                    ApiClient.userApiService.getImageUrlsByStm(url, study_uuid, FeiTuUtils.stmValue);
        } else {
            String pntToken = FeiTuUtils.getPntToken();
            call = ApiClient.userApiService.getImageUrls(url, phr, pnt, study_uuid, pntToken);
        }
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean serverMsg) {
                // An empty list is sent when the entity is null or fails checkSuccess, so the view
                // still gets a list in those cases.
                ArrayList<ImageListResponse.ImageListEntity> list = new ArrayList<>();
                if (responseEntity == null) {
                    LogUtils.d(TAG, "responseEntity == null");
                    imageView.getImageUrls(list);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Type type = new TypeToken<List<ImageListResponse.ImageListEntity>>() {
                    }.getType();
                    list = EntityUtils.gson.fromJson(responseEntity.getResult(), type);
                    LogUtils.d(TAG, "list:" + list);
                }
                imageView.getImageUrls(list);
                return false;
            }

            // A failed request is not forwarded, so the view gets no getImageUrls call in that
            // case.
            @Override
            protected boolean error(String errorMsg) {
                return false;
            }
        });
        CallCacheUtils.addCall(imageView, call);
    }


    @Override
    public void getDownloadUrl(String phr, final Image entity, String pnt) {
        LogUtils.d(TAG, "ImagePresenter getDownloadUrl" + entity.toString());
        // Image uuid "i1" gives "instance/i1", or "pat/instance/i1" when BASE_URL_STATE is not 0.
        String url = "instance/" + entity.getImageUuid();
        if (Configs.BASE_URL_STATE != 0) {
            url = url.replace("instance", "pat/instance");
        }
        LogUtils.d(TAG, "getDownloadUrl  FeiTuUtils.stmValue" + Configs.BASE_URL_STATE);

        Call<ResponseBody> call;
        // Same credential choice as getImageUrls, but state 1 keeps phr, pnt and every image key,
        // changing only the endpoint and token.
        if (Configs.BASE_URL_STATE == 0) {
            String token = FeiTuUtils.getToken();
            call = ApiClient.userApiService.getDownloadUrl(url, phr, pnt, entity.getStudyUuId(), entity.getSeriesUuId(), entity.getRawKey(),
                    token);
        } else if (Configs.BASE_URL_STATE == 1) {
            String token = FeiTuUtils.stmValue;
            call =
                    ApiClient.userApiService.getDownloadUrlByStm(url, phr, pnt, entity.getStudyUuId(), entity.getSeriesUuId(), entity.getRawKey(),
                            token);
        } else {
            String pntToken = FeiTuUtils.getPntToken();
            call = ApiClient.userApiService.getDownloadUrl(url, phr, pnt, entity.getStudyUuId(), entity.getSeriesUuId(), entity.getRawKey(),
                    pntToken);
        }
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean serverMsg) {
                // A response that fails checkSuccess is dropped without notifying the view, while
                // the error callback below forwards its message to imageView.error.
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String content = responseEntity.getResult();
                    DownloadUrlResponse.DownloadUrl downloadUrl = EntityUtils.gson.fromJson(content,
                            DownloadUrlResponse.DownloadUrl.class);
                    imageView.getDownloadUrl(downloadUrl, entity);
                }
                return false;
            }

            @Override
            protected boolean error(String errorMsg) {
                imageView.error(errorMsg);
                return false;
            }
        });
        CallCacheUtils.addCall(imageView, call);
    }

    @Override
    public void downloadJsonData(final DownloadUrlResponse.DownloadUrl downloadUrl, @NonNull final Image entity) {
        // The descriptor's JSON path is appended to IMAGE_API_URL and fetched through the
        // downloader's OkHttp call, whose callbacks run on an OkHttp worker thread.
        String url = Configs.IMAGE_API_URL + downloadUrl.getJson();
        okhttp3.Call call = downloader.downloadOssUrl(url, 0);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // bytes() loads and closes the body, and a failed response is closed explicitly.
                // Only a non-empty body reaches the view; network failures, null or empty bodies
                // and read errors end with no callback.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    LogUtils.d(TAG, "body== null:" + (body == null));
                    if (body == null) {
                        return;
                    }
                    try {
                        byte[] data = body.bytes();
                        if (data != null && data.length > 0) {
                            imageView.downloadJsonData(data, entity, downloadUrl);
                            LogUtils.d(TAG, "downloadJsonData data" + data.length);
                        }
                    } catch (IOException e) {
                    }
                } else {
                    response.close();
                }
            }
        });
        CallCacheUtils.addOkHttpCall(call);
    }

    /**
     * jsonData is not read here, only carried through so the view gets metadata and image bytes
     * together.
     */
    @Override
    public void downloadImageData(@NonNull String raw, final Image entity, final byte[] jsonData) {
        LogUtils.d(TAG, "ImagePresenter downloadImageData" + raw);
        String url = Configs.IMAGE_API_URL + raw;
        okhttp3.Call call = downloader.downloadOssUrl(url, 0);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    // Overwrites the length from onPreExecute with this response's own length, so
                    // update divides by the current download. OkHttp reports -1 for an unknown
                    // length, which is stored too and makes update report 0.
                    if (body.contentLength() != 0) {
                        contentLength = body.contentLength();
                    }
                    try {
                        byte[] data = body.bytes();

                        if (data != null && data.length > 0) {
                            imageView.downloadImageData(jsonData, data, entity);
                            LogUtils.d(TAG, "downloadImageData data" + data.length);
                        }
                    } catch (IOException e) {
                    }
                } else {
                    response.close();
                }
            }
        });
        CallCacheUtils.addOkHttpCall(call);
    }

    /**
     * Unlike the JSON and raw downloads, this one reports failure through downloadJpegDataError
     * for an empty body, a read error or an unsuccessful response. A null body or a network
     * failure still ends with no callback.
     */
    @Override
    public void downloadJpegData(@NonNull final DownloadUrlResponse.DownloadUrl downloadUrl, @NonNull final Image entity, @NonNull final byte[] jsonData) {
        String url = Configs.IMAGE_API_URL + downloadUrl.getJpeg();
        LogUtils.d(TAG, "ImagePresenter downloadJpegData" + url);
        okhttp3.Call call = downloader.downloadOssUrl(url, 0);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                call.isCanceled();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    // Like downloadImageData, records this response's length for the percentage
                    // computed in update.
                    if (body.contentLength() != 0) {
                        contentLength = body.contentLength();
                    }
                    try {
                        byte[] data = body.bytes();

                        if (data != null && data.length > 0) {
                            imageView.downloadJpegData(data, entity, downloadUrl, jsonData);
                            LogUtils.d(TAG, "downloadImageData data" + data.length);
                        } else {
                            imageView.downloadJpegDataError(jsonData, entity, downloadUrl);
                        }
                    } catch (IOException e) {
                        imageView.downloadJpegDataError(jsonData, entity, downloadUrl);
                    }
                } else {
                    response.close();
                    imageView.downloadJpegDataError(jsonData, entity, downloadUrl);
                }
            }
        });
        CallCacheUtils.addOkHttpCall(call);
    }

    @Override
    public void getLocalizerDcm(LocationImageUpdate update) {
        // A null update is ignored. Otherwise the raw key decides whether the localizer comes from
        // disk or from the network.
        if (update == null) {
            return;
        }
        String seriesUUId = update.getSeriesUuid();
        update.getSeriesId();
        String phr = update.getHosptialCode();
        String study_uuid = update.getStudyUuid();
        String raw = update.getRawKey();
        // Looks up a saved record by the update's raw key, and with no record the image is fetched
        // instead.
        Dcm dcm = DcmDatabaseManager.getDcmByRawKey(raw);
        if (dcm != null) {
            File json = new File(dcm.getJsonSavePath());
            byte[] jsonData = null;
            // A missing JSON file leaves jsonData null, which sends the request to the network
            // even when the image file exists.
            if (json.exists()) {
                jsonData = FileUtils.readFileToBytes(json);
            }
            File file = new File(dcm.getDcmSavePath());
            byte[] dcmData = null;
            boolean result = file.exists();
            if (result) {
                dcmData = FileUtils.readFileToBytes(file);
            }
            Image image = new Image(study_uuid, seriesUUId, update.getImageUuid(), update.getRawKey());
            // The view gets the cached data only when the image file exists and both reads
            // returned non-null. The JSON text is parsed into ImageJson and attached to the Image
            // first.
            if (result && jsonData != null && dcmData != null) {
                // new String uses the platform default charset, which is UTF-8 on Android.
                ImageJson imageJson = DecodeJsonUtils.formatJson(new String(jsonData));
                image.setDcmStrJson(imageJson);
                imageView.showLocalizer(image, dcmData);
            } else {
                // The fallback passes the fixed pnt value "2,3,4" and the update's getHosptialCode
                // value as phr.
                getLocalizerUrl(phr, image, "2,3,4");
            }
        }else {
            Image image = new Image(study_uuid, seriesUUId, update.getImageUuid(), update.getRawKey());
            getLocalizerUrl(phr, image, "2,3,4");
        }
    }

    /**
     * Uses the same endpoint and credential choice as getDownloadUrl, but a successful descriptor
     * feeds downloadLocalizerJsonData instead of the view. This call is not added to
     * CallCacheUtils.
     */
    private void getLocalizerUrl(String phr, final Image image, String pnt) {
        String url = "instance/" + image.getImageUuid();
        if (Configs.BASE_URL_STATE != 0) {
            url = url.replace("instance", "pat/instance");
        }
        Call<ResponseBody> call;
        if (Configs.BASE_URL_STATE == 0) {
            String token = FeiTuUtils.getToken();
            call = ApiClient.userApiService.getDownloadUrl(url, phr, pnt, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(),
                    token);
        } else if (Configs.BASE_URL_STATE == 1) {
            String token = FeiTuUtils.stmValue;
            call =
                    ApiClient.userApiService.getDownloadUrlByStm(url, phr, pnt, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(),
                            token);
        } else {
            String pntToken = FeiTuUtils.getPntToken();
            call = ApiClient.userApiService.getDownloadUrl(url, phr, pnt, image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(),
                    pntToken);
        }
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean serverMsg) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    DownloadUrlResponse.DownloadUrl downloadUrl = EntityUtils.gson.fromJson(responseEntity.getResult(),
                            DownloadUrlResponse.DownloadUrl.class);
                    downloadLocalizerJsonData(downloadUrl, image);
                }
                return false;
            }

            @Override
            protected boolean error(String errorMsg) {
                imageView.error(errorMsg);
                return false;
            }
        });

    }

    /**
     * Parses the JSON into the Image before fetching the raw data, so the Image handed to
     * showLocalizer already carries its metadata. The raw JSON bytes go along too, so unzip can
     * write them to disk.
     */
    private void downloadLocalizerJsonData(final DownloadUrlResponse.DownloadUrl result, final Image image) {
        String url = Configs.IMAGE_API_URL + result.getJson();
        downloader.downloadOssUrl(url, 0).enqueue(new Callback() {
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
                        byte[] jsonData = body.bytes();
                        if (jsonData != null && jsonData.length > 0) {
                            ImageJson json = DecodeJsonUtils.formatJson(new String(jsonData));
                            image.setDcmStrJson(json);
                            downloadLocalizerImageData(result.getRaw(), image, jsonData);
                        }

                    } catch (IOException e) {
                    }
                } else {
                    response.close();
                }
            }
        });
    }


    /**
     * Downloads the archive at the descriptor's raw path and hands it to unzip. An IOException
     * from the read or from unzip is caught below and ends without any view callback.
     */
    private void downloadLocalizerImageData(String raw, final Image image, final byte[] jsonData) {
        String url = Configs.IMAGE_API_URL + raw;
        downloader.downloadOssUrl(url, 0).enqueue(new Callback() {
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
                        byte[] imageData = body.bytes();
                        if (imageData != null && imageData.length > 0) {
                            unzip(imageData, jsonData, image);
                        }
                    } catch (IOException e) {

                    }

                } else {
                    response.close();
                }
            }
        });
    }


    /**
     * Persists and unpacks a downloaded localizer. For raw key "k1", the JSON goes to JSONPATH +
     * "k1/k1.json", the archive bytes go to SAVEPATH/k1.pdf, and the archive is extracted into
     * SAVEPATH + "k1/". A JSON write failure is only logged, but an archive write failure returns
     * before extraction, so nothing is shown or saved.
     */
    private void unzip(byte[] data, byte[] jsonData, Image image) throws IOException {
        FileUtils.initImageDir();
        String imagePath = FileUtils.JSONPATH + image.getRawKey() + "/";
        FileUtils.isPathExist(imagePath);
        String jsonPath = imagePath + image.getRawKey() + ".json";
        try {
            FileUtils.byteToJson(jsonData, jsonPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 本地地址，下载完成后解压到该文件夹
        String unzipPath = FileUtils.SAVEPATH + image.getRawKey() + "/";
        FileUtils.isPathExist(unzipPath);
        File file = new File(FileUtils.SAVEPATH, image.getRawKey() + ".pdf");
        try {
            FileUtils.byteToFile(data, file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Z7Extractor.extractFile(file.getPath(), unzipPath, null);
        File files = new File(unzipPath);
        // File.list gives no ordering guarantee and returns null for a missing or unreadable
        // folder. With several extracted files, the first name returned is the one read, saved and
        // shown.
        String[] list = files.list();
        if (list != null && list.length > 0) {
            if (data != null && data.length > 0) {
                // The length recorded in the database is the size of the downloaded archive, not
                // of the extracted file.
                int length = data.length;
                String dcn = unzipPath + list[0];
                LogUtils.d(TAG, "SyncThread dcmPath " + dcn);
                File file1 = new File(dcn);
                byte[] dcmData = FileUtils.readFileToBytes(file1);
                LogUtils.d(TAG, "SyncThread dcmPath too  " + dcn + list[0]);
                saveToDb(image, dcn, jsonPath, length);
                imageView.showLocalizer(image, dcmData);
                // The .pdf archive is deleted only on this path, and when extraction yields no
                // files it stays in SAVEPATH.
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Keeps the first non-zero length, but the raw and JPEG download callbacks overwrite the field
     * with each response's own length.
     */
    @Override
    public void onPreExecute(long contentLength) {
        if (this.contentLength == 0) {
            this.contentLength = contentLength;
        }
    }

    @Override
    public void update(long bytesRead, boolean done) {
        totalBytes = bytesRead + breakPoints;
        // Runs only when Configs.SHOW_DOWN_PERCENT is set and contentLength is non-zero, which
        // also keeps the division defined. For example, 512 bytes read of 2048 gives 51200 / 2048
        // = 25, and results outside 0 to 100 are clamped to those ends.
        if (Configs.SHOW_DOWN_PERCENT && contentLength != 0) {
            if (totalBytes * 100 / contentLength < 0) {
                downloadProgressListener.updatePercent(0);
            } else if (totalBytes * 100 / contentLength > 100) {
                downloadProgressListener.updatePercent(100);
            } else {
                downloadProgressListener.updatePercent(totalBytes * 100 / contentLength);
            }
        }
    }

    /**
     * Builds a Dcm record with the current time, the image's uuids and raw key, the extracted file
     * and JSON paths and the archive length. It then stores the record through
     * DcmDatabaseManager.updateDcm.
     */
    private void saveToDb(Image image, String dcmPath, String jsonPath, int length) {
        Date date = new Date();
        String studyUuid = image.getStudyUuId();
        String seriesUuid = image.getSeriesUuId();
        String imageUuid = image.getImageUuid();
        String rawKey = image.getRawKey();

        //存到数据库
        Dcm dcm = Dcm.getDcm(date, studyUuid, seriesUuid, imageUuid, dcmPath, jsonPath, rawKey, length, Dcm.raw, 0);
        DcmDatabaseManager.updateDcm(dcm);

    }
}
