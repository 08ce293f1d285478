// Stand-in for Glide 3 (com.bumptech.glide), not served by any registry: only the members this app calls;
// fetches with OkHttp and decodes with BitmapFactory.
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows the placeholder, error drawable or bitmap in an ImageView; subclasses override setResource. */
public class BitmapImageViewTarget implements Target<Bitmap> {
    protected final ImageView view;

    public BitmapImageViewTarget(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(Bitmap resource) {
        setResource(resource);
    }

    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
