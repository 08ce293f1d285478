/*
 * Drives the identity-verification screen. It turns stored image keys into full URLs, downloads
 * image bytes, uploads ID card photos and submits the real-name form, passing each outcome to the
 * IUploadIdCardView given at construction. Retrofit calls go through BaseCallBackAdapter, and the
 * raw download goes through a ProgressDownloader that has this presenter as its progress listener.
 * The integer type given to the image methods is never read here; it is handed back unchanged so
 * the view can match each result to its image.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IUploadIdCardPresenter;
import cn.quaderex.feitu.presenter.view.IUploadIdCardView;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.api.ApiUtils;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.progress.ProgressDownloader;
import cn.quaderex.okhttp.progress.ProgressResponseBody;
import cn.quaderex.utils.BitmapUtils;
import cn.quaderex.utils.LogUtils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class UploadIdCardPresenrer implements IUploadIdCardPresenter, ProgressResponseBody.ProgressListener {
    private Context mContext;
    private IUploadIdCardView mIUploadIdCardView;
    private String TAG = UploadIdCardPresenrer.class.getSimpleName();
    /**
     * Built once in the constructor with this presenter as its listener, so its progress events
     * arrive at onPreExecute and update below.
     */
    private ProgressDownloader downloader;

    public UploadIdCardPresenrer(IUploadIdCardView view, Context mContext) {
        this.mIUploadIdCardView = view;
        this.mContext = mContext;
        downloader = new ProgressDownloader(this);
    }

    @Override
    public void getImagePhoto(String ossLeyPath, final int type) {
        LogUtils.d(TAG, "UploadIdCardPresenrer getImagePhoto ");
        // A null or blank key returns before any request is made, so the view gets no callback for
        // it.
        if (ossLeyPath == null) {
            return;
        }
        if (ossLeyPath.trim().length() == 0) {
            return;
        }
        Call<ResponseBody> call = ApiClient.userApiService
                .getUserPhotoUrl(ossLeyPath,
                        FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(final ResponseEntity responseEntity,
                                 Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The server result is a relative path appended to Configs.BASE_URL, so a
                    // result of "img/a.jpg" becomes BASE_URL + "img/a.jpg". A response rejected by
                    // checkSuccess gives the view no callback, while transport errors go to
                    // view.error.
                    String url = Configs.BASE_URL + responseEntity.getResult();
                    mIUploadIdCardView.getImagePhoto(url, type);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                mIUploadIdCardView.error(message);
                return false;
            }
        });
        // 添加call到缓存中
        CallCacheUtils.addCall(mIUploadIdCardView, call);
    }

    @Override
    public void downloadImagePhoto(String ossLeyPath, final int type) {
        LogUtils.d(TAG, "downloadImagePhoto url" + ossLeyPath);
        // This is a raw OkHttp call, not a Retrofit one, so the callbacks below run on an OkHttp
        // worker thread rather than the main thread. The view has to switch threads itself before
        // touching UI.
        final okhttp3.Call call = downloader.downloadOssUrl(ossLeyPath, 0L);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call1, IOException e) {
                call1.isCanceled();
            }

            @Override
            public void onResponse(okhttp3.Call call1, Response response)
                    throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        byte[] data = body.bytes();
                        // Only a non-empty body reaches the view. A null body, an empty array, a
                        // failed read and onFailure all end without a callback.
                        if (null != data && data.length > 0) {
                            mIUploadIdCardView.downloadImagePhoto(data, type);
                            LogUtils.d(TAG, "downloadImagePhoto data" + data.length);
                        }
                    } catch (IOException e) {
                    }

                } else {
                    // A non-successful response is closed without telling the view.
                    response.close();
                }
            }
        });
        // 添加call到缓存中
        CallCacheUtils.addOkHttpCall(call);
    }

    @Override
    public void uploadIdCard(@NonNull final int type, @NonNull final Bitmap bmp) {
        // The bitmap is cropped and encoded in doInBackground, off the main thread. onPostExecute
        // then runs on the main thread and only enqueues the Call that was already built, so the
        // request itself is still asynchronous.
        new AsyncTask<Void, Void, Call<ResponseBody>>() {
            @Override
            protected Call<ResponseBody> doInBackground(Void... params) {
                // The bitmap goes through startActionCrop with 1000 and is then encoded to bytes.
                // ApiUtils.uploadIdCard wraps those bytes and type into a Call.
                byte[] bytes = BitmapUtils.bitmap2byteArray(BitmapUtils.startActionCrop(bmp, 1000));
                return ApiUtils.uploadIdCard(type, bytes);
            }

            @Override
            protected void onPostExecute(Call<ResponseBody> call) {
                call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
                    @Override
                    protected boolean ok(ResponseEntity responseEntity, Boolean isSucc) {
                        if (FeiTuUtils.checkSuccess(responseEntity)) {
                            // On success the server result is delivered together with the same
                            // Bitmap that was sent. A rejected response goes to view.error with
                            // the server message.
                            mIUploadIdCardView.uploadIdCard(responseEntity.getResult(),bmp);
                        } else {
                            mIUploadIdCardView.error(responseEntity.getMessage());
                        }
                        return false;
                    }

                    @Override
                    protected boolean error(String message) {
                        mIUploadIdCardView.error(message);
                        return false;
                    }
                });
            }
        }.execute();
    }

    @Override
    public void submitAuth(RealEntity entity) {
        // Every RealEntity field is sent as a separate argument in the order the service method
        // takes them, followed by the current token.
        Call<ResponseBody> call = ApiClient.userApiService
                .submitAuth(entity.getName(), entity.getIdCardNo(), entity.getNationalityId(), entity.getOwnHospitalCode(), entity.getOwnSectionId(),
                        entity.getReleHospitalCode(), entity.getPhotoKey(), entity.getIdCardFrontKey(), entity.getIdCardBackKey(), entity.getCertificateKey(),
                        entity.getPostiontitleKey(), entity.getPositionalTitleId(), FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String message = responseEntity.getResult();
                    // The result is a string that is trimmed and compared case-insensitively with
                    // "true". So " TRUE " gives submitAuth(true), while "false", "1" or "" give
                    // submitAuth(false).
                    if(message.trim().equalsIgnoreCase("true")){
                        mIUploadIdCardView.submitAuth(true);
                    }else {
                        mIUploadIdCardView.submitAuth(false);
                    }
                } else {
                    mIUploadIdCardView.error(responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                mIUploadIdCardView.error(message);
                return false;
            }
        });
        CallCacheUtils.addCall(mIUploadIdCardView, call);
    }

    /**
     * Both ProgressListener callbacks are empty, so progress reported by the ProgressDownloader is
     * discarded.
     */
    @Override
    public void onPreExecute(long contentLength) {

    }

    @Override
    public void update(long totalBytes, boolean done) {

    }
}
