package cn.quaderex.ftlib;

/**
 * 关于光吸收模式转换
 */
@Deprecated
public class PhotmetrConfig {
    /**
     * 当前吸收模式是否反向
     */
    public static Boolean isInvert = false;

    /**
     * 原始数据
     * 初始化时用于判断是否是基本反向
     */
    public static Boolean initInvert = false;
}
