/*
 * Retrofit builds the implementation of this interface at run time, one endpoint per method, and
 * nothing is sent until the result is used: an Observable issues its request when subscribed, a
 * Call when execute or enqueue is called. Most methods return an Observable typed with the
 * expected data, while those returning Call take a raw HttpResult, so the caller reads data
 * untyped. @FormUrlEncoded methods send their @Field arguments as a form body, @Body methods send
 * one serialized object, and GET methods put their @Query arguments in the URL.
 */
package com.example.yahu.retrofit;

import com.example.yahu.entity.ADJpgBean;
import com.example.yahu.entity.ActiveBean;
import com.example.yahu.entity.ActiveRecordBean;
import com.example.yahu.entity.AppBean;
import com.example.yahu.entity.AppointRecorderBean;
import com.example.yahu.entity.AppointTimesBean;
import com.example.yahu.entity.DepartmentBean;
import com.example.yahu.entity.DoctorBean;
import com.example.yahu.entity.EssayBean;
import com.example.yahu.entity.EssayTypeBean;
import com.example.yahu.entity.HealthBean;
import com.example.yahu.entity.HealthStatusBean;
import com.example.yahu.entity.HealthYoyBean;
import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.LoginResBean;
import com.example.yahu.entity.MeasureBean;
import com.example.yahu.entity.MedicineBean;
import com.example.yahu.entity.MessageBean;
import com.example.yahu.entity.MyAppointRecordBean;
import com.example.yahu.entity.MyRelativeBean;
import com.example.yahu.entity.MyServiceBean;
import com.example.yahu.entity.NoticeBean;
import com.example.yahu.entity.RankBean;
import com.example.yahu.entity.RelMeasureBean;
import com.example.yahu.entity.RelMedcineBean;
import com.example.yahu.entity.RelativeBean;
import com.example.yahu.entity.RelativePatientBean;
import com.example.yahu.entity.ReportGetBean;
import com.example.yahu.entity.RetreatBean;
import com.example.yahu.entity.TreatRecordBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 医院服务器的接口（相对 Constant.SERVER_URL）。查询用 GET，修改用 POST；
 * 为 null 的 @Query/@Field 参数不发送。返回统一为 {"state":"success"|"fail","data":…}。
 */
public interface ApiService {

    //登录 / 账号
    @FormUrlEncoded
    @POST("login")
    Observable<HttpResult<List<LoginResBean>>> login(@Field("userName") String userName, @Field("userPwd") String userPwd);

    /**
     * Same endpoint and form as login, but returned as a Call with a raw HttpResult, so data
     * arrives untyped and the caller must check state and convert data itself; it runs only on
     * execute or enqueue, not on subscribe.
     */
    @FormUrlEncoded
    @POST("login")
    Call<HttpResult> login1(@Field("userName") String userName, @Field("userPwd") String userPwd);

    // cardId：身份证后四位；成功后密码重置为出生日期（去掉"-"）
    @FormUrlEncoded
    @POST("forgetPwd")
    Observable<HttpResult<String>> forgetPwd(@Field("cardId") String cardId, @Field("phone") String phone);

    /**
     * Form POST of the patient id and new password; the reply data is typed Integer, and nothing
     * is sent until the Observable is subscribed.
     */
    @FormUrlEncoded
    @POST("modifyPwd")
    Observable<HttpResult<Integer>> modifyPwd(@Field("patientId") String patientId, @Field("newPwd") String newPwd);

    /**
     * Sends no parameters; the method name differs from the endpoint path getAppVersion, so search
     * by path when tracing this call on the server.
     */
    @GET("getAppVersion")
    Observable<HttpResult<AppBean>> updateApp();

    // data：二维码图片路径，前两个字符被客户端去掉，例如 "./qr/yahu.png"
    @GET("getQRCode")
    Call<HttpResult> getQRCode();

    /**
     * Parameter names differ from the form keys (name becomes patientName, sex patientSex, tel
     * patientPhone, address patientAddress); a null argument leaves that key out of the form
     * entirely.
     */
    @FormUrlEncoded
    @POST("updatePatientInform")
    Observable<HttpResult<Integer>> updatePatientInform(@Field("patientId") String patientId, @Field("patientName") String name,
                                                        @Field("patientSex") String sex, @Field("patientPhone") String tel,
                                                        @Field("patientAddress") String address);

    //预约
    @GET("getAppointRecordList")
    Observable<HttpResult<List<MyAppointRecordBean>>> getAppointRecordList(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId);

    // id：预约记录的 id
    @FormUrlEncoded
    @POST("delBookingTreatment")
    Call<HttpResult> delBookingTreatment(@Field("id") String id);

