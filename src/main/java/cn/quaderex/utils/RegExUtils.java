package cn.quaderex.utils;

import java.util.regex.Pattern;

/**
 * Format checks of user input.
 */
public class RegExUtils {
    //中国大陆手机号: 11 digits starting with 13-19
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    //密码: 6-16 letters and digits, with at least one of each
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
