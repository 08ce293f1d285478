/*
 * Declares the callbacks a presenter delivers to an image-list screen. They carry the image list,
 * a download URL resolved for one Image, that image's downloaded JSON bytes, and its image bytes
 * together with a separate key buffer.
 */
package cn.quaderex.image.presenter.view;

import android.support.annotation.NonNull;

import cn.quaderex.image.entity.Image;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.IBaseView;

import java.util.List;

public interface DcmImageListView extends IBaseView {
    void getImageUrls(List<ImageListResponse.ImageListEntity> urlList);

    void getDownloadUrl(DownloadUrlResponse.DownloadUrl downloadUrl, Image image);

    void downloadJsonData(@NonNull byte[] data, @NonNull Image image, DownloadUrlResponse.DownloadUrl downloadUrl);

    void downloadImageData(@NonNull byte[] data, @NonNull byte[] key, Image image);

}
