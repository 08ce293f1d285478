/*
 * Holds the parsed answer giving an image's file paths: BaseResponse supplies code and message,
 * and result is one DownloadUrl whose five String fields each name one kind of file.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.entity.BaseResponse;

import java.io.Serializable;

/**
 * Answer of instance/{uuid}: where the files of one image (or film) can be downloaded.
 */
public class DownloadUrlResponse extends BaseResponse {

    /**
     * Null until set; callers reach a path through getResult() first, so check it before calling a
     * getter on it.
     */
    private DownloadUrl result;

    public DownloadUrl getResult() {
        return result;
    }

    public void setResult(DownloadUrl result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "DownloadUrlResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * Paths of the image's files, relative to Configs.IMAGE_API_URL; a path is absent when the
     * file was not asked for.
     */
    public static class DownloadUrl implements Serializable {

        /**
         * These hold paths as given, with no base URL added here; any field left unset stays null,
         * so test each one before use.
         */
        private String json;
        private String raw;
        private String jpeg;
        private String icon;
        private String pdf;

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public String getRaw() {
            return raw;
        }

        public void setRaw(String raw) {
            this.raw = raw;
        }

        public String getJpeg() {
            return jpeg;
        }

        public void setJpeg(String jpeg) {
            this.jpeg = jpeg;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPdf() {
            return pdf;
        }

        public void setPdf(String pdf) {
            this.pdf = pdf;
        }

        @Override
        public String toString() {
            // Prints each path in quotes; an unset one shows as 'null' inside the quotes rather
            // than being left out.
            return "DownloadUrl{" +
                    "json='" + json + '\'' +
                    ", raw='" + raw + '\'' +
                    ", jpeg='" + jpeg + '\'' +
                    ", icon='" + icon + '\'' +
                    ", pdf='" + pdf + '\'' +
                    '}';
        }
    }
}
