/*
 * Declares the callbacks a presenter delivers to a single-image screen. It adds a localizer byte
 * payload and a JPEG step to the list-view set. downloadJpegData and downloadJpegDataError carry
 * the same JSON bytes, Image and download URL, and only the success callback also receives the
 * JPEG bytes.
 */
package cn.quaderex.image.presenter.view;

import android.support.annotation.NonNull;

import cn.quaderex.image.entity.Image;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.IBaseView;

import java.util.ArrayList;

public interface IDcmImageView extends IBaseView {
    void getImageUrls(ArrayList<ImageListResponse.ImageListEntity> imageListEntities);

    void getDownloadUrl(DownloadUrlResponse.DownloadUrl downloadUrl, Image image);

    void showLocalizer(Image image, byte[] localizer);

    void downloadJsonData(@NonNull byte[] jsonBytes, @NonNull Image image, DownloadUrlResponse.DownloadUrl validDownloadUrl);

    void downloadImageData(@NonNull byte[] imageData, @NonNull byte[] keyBuf, Image image);

    void downloadJpegData(@NonNull byte[] jsonBytes, @NonNull Image image, DownloadUrlResponse.DownloadUrl downloadUrl, @NonNull byte[] jpeg);

    void downloadJpegDataError(@NonNull byte[] jsonBytes, @NonNull Image image, DownloadUrlResponse.DownloadUrl validDownloadUrl);
}
