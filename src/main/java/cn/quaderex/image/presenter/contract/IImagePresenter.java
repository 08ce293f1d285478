/*
 * Declares the image presenter's calls: the same URL, JSON and image-data steps as the list
 * presenter, plus a JPEG download and a localizer request driven by a LocationImageUpdate.
 */
package cn.quaderex.image.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.image.entity.Image;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.utils.event.LocationImageUpdate;

public interface IImagePresenter {

    void getImageUrls(@NonNull String seriesId, @NonNull String seriesUuId, @NonNull String pntStudyUuid, @NonNull String seriesInstanceUidWithColons);

    void getDownloadUrl(@NonNull String url, @NonNull Image bean, @NonNull String type);

    void downloadImageData(@NonNull String raw, @NonNull Image bean, byte[] jsonData);

    void downloadJpegData(@NonNull DownloadUrlResponse.DownloadUrl result, @NonNull Image image, byte[] urlCount);

    void downloadJsonData(@NonNull DownloadUrlResponse.DownloadUrl result, @NonNull Image image);

    void getLocalizerDcm(LocationImageUpdate locationImageUpdate);

}
