/*
 * Lists photometric interpretations, each pairing a text name with an integer code. The codes run
 * from 0 to 10 in declaration order, so as written getValue equals ordinal() for every constant.
 * getText returns the name, and toString prints both.
 */
package cn.quaderex.ftlib;

/**
 * 枚举光吸收模式和Libdcmrgb中对应，方便操作
 */

public enum Photmetr {
    DCMRGB_PHOTMETR_INTEPR_NONE("NONE",0),
    DCMRGB_PHOTMETR_INTEPR_MONOCHROME1("MONOCHROME1",1),
    DCMRGB_PHOTMETR_INTEPR_MONOCHROME2("MONOCHROME2",2),
    DCMRGB_PHOTMETR_INTEPR_PALETTECOLOR("PALETTECOLOR",3),
    DCMRGB_PHOTMETR_INTEPR_RGB("RGB",4),
    DCMRGB_PHOTMETR_INTEPR_HSV("HSV",5),
    DCMRGB_PHOTMETR_INTEPR_ARGB("ARGB",6),
    DCMRGB_PHOTMETR_INTEPR_CMYK("CMYK",7),
    DCMRGB_PHOTMETR_INTEPR_YBR_FULL("YBR_FULL",8),
    DCMRGB_PHOTMETR_INTEPR_YBR_FULL_422("YBR_FULL_422",9),
    DCMRGB_PHOTMETR_INTEPR_YBR_PARTIAL_422("YBR_PARTIAL_422",10);

    private String text;
    private int value;

    Photmetr(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Photmetr{" +
                "text='" + text + '\'' +
                ", value=" + value +
                '}';
    }
}
