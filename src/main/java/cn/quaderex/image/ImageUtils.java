/*
 * Static helpers that load images into ImageViews with Glide from a string path, a byte array or a
 * GlideUrl. initImageUtils registers an OkHttp-based loader for GlideUrl models, which
 * showUrlImage loads. The two QR loaders keep the last decoded bitmap in a static field. Every
 * listener returns false, so Glide still does its normal placeholder, error and display handling.
 */
package cn.quaderex.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import cn.quaderex.image.glide.OkHttpUrlLoader;
import cn.quaderex.image.glide.RetrofitUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;

public class ImageUtils {
    private static final String TAG = "ImageUtils";
    /**
     * Replaced by each successful load through either showQrImage overload; it holds the bitmap
     * even after the view changes.
     */
    public  static Bitmap isQrCode;//最近加载的二维码图片
    /**
     * 配置图片
     */
    public static void initImageUtils(Context mContext) {
        // Connects GlideUrl loads to the client from RetrofitUtils; it must run before
        // showUrlImage for those loads to use that client.
        Glide.get(mContext).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(RetrofitUtils.getOkHttpClient()));
    }

    /**
     * 显示二维码
     */
    public static void showQrImage(Activity mActivity, String picPath, int reseId, ImageView ivHead) {
        Glide.with(mActivity).load(picPath).asBitmap().placeholder(reseId).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Saved before returning false, so Glide still puts the bitmap into the view as
                // usual.
                isQrCode = resource;
                return false;
            }
        }).into(ivHead);
    }

    /**
     * 显示二维码
     */
    public static void showQrImage(Activity mActivity, byte[] picPath, int reseId, ImageView ivHead) {
        // The same resource is used as placeholder and error image, so a failed decode leaves the
        // placeholder in view.
        Glide.with(mActivity).load(picPath).asBitmap().error(reseId).placeholder(reseId).listener(new RequestListener<byte[], Bitmap>() {
            @Override
            public boolean onException(Exception e, byte[] model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, byte[] model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                isQrCode = resource;
                return false;
            }
        }).into(ivHead);
    }

    /**
     * 显示图片
     */
    public static void showImage(Activity mActivity, String picPath, int reseId, ImageView ivHead) {
        // Returns with nothing loaded if the activity or view is missing.
        if (mActivity == null || ivHead == null) {
            return;
        }
        Glide.with(mActivity).load(picPath).placeholder(reseId).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                return false;
            }
        }).into(ivHead);
    }

    public static void showUrlImage(Activity mActivity, String picPath, int reseId, ImageView ivHead) {
        if (mActivity == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed activity, so the method returns before
        // Glide.with is called.
        if (mActivity.isDestroyed()) {
            return;
        }
        if (picPath == null) {
            return;
        }
        // A path that is only spaces, such as "   ", is skipped like a null one.
        if (picPath.trim().length() == 0) {
            return;
        }
        // DiskCacheStrategy.ALL caches both the downloaded data and the resized result, and
        // dontAnimate shows the image without a fade.
        Glide.with(mActivity).load(new GlideUrl(picPath)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(reseId).dontAnimate().listener(new RequestListener<GlideUrl, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(ivHead);
    }

    public static void showLagreUrlImage(Activity mActivity, byte[] picPath, int reseId, ImageView ivHead) {

        if (mActivity.isDestroyed()) {
            return;
        }
        if (picPath == null) {
            return;
        }

    }

    public static void showUrlRoundImage(final Activity mActivity, String picPath, final int reseId, final ImageView ivHead) {
        // The load uses the application context, so it is not tied to the activity's lifecycle;
        // the custom target does the display step itself.
        Glide.with(mActivity.getApplicationContext()).load(picPath).asBitmap().placeholder(reseId).error(reseId).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(new BitmapImageViewTarget(ivHead) {
            @Override
            protected void setResource(Bitmap resource) {
                // A live activity gets a circular drawable made from the bitmap. If the activity
                // is finishing, nothing is shown and Glide's memory cache is cleared instead.
                if (mActivity != null && !mActivity.isFinishing()) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mActivity.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    ivHead.setImageDrawable(circularBitmapDrawable);
                } else {
                    Glide.get(mActivity).clearMemory();
                }
            }
        });
    }
}