    // doctorId 为空或不传：按科室预约
    @GET("getAppointTimes")
    Observable<HttpResult<List<AppointTimesBean>>> getAppointTimes(@Query("hospitalId") String hospitalId, @Query("sectionId") String sectionId,
                                                                  @Query("doctorId") String doctorId);

    /**
     * Posts the whole list as one request body, while the reply's data is a single
     * AppointRecorderBean rather than a list.
     */
    @POST("saveAppointRecorder")
    Observable<HttpResult<AppointRecorderBean>> saveAppointRecorder(@Body List<AppointRecorderBean> beans);

    /**
     * Return-visit reminders of one patient at one hospital, as RetreatBean items whose endTime is
     * text that must be parsed.
     */
    @GET("getRetreatList")
    Observable<HttpResult<List<RetreatBean>>> getRetreatList(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId);

    /**
     * Same hospitalId and patientId query pair as the appointment and retreat lists; a null one is
     * dropped from the URL rather than sent empty.
     */
    @GET("getTreatRecordList")
    Observable<HttpResult<List<TreatRecordBean>>> getTreatRecordList(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId);

    //医院
    // departmentId 不传：全院医生
    @GET("getDoctors")
    Observable<HttpResult<List<DoctorBean>>> getDoctors(@Query("hospitalId") String hospitalId, @Query("departmentId") String departmentId);

    /**
     * Departments of one hospital, keyed only by hospitalId.
     */
    @GET("getHospitalDpt")
    Observable<HttpResult<List<DepartmentBean>>> getHospitalDpt(@Query("hospitalId") String hospitalId);

    @GET("getADJpgs")
    Observable<HttpResult<List<ADJpgBean>>> getADJpgs(@Query("hospitalId") String hospitalId);

    /**
     * Items are NoticeBean, whose createTime is epoch milliseconds as text.
     */
    @GET("getNoticeList")
    Observable<HttpResult<List<NoticeBean>>> getNoticeList(@Query("hospitalId") String hospitalId);

    /**
     * Returns a single MyServiceBean rather than a list; its weekend opening times may be the text
     * "null", not a JSON null, so check for both.
     */
    @GET("getCustomerService")
    Observable<HttpResult<MyServiceBean>> getCustomerService(@Query("hospitalId") String hospitalId);

    /**
     * Sends no hospitalId, unlike getEssayList, so the category list does not vary with the
     * hospital parameter.
     */
    @GET("getEssayType")
    Observable<HttpResult<List<EssayTypeBean>>> getEssayType();

    // essayType：EssayTypeBean 的 dataValue，"" 为全部；page 从 1 开始
    @GET("getEssayList")
    Observable<HttpResult<List<EssayBean>>> getEssayList(@Query("hospitalId") String hospitalId, @Query("essayType") String essayType,
                                                        @Query("pageSize") int pageSize, @Query("page") int page);

    // opeType："0" 打开文章（follower "1" 阅读数加一），"1" 点赞，"-1" 取消点赞
    @FormUrlEncoded
    @POST("updEssay")
    Observable<HttpResult> updEssay(@Field("essayId") String essayId, @Field("opeType") String opeType, @Field("follower") String follower);

    // activeId 不传：全部活动
    @GET("getActiveList")
    Observable<HttpResult<List<ActiveBean>>> getActiveList(@Query("hospitalId") String hospitalId, @Query("activeId") String activeId);

    // activeId 不传：该患者的全部报名
    @GET("getParticipateList")
    Observable<HttpResult<List<ActiveRecordBean>>> getParticipateList(@Query("patientId") String patientId, @Query("activeId") String activeId);

    // activeType：1 会议型（inform 为人数），2 坐诊型（inform 为时间段）；失败时 data 为提示文字
    @FormUrlEncoded
    @POST("saveActiveAppoint")
    Call<HttpResult> saveActiveAppoint(@Field("activeId") String activeId, @Field("patientId") String patientId,
                                       @Field("activeType") int activeType, @Field("inform") String inform);

    // position："纬度,经度"
    @FormUrlEncoded
    @POST("savePatientPosition")
    Call<HttpResult> savePatientPostion(@Field("patientId") String patientId, @Field("position") String position);

    // data："纬度,经度"
    @GET("getPatientPosition")
    Observable<HttpResult<String>> getPatientPosition(@Query("patientId") String patientId);

    //健康
    @GET("getHealth")
    Observable<HttpResult<HealthBean>> getHealth(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId);

    /**
     * Posts a list of HealthBean as the request body, so several records go in one call; the
     * reply's data is typed String.
     */
    @POST("saveHealth")
    Observable<HttpResult<String>> saveHealth(@Body List<HealthBean> beans);

    /**
     * Uses the same HealthBean item type as getEventList and getItemsPatient, but takes no time
     * range.
     */
    @GET("getHistoryList")
    Observable<HttpResult<List<HealthBean>>> getHistoryList(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId);

