package cn.quaderex.model.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit服务接口
 */
public interface UserApiService {

    /**
     * Retention SOURCE means the compiler drops this annotation, so Retrofit never sees it on
     * getReportTemplate. It marks the intended values of templateType (the constants below) and
     * enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemplateTypeDef {
    }

    /**
     * These values fill the {templateType} segment of getReportTemplate, e.g. ("public", "12")
     * requests tpl/public/12?token=... The string is part of the URL, so changing it changes the
     * server path.
     */
    public static final String PUBLIC_TEMPLATE = "public";
    /**
     * Sent as the path segment tpl/hospitalTemplate/{pid}. Per the javadoc of getReportTemplate,
     * pid is then a hospital id rather than a user id.
     */
    public static final String HOSPITAL_TEMPLATE = "hospitalTemplate";
    /**
     * Sent as tpl/custom/{pid}. Per the javadoc of getReportTemplate, pid is then a user id.
     */
    public static final String CUSTOM_TEMPLATE = "custom";

    /**
     * This has SOURCE retention like TemplateTypeDef. It documents that operateReport's action
     * takes one of the constants below and is not checked at compile time or at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionDef {
    }

    /**
     * These values fill {action} in operateReport, e.g. "audit" posts to rpt/report/audit. The
     * constant name and the path value differ for WRITE_REPORT, so keep the string as it is even
     * if the name changes.
     */
    public static final String AUDIT_REPORT = "audit";
    public static final String WRITE_REPORT = "start";
    public static final String EDIT_REPORT = "edit";

    /**
     * 转码
     *
     * @return
     */

    @GET("share/exchange?")
    Call<ResponseBody> exchange(@Query("token") String token,
                                @Query("pntStudyUuid") String pntStudyUuid,
                                @Query("hospitalCode") String hospitalCode,
                                @Query("studyDate") String studyDate);

    /**
     * qr信息
     *
     * @return
     */

    @GET("pat/qrinfo?")
    Call<ResponseBody> getQrInfo(@Query("hospitalCode") String hospitalCode,
                                 @Query("pntStudyUuid") String pntStudyUuid,
                                 @Query("studyDate") String studyDate);



    /**
     * 加密验证码校验
     *
     * @return
     */

    @GET("pat/qrinfo?")
    Call<ResponseBody> getQrStm(@Query("stm") String stm);


    /**
     * 获取短信验证码
     *
     * @param mobile 电话
     * @param type   类型
     * @return
     */
    @FormUrlEncoded
    @POST("user/sms")
    Call<ResponseBody> getRegSms(@Field("mobile") String mobile, @Field("type") String type);

    /**
     * 注册
     *
     * @param mobile     电话
     * @param password   密码
     * @param verifyCode 验证码
     * @return
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<ResponseBody> register(@Field("mobile") String mobile,
                                @Field("password") String password,
                                @Field("verifyCode") String verifyCode);

    /**
     * 查询省份
     *
     * @param parentId 父区域Id
     * @param type     类型
     * @param token    口令
     * @return
     */
    @GET("area/list?")
    Call<ResponseBody> queryArea(@Query("parentId") String parentId,
                                 @Query("type") String type,
                                 @Query("token") String token);

    /**
     * 查询医院
     *
     * @param areaId 区域id
     * @param type   类型
     * @param token  口令
     * @return
     */
    @GET("hospital?")
    Call<ResponseBody> queryHospital(@Query("areaId") String areaId,
                                     @Query("type") String type,
                                     @Query("token") String token);

    /**
     * 查询科室
     *
     * @param hospitalCode 医院code
     * @param token        口令
     * @return
     */
    @GET("hospital?")
    Call<ResponseBody> queryApartment(@Query("hospitalCode") String hospitalCode,
                                      @Query("token") String token);

    /**
     * 查询职业
     *
     * @param type  类型
     * @param token 口令
     * @return
     */
    @GET("user/role/list?")
    Call<ResponseBody> queryProfession(@Query("type") String type,
                                       @Query("token") String token);

