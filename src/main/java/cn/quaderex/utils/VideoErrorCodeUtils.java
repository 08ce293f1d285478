/*
 * Defines numeric result codes for video calls and maps each one to a Chinese message for display.
 */
package cn.quaderex.utils;

public class VideoErrorCodeUtils {
    public static final int ECodeErrorNone = 0;//错误码：无错（成功）
    public static final int ERespConferenceInvalid = 63001;//错误码：无效会议
    public static final int ERespPinInvalid = 63002;//错误码：无效密码
    public static final int ERespPinRequired = 63003;//错误码：需要输入密码
    public static final int ERespGuestOnly = 63004;//错误码：只允许访客
    public static final int ERespExtensionRequired = 63005;// 错误码：需要安装扩展组件
    public static final int ERespNotReadv = 63006;//错误码：尚未就绪
    public static final int ERespUnknown = 63007;//错误码：未知错误
    public static final int ERespDNSErr = 63008;// 错误码：DNS 解析错误

    /**
     * The case labels repeat the constant values as literals, so a new or changed constant needs a
     * matching case. Any unlisted code keeps the default message, which is the same text as 63007.
     */
    public static String parseCode(int code){
        String tips = "未知错误";
        switch (code){
            case 63001: tips = "无效会议";break;
            case 63002: tips = "无效密码";break;
            case 63003: tips = "需要输入密码";break;
            case 63004: tips = "只允许访客";break;
            case 63005: tips = "需要安装扩展组件";break;
            case 63006: tips = "尚未就绪";break;
            case 63007: tips = "未知错误";break;
            case 63008: tips = "DNS解析错误";break;
            case 0: tips = "成功";break;
        }
        return tips;
    }
}
