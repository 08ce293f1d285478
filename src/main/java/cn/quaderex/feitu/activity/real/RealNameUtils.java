/*
 * Static fields share the user's real-name inputs across activities for the whole process. The
 * strings start empty and the SelectEntity fields start null until some screen assigns them.
 */
package cn.quaderex.feitu.activity.real;

import cn.quaderex.feitu.activity.real.entity.SelectEntity;
import cn.quaderex.feitu.utils.TextUtil;

import java.util.ArrayList;

/**
 * 此辅助类为实名 Activity数据传递使用
 */
public class RealNameUtils {

    public static String userPhone = ""; //用户手机
    public static String userPhoto = ""; //用户照片
    public static String userName = ""; //用户姓名
    public static String userNation = "";// 用户民族
    public static String userIdCard = "";//用户身份证

    //二--------
    public static SelectEntity userHosptial; //所属医院
    public static SelectEntity userApartment;//所属科室
    public static SelectEntity userProfession;//所属职称
    public static ArrayList<SelectEntity> relateHosptials;//关联医院

    public void isRealNameOneVaild() {

        // TextUtil.isEmpty tests the phone, ID number and name separately.
        Boolean phoneValid = !TextUtil.isEmpty(userPhone);
        Boolean idCardOneValid = !TextUtil.isEmpty(userIdCard);
        Boolean idCardTwoValid = !TextUtil.isEmpty(userName);


    }
}
