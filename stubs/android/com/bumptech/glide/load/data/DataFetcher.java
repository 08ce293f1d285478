// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;

/** Glide 3's fetcher of one model's data, as a registered ModelLoader returns it. */
public interface DataFetcher<T> {
    /** Called on a background thread; the data is used and then cleanup() is called. */
    T loadData(Priority priority) throws Exception;

    void cleanup();

    String getId();

    void cancel();
}
