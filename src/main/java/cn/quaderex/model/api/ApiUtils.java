/*
 * Builds multipart image uploads with a file part, a type part and the current token, and sends
 * all of them through the same upLoadFile endpoint of ApiClient.userApiService. Each method
 * returns an unexecuted Call that the caller must enqueue or execute.
 */
package cn.quaderex.model.api;

import cn.quaderex.library.FeiTuUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 调用API的地方
 */

public class ApiUtils {

    private static String TAG = "ApiUtils";

    private ApiUtils() {
    }


    /**
     * 上传图片
     */
    public static Call<ResponseBody> uploadFile(byte[] bytes) {
        // A null media type leaves this part without a Content-Type.
        RequestBody requestBody = RequestBody.create(null, bytes);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "file.jpg", requestBody);
        MultipartBody.Part type = MultipartBody.Part.createFormData("type", "1");
        // The token is read on every call, so the current value is sent.
        MultipartBody.Part token = MultipartBody.Part.createFormData("token", FeiTuUtils.getToken());
        return ApiClient.userApiService.upLoadFile(type, file,token);
    }

    /**
     * 上传身份证照
     */
    public static Call<ResponseBody> uploadIdCard(int fileType, byte[] bytes) {
        // fileType 1 and 2 both send "2", 3 sends "3" and 4 sends "4". Any other value sends an
        // empty type string.
        String type = "";
        if (fileType == 1 || fileType == 2) {
            type = "2";
        } else if (fileType == 3) {
            type = "3";
        } else if (fileType == 4) {
            type = "4";
        }

        RequestBody requestBody = RequestBody.create(null, bytes);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "IdCard.jpg", requestBody);
        MultipartBody.Part type2 = MultipartBody.Part.createFormData("type", type);
        MultipartBody.Part token = MultipartBody.Part.createFormData("token", FeiTuUtils.getToken());
        return ApiClient.userApiService.upLoadFile(type2, file,token);
    }
}
