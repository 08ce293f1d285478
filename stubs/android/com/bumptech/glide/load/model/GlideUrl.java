// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.load.model;

import java.util.Collections;
import java.util.Map;

/** A URL model; loads of it go through the loader registered for GlideUrl, else a plain OkHttp client. */
public class GlideUrl {
    private final String url;

    public GlideUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.url = url;
    }

    public String toStringUrl() {
        return url;
    }

    /** The extra request headers; a GlideUrl made from a String has none. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public String getCacheKey() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideUrl && url.equals(((GlideUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
