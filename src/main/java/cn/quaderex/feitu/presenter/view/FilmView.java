/*
 * Delivers a study's film either as a download URL entry or as a byte array, each tagged with its
 * study id.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.view.IBaseView;

public interface FilmView extends IBaseView {

    void getFilmUrl(DownloadUrlResponse.DownloadUrl url, String studyId);

    void getFilmFile(byte[] zip, String studyId);
}
