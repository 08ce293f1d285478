/*
 * Holds the parsed answer listing areas: the envelope's code and message come from BaseResponse,
 * and result carries one id-and-name pair per area.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of area/list: the provinces, cities or districts under a parent area.
 */
public class AreaResponse extends BaseResponse {

    /**
     * No initializer, so it stays null until set; check it before iterating.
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
        // Prints only result, each entry through ResultBean.toString; the envelope's code and
        // message are left out because super.toString is not called.
        return "AreaResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * One area.
     */
    public static class ResultBean implements Serializable {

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
