/*
 * Plugs an OkHttpClient into Glide's model-loader API. The Factory holds the client and builds an
 * OkHttpUrlLoader for Glide, the loader makes one OkHttpStreamFetcher per request, and that
 * fetcher runs the blocking call. Glide calls loadData and then cleanup, and may call cancel from
 * another thread while loadData blocks.
 */
package cn.quaderex.image.glide;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide loader that fetches GlideUrl models with a given OkHttpClient.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Registered with Glide.get(context).register(GlideUrl.class, InputStream.class, factory).
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Every loader built here shares this client, so its interceptors and socket factory
            // apply to all of Glide's URL loads.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // width and height are ignored: the full resource is downloaded and Glide scales it
        // afterwards.
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * GET of the url with its headers; the body stream is closed in cleanup().
     */
    private static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * volatile because cancel() reads it from a thread other than the one running loadData.
         */
        private volatile Call call;
        private ResponseBody responseBody;

        OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
            // Copies every header carried by the GlideUrl onto the request.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(requestBuilder.build());
            // Blocks the calling Glide worker until the response headers arrive; a cancel() during
            // this wait makes execute throw an IOException.
            Response response = call.execute();
            responseBody = response.body();
            // A non-2xx answer becomes an IOException, so Glide reports a load failure; the body
            // is already stored, so cleanup still closes it.
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("Request failed with code: " + response.code());
            }
            return responseBody.byteStream();
        }

        @Override
        public void cleanup() {
            if (responseBody != null) {
                responseBody.close();
            }
        }

        @Override
        public String getId() {
            // The GlideUrl's cache key, so identical URLs share cached results.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // Copied to a local so that the null check and the cancel act on the same call object.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }
    }
}
