/*
 * Holds the parsed hospital list of one area: BaseResponse gives code and message, and result has
 * one id, name and code per hospital.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.entity.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of hospital?areaId=: the hospitals of an area.
 */
public class HospitalResponse extends BaseResponse {

    /**
     * Null until set, so check it before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "HospitalResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * One hospital. Its JSON key "code" is held as codeX, apart from the envelope's code.
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String name;
        /**
         * Gson fills codeX from the JSON key code; without the annotation it would look for a key
         * named codeX and leave the field null.
         */
        @SerializedName("code")
        private String codeX;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCodeX() {
            return codeX;
        }

        public void setCodeX(String codeX) {
            this.codeX = codeX;
        }

        @Override
        public String toString() {
            // Prints the field as codeX, the Java name, not the JSON key code.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", codeX='" + codeX + '\'' +
                    '}';
        }
    }
}