    /**
     * 密码登录
     *
     * @param mobile   电话
     * @param pwd      密码
     * @param deviceId 设备id
     * @return
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<ResponseBody> loginByPwd(@Field("mobile") String mobile,
                                  @Field("pwd") String pwd,
                                  @Field("deviceId") String deviceId);

    /**
     * 验证码登录
     *
     * @param mobile     电话
     * @param deviceId   设备id
     * @param verifyCode 验证码
     * @return
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<ResponseBody> loginBySms(@Field("mobile") String mobile,
                                  @Field("deviceId") String deviceId,
                                  @Field("verifyCode") String verifyCode);

    /**
     * 患者验证码登录
     *
     * @param hospitalCode 医院Code
     * @param pntStudyUuid 检查uuid
     * @param studyDate    检查日期
     * @param verifyCode   验证码
     * @return
     */
    @FormUrlEncoded
    @POST("pat/login")
    Call<ResponseBody> codeLogibn(@Field("hospitalCode") String hospitalCode,
                                  @Field("pntStudyUuid") String pntStudyUuid,
                                  @Field("studyDate") String studyDate,
                                  @Field("verifyCode") String verifyCode);

    /**
     * 登录成功后提交认证信息
     *
     * @param name                姓名
     * @param idCardNo            身份证号
     * @param nationalityId       民族Id
     * @param ownHospitalCode     所属医院Code
     * @param ownSectionId        所属科室Id
     * @param releHospitalCode    关联医院Code
     * @param photoKey            头像key
     * @param idCardFrontKey      身份证正面key
     * @param idCardBackKey       身份证反面key
     * @param certificateKey      资格证key
     * @param postiontitleKey     职称证key
     * @param positionalTitleId  职业Id
     * @param token               token
     * @return
     */
    @FormUrlEncoded
    @POST("user/auth?")
    Call<ResponseBody> submitAuth(@Field("name") String name,
                                  @Field("idCardNo") String idCardNo,
                                  @Field("nationalityId") String nationalityId,
                                  @Field("ownHospitalCode") String ownHospitalCode,
                                  @Field("ownSectionId") String ownSectionId,
                                  @Field("releHospitalCode") String releHospitalCode,
                                  @Field("photoKey") String photoKey,
                                  @Field("idCardFrontKey") String idCardFrontKey,
                                  @Field("idCardBackKey") String idCardBackKey,
                                  @Field("certificateKey") String certificateKey,
                                  @Field("postiontitleKey") String postiontitleKey,
                                  @Field("positionalTitleId") String positionalTitleId,
                                  @Field("token") String token);

    /**
     * 上传图片
     *
     * @param skill    擅长
     * @param introduce 简介
     * @param imageKey 头像资源ID
     * @param token    token
     * @return
     */
    @PUT("user/update?")
    Call<ResponseBody> uploadPhoto(@Query("skill") String skill,
                                   @Query("introduce") String introduce,
                                   @Query("imageKey") String imageKey,
                                   @Query("token") String token);

    /**
     * 查找密码
     *
     * @param mobile     电话
     * @param pwd        密码
     * @param verifyCode 验证码
     * @return
     */
    @PUT("user/changePwd")
    Call<ResponseBody> getFindPassword(@Query("mobile") String mobile,
                                       @Query("pwd") String pwd,
                                       @Query("verifyCode") String verifyCode);

    /**
     * 上传图片
     *
     * @param file1                文件
     * @param file2                文件
     * @param file3                文件
     * @return
     */
    @Multipart
    @POST("upload?")
    Call<ResponseBody> upLoadFile(@Part MultipartBody.Part file1,
                                  @Part MultipartBody.Part file2,
                                  @Part MultipartBody.Part file3);

    /**
     * 登出
     *
     * @param userId 用户id
     * @param token  口令
     * @return
     */
    @FormUrlEncoded
    @POST("token/release?")
    Call<ResponseBody> loginOut(@Field("userId") String userId,
                                @Field("token") String token);

    /**
     * 获取头像路径
     *
     * @param key   key
     * @param token 口令
     * @return
     */
    @GET("user/picture?")
    Call<ResponseBody> getUserPhotoUrl(@Query("key") String key,
                                       @Query("token") String token);

    /**
     * 修改密码
     *
     * @param mobile  号码
     * @param oldPwd  旧密码
     * @param pwd     新密码
     * @param token   口令
     * @return
     */
    @PUT("user/change")
    Call<ResponseBody> modifyPassword(@Query("mobile") String mobile,
                                      @Query("oldpwd") String oldPwd,
                                      @Query("pwd") String pwd,
                                      @Query("token") String token);





