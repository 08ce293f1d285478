/*
 * Declares what an image-list presenter offers: fetch a series' image URLs, fetch one image's
 * download URL for a type, download its JSON, and download its image data together with the JSON
 * bytes.
 */
package cn.quaderex.image.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.image.entity.Image;
import cn.quaderex.model.response.DownloadUrlResponse;

public interface IImageListPresenter {

    void getImageUrls(@NonNull String seriesId, @NonNull String seriesUuid, String pntStudyUuid, String seriesInstanceUidWithColons);

    void getDownloadUrl(@NonNull String url, @NonNull Image bean, @NonNull String type);

    void downloadImageData(@NonNull String raw, @NonNull Image bean, byte[] jsonData);

    void downloadJsonData(@NonNull DownloadUrlResponse.DownloadUrl result, @NonNull Image image);
}
