/*
 * Requests a series' image list and each image's download descriptor from the API through
 * Retrofit. It then fetches that image's JSON metadata and raw data from paths under
 * Configs.IMAGE_API_URL through a ProgressDownloader, and passes every result to a
 * DcmImageListView. Configs.BASE_URL_STATE chooses both the path prefix and the credential sent on
 * each API call. downloadJsonData needs a DownloadUrl like the one the view gets from
 * getDownloadUrl, and downloadImageData takes the JSON bytes the view gets from downloadJsonData,
 * so callers run the steps in that order. The presenter is also the downloader's progress listener
 * and keeps byte counts in its own fields.
 */
package cn.quaderex.image.presenter.implement;

import android.support.annotation.NonNull;

import cn.quaderex.base.Configs;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.presenter.contract.IImageListPresenter;
import cn.quaderex.image.presenter.view.DcmImageListView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.progress.ProgressDownloader;
import cn.quaderex.okhttp.progress.ProgressResponseBody;
import cn.quaderex.utils.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ImageListPresenter implements IImageListPresenter, ProgressResponseBody.ProgressListener {
    private static final String TAG = "ImageListPresenter";

    private DcmImageListView imageListView;
    /**
     * Progress state written by onPreExecute and update. breakPoints is private and never
     * reassigned in this class, so totalBytes always equals the latest bytesRead.
     */
    private long totalBytes = 0;
    private long contentLength;
    private long breakPoints = 0;
    /**
     * The downloader is given this presenter as its ProgressListener, which is how onPreExecute
     * and update get called during downloads.
     */
    private ProgressDownloader downloader;

    public ImageListPresenter(DcmImageListView imageListView) {
        this.imageListView = imageListView;
        downloader = new ProgressDownloader(this);
    }

    @Override
    public void getImageUrls(String study_uuid, String series_uuid, String phr, String pnt) {
        // The path for state 0 is "series/image/" plus the uuid, and any other state swaps in
        // "pat/image". Series "s1" gives "series/image/s1" or "pat/image/s1".
        String url = "series/image/" + series_uuid;
        if (Configs.BASE_URL_STATE != 0) {
            url = url.replace("series/image", "pat/image");
        }
        Call<ResponseBody> call;
        // State 0 sends phr, pnt, study_uuid and the getToken credential. State 1 uses the ByStm
        // endpoint with only study_uuid and FeiTuUtils.stmValue, so phr and pnt are not sent.
        // Every other state calls the state-0 endpoint with getPntToken instead.
        if (Configs.BASE_URL_STATE == 0) {
            String token = FeiTuUtils.getToken();
            call =

                    ApiClient.userApiService.getImageUrls(url, phr, pnt, study_uuid, token);

        } else if (Configs.BASE_URL_STATE == 1) {
            call =
                    ApiClient.userApiService.getImageUrlsByStm(url, study_uuid, FeiTuUtils.stmValue);
        } else {
            String pntToken = FeiTuUtils.getPntToken();
            call = ApiClient.userApiService.getImageUrls(url, phr, pnt, study_uuid, pntToken);
        }
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean success) {
                // Starting from an empty list means the view is still called, with no items, when
                // the entity is null or checkSuccess rejects it.
                List<ImageListResponse.ImageListEntity> list = Collections.emptyList();
                if (responseEntity == null) {
                    imageListView.getImageUrls(list);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Type type = new TypeToken<List<ImageListResponse.ImageListEntity>>() {
                    }.getType();
                    list = EntityUtils.gson.fromJson(responseEntity.getResult(), type);
                }
                imageListView.getImageUrls(list);
                return false;
            }

            // Errors are not forwarded, so after a failed request the view receives no
            // getImageUrls call at all.
            @Override
            protected boolean error(String errorMsg) {
                return false;
            }
        });
        // Retrofit calls are registered in CallCacheUtils under the view, while the OkHttp
        // downloads below go through addOkHttpCall without one.
        CallCacheUtils.addCall(imageListView, call);
    }

    @Override
    public void getDownloadUrl(String patientId, final Image image, String pntId) {
        // Same prefix rule as getImageUrls: image uuid "i1" gives "instance/i1", or
        // "pat/instance/i1" when BASE_URL_STATE is not 0.
        String imageUuid = "instance/" + image.getImageUuid();
        if (Configs.BASE_URL_STATE != 0) {
            imageUuid = imageUuid.replace("instance", "pat/instance");
        }
        Call<ResponseBody> call;
        // The credential choice mirrors getImageUrls, except that state 1 keeps every argument and
        // only switches to the ByStm endpoint with stmValue.
        if (Configs.BASE_URL_STATE == 0) {
            String token = FeiTuUtils.getToken();
            call = ApiClient.userApiService.getDownloadUrl(imageUuid, patientId, pntId, image.getStudyUuId(), image.getSeriesUuId(),
                    image.getRawKey(), token);

        } else if (Configs.BASE_URL_STATE == 1) {
            String token = FeiTuUtils.stmValue;
            call =
                    ApiClient.userApiService.getDownloadUrlByStm(imageUuid, patientId, pntId, image.getStudyUuId(), image.getSeriesUuId(),
                            image.getRawKey(), token);
        } else {
            String pntToken = FeiTuUtils.getPntToken();
            call = ApiClient.userApiService.getDownloadUrl(imageUuid, patientId, pntId, image.getStudyUuId(), image.getSeriesUuId(),
                    image.getRawKey(), pntToken);

        }
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean serverMsg) {
                // Only a successful entity reaches the view, together with the Image captured here
                // so the descriptor arrives paired with its request. Any other outcome, including
                // the error callback, calls nothing.
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    DownloadUrlResponse.DownloadUrl result =
                            EntityUtils.gson.fromJson(responseEntity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    imageListView.getDownloadUrl(result, image);
                }
                return false;
            }

            @Override
            protected boolean error(String errorMsg) {
                return false;
            }
        });
        CallCacheUtils.addCall(imageListView, call);

    }


    @Override
    public void downloadJsonData(final DownloadUrlResponse.DownloadUrl downloadUrl, @NonNull final Image keyEntity) {
        // The descriptor's JSON path is appended to IMAGE_API_URL, and the request is an OkHttp
        // call built by the downloader rather than a Retrofit call.
        String url = Configs.IMAGE_API_URL + downloadUrl.getJson();
        okhttp3.Call call = downloader.downloadOssUrl(url, 0);
        // OkHttp runs these callbacks on its own worker threads, so the view's download methods
        // are entered off the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // bytes() reads the whole body into memory and closes it, and unsuccessful
                // responses are closed here instead. A null body, an empty body, a read error or a
                // network failure all end without any view callback.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        byte[] data = body.bytes();
                        if (data != null && data.length > 0) {
                            imageListView.downloadJsonData(data, keyEntity, downloadUrl);
                        }
                    } catch (IOException e) {
                    }
                } else {
                    response.close();
                }
            }
        });
        // Tracked without a view key, unlike the Retrofit calls above.
        CallCacheUtils.addOkHttpCall(call);
    }

    /**
     * jsonData is not read here. It is passed through so the view receives the metadata and image
     * bytes in one call.
     */
    @Override
    public void downloadImageData(@NonNull String raw, final Image keyEntity, final byte[] jsonData) {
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
                    try {
                        byte[] data = body.bytes();

                        if (data != null && data.length > 0) {
                            imageListView.downloadImageData(jsonData, data, keyEntity);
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


    @Override
    public void onPreExecute(long contentLength) {
        // Keeps the first non-zero length reported, and a zero report leaves the field open for
        // the next one.
        if (this.contentLength == 0) {
            this.contentLength = contentLength;
        }
    }

    @Override
    public void update(long bytesRead, boolean done) {
        // Because breakPoints stays 0, this only stores the latest bytesRead, and no percentage is
        // reported from this presenter.
        totalBytes = bytesRead + breakPoints;
    }
}
