// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.LruCache;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one Glide instance: a memory cache of decoded bitmaps, the loader registered for GlideUrl,
 * and the threads that fetch and decode off the main thread.
 */
public class Glide {
    private static Glide glide;

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-source");
            thread.setDaemon(true);
            return thread;
        }
    });
    final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The latest request started into each target (or its view); read and written on the main thread. */
    final Map<Object, Object> pending = new WeakHashMap<>();

    private OkHttpClient client;
    private ModelLoaderFactory<GlideUrl, InputStream> urlLoaderFactory;
    private ModelLoader<GlideUrl, InputStream> urlLoader;

    private Glide(Context context) {
        this.context = context;
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide(context.getApplicationContext());
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        return new RequestManager(context);
    }

    public static RequestManager with(Fragment fragment) {
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        return new RequestManager(fragment.getActivity());
    }

    /** Only GlideUrl to InputStream loaders are taken; String http(s) URLs go through them too. */
    @SuppressWarnings("unchecked")
    public synchronized <T, Y> void register(Class<T> modelClass, Class<Y> resourceClass, ModelLoaderFactory<T, Y> factory) {
        if (modelClass != GlideUrl.class || resourceClass != InputStream.class) {
            throw new IllegalArgumentException("Only GlideUrl -> InputStream loaders can be registered");
        }
        if (urlLoaderFactory != null) {
            urlLoaderFactory.teardown();
        }
        urlLoaderFactory = (ModelLoaderFactory<GlideUrl, InputStream>) (ModelLoaderFactory<?, ?>) factory;
        urlLoader = null;
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    /** Fetches and decodes one model; runs on a background thread. */
    Bitmap load(Object model, int width, int height) throws Exception {
        if (model instanceof byte[]) {
            byte[] bytes = (byte[]) model;
            return checked(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), model);
        }
        if (model instanceof GlideUrl) {
            return loadUrl((GlideUrl) model, width, height);
        }
        if (model instanceof String) {
            String path = (String) model;
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return loadUrl(new GlideUrl(path), width, height);
            }
            InputStream in = path.startsWith("/") ? new FileInputStream(path)
                    : context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("Cannot open " + path);
            }
            try {
                return checked(BitmapFactory.decodeStream(in), model);
            } finally {
                in.close();
            }
        }
        throw new IllegalArgumentException("Unsupported model: " + model.getClass().getName());
    }

    private Bitmap loadUrl(GlideUrl url, int width, int height) throws Exception {
        ModelLoader<GlideUrl, InputStream> loader = urlLoader();
        if (loader != null) {
            DataFetcher<InputStream> fetcher = loader.getResourceFetcher(url, width, height);
            try {
                return checked(BitmapFactory.decodeStream(fetcher.loadData(Priority.NORMAL)), url);
            } finally {
                fetcher.cleanup();
            }
        }
        Request.Builder request = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        try (Response response = client().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Request failed with code: " + response.code());
            }
            return checked(BitmapFactory.decodeStream(response.body().byteStream()), url);
        }
    }

    private synchronized ModelLoader<GlideUrl, InputStream> urlLoader() {
        if (urlLoader == null && urlLoaderFactory != null) {
            urlLoader = urlLoaderFactory.build(context, new GenericLoaderFactory(context));
        }
        return urlLoader;
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static Bitmap checked(Bitmap bitmap, Object model) throws IOException {
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + model);
        }
        return bitmap;
    }
}
