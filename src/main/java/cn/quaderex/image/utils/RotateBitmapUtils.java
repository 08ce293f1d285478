/*
 * Mirrors a bitmap horizontally, vertically or both by drawing it through a negative-scale matrix
 * onto a new bitmap of the same size and config. The matrix, canvas and result reference are
 * static and reused. Each call resets the matrix with setScale and points the canvas at a new
 * bitmap, so nothing carries over between calls. A null input returns null.
 */
package cn.quaderex.image.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/****************************
 * 用于水平，垂直翻转图片
 ***************************/
public class RotateBitmapUtils {
    public static Matrix matrix = new Matrix();
    private static final String TAG = "RotateBitmapUtils";
    /**用于生成翻转后的图片*/
    private static Bitmap alterBitmap;
    /**用于画翻转图的画布*/
    private static Canvas canvas = new Canvas();

    /**
     * 图片左右翻转
     * @param bitmap 需要翻转的图片
     * @return 翻转好的图片
     */
    public static Bitmap HorizontalBitmap(Bitmap bitmap) {
        // Returning null lets callers pass null straight through, as DcmViewer.setBitmap does when
        // it clears the image.
        if (bitmap == null)
            return null;
        //生成一个和原图一样大小的图，用于画翻转的图片
        alterBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        //创建画布，把翻转的图回到aleterBitmap上去
        canvas.setBitmap(alterBitmap);
        //设置左右翻转的矩阵
        matrix.setScale(-1f, 1f);
        //设置后呗天翻转后图片的位置
        matrix.postTranslate(bitmap.getWidth(), 0);
        //画布画图（只是矩阵，不包括Paint）
        canvas.drawBitmap(bitmap, matrix, null);
        return alterBitmap;
    }

    /**
     * 图片上下翻转
     * @param bitmap 需要翻转的图片
     * @return 翻转好的图片
     */
    public static Bitmap VerticalBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        alterBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        canvas.setBitmap(alterBitmap);
        matrix.setScale(1f, -1f);
        // Scale -1 maps y to -y and the translate by height moves it back into view: with height
        // 100, y=10 goes to -10 then 90; the other two methods do the same on x or on both axes.
        matrix.postTranslate(0, bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
        return alterBitmap;
    }

    /**
     * 图片上下，左右翻转
     * @param bitmap 需要翻转的图片
     * @return 翻转好的图片
     */
    public static Bitmap HVBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        alterBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        canvas.setBitmap(alterBitmap);
        matrix.setScale(-1f, -1f);
        matrix.postTranslate(bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
        return alterBitmap;
    }
}
