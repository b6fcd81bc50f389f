/*
 * Wraps one Retrofit client for the app's server behind one method per endpoint, each forwarding
 * straight to the generated ApiService. Endpoints come in two shapes. Methods returning an
 * Observable pass through schedule, so nothing is sent until someone subscribes, and the result or
 * error then arrives on the main thread. Methods returning a Call hand back an unstarted call that
 * the caller must enqueue or execute, and enqueue callbacks reach the main looper through the
 * executor set in the constructor. The only shared state is the lazily built singleton and its
 * ApiService proxy.
 */
package com.example.yahu.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
import com.example.yahu.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 访问医院服务器（Constant.SERVER_URL）的单例。
 * Observable 在 io 线程请求、在主线程回调；Call 的回调也在主线程。
 */
public class RetrofitHttp {

    private static final String TAG = Constant.PREFIX + "RetrofitHttp";

    /**
     * Created lazily by getInstance and assigned nowhere else, so the synchronized getter
     * guarantees a single client even when several threads make the first call at once.
     */
    private static RetrofitHttp instance;

    /**
     * Retrofit-generated proxy for ApiService. Every public method below forwards to it, so all
     * requests share one base URL, one Gson converter and one callback executor.
     */
    private final ApiService api;

    private RetrofitHttp() {
        // Handler on the main looper. Its post method becomes Retrofit's callback executor, which
        // is what puts Call.enqueue callbacks on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Gson turns JSON bodies into the HttpResult beans. The RxJava2 adapter lets ApiService
        // declare Observable return types alongside plain Call ones; created with create(), it
        // runs each request on whatever thread subscribes.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        api = retrofit.create(ApiService.class);
    }

