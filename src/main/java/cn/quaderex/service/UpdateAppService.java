/*
 * Downloads an update APK on a background thread, shows progress in a notification and hands the
 * checked file to the system installer. onStartCommand reads the version and url extras, resets
 * progress and starts downFile unless a download is already running. The thread streams the
 * response into a versioned file under FileUtils.UPDATEPATH and reports progress in steps of at
 * least five percent, through both an event and the notification. It then checks that the file
 * stays inside that directory and that its package name and signing certificates match the
 * installed app. Any exception shows the failure text and clears isRunning, so a later start can
 * try again.
 */
package cn.quaderex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateAppService extends Service {

    private static final String TAG = UpdateAppService.class.getSimpleName();

    private File tempFile = null;
    private DownLoadNotificationHelper mNotificationHelper;
    //更新百分比
    private int download_precent = 0;
    private String version = "";
    private String url = "https://downloads.example/apk/app.apk";
    /**
     * Set when a download starts and cleared on failure or just before install; while it is set,
     * further start requests are ignored.
     */
    private boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationHelper = new DownLoadNotificationHelper(this);
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An ignored start returns the base class result, so its intent is not marked for
        // redelivery.
        if (isRunning)
            return super.onStartCommand(intent, flags, startId);
        mNotificationHelper.onPreExcute();

        // These overwrite the field defaults, and a missing extra leaves the field null.
        version = intent.getStringExtra("version");
        url = intent.getStringExtra("url");
        intent.getStringExtra("clazz");
        download_precent = 0;
        mNotificationHelper.onProgressUpdate(download_precent);

        isRunning = true;
        downFile();
        // START_REDELIVER_INTENT makes the system restart the service with this same intent if the
        // process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void downFile() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    // getContentLength returns -1 when the server sends no length; the value is
                    // used only as the divisor for progress.
                    long totle = connection.getContentLength();
                    if (is != null) {
                        File dirs = new File(FileUtils.UPDATEPATH + "/");
                        if (!dirs.exists() && !dirs.isDirectory())
                            dirs.mkdir();
                        // The name is built from version; the containment check below rejects any
                        // name whose canonical path leaves UPDATEPATH.
                        tempFile = new File(FileUtils.UPDATEPATH + "//quaderex" + version + ".apk");
                        if (!isInsideDirectory(tempFile, dirs)) {
                            throw new IOException("Invalid update file name");
                        }
                        // The old file is removed; the FileOutputStream below creates the file
                        // again in either case.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }else {
                            tempFile.createNewFile();
                        }
                        BufferedInputStream bis = new BufferedInputStream(is);
                        FileOutputStream fos = null;
                        BufferedOutputStream bos = null;
                        try {
                            fos = new FileOutputStream(tempFile);
                            bos = new BufferedOutputStream(fos);
                            byte[] buffer = new byte[16384];
                            int len = 0;
                            long sum = 0;
                            while ((len = bis.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                                sum += len;
                                // Example: with totle 2,000,000 and sum 160,000 progress is 8. If
                                // download_precent is 5, the gap of 3 skips the update; at 200,000
                                // progress is 10 and is reported, which sets the next threshold at
                                // 15.
                                int progress = (int) ((sum / (double) totle) * 100);
                                //当进度值大于5之后再进行提示刷新
                                if ((progress - download_precent) >= 5) {
                                    //更新进度
                                    download_precent = progress;
                                    //回传进度
                                    EventUtils.refresUpdate(download_precent);
                                    //刷新通知
                                    mNotificationHelper.onProgressUpdate(download_precent);
                                }
                            }
                            bos.flush();
                            fos.flush();
                        } finally {
                            try {
                                // Closing the buffered stream also closes fos, so fos is closed
                                // directly only if bos was never created. The nested finally
                                // blocks still close the input stream and disconnect if an earlier
                                // close throws.
                                if (bos != null) {
                                    bos.close();
                                } else if (fos != null) {
                                    fos.close();
                                }
                            } finally {
                                try {
                                    bis.close();
                                } finally {
                                    connection.disconnect();
                                }
                            }
                        }

                        // The check runs after the streams are closed, so the whole archive is on
                        // disk when it is parsed.
                        if (!hasSameSignature(tempFile)) {
                            tempFile.delete();
                            throw new IOException("Update package does not match this application");
                        }

                        mNotificationHelper.onPostExcute();
                        Instanll(tempFile, UpdateAppService.this);

                        // The completion notification is removed as soon as the install screen has
                        // been launched.
                        mNotificationHelper.onCancelNotification();
                    }
                } catch (Exception e) {
                    mNotificationHelper.downloadError();
                    isRunning = false;
                }
            }
        }.start();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The added separator stops a sibling such as /a/update2/x.apk from matching dir
     * /a/update, and /a/update/../x.apk resolves to /a/x.apk and fails.
     */
    private static boolean isInsideDirectory(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Returns true only if the archive parses, declares this app's package name, and both it and
     * the installed app have at least one signature. The signatures are compared as sets, so their
     * order does not matter.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void Instanll(File file, Context context) {
        // Cleared before launching, so a new start is accepted even while the installer screen is
        // open.
        isRunning = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);// 产生Action
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);// 设置Action
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, "cn.quaderex.feitu.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
