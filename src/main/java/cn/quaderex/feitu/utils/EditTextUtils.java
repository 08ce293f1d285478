/*
 * Checks input by length only: a password needs at least 6 characters, an SMS code exactly 6, a
 * phone number exactly 11, an ID card exactly 18 and a name at least 1. The content itself is
 * never inspected.
 */
package cn.quaderex.feitu.utils;

public class EditTextUtils {

    public static Boolean isPsdValid(int count) {
        if (count >= 6)
            return true;
        return false;
    }

    public static Boolean isSmsValid(int count) {
        if (count == 6)
            return true;
        return false;
    }

    public static Boolean isPhoneValid(int count) {
        if (count == 11)
            return true;
        return false;
    }

    public static Boolean isIdCardValid(int count) {
        if (count == 18)
            return true;
        return false;
    }

    public static Boolean isNameValid(int count) {
        if (count > 0)
            return true;
        return false;
    }


}