    /**
     * Synchronized so two racing first calls cannot each build a client; after the first call it
     * only returns the stored instance.
     */
    public static synchronized RetrofitHttp getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitHttp();
        }
        return instance;
    }

    //io 线程请求，主线程回调
    private <T> Observable<T> schedule(Observable<T> observable) {
        // The io() scheduler for subscribing matters because the adapter runs the blocking call on
        // the subscribing thread, so without it a subscriber on the main thread would do network
        // work there. observeOn(mainThread) delivers onNext and onError on the UI thread, so
        // subscribers may touch views directly.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //登录 / 账号
    public Observable<HttpResult<List<LoginResBean>>> login(String userName, String userPwd) {
        return schedule(api.login(userName, userPwd));
    }

    /**
     * Returns the raw Call with an untyped HttpResult and no scheduling. The caller chooses
     * enqueue, whose callback runs on the main thread, or execute, which blocks the calling
     * thread.
     */
    public Call<HttpResult> login1(String userName, String userPwd) {
        return api.login1(userName, userPwd);
    }

    public Observable<HttpResult<String>> forgetPwd(String cardId, String phone) {
        return schedule(api.forgetPwd(cardId, phone));
    }

    public Observable<HttpResult<Integer>> modifyPwd(String patientId, String newPwd) {
        return schedule(api.modifyPwd(patientId, newPwd));
    }

    public Observable<HttpResult<AppBean>> updateApp() {
        return schedule(api.updateApp());
    }

    public Call<HttpResult> getQRCode() {
        return api.getQRCode();
    }

    public Observable<HttpResult<Integer>> updatePatientInform(String patientId, String name, String sex, String tel, String address) {
        return schedule(api.updatePatientInform(patientId, name, sex, tel, address));
    }

    //预约
    public Observable<HttpResult<List<MyAppointRecordBean>>> getAppointRecordList(String hospitalId, String patientId) {
        return schedule(api.getAppointRecordList(hospitalId, patientId));
    }

    /**
     * As with the other Call-returning methods, no request is made until the caller starts the
     * returned call, and each Call object can be started only once.
     */
    public Call<HttpResult> delBookingTreatment(String id) {
        return api.delBookingTreatment(id);
    }

    public Observable<HttpResult<List<AppointTimesBean>>> getAppointTimes(String hospitalId, String sectionId, String doctorId) {
        return schedule(api.getAppointTimes(hospitalId, sectionId, doctorId));
    }

    public Observable<HttpResult<AppointRecorderBean>> saveAppointRecorder(List<AppointRecorderBean> beans) {
        //请求体在 io 线程才写出，调用者交出后即清空列表，故先复制
        return schedule(api.saveAppointRecorder(new ArrayList<>(beans)));
    }

    public Observable<HttpResult<List<RetreatBean>>> getRetreatList(String hospitalId, String patientId) {
        return schedule(api.getRetreatList(hospitalId, patientId));
    }

    public Observable<HttpResult<List<TreatRecordBean>>> getTreatRecordList(String hospitalId, String patientId) {
        return schedule(api.getTreatRecordList(hospitalId, patientId));
    }

    //医院
    public Observable<HttpResult<List<DoctorBean>>> getDoctors(String hospitalId, String departmentId) {
        return schedule(api.getDoctors(hospitalId, departmentId));
    }

    public Observable<HttpResult<List<DepartmentBean>>> getHospitalDpt(String hospitalId) {
        return schedule(api.getHospitalDpt(hospitalId));
    }

    public Observable<HttpResult<List<ADJpgBean>>> getADJpgs(String hospitalId) {
        return schedule(api.getADJpgs(hospitalId));
    }

    public Observable<HttpResult<List<NoticeBean>>> getNoticeList(String hospitalId) {
        return schedule(api.getNoticeList(hospitalId));
    }

    public Observable<HttpResult<MyServiceBean>> getCustomerService(String hospitalId) {
        return schedule(api.getCustomerService(hospitalId));
    }

    public Observable<HttpResult<List<EssayTypeBean>>> getEssayType() {
        return schedule(api.getEssayType());
    }

    /**
     * pageSize and page are forwarded as given, with no range check here.
     */
    public Observable<HttpResult<List<EssayBean>>> getEssayList(String hospitalId, String essayType, int pageSize, int page) {
        return schedule(api.getEssayList(hospitalId, essayType, pageSize, page));
    }

    /**
     * Declared with a raw HttpResult, so subscribers get the response envelope without a typed
     * data field.
     */
    public Observable<HttpResult> updEssay(String essayId, String opeType, String follower) {
        return schedule(api.updEssay(essayId, opeType, follower));
    }

    public Observable<HttpResult<List<ActiveBean>>> getActiveList(String hospitalId, String activeId) {
        return schedule(api.getActiveList(hospitalId, activeId));
    }

    public Observable<HttpResult<List<ActiveRecordBean>>> getParticipateList(String patientId, String activeId) {
        return schedule(api.getParticipateList(patientId, activeId));
    }

    public Call<HttpResult> saveActiveAppoint(ActiveBean bean, String patientId, int activeType, String inform) {
        // Only the activity's id is taken from the bean, so bean must be non-null; none of its
        // other fields are sent.
        return api.saveActiveAppoint(bean.getId(), patientId, activeType, inform);
    }

    public Call<HttpResult> savePatientPostion(String patientId, String position) {
        return api.savePatientPostion(patientId, position);
    }

    public Observable<HttpResult<String>> getPatientPosition(String patientId) {
        return schedule(api.getPatientPosition(patientId));
    }

    //健康
    public Observable<HttpResult<HealthBean>> getHealth(String hospitalId, String patientId) {
        return schedule(api.getHealth(hospitalId, patientId));
    }

    public Observable<HttpResult<String>> saveHealth(List<HealthBean> beans) {
        return schedule(api.saveHealth(beans));
    }

    public Observable<HttpResult<List<HealthBean>>> getHistoryList(String hospitalId, String patientId) {
        return schedule(api.getHistoryList(hospitalId, patientId));
    }

    public Observable<HttpResult<List<HealthBean>>> getEventList(String hospitalId, String patientId) {
        return schedule(api.getEventList(hospitalId, patientId));
    }

    public Observable<HttpResult<RankBean>> getRank(String hospitalId, String patientId, String period) {
        return schedule(api.getRank(hospitalId, patientId, period));
    }

    public Observable<HttpResult<ReportGetBean>> getReportListAll(String hospitalId, String patientId, String reportType) {
        return schedule(api.getReportListAll(hospitalId, patientId, reportType));
    }

    /**
     * begin and end are passed through as plain strings and are not parsed or validated here.
     */
    public Observable<HttpResult<List<HealthStatusBean>>> getHealthStatus(String patientId, String begin, String end) {
        return schedule(api.getHealthStatus(patientId, begin, end));
    }

    public Observable<HttpResult<List<HealthBean>>> getItemsPatient(String hospitalId, String patientId, String begin, String end) {
        return schedule(api.getItemsPatient(hospitalId, patientId, begin, end));
    }

    public Observable<HttpResult<HealthYoyBean>> getYoyValues(String hospitalId, String patientId, String begin, String end) {
        return schedule(api.getYoyValues(hospitalId, patientId, begin, end));
    }

    //提醒
    public Observable<HttpResult<List<MeasureBean>>> getMeasureRemind(String patientId) {
        return schedule(api.getMeasureRemind(patientId));
    }

    public Observable<HttpResult<List<MedicineBean>>> getMedicineRemind(String patientId) {
        return schedule(api.getMedicineRemind(patientId));
    }

    public Observable<HttpResult<Integer>> saveExecute(String patientId, String rmId, String prId, String drugsId, String resultId,
                                                       String visitTime, String type, int score) {
        return schedule(api.saveExecute(patientId, rmId, prId, drugsId, resultId, visitTime, type, score));
    }

    //消息
    public Observable<HttpResult<MessageBean>> getMessageList(String hospitalId, String patientId) {
        return schedule(api.getMessageList(hospitalId, patientId));
    }

    //直接发送，结果只记日志
    public void sendMessageToServer(String patientId, String type, String content) {
        // Subscribes immediately, so the request goes out as soon as this is called. The returned
        // Disposable is dropped, so the request cannot be cancelled, and neither its result nor
        // its error reaches the caller; both go only to the debug log.
        schedule(api.sendMessage(patientId, type, content)).subscribe(
                result -> Log.d(TAG, "sendMessageToServer result" + result),
                throwable -> Log.d(TAG, "sendMessageToServer error" + throwable));
    }

    //亲属
    public Observable<HttpResult<List<MyRelativeBean>>> getRelativeList(String patientId) {
        return schedule(api.getRelativeList(patientId));
    }

    public Observable<HttpResult<LoginResBean>> checkForRelative(String patientName, String patientPhone) {
        return schedule(api.checkForRelative(patientName, patientPhone));
    }

    public Observable<HttpResult<List<MyRelativeBean>>> getFmailyIdAndPId(String familyId, String patientId, String modify) {
        return schedule(api.getFmailyIdAndPId(familyId, patientId, modify));
    }

    public Observable<HttpResult<String>> saveRelativeInform(RelativeBean bean) {
        return schedule(api.saveRelativeInform(bean));
    }

    public Call<HttpResult> delFamilyOrPatient(String patientId, String relativeId) {
        return api.delFamilyOrPatient(patientId, relativeId);
    }

    public Observable<HttpResult<List<RelativePatientBean>>> getPatientList(String relativeId) {
        return schedule(api.getPatientList(relativeId));
    }

    public Observable<HttpResult<List<RelMedcineBean>>> getPatientEatDrugsInfo(String patientId) {
        return schedule(api.getPatientEatDrugsInfo(patientId));
    }

    public Observable<HttpResult<List<RelMeasureBean>>> getPatientMeasureInfo(String patientId) {
        return schedule(api.getPatientMeasureInfo(patientId));
    }
}
