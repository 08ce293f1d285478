package cn.quaderex.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends an https request as http to the same host: the scheme is changed, and a default 443 port
 * becomes the http default. Other requests pass unchanged.
 */
public class HttpsChangeHttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.isHttps()) {
            // newBuilder leaves a default port unset, so it follows the new scheme.
            HttpUrl httpUrl = url.newBuilder().scheme("http").build();
            request = request.newBuilder().url(httpUrl).build();
        }
        return chain.proceed(request);
    }
}
