package cn.quaderex.utils;

import android.os.Environment;

import cn.quaderex.base.Configs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders on external storage, all under "/quaderex" (Configs.compang), and the file
 * read/write helpers used with them. The directory constants that callers extend with a name end
 * with "/".
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String ROOTPATH = Environment.getExternalStorageDirectory().getPath() + Configs.compang;
    //解压后的影像数据
    public static final String SAVEPATH = ROOTPATH + "/dcm/";
    //影像的json文件
    public static final String JSONPATH = ROOTPATH + "/json/";
    //胶片pdf
    public static final String PDFPATH = ROOTPATH + "/pdf/";
    //拍照图片
    public static final String NEWS_PICTURE = ROOTPATH + "/picture/";
    //升级安装包, a direct child of the storage root so that a single mkdir creates it
    public static final String UPDATEPATH = ROOTPATH;
    //崩溃日志
    public static final String CRASH_PATH = ROOTPATH + "/crash";

    public static void initImageDir() {
        isPathExist(SAVEPATH);
        isPathExist(JSONPATH);
    }

    public static void initPdfDir() {
        isPathExist(PDFPATH);
    }

    /**
     * Creates the directory (and its parents) when it does not exist yet.
     */
    public static void isPathExist(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void byteToJson(byte[] bytes, String path) throws IOException {
        byteToFile(bytes, new File(path));
    }

    public static void byteToFile(byte[] bytes, String path) throws IOException {
        byteToFile(bytes, new File(path));
    }

    public static void byteToFile(byte[] bytes, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(bytes);
            os.flush();
        } finally {
            os.close();
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static byte[] readFileToBytes(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            LogUtils.e(TAG, "readFileToBytes " + e.toString());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
