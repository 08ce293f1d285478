/*
 * Decodes a raw resource into a Bitmap and closes the resource stream whether decoding returns or
 * throws.
 */
package cn.quaderex.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {
    /**
     * 从 raw 资源解码出错误占位图
     */
    public static Bitmap creatErrorBitmap(Context context, int resRaw) {
        InputStream is = context.getResources().openRawResource(resRaw);
        try {
            // BitmapFactory.decodeStream returns null instead of throwing when the bytes are not a
            // decodable image, so callers can receive null here.
            return BitmapFactory.decodeStream(is);
        } finally {
            // Closing sits in finally so the stream is released even when decoding throws, and a
            // close failure is swallowed so it never replaces the decoded result.
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
