/*
 * Holds the parsed list of professional titles: BaseResponse gives code and message, and result
 * has one id-and-name pair per title.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of user/role/list: the professional titles of a department type.
 */
public class OfficeResponse extends BaseResponse {

    /**
     * Null until set; check it before iterating.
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
        // Prints only result through each ResultBean.toString; code and message from BaseResponse
        // are not included.
        return "OfficeResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * One professional title.
     */
    public static class ResultBean implements Serializable {

        /**
         * id and name both stay null when unset; toString then prints them as 'null'.
         */
        private String id;
        private String name;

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

        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
