/*
 * Maps a type code and a preset index to a fixed window width and center pair, returning a new
 * WindowEntity on each call.
 */
package cn.quaderex.library;

/**
 * 预设类型基础参数
 */

public class PresetTypeUtils {

    /**
     * type为CT类型  presetType 当前选的是哪一个类型
     */
    public static WindowEntity getPresetType(int type, int presetType) {
        // Type 1 presets start at width 20, center 40 and double both for each index, so index 3
        // gives width 160, center 320.
        if (type == 1 && presetType == 0) {

            return new WindowEntity(20, 40);

        } else if (type == 1 && presetType == 1) {
            return new WindowEntity(40, 80);
        } else if (type == 1 && presetType == 2) {
            return new WindowEntity(80, 160);
        } else if (type == 1 && presetType == 3) {
            return new WindowEntity(160, 320);
        } else if (type == 1 && presetType == 4) {
            return new WindowEntity(320, 640);
        } else if (type == 1 && presetType == 5) {
            return new WindowEntity(640, 1280);
        } else if (type == 1 && presetType == 6) {
            return new WindowEntity(1280, 2560);
        } else if (type == 1 && presetType == 7) {
            return new WindowEntity(2560, 5120);
        } else if (type == 2 && presetType == 0) {
            // Type 2 presets are independent pairs passed as width then center; index 5 has a
            // negative center of -400.
            return new WindowEntity(400, 60);
        } else if (type == 2 && presetType == 1) {
            return new WindowEntity(600, 300);
        } else if (type == 2 && presetType == 2) {
            return new WindowEntity(1500, 300);
        } else if (type == 2 && presetType == 3) {
            return new WindowEntity(80, 40);
        } else if (type == 2 && presetType == 4) {
            return new WindowEntity(400, 40);
        } else if (type == 2 && presetType == 5) {
            return new WindowEntity(1500, -400);
        } else if (type == 2 && presetType == 6) {
            return new WindowEntity(0, 0);
        } else {
            // Any other type, or an index outside 0 to 7 for type 1 and 0 to 5 for type 2, gives
            // width 0 and center 0, the same as type 2 index 6.
            return new WindowEntity(0, 0);
        }
    }

}
