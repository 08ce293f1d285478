/*
 * isValidatedAllIdcard trims the input and picks the check by length: 15 or 18 characters. Both
 * checks test the characters with a regex, the first two digits against PROVINCE_CODES, and the
 * embedded birth date through isValidDate. Only the 18-character form adds the weighted check
 * character. Null or any other length gives false. Because each regex runs before any substring is
 * parsed, the dates handed to isValidDate are always digits.
 */
package cn.quaderex.utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks a resident identity card number of the People's Republic of China: the first-generation
 * 15-digit form and the second-generation 18-digit form (area, birth date and, for 18 digits, the
 * ISO 7064 MOD 11-2 check character).
 */
public class IdcardValidator {

    //省、自治区、直辖市代码
    private static final Set<String> PROVINCE_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    //前17位的加权因子
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    //余数0-10对应的校验码
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 验证15位或18位身份证号
     */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        // Trimming happens before the length test, so surrounding whitespace does not count: a
        // 15-digit number with spaces around it still goes to the 15-digit check.
        idcard = idcard.trim();
        if (idcard.length() == 15) {
            return isValidate15Idcard(idcard);
        }
        if (idcard.length() == 18) {
            return isValidate18Idcard(idcard);
        }
        return false;
    }

    private boolean isValidate18Idcard(String idcard) {
        // The regex allows a letter only in the last place, as X or x, so every substring parsed
        // later is pure digits and Integer.parseInt cannot throw.
        if (!idcard.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idcard.substring(0, 2))) {
            return false;
        }
        if (!isValidDate(idcard.substring(6, 10), idcard.substring(10, 12), idcard.substring(12, 14))) {
            return false;
        }
        int sum = 0;
        // The weighted sum is taken modulo 11 to index CHECK_CODES. For example, a sum of 200
        // gives 200 % 11 = 2, so the last character must be 'X'; toUpperCase also accepts 'x'.
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * POWER[i];
        }
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * 15位: area (6), birth date yyMMdd of the 1900s (6), sequence (3); no check digit.
     */
    private boolean isValidate15Idcard(String idcard) {
        if (!idcard.matches("^\\d{15}$")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idcard.substring(0, 2))) {
            return false;
        }
        // The two-digit year gets "19" in front, so 840101 becomes 1984-01-01 and 15-digit numbers
        // can only hold years 1900 to 1999.
        return isValidDate("19" + idcard.substring(6, 8), idcard.substring(8, 10), idcard.substring(10, 12));
    }

    /**
     * A real calendar date from 1900 up to today.
     */
    private boolean isValidDate(String yearStr, String monthStr, String dayStr) {
        int year = Integer.parseInt(yearStr);
        int month = Integer.parseInt(monthStr);
        int day = Integer.parseInt(dayStr);
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        // Calendar months are zero-based, hence month - 1. Starting on day 1 lets getActualMaximum
        // reject an impossible day, e.g. Feb 29 in 1900 (maximum 28) but not in 2000 (maximum 29).
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The calendar stands at midnight of the birth date, so today's date passes and tomorrow's
        // fails.
        return !calendar.after(Calendar.getInstance());
    }
}
