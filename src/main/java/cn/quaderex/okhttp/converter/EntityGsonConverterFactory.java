package cn.quaderex.okhttp.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit converter factory that reads and writes bodies with the given Gson (the shared
 * EntityUtils.gson). Service methods returning Call&lt;ResponseBody&gt; never reach it, because
 * Retrofit's built-in converters handle ResponseBody first.
 */
public final class EntityGsonConverterFactory extends Converter.Factory {

    public static EntityGsonConverterFactory create(Gson gson) {
        return new EntityGsonConverterFactory(gson);
    }

    private final GsonConverterFactory delegate;

    private EntityGsonConverterFactory(Gson gson) {
        this.delegate = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