    /**
     * 获取用户信息
     *
     * @param token 口令
     * @return
     */

    @GET("user/info")
    Call<ResponseBody> getUserInfo(@Query("token") String token);
    /**
     * 获取检查单列表
     *
     * @param hospitalCode    医院代码
     * @param patNo           患者编号
     * @param studyNo         检查单号
     * @param patName         患者姓名
     * @param clinicId        患者ID
     * @param clinicSource    患者类型
     * @param modality        检查类型
     * @param token           口令
     * @param beginDate             startDate
     * @param endDate           endDate
     * @param page            页码
     * @param size            size
     * @return
     */
    @GET("studies?")
    Call<ResponseBody> getStudyList(@Query("hospitalCode") String hospitalCode,
                                    @Query("patNo") String patNo,
                                    @Query("studyNo") String studyNo,
                                    @Query("patName") String patName,
                                    @Query("clinicId") String clinicId,
                                    @Query("clinicSource") String clinicSource,
                                    @Query("modality") String modality,
                                    @Query("token") String token,
                                    @Query("beginDate") String beginDate,
                                    @Query("endDate") String endDate,
                                    @Query("page") int page,
                                    @Query("size") int size);


    /**
     * 获取报告模板
     *
     * @param templateType 类型
     * @param pid          hosId or UserId
     * @param token        口令
     * @return
     */
    @GET("tpl/{templateType}/{pid}")
    Call<ResponseBody> getReportTemplate(@TemplateTypeDef @Path("templateType") String templateType,
                                         @Path("pid") String pid,
                                         @Query("token") String token);

    /**
     * 获取报告列表
     *
     * @param seriesUuid 序列id
     * @param token      口令
     * @return
     */
    @GET("rpt/{seriesUuid}/report")
    Call<ResponseBody> getStudyReportList(@Path("seriesUuid") String seriesUuid,
                                          @Query("token") String token,
                                          @Query("hospitalCode") String hospitalCode);

    @GET("rpt/report/requisition?")
    Call<ResponseBody> getApplicationForm(@Query("token") String token, @Query("studyId") String studyId,
                                          @Query("studyUuid") String studyUuid, @Query("hospitalCode") String hospitalCode);

    /**
     * 保存报告
     *
     * @param params map
     * @return
     */
    @FormUrlEncoded
    @POST("rpt/report/save")
    Call<ResponseBody> saveReport(@FieldMap Map<String, Object> params);


    /**
     * 分享链接
     *
     * @param hospitalCode
     * @param pntStudyUuid
     * @param studyDate
     * @param token        口令
     * @return
     */
    @FormUrlEncoded
    @POST("share?")
    Call<ResponseBody> shareUrl(@Field("hospitalCode") String hospitalCode,
                                @Field("pntStudyUuid") String pntStudyUuid,
                                @Field("studyDate") String studyDate,
                                @Field("token") String token);

    /**
     * 操作报告
     *
     * @param status     操作
     * @param token      口令
     * @param studyUuid  系列id
     * @param studyId    检查号
     * @return
     */
    @POST("rpt/report/{action}")
    @FormUrlEncoded
    Call<ResponseBody> operateReport(@ActionDef @Path("action") String status,
                                     @Field("token") String token,
                                     @Field("studyUuid") String studyUuid,
                                     @Field("studyId") String studyId);

    /**
     * 解锁报告
     *
     * @param status      状态
     * @param token       口令
     * @param seriesUuid  系列Id
     * @param st          状态
     * @param instanceUuid 实例id
     * @param studyId     检查号
     * @param hospitalCode 医院Code
     * @return
     */

    @DELETE("rpt/report/deleteReport/{status}")
    Call<ResponseBody> unlockReport(@Path("status") int status,
                                    @Query("token") String token,
                                    @Query("seriesUuid") String seriesUuid,
                                    @Query("status") int st,
                                    @Query("instanceUuid") String instanceUuid,
                                    @Query("studyId") String studyId,
                                    @Query("hospitalCode") String hospitalCode);



