package cn.quaderex.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Prepares pictures for upload.
 */
public class BitmapUtils {

    /**
     * Scales the picture down, keeping its proportions, so that its longer side is at most
     * maxSize pixels; a smaller picture is returned as it is.
     */
    public static Bitmap startActionCrop(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * JPEG bytes of the picture (the upload is sent as file.jpg).
     */
    public static byte[] bitmap2byteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return bos.toByteArray();
    }
}
