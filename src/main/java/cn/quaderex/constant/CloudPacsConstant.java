/*
 * Holds the integer codes for the four kinds of operation permission, so other code can compare
 * against one shared set of values.
 */
package cn.quaderex.constant;

public class CloudPacsConstant {
    //    操作类型：1审核权限 2写权限 3读取权限 4编辑权限
    public static final int OPERATE_TYPE_AUDIT = 1;
    public static final int OPERATE_TYPE_WRITE = 2;
    public static final int OPERATE_TYPE_READ = 3;
    public static final int OPERATE_TYPE_EDIT = 4;

}
