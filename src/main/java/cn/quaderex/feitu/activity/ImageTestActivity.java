/*
 * Reads two fixture files, a JSON file and a raw file, from a test folder in the app's external
 * cache into byte arrays. It logs each array's length, or "null" when a read fails, and then hands
 * mBitmap to the image view.
 */
package cn.quaderex.feitu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import cn.quaderex.base.AppController;
import cn.quaderex.feitu.R;
import cn.quaderex.image.DcmBitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageTestActivity extends Activity {
    private static final String TAG = "ImageTestActivity";
    @SuppressLint("NewApi")
    public static String PATH = AppController.getInstance().getExternalCacheDir() + "/test";

    private DcmBitmapDecoder decoder;
    private int [] color;
    private byte[] jsonData;
    private byte[] imageData;
    private Bitmap mBitmap;
    private ImageView image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        File file = new File(PATH);
        // Creates the test folder on first run so the files can be placed there.
        if (!file.exists()) {
            file.mkdirs();
        }
        image = (ImageView) findViewById(R.id.image_view);

        String jsonPath = PATH + "/testa.json";
        String imagePath = PATH + "/testa.raw";
        jsonData = fileToBytes(new File(jsonPath));
        imageData = fileToBytes(new File(imagePath));
        Log.d(TAG, "ImageTestActivity json" + (jsonData == null ? "null" : String.valueOf(jsonData.length)));
        Log.d(TAG, "ImageTestActivity image" + (imageData == null ? "null" : String.valueOf(imageData.length)));
        image.setImageBitmap(mBitmap);
    }

    /**
     * Copies the whole file into memory in 16 KB chunks and returns the bytes, or null if the file
     * is missing or a read fails.
     */
    public static byte[] fileToBytes(File file){
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024*16);
            byte[] buffer = new byte[1024*16];

            int n = 0;
            // read returns -1 at end of file; a 40,000-byte file arrives as 16384, 16384 and 7232
            // bytes.
            while ((n = in.read(buffer)) != -1){
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the exceptions above has been printed.
        return null;
    }
}
