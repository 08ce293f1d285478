// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.load.engine;

/** Accepted by GenericRequestBuilder.diskCacheStrategy; this stand-in keeps no disk cache of its own. */
public enum DiskCacheStrategy {
    ALL
}