    // 异常事件（超出标准的测量值）
    @GET("getEventList")
    Observable<HttpResult<List<HealthBean>>> getEventList(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId);

    // period："week" 或 "month"
    @GET("getRank")
    Observable<HttpResult<RankBean>> getRank(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId, @Query("period") String period);

    // reportType："1".."n"，报告页的第几个标签
    @GET("getReportList")
    Observable<HttpResult<ReportGetBean>> getReportListAll(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId,
                                                          @Query("reportType") String reportType);

    // begin/end："yyyy-MM-dd HH:mm:ss"；data 为每天的依从分数（key 日期，value 分数）
    @GET("getHealthStatus")
    Observable<HttpResult<List<HealthStatusBean>>> getHealthStatus(@Query("patientId") String patientId, @Query("begin") String begin, @Query("end") String end);

    // begin/end："yyyy-MM-dd HH:mm:ss"
    @GET("getItemsPatient")
    Observable<HttpResult<List<HealthBean>>> getItemsPatient(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId,
                                                            @Query("begin") String begin, @Query("end") String end);

    // begin/end："yyyy-MM-dd HH:mm:ss"
    @GET("getYoyValues")
    Observable<HttpResult<HealthYoyBean>> getYoyValues(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId,
                                                      @Query("begin") String begin, @Query("end") String end);

    //提醒
    @GET("getMeasureRemind")
    Observable<HttpResult<List<MeasureBean>>> getMeasureRemind(@Query("patientId") String patientId);

    /**
     * Counterpart of getMeasureRemind: keyed by patientId alone, with no hospitalId.
     */
    @GET("getMedicineRemind")
    Observable<HttpResult<List<MedicineBean>>> getMedicineRemind(@Query("patientId") String patientId);

    // resultId：第一个"未执行"服药项的 id（可不传）；visitTime："yyyy-MM-dd HH:mm:ss"；type："medicine"；score：本次得分
    @FormUrlEncoded
    @POST("saveExecute")
    Observable<HttpResult<Integer>> saveExecute(@Field("patientId") String patientId, @Field("rmId") String rmId, @Field("prId") String prId,
                                                @Field("drugsId") String drugsId, @Field("resultId") String resultId,
                                                @Field("visitTime") String visitTime, @Field("type") String type, @Field("score") int score);

    //消息
    @GET("getMessageList")
    Observable<HttpResult<MessageBean>> getMessageList(@Query("hospitalId") String hospitalId, @Query("patientId") String patientId);

    // type："noDrugs"（漏服药），通知患者的亲属
    @FormUrlEncoded
    @POST("sendMessage")
    Observable<HttpResult> sendMessage(@Field("patientId") String patientId, @Field("type") String type, @Field("content") String content);

    //亲属
    @GET("getRelativeList")
    Observable<HttpResult<List<MyRelativeBean>>> getRelativeList(@Query("patientId") String patientId);

    // 亲属按患者姓名和手机号查找患者；无匹配时 data 为 null
    @GET("checkForRelative")
    Observable<HttpResult<LoginResBean>> checkForRelative(@Query("patientName") String patientName, @Query("patientPhone") String patientPhone);

    // 亲属 familyId 对患者 patientId 的资料；modify："yes" 修改已绑定的资料，"no" 绑定新患者
    @GET("getFamilyInform")
    Observable<HttpResult<List<MyRelativeBean>>> getFmailyIdAndPId(@Query("familyId") String familyId, @Query("patientId") String patientId,
                                                                  @Query("modify") String modify);

    // bean.id 为空：新亲属；data 为亲属 id
    @POST("saveRelativeInform")
    Observable<HttpResult<String>> saveRelativeInform(@Body RelativeBean bean);

    // data：1 解绑成功，0 患者只有这一个亲属、不可解绑，-1 失败
    @FormUrlEncoded
    @POST("delFamilyOrPatient")
    Call<HttpResult> delFamilyOrPatient(@Field("patientId") String patientId, @Field("relativeId") String relativeId);

    /**
     * Patients bound to one relative, looked up by the relative's id rather than by a patient id.
     */
    @GET("getPatientList")
    Observable<HttpResult<List<RelativePatientBean>>> getPatientList(@Query("relativeId") String relativeId);

    /**
     * Medication tasks of one patient for the relative's view, as RelMedcineBean items.
     */
    @GET("getPatientEatDrugsInfo")
    Observable<HttpResult<List<RelMedcineBean>>> getPatientEatDrugsInfo(@Query("patientId") String patientId);

    /**
     * Measurement tasks of one patient for the relative's view; each RelMeasureBean state is 未测量
     * or 已测量.
     */
    @GET("getPatientMeasureInfo")
    Observable<HttpResult<List<RelMeasureBean>>> getPatientMeasureInfo(@Query("patientId") String patientId);
}
