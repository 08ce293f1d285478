/*
 * Holds the parsed version answer: BaseResponse gives code and message, and result carries one
 * appVersion string.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.entity.BaseResponse;

import java.io.Serializable;

/**
 * Answer of user/version/list: the newest app version.
 */
public class UpdateAppResponse extends BaseResponse {

    /**
     * A single object, not a list; null until set, so check it before reading appVersion.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "UpdateAppResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * The newest version, as "x.y.z".
     */
    public static class ResultBean implements Serializable {

        /**
         * Kept as plain text and nothing here compares versions; compared as strings, 1.10.0 would
         * sort before 1.9.0.
         */
        private String appVersion;

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "appVersion='" + appVersion + '\'' +
                    '}';
        }
    }
}
