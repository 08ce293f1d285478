/*
 * Declares a film URL lookup by study and user fields and a download taking a QR JSON string and
 * password.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IFilmPresenter {
    void getFilmUrl(String studyUuid, String studyId, String uid, String date, String userToken);

    void downloadFilm(String QrJson, String password);
}
