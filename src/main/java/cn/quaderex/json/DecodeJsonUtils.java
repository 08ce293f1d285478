/*
 * Turns the JSON of a DICOM dataset into an ImageJson by walking the elements of its first list
 * entry once and dispatching on each tag string. formatJson parses the text with the shared Gson
 * from EntityUtils. It copies known tags into ImageJson through its setters or, for some tags,
 * through the reflection helper setValue, and fills slope and intercept defaults at the end. The
 * number helpers take the first of several values and round to two decimals, while the label
 * helpers build display strings such as " T:5.00mm ". A Modality element also writes the static
 * DicomConfig.modality.
 */
package cn.quaderex.json;

import android.text.TextUtils;

import cn.quaderex.DicomConfig;
import cn.quaderex.ftlib.DcmResponse;
import cn.quaderex.ftlib.Photmetr;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecodeJsonUtils {

    private static final String TAG = "DecodeJsonUtils";

    /**
     * Returns null when the text parses to nothing, when the list is null or empty, or when the
     * first dataset has no elements; otherwise it returns a filled ImageJson. A non-numeric value
     * in a numeric tag throws NumberFormatException out of this method, because no parse here is
     * wrapped in a try.
     */
    public static ImageJson formatJson(String json) {
        // Gson returns null for empty input, which the first guard turns into a null result.
        DcmResponse bean = EntityUtils.gson.fromJson(json, DcmResponse.class);
        if (bean == null) {
            return null;
        }
        if (bean.getList() == null) {
            return null;
        }
        if (bean.getList().size() == 0) {
            return null;
        }
        // Only list entry 0 is read; later entries in the response are ignored.
        if (bean.getList().get(0).getDataset().getElement().size() == 0) {
            return null;
        }
        ImageJson imageJson = new ImageJson();
        // These flags track whether slope and intercept were seen, so the defaults after the loop
        // do not overwrite parsed values.
        boolean hasSlope = false;
        boolean hasIntercept = false;
        // Tags are matched without regard to case, and each branch ends in continue, so an element
        // is handled by at most one branch. Unknown tags fall through and are dropped.
        for (DcmResponse.ListBean.DatasetBean.ElementBean element : bean.getList().get(0).getDataset().getElement()) {
            String tag = element.getTag();
            String text = element.getText();

            if (tag.equalsIgnoreCase("00280006")) {
                // 0028,0006 Planar Configuration
                imageJson.setPlanConf(isTrue(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280008")) {
                // 0028,0008 Number of Frames
                imageJson.setNumberOfFrames(toInt(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280002")) {
                // 0028,0002 Samples per Pixel
                imageJson.setSamplesPerPixel(toInt(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280010")) {
                // 0028,0010 Rows (image height)
                imageJson.setHeight(toInt(text));
                // Besides the setter, the element also goes through setValue, which writes to
                // whichever ImageJson field matches the element name and VR.
                setValue(element,imageJson);
                continue;
            }
            if (tag.equalsIgnoreCase("00280011")) {
                // 0028,0011 Columns (image width)
                imageJson.setWidth(toInt(text));
                setValue(element,imageJson);
                continue;
            }
            if (tag.equalsIgnoreCase("00280100")) {
                // 0028,0100 Bits Allocated
                imageJson.setBitsAllocated(toInt(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280101")) {
                // 0028,0101 Bits Stored
                imageJson.setBitsStored(toInt(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280102")) {
                // 0028,0102 High Bit
                imageJson.setHighBit(toInt(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280103")) {
                // 0028,0103 Pixel Representation
                imageJson.setPixRepr(isTrue(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280004")) {
                // 0028,0004 Photometric Interpretation
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_NONE.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_NONE.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_MONOCHROME1.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_MONOCHROME1.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_MONOCHROME2.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_MONOCHROME2.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_PALETTECOLOR.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_PALETTECOLOR.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_RGB.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_RGB.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_HSV.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_HSV.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_ARGB.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_ARGB.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_CMYK.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_CMYK.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_YBR_FULL.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_YBR_FULL.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_YBR_FULL_422.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_YBR_FULL_422.getValue());
                } else
                if (text.equals(Photmetr.DCMRGB_PHOTMETR_INTEPR_YBR_PARTIAL_422.getText())) {
                    imageJson.setPhotmetrIntepr(Photmetr.DCMRGB_PHOTMETR_INTEPR_YBR_PARTIAL_422.getValue());
                }
                continue;
            }
            if (tag.equalsIgnoreCase("00280106")) {
                // 0028,0106 Smallest Image Pixel Value
                imageJson.setSmallestImgPixValue(toInt(text));
                // Empty or null text stores 0 here, since toInt would also return 0 for it.
                if (text==null || "".equals(text)) {
                    imageJson.setSmallestImgPixValue(0);
                } else {
                    imageJson.setSmallestImgPixValue(toInt(text));
                }
                continue;
            }
            if (tag.equalsIgnoreCase("00280107")) {
                // 0028,0107 Largest Image Pixel Value
                if (text==null || "".equals(text)) {
                    imageJson.setLargestImgPixValue(0);
                } else {
                    imageJson.setLargestImgPixValue(toInt(text));
                }
                continue;
            }
            if (tag.equalsIgnoreCase("00281052")) {
                // 0028,1052 Rescale Intercept
                imageJson.setIntercept(toDouble(text));
                imageJson.setRescale(true);
                hasIntercept = true;
                continue;
            }
            if (tag.equalsIgnoreCase("00281053")) {
                // 0028,1053 Rescale Slope
                imageJson.setSlope(toExactDouble(text));
                hasSlope = true;
                continue;
            }
            if (tag.equalsIgnoreCase("00200037")) {
                // The raw element is handed to setValue, and its text is also kept as a plain
                // string, null becoming "".
                setValue(element,imageJson);
                imageJson.setOrient(formatString(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00281051")) {
                // 0028,1051 Window Width, only the first value is used
                if (text==null || "".equals(text)) {
                    // A missing width falls back to 65535, and the center below does the same.
                    imageJson.setWindow_width(65535);
                } else {
                    int index = text.indexOf('\\');;
                    if (index>0) {
                        text = text.substring(0, index);
                    }
                    imageJson.setWindow_width(toDouble(text));
                }
                continue;
            }
            if (tag.equalsIgnoreCase("00281050")) {
                // 0028,1050 Window Center, only the first value is used
                if (text==null || "".equals(text)) {
                    imageJson.setWindow_center(65535);
                } else {
                    int index = text.indexOf('\\');;
                    if (index>0) {
                        text = text.substring(0, index);
                    }
                    imageJson.setWindow_center(toDouble(text));
                }
                continue;
            }
            if (tag.equalsIgnoreCase("00181164")) {
                // 0018,1164 pixel spacing
                imageJson.setPriorityPixelSpacing(toFloat(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00280030")) {
                // 0028,0030 Pixel Spacing
                setValue(element,imageJson);
                continue;
            }
            if (tag.equalsIgnoreCase("00080060")) {
                // 0008,0060 Modality
                imageJson.setModality(formatString(text));
                // Shared static state: every parse overwrites the modality in DicomConfig, so the
                // last dataset parsed wins.
                DicomConfig.modality = formatString(text);
                continue;
            }
            if (tag.equalsIgnoreCase("00100010")) {
                // 0010,0010 Patient's Name
                imageJson.setPatientName(formatString(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00100040")) {
                // 0010,0040 Patient's Sex
                imageJson.setPatientSex(formatString(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00101010")) {
                // 0010,1010 Patient's Age
                imageJson.setPatientAge(formatString(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00080050")) {
                imageJson.setAccessionNumber(formatString(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00080020")) {
                // 0008,0020 study date
                imageJson.setStudyDate(formatString(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00080030")) {
                // 0008,0030 study time
                imageJson.setStudyTime(formatString(text));
                continue;
            }
            if (tag.equalsIgnoreCase("00080080")) {
                // 0008,0080 Institution Name
                imageJson.setInstitutionName(formatString(text));
                continue;
            }

            if (tag.equalsIgnoreCase("00180060")) {
                // 00180060 kV
                if (isValid(text)) {
                    // Example: "120" becomes String.valueOf(120.0) + "KV ", giving "120.0KV ".
                    // Empty text is stored as it is, while a zero value leaves just "KV ".
                    text = formatInteger(text) + "KV ";
                }
                imageJson.setKvp(text);
                continue;
            }
            if (tag.equalsIgnoreCase("00181151")) {
                // 00181151 tube current
                if (isValid(text)) {
                    text = formatInteger(text) + "mA";
                }
                imageJson.setxRay(text);
                continue;
            }
            if (tag.equalsIgnoreCase("00180050")) {
                // 00180050 层厚
                if (isValid(text)) {
                    // Example: "5" gives " T:5.00mm " through formatFloatToStr; a value of 0 gives
                    // " T:mm ".
                    text = " T:" + formatNumber(text) + "mm ";
                }
                imageJson.setSliceThickness(text);
                continue;
            }

            if (tag.equalsIgnoreCase("00201041")) {
                // 00201041 层位置
                if (isValid(text)) {
                    text = " L:" + formatNumber(text) + "mm";
                }
                imageJson.setSliceLocation(text);
                continue;
            }

            if (tag.equalsIgnoreCase("00181120")) {
                // No setter is called for this tag; its value reaches ImageJson only through the
                // reflection path.
                setValue(element, imageJson);
                continue;
            }
            if (tag.equalsIgnoreCase("00200011")) {
                // 00200011	序列号
                if (isValid(text)) {
                    // Example: "3" is stored as "Se  3". Empty text is stored unchanged, without
                    // the prefix.
                    text = "Se  " + formatString(text);
                }
                imageJson.setSeriesNumber(text);
                continue;
            }

            if (tag.equalsIgnoreCase("00180081")) {
                // 00180081	TE  echo time
                if (isValid(text)) {
                    text = " TE:" + formatNumber(text);
                }
                imageJson.setEchoTime(text);
                continue;
            }

            if (tag.equalsIgnoreCase("00180080")) {
                // 00180080	TR  repetition time
                if (isValid(text)) {
                    text = " TR:" + formatNumber(text);
                }
                imageJson.setRepetitionTime(text);
                continue;
            }

            // 00080008 image type
            if (tag.equalsIgnoreCase("00080008")) {
                if (isValid(text)) {
                    text = formatString(text);
                }
                imageJson.setImageType(text);
                continue;
            }

            // 00200032 image position
            if (tag.equalsIgnoreCase("00200032")) {
                setValue(element, imageJson);
                continue;
            }
        }
        // With no rescale tags the defaults 1 and 0 leave stored values unchanged under the DICOM
        // rescale, output = stored * slope + intercept.
        if (!hasSlope) {
            imageJson.setSlope(1);
        }
        if (!hasIntercept) {
            imageJson.setIntercept((double)0);
        }
        return imageJson;
    }

    /**
     * Empty or null text is false; otherwise only "1", compared ignoring case, is true.
     */
    private static boolean isTrue(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.equalsIgnoreCase("1");
    }

    /**
     * Returns a boxed Boolean and is true for any text with at least one character, spaces
     * included.
     */
    private static Boolean isValid(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return true;
    }

    /**
     * Writes the element value into the ImageJson field of the same name, converted by its VR.
     */
    private static void setValue(DcmResponse.ListBean.DatasetBean.ElementBean element, ImageJson imageJson) {
        // An empty or null VM means there is no value to write, so nothing is changed and the VR
        // is never read.
        if (TextUtils.isEmpty(element.getVm())) {
            return;
        }
        try {
            // The element name must match a declared ImageJson field exactly. If none does,
            // NoSuchFieldException is caught below and the element is skipped.
            Field field = ImageJson.class.getDeclaredField(element.getName());
            field.setAccessible(true);

            String vr = element.getVr();
            if (vr != null) {
                // Each VR group picks the Java type the value is parsed into. A VR not listed, or
                // a null VR, writes nothing.
                switch (vr) {
                    case "AE":
                    case "AS":
                    case "CS":
                    case "DA": //日期
                    case "DT": //日期时间
                    case "LO": //长字符串
                    case "LT": //长文本
                    case "PN"://姓名
                    case "SH": //短字符串
                    case "ST": //短文本
                    case "TM"://时间
                    case "UI"://唯一标识符
                    case "UT": //无限制长文本
                        setString(element, imageJson, field);
                        break;
                    case "IS":
                    case "US":
                    case "SS":
                        setInt(element, imageJson, field);
                        break;
                    case "AT":
                    case "SL":
                    case "UL":
                        setLong(element, imageJson, field);
                        break;
                    case "FL":
                    case "DS":
                        setFloat(element, imageJson, field);
                        break;
                    case "FD":
                        setDouble(element, imageJson, field);
                        break;
                }
            }
            field.setAccessible(false);
        } catch (Exception e) {
            // Any failure (a missing field, a non-numeric VM or value, a refused access) is
            // printed and swallowed, so formatJson goes on with the next element.
            e.printStackTrace();
        }
    }

    private static void setDouble(DcmResponse.ListBean.DatasetBean.ElementBean element, ImageJson imageJson, Field field) throws IllegalAccessException {
        // VM 1 writes a scalar double and VM above 1 writes a double[]. The field must have that
        // exact type, or nothing is written. VM 0 or below writes nothing.
        int vm = Integer.parseInt(element.getVm());
        if (vm == 1) {
            if (field.getType().equals(double.class)) {
                field.setDouble(imageJson, Double.parseDouble(element.getText()));
            }
        } else if (vm > 1) {
            if (field.getType().equals(double[].class)) {
                // The regex "\\\\" matches one backslash, the DICOM value separator. Example:
                // "1.5\2.5" becomes {1.5, 2.5}.
                String[] values = element.getText().split("\\\\");
                double[] value = new double[values.length];
                for (int i = value.length - 1; i >= 0; i--) {
                    value[i] = Double.parseDouble(values[i]);
                }
                field.set(imageJson, value);
            }
        }
    }

    /**
     * Works like setDouble but for float and float[]. Example: a DS element with VM 2 and text
     * "0.5\0.5" becomes new float[]{0.5f, 0.5f} when the field is a float[].
     */
    private static void setFloat(DcmResponse.ListBean.DatasetBean.ElementBean element, ImageJson imageJson, Field field) throws IllegalAccessException {
        int vm = Integer.parseInt(element.getVm());
        if (vm == 1) {
            if (field.getType().equals(float.class)) {
                field.setFloat(imageJson, Float.parseFloat(element.getText()));
            }
        } else if (vm > 1) {
            if (field.getType().equals(float[].class)) {
                String[] values = element.getText().split("\\\\");
                float[] value = new float[values.length];
                for (int i = value.length - 1; i >= 0; i--) {
                    value[i] = Float.parseFloat(values[i]);
                }
                field.set(imageJson, value);
            }
        }
    }

    /**
     * Works like setDouble but for long and long[]. Text with a decimal point throws here and is
     * caught by setValue.
     */
    private static void setLong(DcmResponse.ListBean.DatasetBean.ElementBean element, ImageJson imageJson, Field field) throws IllegalAccessException {
        int vm = Integer.parseInt(element.getVm());
        if (vm == 1) {
            if (field.getType().equals(long.class)) {
                field.setLong(imageJson, Long.parseLong(element.getText()));
            }
        } else if (vm > 1) {
            if (field.getType().equals(long[].class)) {
                String[] values = element.getText().split("\\\\");
                long[] value = new long[values.length];
                for (int i = value.length - 1; i >= 0; i--) {
                    value[i] = Long.parseLong(values[i]);
                }
                field.set(imageJson, value);
            }
        }
    }

    /**
     * Works like setDouble but for int and int[]. Example: an IS value "512" with VM 1 sets an int
     * field to 512.
     */
    private static void setInt(DcmResponse.ListBean.DatasetBean.ElementBean element, ImageJson imageJson, Field field) throws IllegalAccessException {
        int vm = Integer.parseInt(element.getVm());
        if (vm == 1) {
            if (field.getType().equals(int.class)) {
                field.setInt(imageJson, Integer.parseInt(element.getText()));
            }
        } else if (vm > 1) {
            if (field.getType().equals(int[].class)) {
                String[] values = element.getText().split("\\\\");
                int[] value = new int[values.length];
                for (int i = value.length - 1; i >= 0; i--) {
                    value[i] = Integer.parseInt(values[i]);
                }
                field.set(imageJson, value);
            }
        }
    }

    /**
     * VM 1 stores the text as it is, and VM above 1 stores the pieces split at each backslash,
     * with no trimming.
     */
    private static void setString(DcmResponse.ListBean.DatasetBean.ElementBean element, ImageJson imageJson, Field field) throws IllegalAccessException {
        int vm = Integer.parseInt(element.getVm());
        if (vm == 1) {
            if (field.getType().equals(String.class)) {
                field.set(imageJson, element.getText());
            }
        } else if (vm > 1) {
            if (field.getType().equals(String[].class)) {
                field.set(imageJson, element.getText().split("\\\\"));
            }
        }
    }

    /**
     * Returns 0 for empty or null input. Otherwise the first value is parsed as a double and
     * floored, so "12.7" gives 12 and "-1.5" gives -2.
     */
    private static int toInt(String str) {
        if (!TextUtils.isEmpty(str)) {
            // This test looks for two backslash characters in a row, and the split regex matches
            // that same pair.
            if (str.contains("\\\\")) {
                return (int) Math.floor(Double.parseDouble(str.split("\\\\\\\\")[0]));
            }
            if (str.contains(" ")) {
                return (int) Math.floor(Double.parseDouble(str.split(" ")[0]));
            }
            // A single backslash separates values here. Example: "512\256" gives the piece "512"
            // and so 512.
            return (int) Math.floor(Double.parseDouble(str.split("\\\\")[0]));
        }
        return 0;
    }

    /**
     * Returns 0 for empty or null input, otherwise the first value rounded to two decimals by
     * formatDouble. Example: "0.12345\1" gives 0.12.
     */
    private static double toDouble(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("\\\\")) {
                return formatDouble(Double.parseDouble(str.split("\\\\\\\\")[0]));
            }
            if (str.contains(" ")) {
                return formatDouble(Double.parseDouble(str.split(" ")[0]));
            }
            // Text containing "e+" is parsed whole, without splitting, so "1.5e+2" gives 150.0.
            if (str.contains("e+")) {
                return formatDouble(Double.parseDouble(str));
            }
            return formatDouble(Double.parseDouble(str.split("\\\\")[0]));
        }
        return 0;
    }

    /**
     * Empty or null gives 0. Otherwise the first value is parsed with full precision.
     */
    private static double toExactDouble(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        // Any run of backslashes or spaces splits the trimmed text. Example: " 1.5\2 " gives "1.5"
        // and so 1.5.
        return Double.parseDouble(str.trim().split("[\\\\ ]+")[0]);
    }

    /**
     * Maps null or empty to "", so every string setter that goes through here stores a non-null
     * value.
     */
    private static String formatString(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        return "";
    }

    /**
     * Parses as a float and formats with two decimals, and returns "" for empty, null or zero
     * input. Example: "3" gives "3.00". The "e+" branch gives the same result as the general path.
     */
    private static String formatNumber(String text){
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("e+")) {
                if (Float.parseFloat(text)==0) {
                    return "";
                }
                return formatFloatToStr(Float.parseFloat(text));
            }
            if (Float.parseFloat(text)==0) {
                return "";
            }
            return formatFloatToStr(Float.parseFloat(text));
        }
        return "";
    }

    /**
     * Returns "" for empty, null or zero input. Otherwise it returns the double's own string form,
     * so "120" gives "120.0", not "120".
     */
    private static String formatInteger(String text){
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("e+")) {
                if (Double.parseDouble(text)==0) {
                    return "";
                }
                return String.valueOf(Double.parseDouble(text));
            }
            if (Double.parseDouble(text)==0) {
                return "";
            }
            return String.valueOf(Double.parseDouble(text));
        }
        return "";
    }

    /**
     * Uses the default locale's symbols, so the decimal mark can differ by device. The result is
     * only concatenated into labels and never parsed back.
     */
    public static  String formatFloatToStr(Float f){
        DecimalFormat decimalFormat=new DecimalFormat("##0.00");
        return decimalFormat.format(f);
    }

    /**
     * Locale.ROOT forces "." as the decimal mark, so Float.parseFloat can read back the formatted
     * text on any device. Example: 0.126f gives "0.13" and then 0.13f.
     */
    public static  float formatFloat(Float f){
        DecimalFormat decimalFormat=new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Float.parseFloat(decimalFormat.format(f));
    }

    /**
     * Rounds to two decimals through a string round trip. Example: 0.0004 formats as "0.00" and
     * parses to 0.0.
     */
    public static double formatDouble(double d){
        DecimalFormat decimalFormat=new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.parseDouble(decimalFormat.format(d));
    }

    private static float toFloat(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("\\\\")) {
                return formatFloat(Float.parseFloat(str.split("\\\\\\\\")[0]));
            }
            if (str.contains(" ")) {
                return formatFloat(Float.parseFloat(str.split(" ")[0]));
            }
            if (str.contains("e+")) {
                return formatFloat(Float.parseFloat(str));
            }
            return formatFloat(Float.parseFloat(str.split("\\\\")[0]));
        }
        return 0;
    }
}
