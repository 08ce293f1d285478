/*
 * Extracts a 7z archive entry by entry with commons-compress, streaming each entry's bytes into a
 * file under the target directory and reporting each file, a failure or the end to an optional
 * callback. The int result mirrors the callback: NO_ERROR comes after onSucceed, ERROR_EXTRACT
 * after onError. The first IOException stops the loop, and files written before it stay on disk.
 */
package cn.quaderex.un7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks 7z archives (the "raw" object of an image is a 7z archive holding its pixel data), on
 * commons-compress.
 */
public class Z7Extractor {

    public static final int NO_ERROR = 0;
    public static final int ERROR_EXTRACT = 1;

    /**
     * Progress of one extraction; may be null.
     */
    public interface IExtractCallback {
        void onProgress(String name, long size);

        void onError(int errorCode, String message);

        void onSucceed();
    }

    /**
     * Extracts every entry of the archive into outPath (created when missing).
     *
     * @return NO_ERROR, or ERROR_EXTRACT when the archive cannot be read or written out
     */
    public static int extractFile(String filePath, String outPath, IExtractCallback callback) {
        File outDir = new File(outPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        SevenZFile sevenZFile = null;
        try {
            sevenZFile = new SevenZFile(new File(filePath));
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File outFile = new File(outDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named ../x resolves outside
                // outDir, fails the test below and ends the extraction with ERROR_EXTRACT.
                String outDirPath = outDir.getCanonicalPath();
                String outFilePath = outFile.getCanonicalPath();
                // The separator suffix keeps a sibling directory such as out2 from passing a
                // prefix test against out.
                if (!outFilePath.equals(outDirPath)
                        && !outFilePath.startsWith(outDirPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                File parent = outFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                if (callback != null) {
                    // getSize is the entry's uncompressed size as recorded in the archive.
                    callback.onProgress(entry.getName(), entry.getSize());
                }
                OutputStream out = new FileOutputStream(outFile);
                try {
                    int len;
                    // SevenZFile.read reads only the current entry and returns -1 at its end, so
                    // this loop copies exactly one entry; an empty entry leaves an empty file.
                    while ((len = sevenZFile.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(ERROR_EXTRACT, e.getMessage());
            }
            return ERROR_EXTRACT;
        } finally {
            // A failure while closing is only logged and does not change the returned result.
            if (sevenZFile != null) {
                try {
                    sevenZFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (callback != null) {
            callback.onSucceed();
        }
        return NO_ERROR;
    }
}
