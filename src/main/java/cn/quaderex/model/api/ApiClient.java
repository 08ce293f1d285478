/*
 * Builds two Retrofit instances once, in the static initializer, that share the OkHttp client and
 * the Gson-based converter but differ in base URL, and exposes one UserApiService proxy for each.
 * Both fields implement the same interface, so any endpoint can be called against either host.
 */
package cn.quaderex.model.api;

import cn.quaderex.base.Configs;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.OkHttpUtils;
import cn.quaderex.okhttp.converter.EntityGsonConverterFactory;

import retrofit2.Retrofit;

public final class ApiClient {

    private ApiClient() {
    }

    public static final UserApiService userApiService;
    public static final UserApiService rightApiService;

    static {
        // Define the Retrofit using the client
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configs.BASE_API_URL)
                .client(OkHttpUtils.client)
                .addConverterFactory(EntityGsonConverterFactory.create(EntityUtils.gson))
                .build();

        userApiService = retrofit.create(UserApiService.class);


        // Relative endpoint paths on rightApiService resolve against this second base URL.
        Retrofit rightretrofit = new Retrofit.Builder()
                .baseUrl(Configs.BASE_RIGHT_API_URL)
                .client(OkHttpUtils.client)
                .addConverterFactory(EntityGsonConverterFactory.create(EntityUtils.gson))
                .build();

        rightApiService = rightretrofit.create(UserApiService.class);
    }
}
