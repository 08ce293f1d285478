package cn.quaderex.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient shared by the Retrofit services (ApiClient) and the downloads, so
 * they share a connection pool and dispatcher.
 */
public final class OkHttpUtils {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpUtils() {
        //no instance
    }
}
