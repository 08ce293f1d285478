// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.load.model;

import com.bumptech.glide.load.data.DataFetcher;

/** Glide 3's loader that turns a model into a DataFetcher of its data. */
public interface ModelLoader<T, Y> {
    DataFetcher<Y> getResourceFetcher(T model, int width, int height);
}
