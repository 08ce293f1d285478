// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.load.model;

import android.content.Context;

/** Handed to ModelLoaderFactory.build; the loaders of this app look nothing up in it. */
public class GenericLoaderFactory {
    public GenericLoaderFactory(Context context) {
    }
}
