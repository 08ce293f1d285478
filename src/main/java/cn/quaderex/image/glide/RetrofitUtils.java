/*
 * Builds an OkHttpClient whose TLS sockets come from a factory that HttpsUtils makes out of the
 * given streams. Its hostname check defers to the default verifier of HttpsURLConnection, and
 * every request runs through HttpsChangeHttpInterceptor.
 */
package cn.quaderex.image.glide;

import cn.quaderex.okhttp.HttpsChangeHttpInterceptor;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class RetrofitUtils {
    public static OkHttpClient getOkHttpClient(InputStream... inputStreams) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(inputStreams, null, null);
        OkHttpClient okHttpClient = new OkHttpClient();
        // newBuilder copies the fresh client's default settings, so only the socket factory,
        // verifier and interceptor differ from a plain client.
        OkHttpClient.Builder client = okHttpClient.newBuilder().sslSocketFactory(sslSocketFactory);
        client.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        return client.addInterceptor(new HttpsChangeHttpInterceptor()).build();
    }
}
