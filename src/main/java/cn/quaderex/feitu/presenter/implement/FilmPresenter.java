/*
 * Fetches a study image in two steps. getFilmUrl asks the API for a download URL, then
 * downloadFilm fetches the bytes from IMAGE_API_URL plus that URL through a progress-reporting
 * downloader. rawKey goes through both steps and comes back with each result, so the view can
 * match responses to requests. The presenter is also the downloader's progress listener and keeps
 * the content length and bytes read in fields. Download errors are posted to the main looper,
 * while getFilmFile is called on the OkHttp callback thread.
 */
package cn.quaderex.feitu.presenter.implement;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IFilmPresenter;
import cn.quaderex.feitu.presenter.view.FilmView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.progress.ProgressDownloader;
import cn.quaderex.okhttp.progress.ProgressResponseBody;
import cn.quaderex.utils.LogUtils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class FilmPresenter implements IFilmPresenter, ProgressResponseBody.ProgressListener {
    private static final String TAG = FilmPresenter.class.getSimpleName();
    private FilmView filmView;
    private long totalBytes;
    private long contentLength;
    /**
     * Offset added to every progress count in update; it starts at 0, so totalBytes is then just
     * the bytes read.
     */
    private long breakPoints;
    private ProgressDownloader downloader;
    public FilmPresenter(FilmView filmView) {
        this.filmView = filmView;
        totalBytes = 0;
        breakPoints = 0;
        // The downloader gets this presenter as its listener, so onPreExecute and update receive
        // progress for every download it starts.
        downloader = new ProgressDownloader(this);
    }

    /**
     *
     * @param studyUid studyuid
     * @param group 原样传给接口
     * @param userToken 原样传给接口
     * @param sopUid  用于拼接 instance 路径
     * @param rawKey 传给接口并原样回传给 view
     */
    @Override
    public void getFilmUrl(String studyUid, String group, final String userToken, String sopUid, final String rawKey) {
        // e.g. sopUid "1.2.3" gives "instance/1.2.3", and when BASE_URL_STATE is non-zero the path
        // becomes "pat/instance/1.2.3".
        final String newApi = "instance/" + sopUid;
        String newApi2 = Configs.BASE_URL_STATE != 0 ? newApi.replace("instance", "pat/instance") : newApi;
        Call<ResponseBody> call;
        //根据 BASE_URL_STATE 选择接口和鉴权值
        if (Configs.BASE_URL_STATE == 0) {
            // All three branches send the same path, study id, the literal "6", group, userToken
            // and rawKey. They differ only in the final auth value: the user token for state 0,
            // FeiTuUtils.stmValue through getFilmUrlByStm for state 1, and getPntToken() for any
            // other state.
            call = ApiClient.userApiService.getFilmUrl(newApi2, studyUid, "6", group, userToken, rawKey,FeiTuUtils.getToken());
        } else if (Configs.BASE_URL_STATE == 1) {
            call = ApiClient.userApiService.getFilmUrlByStm(newApi2, studyUid, "6", group, userToken, rawKey, FeiTuUtils.stmValue);
        } else {
            call = ApiClient.userApiService.getFilmUrl(newApi2, studyUid, "6", group, userToken, rawKey,FeiTuUtils.getPntToken());
        }
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isOkhttp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The result string is parsed again as JSON into a DownloadUrl; when
                    // checkSuccess fails the view is not called.
                    DownloadUrlResponse.DownloadUrl urlResponse = EntityUtils.gson.fromJson(responseEntity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    filmView.getFilmUrl(urlResponse, rawKey);
                }
                return false;
            }

            @Override
            protected boolean error(String errorMsg) {
                filmView.error(errorMsg);
                return false;
            }
        });
        CallCacheUtils.addCall(filmView, call);
    }

    @Override
    public void downloadFilm(String url, final String rawKey) {
        // The incoming url is a path that is appended directly to IMAGE_API_URL.
        url = Configs.IMAGE_API_URL + url;
        LogUtils.d(TAG, "downloadFilm url" + url);
        okhttp3.Call call = downloader.downloadOssUrl(url,0);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                // A cancelled call also reaches onFailure, and this check keeps a cancellation
                // from being shown as an error.
                if (!call.isCanceled()) {
                    new Handler(Looper.getMainLooper()).post(() -> filmView.error(e.getMessage()));
                }
            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                // A non-success status, a null body or empty data all end without
                // calling the view.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    try {
                        // bytes() reads the whole body into memory and closes it.
                        byte[] data = responseBody.bytes();
                        if (data != null && data.length > 0) {
                            filmView.getFilmFile(data, rawKey);
                            LogUtils.d(TAG, "downloadFilm data" + data.length);
                        }
                    } catch (IOException e) {
                        if (!call.isCanceled()) {
                            new Handler(Looper.getMainLooper()).post(() -> filmView.error(e.getMessage()));
                        }
                    }
                } else {
                    // The unused body of a failed response is closed here so the connection is
                    // released.
                    response.close();
                }
            }
        });
        // Unlike getFilmUrl, this OkHttp call is recorded with addOkHttpCall and no view.
        CallCacheUtils.addOkHttpCall(call);
    }

    @Override
    public void onPreExecute(long contentLength) {
        // Only the first non-zero length reported is kept, and later onPreExecute calls leave it
        // unchanged.
        if (this.contentLength == 0) {
            this.contentLength = contentLength;
        }
    }

    @Override
    public void update(long totalBytes, boolean done) {
        // e.g. with breakPoints 0 and 4096 bytes read so far, totalBytes becomes 4096.
        this.totalBytes = totalBytes + breakPoints;
    }
}