    /**
     * 获取下载地址
     *
     * @param url          地址
     * @param hospitalCode 医院Code
     * @param requestType  请求类型
     * @param studyUuid    检查uuid
     * @param seriesUuid   序列uuid
     * @param rawKey       rawKey
     * @param token        口令
     * @return
     */

    @GET
    Call<ResponseBody> getDownloadUrl(@Url String url,
                                      @Query("hospitalCode") String hospitalCode,
                                      @Query("requestType") String requestType,
                                      @Query("studyUuid") String studyUuid,
                                      @Query("seriesUuid") String seriesUuid,
                                      @Query("rawKey") String rawKey,
                                      @Query("token") String token);

    /**
     * 获取大图地址
     *
     * @param url          地址
     * @param hospitalCode 医院Code
     * @param requestType  请求类型
     * @param studyUuid    检查uuid
     * @param seriesUuid   序列uuid
     * @param rawKey       rawKey
     * @param token        口令
     * @return
     */

    @GET
    Call<ResponseBody> getFilmUrl(@Url String url,
                                  @Query("hospitalCode") String hospitalCode,
                                  @Query("requestType") String requestType,
                                  @Query("studyUuid") String studyUuid,
                                  @Query("seriesUuid") String seriesUuid,
                                  @Query("rawKey") String rawKey,
                                  @Query("token") String token);


    /**
     * 获取立即随访
     *
     *
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> attention(@Url() String url,
                                 @Field("hospitalCode") String code,
                                 @Field("studyId") String id,
                                 @Field("token") String token);

    /**
     * 获取取消随访
     *
     *
     * @param token    口令
     * @return
     */
    @DELETE
    Call<ResponseBody> cancelAttention(@Url() String url,
                                       @Query("token") String token);

    /**
     * 获取我的关注列表
     *
     * @param hospitalCode 医院Code
     * @param token      口令
     * @param page       当前页面
     * @param size       页码有多少个
     * @return
     */

    @GET("studies/favor?")
    Call<ResponseBody> getMyAttentionList(@Query("hospitalCode") String hospitalCode,
                                          @Query("token") String token,
                                          @Query("page") int page,
                                          @Query("size") int size);



    /**
     * 获取小图
     *
     * @param url          地址
     * @param hospitalCode 医院Code
     * @param requestType  请求类型
     * @param studyUuid    检查uuid
     * @param seriesUuid   序列uuid
     * @param rawKey       rawKey
     * @param token        口令
     * @return
     */

    @GET
    Call<ResponseBody> getSmallIcon(@Url String url, @Query("hospitalCode") String hospitalCode,
                                    @Query("requestType") String requestType,
                                    @Query("studyUuid") String studyUuid,
                                    @Query("seriesUuid") String seriesUuid,
                                    @Query("rawKey") String rawKey,
                                    @Query("token") String token);

    /**
     * 获取检查报告
     *
     * @param url      地址
     * @param seriesId 序列ID
     * @param token    口令
     * @return
     */

    @GET
    Call<ResponseBody> getCheckReport(@Url String url, @Query("seriesId") String seriesId, @Query("token") String token);

    /**
     * 获取病例室seriesInfo
     *
     * @param url        地址
     * @param studyId    检查号
     * @param token      口令
     * @return
     */

    @GET
    Call<ResponseBody> getSeriesInfo(@Url String url, @Query("studyId") String studyId, @Query("token") String token);

    /**
     * 通过stm获取检查报告
     *
     * @param url        地址
     * @param seriesId   序列ID
     * @param stm       上个接口返回的stm
     * @return
     */

    @GET
    Call<ResponseBody> getCheckReportByStm(@Url String url, @Query("seriesId") String seriesId, @Query("stm") String stm);

    /**
     * 获取PACS检查单列表
     *
     * @param token        口令
     * @param page         页码当前页数
     * @param size         页码有多少个
     * @param beginDate    开始时间
     * @param endDate      结束时间
     * @param hospitalCode 医院代号
     * @param patName      患者姓名
     * @param patNo        患者编号
     * @param studyNo      检查单号
     * @param modality     模式
     * @param clinicId     病历室Id
     * @param clinicSource 病例室来源
     * @param status       状态
     */
    @GET("rpt/studies")
    Call<ResponseBody> getPacsStudyList(@Query("token") String token,
                                        @Query("page") int page,
                                        @Query("size") int size,
                                        @Query("beginDate") String beginDate,
                                        @Query("endDate") String endDate,
                                        @Query("hospitalCode") String hospitalCode,
                                        @Query("patName") String patName,
                                        @Query("patNo") String patNo,
                                        @Query("studyNo") String studyNo,
                                        @Query("modality") String modality,
                                        @Query("clinicId") String clinicId,
                                        @Query("clinicSource") String clinicSource,
                                        @Query("status") int status);

