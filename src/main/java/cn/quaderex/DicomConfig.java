package cn.quaderex;

/**
 * Process-wide state of the DICOM image being shown.
 */
public class DicomConfig {
    /**
     * 0008,0060 Modality of the image parsed last (DecodeJsonUtils)
     */
    public static String modality;
    /**
     * 预设窗宽窗位类型: 1 = preset_type1 (非CT), 2 = preset_type2 (CT)
     */
    public static int presetType;
}
