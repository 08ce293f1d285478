// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.load.resource.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The drawable a non-bitmap request delivers: here always a decoded still image (no GIFs). */
public class GlideDrawable extends BitmapDrawable {
    public GlideDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
