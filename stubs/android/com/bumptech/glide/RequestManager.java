// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/** What Glide.with returns: starts requests for the given context. */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** The model is an http(s) URL, a file path or a content/file/android.resource Uri String, a GlideUrl or a byte[]. */
    public <T> GenericRequestBuilder<T, GlideDrawable> load(T model) {
        return new GenericRequestBuilder<>(context, model);
    }
}
