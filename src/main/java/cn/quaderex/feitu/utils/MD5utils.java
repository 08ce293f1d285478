/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. It returns an empty string if anything throws, including on a null input.
 */
package cn.quaderex.feitu.utils;

import java.security.MessageDigest;

public class MD5utils {

    /**
     * 32位小写MD5加密
     *
     * @param str
     * @return
     */
    public static String getMD5(String str) {
        try {
            //生成一个md5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算md5函数
            md.update(str.getBytes("UTF-8"));
            //一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方）
            byte[] bytes = md.digest();

            //将byt数组转化为hex字符数组进行输出 一byte会变为两个hex字符
            //Integer.toHexString(Integer val) 转换为16进制的字符串
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // toHexString drops leading zeros, so a byte of 0x0A becomes "a" and is padded to
                // "0a" to keep two characters per byte.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
