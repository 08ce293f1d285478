/*
 * Compares two versions that are already split into numeric string parts, parsing each element
 * with Integer.parseInt. A non-numeric part throws NumberFormatException, and each array needs as
 * many elements as a check reads.
 */
package cn.quaderex.utils;

public class UpdateUtils {
    /**
     * @param currentVision 当前APP版本号
     * @param serverVision  远程APP版本号
     * @return 是否需要更新
     */
    public static Boolean isUpdate(String[] currentVision, String[] serverVision) {
        // Checks major, then minor, then patch, returning true at the first level where the
        // current part is strictly larger and all earlier parts are equal; e.g. current
        // {"1","3","0"} against server {"1","2","9"} is true at the minor level, while equal
        // versions fall through to false.
        if (Integer.parseInt(currentVision[0]) > Integer.parseInt(serverVision[0])) {
            return true;
        }
        if ((Integer.parseInt(currentVision[0]) == Integer.parseInt(serverVision[0]))
                && (Integer.parseInt(currentVision[1]) > Integer.parseInt(serverVision[1]))) {
            return true;
        }
        if (((Integer.parseInt(currentVision[0]) == Integer.parseInt(serverVision[0]))
                && (Integer.parseInt(currentVision[1]) == Integer.parseInt(serverVision[1])))
                && (Integer.parseInt(currentVision[2]) > Integer.parseInt(serverVision[2]))) {
            return true;
        }
        return false;
    }

    /**
     * @param currentVision 当前APP版本号
     * @param serverVision  远程APP版本号
     * @return 是否需要强制更新
     */
    public static Boolean isMustUpdate(String[] currentVision, String[] serverVision) {
        // Uses the same ordering as isUpdate but stops after the minor part, so only the first two
        // elements are read and a patch difference never returns true.
        if (Integer.parseInt(currentVision[0]) > Integer.parseInt(serverVision[0])) {
            return true;
        }
        if ((Integer.parseInt(currentVision[0]) == Integer.parseInt(serverVision[0]))
                && (Integer.parseInt(currentVision[1]) > Integer.parseInt(serverVision[1]))) {
            return true;
        }
        return false;
    }
}
