/*
 * Maps server response code strings to user-facing Chinese messages through a switch. Codes that
 * are declared but have no case fall to the default timeout message, as does any unknown string.
 * These include N0000, N9999, N9998 and E0006.
 */
package cn.quaderex.okhttp;

public class ResponseCodeParse {

    private static final String TAG =ResponseCodeParse.class.getName();
    //返回码
    public static final String N0000 = "N0000";
    public static final String N9999 = "N9999";
    public static final String N9998 = "N9998";
    public static final String E0001 = "E0001";//密码错误
    public static final String E0002 = "E0002";//手机号错误
    public static final String E0003 = "E0003";// 该手机号已存在

    public static final String E0004 = "E0004";// 网络超时
    public static final String E0005 = "E0005";// 获取验证码次数过多
    public static final String E0006 = "E0006";

    public static final String E0007 = "E0007";// 超过修改次数限制，不能进行该修改操作
    public static final String E0008 = "E0008";// 非医生本人不能进行操作
    public static final String E0009 = "E0009";// 网络超时
    public static final String E0010 = "E0010";// 没有操作权限
    public static final String E0011 = "E0011";// 验证码不正确，请重新输入
    public static final String E0012 = "E0012";// 您的账户需要重新登录
    public static final String E0018 = "E0018";// 账户已被禁用，请联系管理员
    public static final String E0019 = "E0019";// 原密码错误

    /**
     * Switching on a String throws NullPointerException when messageCode is null. The constants
     * must stay compile-time constants to be usable as case labels. For example, "E0003" gives the
     * phone-exists text, while "E0006" or "X1" gives the default text.
     */
    public static String transformMessage(String messageCode){
        String message = null;

        switch (messageCode){
            case E0001 : message = "密码错误";break;
            case E0002 : message = "手机号错误";break;
            case E0003 : message = "该手机号已存在";break;

            case E0004 : message = "网络超时，请稍后重试";break;
            case E0005 : message = "获取验证码次数过多";break;

            case E0007 : message = "超过修改次数限制，不能进行修改操作";break;
            case E0008 : message = "非医生本人不能进行操作";break;
            case E0009 : message = "网络超时,请稍后重试";break;
            case E0010 : message = "没有操作权限";break;
            case E0011 :message = "验证码不正确，请重新输入";break;
            case E0012 :message = "您的账户需要重新登录";break;
            case E0018 :message = "账户已被禁用，请联系管理员";break;
            case E0019 :message = "原密码错误";break;
            default:
                message = "网络超时,请稍后重试";break;

        }
        return message;
    }
}
