package cn.quaderex.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class  NativeDcmTag{
    /**
     * 初始化ImageJson  不缓存
     * @param istream  文件流
     * @return        返回ImageJson对象
     */
    public static ImageJson formatJson(InputStream istream){
        // collect all bytes first so multi-byte characters are not split between reads
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int readBytes = 0;
            while ((readBytes = istream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, readBytes);
            }
        } catch (IOException e) {
            // A read failure returns null instead of throwing, so callers must check for null. The
            // stream is never closed here.
            return null;
        }
        // This decodes with the platform default charset; bytes invalid in it become U+FFFD.
        return DecodeJsonUtils.formatJson(new String(byteStream.toByteArray()));
    }
}
