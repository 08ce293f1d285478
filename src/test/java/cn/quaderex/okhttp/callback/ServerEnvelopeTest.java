/*
 * Feeds server bodies through BaseCallBackAdapter.onResponse and checks which hooks it calls and
 * in what order. A test subclass records every callback, and each test wraps one body in a
 * successful Retrofit response. The server's code decides the outcome: "N0000" goes to ok(true),
 * another code goes to both error hooks, and a body that is not JSON gets a fixed text. "finish"
 * comes last in every case.
 */
package cn.quaderex.okhttp.callback;

import static org.junit.Assert.assertEquals;

import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;

/** Talking to the server: the adapter a presenter passes to enqueue sorts the server's envelope. */
@RunWith(RobolectricTestRunner.class)
public class ServerEnvelopeTest {

    /** A presenter's adapter, recording what it is handed. */
    static class Presenter extends BaseCallBackAdapter<ResponseBody> {
        /**
         * Holds each hook call in order of arrival, so a test can check both which hooks ran and
         * their order.
         */
        final List<String> seen = new ArrayList<>();
        ResponseEntity entity;

        @Override
        protected boolean ok(ResponseEntity result, Boolean isSuccess) {
            entity = result;
            seen.add("ok " + isSuccess);
            return false;
        }

        @Override
        protected boolean error(String errorMessage) {
            seen.add("error " + errorMessage);
            return false;
        }

        /**
         * This two-argument overload is separate from error(String). In the error cases it runs
         * right after it, with the envelope's code, or with an empty code for a malformed body.
         */
        @Override
        public void error(String errCode, String errorMessage) {
            seen.add("error(" + errCode + ") " + errorMessage);
        }

        @Override
        public void onFinish() {
            seen.add("finish");
        }
    }

    /** The login call LoginPresenter enqueues, answered with the given body. */
    private static Presenter answer(String body) {
        // The call is only passed to onResponse as its argument; it is never enqueued or executed,
        // so no request leaves the test.
        Call<ResponseBody> call = ApiClient.userApiService.loginByPwd("13800000000", "md5", "imei");
        Presenter presenter = new Presenter();
        // Response.success marks this as HTTP 200, so only the envelope inside the body decides
        // the outcome.
        presenter.onResponse(call, Response.success(ResponseBody.create(MediaType.parse("application/json"), body)));
        return presenter;
    }

    @Test
    public void successEnvelopeHandsTheResultToOk() {
        // Here "result" is a JSON string nested in the envelope; ok gets that string as it stands,
        // not parsed.
        Presenter p = answer("{\"code\":\"N0000\",\"message\":\"ok\",\"result\":\"{\\\"name\\\":\\\"张医生\\\"}\"}");
        assertEquals(Arrays.asList("ok true", "finish"), p.seen);
        assertEquals("{\"name\":\"张医生\"}", p.entity.getResult());
        assertEquals("N0000", p.entity.getCode());
    }

    @Test
    public void errorCodeHandsTheServerMessageToError() {
        Presenter p = answer("{\"code\":\"E0001\",\"message\":\"用户名或密码错误\",\"result\":\"\"}");
        assertEquals(Arrays.asList("error 用户名或密码错误", "error(E0001) 密码错误", "finish"), p.seen);
    }

    @Test
    public void malformedBodyGivesTheTimeoutText() {
        Presenter p = answer("<html>502 Bad Gateway</html>");
        // With a body that is not JSON, both error hooks get the same fixed text and the code is
        // empty.
        assertEquals(Arrays.asList("error 连接服务器超时，请重新加载", "error() 连接服务器超时，请重新加载", "finish"), p.seen);
    }
}
