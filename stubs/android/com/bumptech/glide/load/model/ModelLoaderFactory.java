// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.load.model;

import android.content.Context;

/** Glide 3's factory registered with Glide.register; build is called once, on first use. */
public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build(Context context, GenericLoaderFactory factories);

    /** Called when another factory replaces this one. */
    void teardown();
}
