package cn.quaderex.feitu.activity.real.view.contact;

import java.io.UnsupportedEncodingException;

/**
 * One entry of the nationality list: its name, its id, and the first letter of the name's pinyin,
 * which SideBar jumps to.
 */
public class User {
    /**
     * First GB2312 code of each pinyin initial, in the order of INITIALS. The level-1 Chinese
     * characters of GB2312 are sorted by pinyin, so a character's initial is the last letter whose
     * first code is not above the character's code.
     */
    private static final int[] GB_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private String name;
    private String id;
    private String firstLetter;

    public User(String name, String id) {
        this.name = name;
        this.id = id;
        this.firstLetter = getFirstLetter(name);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Upper-case letter A to Z, or "#" when the name starts with anything else.
     */
    public String getFirstLetter() {
        return firstLetter;
    }

    private static String getFirstLetter(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                for (int i = 0; i < INITIALS.length(); i++) {
                    if (code >= GB_CODES[i] && code < GB_CODES[i + 1]) {
                        return String.valueOf(INITIALS.charAt(i));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "#";
    }
}