    /**
     * 获取检查详情
     *
     * @param url     url
     * @param token   token
     * @param studyId 检查号
     */
    @GET
    Call<ResponseBody> getPacsStudyDetails(@Url String url, @Query("token") String token, @Query("studyId") String studyId);

    /**
     * 通过stm获取下载地址
     *
     * @param url          地址
     * @param hospitalCode 医院Code
     * @param requestType  请求类型
     * @param studyUuid    检查uuid
     * @param seriesUuid   序列uuid
     * @param rawKey       rawKey
     * @param stm          上个接口返回的stm
     * @return
     */

    @GET
    Call<ResponseBody> getDownloadUrlByStm(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("stm") String stm);

    /**
     * 通过stm获取大图地址
     *
     * @param url          地址
     * @param hospitalCode 医院Code
     * @param requestType  请求类型
     * @param studyUuid    检查uuid
     * @param seriesUuid   序列uuid
     * @param rawKey       rawKey
     * @param stm          上个接口返回的stm
     * @return
     */

    @GET
    Call<ResponseBody> getFilmUrlByStm(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("requestType") String requestType, @Query("studyUuid") String studyUuid, @Query("seriesUuid") String seriesUuid, @Query("rawKey") String rawKey, @Query("stm") String stm);
    /**
     * 获取病例室ImageUrls
     *
     * @param url          地址
     * @param hospitalCode 医院Code
     * @param studyUuid    检查uuid
     * @param seriesId     序列ID
     * @param token        口令
     * @return
     */

    @GET
    Call<ResponseBody> getImageUrls(@Url String url, @Query("hospitalCode") String hospitalCode, @Query("studyUuid") String studyUuid, @Query("seriesId") String seriesId, @Query("token") String token);

    /**
     * 获取病例室ImageUrls
     *
     * @param url      地址
     * @param seriesId 序列ID
     * @param stm     stm
     * @return
     */

    @GET
    Call<ResponseBody> getImageUrlsByStm(@Url String url, @Query("seriesId") String seriesId, @Query("stm") String stm);



    /**
     * 获取升级信息
     *
     * @param type 系统类型
     * @return
     */
    @GET("user/version/list")
    Call<ResponseBody> getUpdateInfo(@Query("type") String type);

    /**
     * This is unlike most calls here because it carries no token, only hospitalCode. It can
     * therefore be called before login, as the other token-less calls (pat/qrinfo, user/sms,
     * user/login) are.
     */
    @GET("hospital/config")
    Call<ResponseBody> getHospitalConfig(@Query("hospitalCode") String hospitalCode);



    /**
     * The ID card number is sent as a query parameter, so it becomes part of the request URL. The
     * token is sent the same way.
     */
    @GET("empi")
    Call<ResponseBody> getEmpi(@Query("token") String token, @Query("idCard") String idCard);

    /**
     * The Java parameter names do not match the wire keys: type is sent as queryKey, idValue as
     * queryValue, and code as hospitalCode. Callers must pass the lookup field name first and its
     * value second.
     */
    @GET("empi/byQueryKey")
    Call<ResponseBody> getEmpiByQueryKey(@Query("token") String token, @Query("queryKey") String type, @Query("queryValue") String idValue, @Query("hospitalCode") String code);

   /**
    * This uses the same queryKey/queryValue pair as getEmpiByQueryKey, but on the pat/ path and
    * without a token. It is scoped by hospitalCode and studyDate instead.
    */
   @GET("pat/getStudyId")
    Call<ResponseBody>  getStudyId(@Query("hospitalCode") String hospitalCode,
                                               @Query("studyDate") String studyDate,
                                               @Query("queryKey") String queryKey,
                                               @Query("queryValue") String queryValue
    );

}
