/*
 * Central constants for the app: feature switches, server addresses and a version label. BASE_URL
 * is resolved once during class initialization, from the system property feitu.base_url or
 * otherwise by DEBUG. The API, image, QR-code and most web addresses are then built from it in
 * textual order. Reassigning BASE_URL or BASE_API_VERSION later does not rebuild the derived
 * strings.
 */
package cn.quaderex.base;

public class Configs {
    public static final Boolean UPLOADING = true;   //开启上传

    public static final Boolean DEBUG = false;
    public static final Boolean MONKET_TEST = false;


    public static final String APP_UPDATE = "https://www.vendor.example/apk/app.apk";
    public static final String BASE_URL_RELEASE = "https://app.vendor.example";
    public static final String BASE_URL_TEST = "https://192.168.0.12";
    /**
     * With DEBUG false and no property set, the release address is chosen.
     */
    public static String BASE_URL = System.getProperty("feitu.base_url", DEBUG ? BASE_URL_TEST : BASE_URL_RELEASE);
    public static int BASE_API_VERSION = 3;
    /**
     * With version 3 this becomes BASE_URL + "/v3/api/", while BASE_RIGHT_API_URL omits the "api/"
     * segment.
     */
    public static String BASE_API_URL = BASE_URL + "/v" + BASE_API_VERSION + "/api/";
    public static String BASE_RIGHT_API_URL = BASE_URL + "/v" + BASE_API_VERSION + "/";

    public static String QRCODE_API_URL = BASE_URL + "/QR/index.html?key=";   //取码

    public static final String DIAGNOSTIC_CENTER_WEB_URL = DEBUG ? "http://192.168.0.142:8008/diagnosticCenter" : BASE_URL + "/h5/#/diagnosticCenter";   //诊断中心
    public static final String HOT_SPECIALIST_WEB_URL = BASE_URL + "/h5/#/expertList";
    /**
     * A fixed literal, so the base-url property has no effect on it.
     */
    public static final String PACS_WEB_URL = "https://app.vendor.example/h5/#/pacsList";

    public static final Boolean FIRST_GUIDE = true;   //是否开启引导跳转
    public static final Boolean SHOW_DOWN_PERCENT = true;   //显示下载图像和介绍的百分比
    public static Boolean SHOW_LOADING_PERCENT = false;   //显示Loading的百分比
    public static int BASE_URL_STATE = 0;
    public static String IMAGE_API_URL = BASE_URL + "/v"+BASE_API_VERSION;//影像请求网址

    public static String INSTRUCTIONS_SOFTWARE_URL = "https://www.vendor.example/appIllustration.html";//软件使用说明
    public static String INSTRUCTIONS_IMAGE_MANIPULATION_URL = "https://www.vendor.example/appImageIllustration.html";//影像操作技巧

    /**
     * Evaluates to "/quaderex".
     */
    public final static String compang = "/" + "quaderex";

    public static final String VERSION_CODE = "V3.0";

}
