/*
 * Fetches the first image of a series and announces it with a LocationImageUpdate posted on
 * EventBus. getLocalizerDcm requests the series' image list and looks up the first entry's raw key
 * in DcmDatabaseManager. If both saved files can be read, it posts at once. Otherwise it starts an
 * asynchronous chain: a download-URL request, then the JSON download, then the raw archive
 * download, and finally unzip writes both to disk, extracts the archive, records it and posts. A
 * failed or empty step ends the chain quietly with no event.
 */
package cn.quaderex.image.presenter.implement;

import cn.quaderex.base.Configs;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.image.entity.Dcm;
import cn.quaderex.image.entity.Image;
import cn.quaderex.json.DecodeJsonUtils;
import cn.quaderex.json.ImageJson;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.progress.ProgressDownloader;
import cn.quaderex.un7z.Z7Extractor;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.event.LocationImageUpdate;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class DownloadLocalizerDcm {
    private static final String TAG = "DownloadLocalizerDcm";
    /**
     * One downloader serves the JSON and raw fetches of every chain this instance starts.
     */
    private ProgressDownloader downloader;
    private SeriesEntity mSeriesEntity;
    private String mSeriesUuid;
    private String mSeriesId;
    /**
     * mHosptialCode and mStudyUuid are read back when the event is posted; a second
     * getLocalizerDcm call on the same instance replaces them, even for chains still in flight.
     */
    private String mHosptialCode;
    private String mStudyUuid;

    public DownloadLocalizerDcm(SeriesEntity seriesEntity) {
        mSeriesEntity = seriesEntity;
        downloader = new ProgressDownloader(null);
    }

    /**
     * 获取序列原始数据
     */
    public void getLocalizerDcm(String seriesUuid, String seriesId, String hosptialCode, String studyUuid) {
        mSeriesUuid = seriesUuid;
        mSeriesId = seriesId;
        mHosptialCode = hosptialCode;
        mStudyUuid = studyUuid;
        // For seriesUuid "s1" the path is "series/image/s1"; when BASE_URL_STATE is not 0 it
        // becomes "pat/image/s1".
        String imageListUrl = "series/image/" + seriesUuid;
        if (Configs.BASE_URL_STATE != 0) {
            imageListUrl = imageListUrl.replace("series/image", "pat/image");
        }

        retrofit2.Call<ResponseBody> responseBodyCall;
        // BASE_URL_STATE picks the credential: 0 sends the user token, 1 sends only the series id
        // with stmValue, and any other value sends the pnt token.
        if (Configs.BASE_URL_STATE == 0) {
            responseBodyCall = ApiClient.userApiService.getImageUrls(imageListUrl, hosptialCode, studyUuid, seriesId, FeiTuUtils.getToken());
        } else if (Configs.BASE_URL_STATE == 1) {
            responseBodyCall = ApiClient.userApiService.getImageUrlsByStm(imageListUrl, seriesId, FeiTuUtils.stmValue);
        } else {
            responseBodyCall = ApiClient.userApiService.getImageUrls(imageListUrl, hosptialCode, studyUuid, seriesId, FeiTuUtils.getPntToken());
        }

        responseBodyCall.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean obj) {
                List<ImageListResponse.ImageListEntity> imageLists = Collections.emptyList();
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Type type = new TypeToken<List<ImageListResponse.ImageListEntity>>() {
                    }.getType();
                    imageLists = EntityUtils.gson.fromJson(responseEntity.getResult(), type);
                }
                // A null or empty list, including one left empty after a failed checkSuccess, ends
                // here without an event.
                if (imageLists == null || imageLists.isEmpty()) {
                    return false;
                }
                // Only the first listed image is used; later entries are ignored.
                ImageListResponse.ImageListEntity imageList = imageLists.get(0);
                Dcm dcmByRawKey = DcmDatabaseManager.getDcmByRawKey(imageList.getRawKey());
                if (dcmByRawKey != null) {
                    byte[] jpegBytes = null;
                    byte[] jsonBytes = null;
                    File jsonFile = new File(dcmByRawKey.getJsonSavePath());
                    if (jsonFile.exists()) {
                        jsonBytes = FileUtils.readFileToBytes(jsonFile);
                    }
                    File imageFile = new File(dcmByRawKey.getDcmSavePath());
                    boolean imageFileExists = imageFile.exists();
                    if (imageFileExists) {
                        jpegBytes = FileUtils.readFileToBytes(imageFile);
                    }

                    Image image = new Image(studyUuid, seriesUuid, imageList.getImageUuid(), imageList.getRawKey());
                    // The cached path is taken only when the image file exists and both reads
                    // returned bytes; otherwise the image is downloaded again as if no record
                    // existed.
                    if (imageFileExists && jsonBytes != null && jpegBytes != null) {
                        ImageJson imageJson = DecodeJsonUtils.formatJson(new String(jsonBytes));
                        image.setDcmStrJson(imageJson);
                        image.setSeriesId(seriesId);
                        notifyLocationImageUpdate(image);
                    } else {
                        image.setSeriesId(seriesId);
                        // Asks for types 2, 3 and 4, the codes that Dcm names jpeg, json and raw.
                        getLocalizerUrl(hosptialCode, image, "2,3,4");
                    }
                } else {
                    Image image = new Image(studyUuid, seriesUuid, imageList.getImageUuid(), imageList.getRawKey());
                    image.setSeriesId(seriesId);
                    getLocalizerUrl(hosptialCode, image, "2,3,4");
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                return false;
            }
        });
    }

    /**
     * 先获取Json，再去获取image图片源文件再去解压
     *
     * @param hospitalCode 属于哪家医院
     */
    private void getLocalizerUrl(String hospitalCode, Image image, String mTypes) {
        // For image uuid "i1" the path is "instance/i1", or "pat/instance/i1" when BASE_URL_STATE
        // is not 0.
        String downloadUrlPath = "instance/" + image.getImageUuid();
        if (Configs.BASE_URL_STATE != 0) {
            downloadUrlPath = downloadUrlPath.replace("instance", "pat/instance");
        }

        retrofit2.Call<ResponseBody> obtainImageRawData;
        if (Configs.BASE_URL_STATE == 0) {
            obtainImageRawData = ApiClient.userApiService.getDownloadUrl(downloadUrlPath, hospitalCode, mTypes,
                    image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.getToken());
        } else if (Configs.BASE_URL_STATE == 1) {
            obtainImageRawData = ApiClient.userApiService.getDownloadUrlByStm(downloadUrlPath, hospitalCode, mTypes,
                    image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.stmValue);
        } else {
            obtainImageRawData = ApiClient.userApiService.getDownloadUrl(downloadUrlPath, hospitalCode, mTypes,
                    image.getStudyUuId(), image.getSeriesUuId(), image.getRawKey(), FeiTuUtils.getPntToken());
        }
        obtainImageRawData.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean obj) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    DownloadUrlResponse.DownloadUrl result = EntityUtils.gson.fromJson(responseEntity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    // The JSON is fetched before the raw archive because the raw step receives the
                    // JSON bytes and writes them to disk beside the extracted image.
                    downloadLocalizerJsonData(result, image);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                return false;
            }
        });
    }

    private void downloadLocalizerJsonData(DownloadUrlResponse.DownloadUrl result, Image image) {
        String urlJson = Configs.IMAGE_API_URL + result.getJson();
        Call responseBodyCall = downloader.downloadOssUrl(urlJson, 0L);
        responseBodyCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    byte[] jsonData;
                    // An IOException while reading is swallowed and stops the chain, as does an
                    // empty body.
                    try {
                        // bytes() reads the whole body into memory and closes it, so only the
                        // unsuccessful branch needs an explicit close.
                        jsonData = body.bytes();
                        if (jsonData != null && jsonData.length > 0) {
                            ImageJson imageJson = DecodeJsonUtils.formatJson(new String(jsonData));
                            image.setDcmStrJson(imageJson);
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
     * 下载序列原始数据
     */
    private void downloadLocalizerImageData(String raw, Image image, byte[] jsonData) {
        // raw is a path appended to IMAGE_API_URL; the archive it names goes to unzip only if its
        // body is non-empty.
        String rawUrl = Configs.IMAGE_API_URL + raw;
        Call responseBodyCall = downloader.downloadOssUrl(rawUrl, 0L);
        responseBodyCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    byte[] rawBytes;
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        rawBytes = body.bytes();
                        if (rawBytes != null && rawBytes.length > 0) {
                            unzip(rawBytes, jsonData, image);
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
     * 解压序列原始数据
     */
    private void unzip(byte[] bytes, byte[] jsonBytes, Image image) {
        FileUtils.initImageDir();
        // For raw key "k1" the JSON goes to JSONPATH + "k1/k1.json" and extraction goes to
        // SAVEPATH + "k1/"; the archive itself is first written as k1.pdf in SAVEPATH.
        String jsonPath = FileUtils.JSONPATH + image.getRawKey() + "/";
        String jsonFile = jsonPath + image.getRawKey() + ".json";
        String savePath = FileUtils.SAVEPATH + image.getRawKey() + "/";
        File file = new File(FileUtils.SAVEPATH, image.getRawKey() + ".pdf");
        // Every path is built from the raw key the server sent, so a key with ".." segments could
        // resolve outside the base folders; such a key stops the work before anything is written.
        if (!isInsideDir(FileUtils.JSONPATH, jsonPath) || !isInsideDir(FileUtils.JSONPATH, jsonFile)
                || !isInsideDir(FileUtils.SAVEPATH, savePath) || !isInsideDir(FileUtils.SAVEPATH, file.getPath())) {
            return;
        }
        FileUtils.isPathExist(jsonPath);
        // A failed JSON write is only printed; the archive is still written, and the record still
        // points at jsonFile.
        try {
            FileUtils.byteToJson(jsonBytes, jsonFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtils.isPathExist(savePath);
        // A failed archive write returns before extraction, so no record is saved and no event is
        // posted.
        try {
            FileUtils.byteToFile(bytes, file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Z7Extractor.extractFile(file.getPath(), savePath, null);
        // File.list gives no guaranteed order, so when the folder holds more than one entry, which
        // one gets recorded is not fixed.
        String[] list = new File(savePath).list();
        if (list != null && list.length > 0) {
            //存入数据库
            if (bytes != null && bytes.length > 0) {
                saveToDb(image, savePath + list[0], jsonFile, bytes.length);
                // The archive is deleted only after a record is saved; if extraction leaves the
                // folder empty, k1.pdf stays.
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments before the comparison; the added separator
     * stops a sibling such as /base/json2 from passing for /base/json, and an IOException counts
     * as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return new File(path).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores the record with the current time, downloadType Dcm.raw and seriesNumber 0, then posts
     * the event from the same thread.
     */
    private void saveToDb(Image image, String path, String jsonPath, int fileLength) {
        DcmDatabaseManager.updateDcm(Dcm.getDcm(new Date(), image.getStudyUuId()
                , image.getSeriesUuId(), image.getImageUuid(), path, jsonPath, image.getRawKey(), fileLength, Dcm.raw, 0));
        notifyLocationImageUpdate(image);
    }

    /**
     * Both the cached and download paths set image.seriesId before the event is built.
     */
    private void notifyLocationImageUpdate(Image image) {
        // The pnt study uuid comes from the series entity, and the hospital code and study uuid
        // come from the last getLocalizerDcm call; the rest come from the image.
        LocationImageUpdate locationImageUpdate = new LocationImageUpdate(mSeriesEntity.getPntStudyUuid(), image.getSeriesId()
                , image.getSeriesUuId(), mHosptialCode, mStudyUuid);
        locationImageUpdate.setRawKey(image.getRawKey());
        locationImageUpdate.setImageUuid(image.getImageUuid());
        // Posted from whichever callback thread reached here; EventBus subscribers choose their
        // own delivery thread.
        EventBus.getDefault().post(locationImageUpdate);
    }
}
