// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/**
 * What a request delivers to, on the main thread. Glide 3's onResourceReady also takes a
 * GlideAnimation; this stand-in runs no animations, so it passes the resource alone.
 */
public interface Target<R> {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onResourceReady(R resource);
}
