// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * One request: the model, its options and where it goes. into() shows the placeholder, fetches and
 * decodes on Glide's threads, then on the main thread tells the listener and, unless the listener
 * returns true, the target. A later into() on the same target or view drops an earlier one's result.
 */
public class GenericRequestBuilder<ModelType, TranscodeType> {
    /** Glide's Target.SIZE_ORIGINAL: the size handed to a registered loader's fetcher. */
    private static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    private final Context context;
    private final ModelType model;
    private boolean asBitmap;
    private int placeholderId;
    private Drawable placeholderDrawable;
    private int errorId;
    private Drawable errorDrawable;
    private boolean skipMemoryCache;
    private RequestListener<? super ModelType, TranscodeType> listener;

    GenericRequestBuilder(Context context, ModelType model) {
        this.context = context;
        this.model = model;
    }

    /** Delivers the decoded Bitmap itself instead of a GlideDrawable. */
    @SuppressWarnings("unchecked")
    public GenericRequestBuilder<ModelType, Bitmap> asBitmap() {
        asBitmap = true;
        listener = null;
        return (GenericRequestBuilder<ModelType, Bitmap>) (GenericRequestBuilder<?, ?>) this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> listener(RequestListener<? super ModelType, TranscodeType> requestListener) {
        listener = requestListener;
        return this;
    }

    /** Accepted; nothing is kept on disk beyond what the loader itself does. */
    public GenericRequestBuilder<ModelType, TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Accepted; this stand-in never animates. */
    public GenericRequestBuilder<ModelType, TranscodeType> dontAnimate() {
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Target<TranscodeType> into(ImageView view) {
        if (asBitmap) {
            return into((Target<TranscodeType>) (Target<?>) new BitmapImageViewTarget(view));
        }
        return into(new DrawableImageViewTarget<TranscodeType>(view));
    }

    public <Y extends Target<TranscodeType>> Y into(final Y target) {
        final Glide glide = Glide.get(context);
        final Object key = target instanceof BitmapImageViewTarget ? ((BitmapImageViewTarget) target).getView()
                : target instanceof DrawableImageViewTarget ? ((DrawableImageViewTarget<?>) target).view : target;
        final Object token = new Object();
        glide.pending.put(key, token);
        Drawable placeholder = placeholderDrawable != null ? placeholderDrawable : drawable(placeholderId);
        Drawable error = errorDrawable != null ? errorDrawable : drawable(errorId);
        final Drawable shownOnError = error != null ? error : placeholder;
        if (model == null) {
            glide.pending.remove(key);
            fail(target, null, shownOnError);
            return target;
        }
        final String cacheKey = skipMemoryCache ? null
                : model instanceof String ? (String) model
                : model instanceof GlideUrl ? ((GlideUrl) model).getCacheKey() : null;
        Bitmap cached = cacheKey == null ? null : glide.memoryCache.get(cacheKey);
        if (cached != null) {
            glide.pending.remove(key);
            deliver(glide, target, cached, true);
            return target;
        }
        target.onLoadStarted(placeholder);
        glide.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception failure = null;
                try {
                    bitmap = glide.load(model, SIZE_ORIGINAL, SIZE_ORIGINAL);
                } catch (Exception e) {
                    failure = e;
                }
                final Bitmap result = bitmap;
                final Exception exception = failure;
                glide.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (glide.pending.get(key) != token) {
                            return;
                        }
                        glide.pending.remove(key);
                        if (result == null) {
                            fail(target, exception, shownOnError);
                            return;
                        }
                        if (cacheKey != null) {
                            glide.memoryCache.put(cacheKey, result);
                        }
                        deliver(glide, target, result, false);
                    }
                });
            }
        });
        return target;
    }

    private Drawable drawable(int resourceId) {
        return resourceId > 0 ? ContextCompat.getDrawable(context, resourceId) : null;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Glide glide, Target<TranscodeType> target, Bitmap bitmap, boolean fromMemoryCache) {
        TranscodeType resource = asBitmap ? (TranscodeType) bitmap
                : (TranscodeType) new GlideDrawable(glide.context.getResources(), bitmap);
        if (listener == null || !listener.onResourceReady(resource, model, target, fromMemoryCache, true)) {
            target.onResourceReady(resource);
        }
    }

    private void fail(Target<TranscodeType> target, Exception e, Drawable shownOnError) {
        if (listener == null || !listener.onException(e, model, target, true)) {
            target.onLoadFailed(e, shownOnError);
        }
    }

    /** The target into(ImageView) uses for drawable requests. */
    private static class DrawableImageViewTarget<R> implements Target<R> {
        final ImageView view;

        DrawableImageViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(R resource) {
            view.setImageDrawable((Drawable) resource);
        }
    }
}
