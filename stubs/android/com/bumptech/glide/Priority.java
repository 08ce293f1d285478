// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide;

/** The priority handed to a DataFetcher; this stand-in loads every request at NORMAL. */
public enum Priority {
    NORMAL
}
