/*
 * Holds process-wide mutable static settings read and written across the app: display toggles,
 * playback speed and interval, screen and image sizes, initial window values, flip state and type
 * codes. Nothing here resets them, so values persist until a caller overwrites them.
 */
package cn.dravelin.gusture.utils;

public class DcmConfig {
    public static Boolean isDecode = true;//判断是否要画轮廓
    public static Boolean isOrient = true;//判断方向是否显示
    public static int playSpeed = 0;//代表播放速度
    public static float playInterval = 2000.0F;//代表播放间隔时间
    public static int speedMax = 19;//代表播放最大时间
    public static int defaultWidowIndex = -1;//代表默认窗值
    public static String ossType = "raw7z";
    public static int index = 0;
    public static int screenWidth;
    public static int screenHeigh;
    public static float DensityScale;
    public static float CenterX;
    public static float CenterY;
    public static float rotate = 0f;
    public static Boolean decodeSuccess = false;
    public static String orientResult = "";
    public static boolean readDrawCache = true;

    /**
     * 拖动系数 数值越大边化率越小
     */
    public static int SENSITIVITYSMALL = 2000;

    //图像 初始化窗位
    public static double initWindowCenter;
    //图像 初始化窗宽
    public static double initWindowWidth;

    public static int mDecodeBit;

    //医院系统
    public static int dicomType = 0;

    public static int imageWidth;
    public static int imageHeight;

    @Deprecated
    public static Boolean changeWL = false;


    public static int MaxWW;

    public static int indexSize;


    public static  boolean isHorizontal=false;//判断是否水平翻转

    public static  boolean isVertical=false;//判断是否竖直翻转

    public static int dcmFlipType = 0;

    public static final int AllCHANGE = 0;//全部变量都可以改变
    public static final int REPORTTYPE = 1;//重新标注是否完成

    /**
     * 翻转类型
     */
    public static int NormalType = 0;
    /**
     * Flip type codes run 0 to 3 in the order normal, horizontal, vertical, both; unlike AllCHANGE
     * and REPORTTYPE they are not final, so an assignment can change them.
     */
    public static int HorizontalType = 1;
    public static int VerticalType = 2;
    public static int HVType = 3;

    /**
     * 当前滤波状态 2为自动窗位 3为 3D 4为 MPR 0为原始
     */
    public static int WindowChangeType = 0;

}
