package cn.quaderex.okhttp.progress;

import cn.quaderex.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file by its full URL, without the token. With a listener, the response body reports
 * its progress to it; the caller enqueues the returned call and reads the body.
 */
public class ProgressDownloader {

    private final ProgressResponseBody.ProgressListener progressListener;
    private final OkHttpClient client;

    public ProgressDownloader(ProgressResponseBody.ProgressListener progressListener) {
        this.progressListener = progressListener;
        this.client = getProgressClient();
    }

    private OkHttpClient getProgressClient() {
        if (progressListener == null) {
            return OkHttpUtils.client;
        }
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };
        // Shares the connection pool and dispatcher of the common client.
        return OkHttpUtils.client.newBuilder().addNetworkInterceptor(interceptor).build();
    }

    /**
     * A GET for the url; from startPoint on (a Range request) when it is above 0.
     */
    public Call downloadOssUrl(String url, long startPoint) {
        Request.Builder builder = new Request.Builder().url(url);
        if (startPoint > 0) {
            builder.header("RANGE", "bytes=" + startPoint + "-");
        }
        return client.newCall(builder.build());
    }
}
