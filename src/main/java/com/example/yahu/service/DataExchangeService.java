/*
 * Runs a long-lived Android service for a patient that keeps a WebSocket open to the server and
 * schedules medicine and measurement reminders. On creation it loads the patient, department and
 * hospital ids from shared preferences, registers broadcast receivers, fetches both reminder lists
 * over HTTP and opens the socket. A heartbeat then runs every minute and either reconnects the
 * socket or pings it with the patient id. Socket text goes to a main-thread handler, is parsed as
 * JSON, and becomes EventBus events and a notification, and an order update also triggers a
 * refetch. Each fetched list is reduced to sorted unique due times, which are walked one per
 * handler message to set system alarms and are also mapped to half-hour blink windows whose begin
 * and end alarms go to TimeAlarmManager.
 */
package com.example.yahu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.example.yahu.entity.HttpResult;
import com.example.yahu.entity.MeasureBean;
import com.example.yahu.entity.MedicineBean;
import com.example.yahu.entity.MedicineItemBean;
import com.example.yahu.entity.WebSocketMsgBean;
import com.example.yahu.manager.NotifyManager;
import com.example.yahu.manager.TimeAlarmManager;
import com.example.yahu.manager.WakeLockManager;
import com.example.yahu.receiver.ScreenReceiver;
import com.example.yahu.receiver.TimeArrivedReceiver;
import com.example.yahu.retrofit.RetrofitHttp;
import com.example.yahu.utils.CommonUtils;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.DateTool;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Started service, since onBind returns null and it cannot be bound. Its fields are used from the
 * main thread, and client is also used from socket and reconnect threads.
 */
public class DataExchangeService extends Service {
    /**
     * Delay between heartbeat runs, 60 000 ms; the heartbeat and the socket close and error paths
     * all post with this delay.
     */
    private static final long HEART_BEAT_RATE = 60 * 1000;
    private static final long HEART_BEAT_RECONNECT = 30 * 1000;
    /**
     * Message codes for mHandler: socket text to parse, and one step each of the medicine and
     * measure alarm chains.
     */
    private static final int MSG_GET_DATA_FROM_SERVER = 0;
    private static final int MSG_SET_MEDICINE_CLOCK = 1;
    private static final int MSG_SET_MEASURE_CLOCK = 2;
    private String TAG = "yahuPatientDataExchangeService";
    public WebSocketClient client;
    /**
     * Due times for medicine reminders, sorted ascending with no duplicates; revertMedicineData
     * replaces the list on each fetch, and medicineAlarmOrder indexes it.
     */
    List<Long> medicineAlarmTimeList;
    List<Long> measureAlarmTimeList;
    /**
     * Blink windows: the begin and end lists are filled in parallel, so the entries at one index
     * belong to the same due time, 30 min either side of it.
     */
    List<Long> medicineTwinkleBeginList = new ArrayList<>();
    List<Long> medicineTwinkleEndList = new ArrayList<>();
    List<Long> measureTwinkleBeginList = new ArrayList<>();
    List<Long> measureTwinkleEndList = new ArrayList<>();
    private String patientId, departmentId, hospitalId;
    private TimeArrivedReceiver receiver = new TimeArrivedReceiver();
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    /**
     * Set to null in onDestroy, and each socket callback and alarm step checks for that before
     * posting.
     */
    private Handler mHandler = new MyHandler(this);
    private EventBus mEventBus;

    private Context mContext;

    private Timer serviceTimer;

    /**
     * Index of the next entry to schedule in each due-time list; reset to 0 before every fetch and
     * advanced by MyHandler after each alarm is set.
     */
    private int medicineAlarmOrder = 0;
    private int measureAlarmOrder = 0;
    private String url;
    /**
     * Begin time of the next blink alarm, shared by the medicine and measure paths and read by
     * setAlarmBegin.
     */
    private Long nextTwinkleTime;
    /**
     * Last computed system-alarm times; they start at 0 and are only ever assigned Long values, so
     * an alarm step never posts null.
     */
    private Long medicineAlarmTime = Long.valueOf(0), measureAlarmTime = Long.valueOf(0);

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext is used later by getMeasureRemindData to get the Retrofit instance.
        mContext = this;
        mEventBus = EventBus.getDefault();
        // onEvent receives events only after this registration, which is paired with the
        // unregister in onDestroy.
        mEventBus.register(this);
        //初始化患者数据
        patientId = ShareUtils.getInstance().getString("patient_id");
        // These ids become part of the socket URL, so they must be read before initSocketClient
        // runs.
        hospitalId = ShareUtils.getInstance().getString("hospital_id");
        departmentId = ShareUtils.getInstance().getString("department_id");
        Log.w(TAG, "patientId==" + patientId + ", departmentId==" + departmentId + ", hospitalId" + hospitalId);
        //动态注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("yahu.action.ACTION_SCHEDULE_ARRIVED");
        // Both receivers live as long as the service and are unregistered in onDestroy.
        registerReceiver(receiver, intentFilter);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);
        /**获取用药列表及测量项**/
        getMedicineRemindData();
        // Both fetches are asynchronous: each clears its old state at once, and the alarms are set
        // later, when the response arrives.
        getMeasureRemindData();
        // On a fresh instance client is still null, so the socket is built and connected here; the
        // else branch only reconnects a client that exists but is not open.
        if (client == null) {
            initSocketClient();
        } else {
            if (!client.isOpen())
                reconnectWs();
        }
        ShareUtils.getInstance().putString("change_career", "patient");
        // Starts the heartbeat; each run posts itself again, so the cycle continues until
        // onDestroy removes it.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service runs only through start calls.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.w(TAG, "onStartCommand!");
        // From Android O on, a started background service must go to the foreground, so a
        // high-importance channel and an empty notification with id 1 are created on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("ID", "NAME", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), "ID")
                    .build();
            startForeground(1, notification);
        }
        // Acquired on every start; onDestroy releases it once.
        WakeLockManager.getInstance(getApplicationContext()).acquireWakeLock();
        // START_STICKY asks the system to recreate the service after it is killed, and that runs
        // onCreate again, which rebuilds the socket and the alarms.
        return START_STICKY;
    }

    // 初始化websocket连接
    private void initSocketClient() {
        Log.d(TAG, "departmentId==" + departmentId);
        // URL shape: the base URL, then android/websocket/, then the patient, department and
        // hospital ids separated by slashes; a null id appears as the text null.
        url = Constant.WEBSOCKET_URL + "android/websocket/" + patientId + "/" + departmentId + "/" + hospitalId;
        Log.d(TAG, "URL==" + url);
        URI uri = URI.create(url);
        // These callbacks run on the WebSocket library's own threads, not on the main thread.
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e(TAG, "websocket连接成功：" + handshakedata.getHttpStatusMessage());
                // The greeting is sent from onOpen because sendMsg sends only while the socket is
                // open.
                sendMsg("connect ok from mobile ");
                // Re-arms the single immediate reconnect that onClose may use.
                if (!firstClose)
                    firstClose = true;
            }

            @Override
            public void onMessage(String message) {
                Log.e(TAG, "收到的消息：" + message);
                // Parsing is moved to the main thread through mHandler, so dealSocketData, the
                // HTTP refetches and the EventBus posts all run there.
                Message handlerMessage = new Message();
                handlerMessage.what = MSG_GET_DATA_FROM_SERVER;
                handlerMessage.obj = message;
                mHandler.sendMessage(handlerMessage);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "onClose：" + reason);
                // firstClose is set true by onOpen, so only the first close after a successful
                // open reconnects at once. Later closes leave recovery to the heartbeat, which
                // reconnects when isClosed() is true. The close that onDestroy causes does neither.
                if (mHandler == null)
                    return;
                if (firstClose) {
                    reconnectWs();
                    firstClose = false;
                } else {
                    mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Drops the client and the pending heartbeat, then posts the heartbeat again; its
                // next run finds client null and builds a fresh one with initSocketClient.
                Log.e(TAG, "onError：" + ex);
                if (mHandler != null)
                    mHandler.removeCallbacks(heartBeatRunnable);
                //重连
                client = null;
                if (mHandler != null) {
                    mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                }
            }
        };
        connect();
    }

    /**
     * True when the next close may reconnect at once; that reconnect clears it and onOpen sets it
     * again.
     */
    private boolean firstClose = true;

    private void connect() {
        // connectBlocking waits for the handshake, so it runs on a thread of its own and leaves
        // the main thread free.
        new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt while waiting is only logged; the heartbeat tries again later.
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private void reconnectWs() {
        // Removes the pending heartbeat, then reconnects on a new thread because reconnectBlocking
        // waits. When the heartbeat itself calls this, that runnable posts itself again right
        // afterwards.
        mHandler.removeCallbacks(heartBeatRunnable);
        new Thread(networkTask).start();
    }

    /**
     * Sends only when a client exists and is open; otherwise the text is dropped without notice.
     */
    public void sendMsg(String msg) {
        if (client != null) {
            Log.e("", "^_^Websocket发送的消息：-----------------------------------^_^" + msg);
            if (client.isOpen()) {
                client.send(msg);
                Log.e("", "^_^Websocket is ok ：-^_^" + msg);
            }
        }
    }

    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Three cases: a closed client is reconnected, an open one gets the patient id as a
            // ping, and a missing one is created anew. A client that is still connecting gets
            // nothing this round.
            Log.d(TAG, "心跳包检测websocket连接状态" + url);
            if (client != null) {
                if (client.isClosed()) {
                    reconnectWs();
                } else {
                    if (client.isOpen()) {
                        client.send(patientId);
                    }
                }
            } else {
                //如果client已为空，重新初始化连接
                client = null;
                initSocketClient();
            }
            // Posting again at the end keeps the 60 s cycle running, whichever branch ran.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    int circleTime = 0;
    /**
     * reconnectWs runs this on a new thread.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e(TAG, "开启重连");
                // onError may have dropped the client meanwhile; the heartbeat then builds a new one.
                WebSocketClient socket = client;
                if (socket != null)
                    socket.reconnectBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the old measure state first, then fetches; the success callback rebuilds the schedule
     * only when getMeasureRmId allows it.
     */
    public void getMeasureRemindData() {
        //初始化
        measureTwinkleBeginList.clear();
        measureTwinkleEndList.clear();
        measureAlarmOrder = 0;
        if (measureAlarmTimeList != null && !measureAlarmTimeList.isEmpty()) {
            measureAlarmTimeList.clear();
        }
        // Uses the context stored in onCreate.
        RetrofitHttp.getInstance(mContext)
                .getMeasureRemind(patientId)
                .subscribe(new Consumer<HttpResult<List<MeasureBean>>>() {
                    @Override
                    public void accept(HttpResult<List<MeasureBean>> httpResult) throws Exception {
                        Log.d(TAG, "getMeasureRemind result" + httpResult);
                        // The state must be the text success. Any other state, or an error passed
                        // to the second consumer, leaves the cleared lists empty and sets no
                        // alarms.
                        if (httpResult.getState().equals("success")) {
                            List<MeasureBean> list = httpResult.getData();
                            if (getMeasureRmId(list)) {
                                revertMeasureData(list);
                            } else {
                                Log.e(TAG, "不设闹钟");
                            }
                        } else {
                            Log.d(TAG, "getMeasureRemind fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getMeasureRemind throwable: " + throwable);
                    }
                });
    }

    /**
     * Same flow as getMeasureRemindData, but for medicine orders, with the application context and
     * the rmid and clock_time preference keys.
     */
    public void getMedicineRemindData() {
        //初始化
        medicineTwinkleBeginList.clear();
        medicineTwinkleEndList.clear();
        medicineAlarmOrder = 0;
        if (medicineAlarmTimeList != null && !medicineAlarmTimeList.isEmpty()) {
            medicineAlarmTimeList.clear();
        }
        RetrofitHttp.getInstance(getApplicationContext())
                .getMedicineRemind(patientId)
                .subscribe(new Consumer<HttpResult<List<MedicineBean>>>() {
                    @Override
                    public void accept(HttpResult<List<MedicineBean>> listHttpResult) throws Exception {
                        Log.e(TAG, "getMedicineRemind result" + listHttpResult);
                        if (listHttpResult.getState().equals("success")) {
                            List<MedicineBean> list = listHttpResult.getData();
                            if (getMedicineRmId(list)) {
                                revertMedicineData(list);
                            } else {
                                Log.e(TAG, "当日闹钟已设，不设闹钟");
                            }
                        } else {
                            Log.d(TAG, "getMedicineRemind fail");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getMedicineRemind throwable: " + throwable);
                    }
                });
    }

    /**
     * Builds a comma-separated key from the order ids and returns whether alarms should be set.
     * The loop stops at the first id the key already contains, so ids a, b, a give a,b,. A key
     * that differs from the stored one is stored and gives true. The same key on the stored day
     * gives false. The same key on a new day stores today and gives true.
     */
    private boolean getMedicineRmId(List<MedicineBean> list) {
        String rmIds = "";
        for (MedicineBean bean : list) {
            String rmId = bean.getRmId();
            if (rmIds.contains(rmId)) {
                break;
            }
            rmIds = rmIds + rmId + ",";
        }
        Log.d(TAG, "当前医嘱id为：" + rmIds);
        if (rmIds.equals(ShareUtils.getInstance().getString("rmid"))) {
            String lastTime = ShareUtils.getInstance().getString("clock_time");
            // Only equality between this day string and the stored string matters here.
            String curTime = DateTool.getYMDString(System.currentTimeMillis());
            Log.d(TAG, "当前时间为：" + curTime);
            if (lastTime.equals(curTime)) {
                return false;//当日闹钟已设，直接返回
            } else {
                ShareUtils.getInstance().putString("clock_time", curTime);//新日期，设置闹钟
                return true;
            }
        } else {
            ShareUtils.getInstance().putString("rmid", rmIds);//新医嘱，重新设置闹钟
            return true;
        }
    }

    /*判断当前测量是否有新医嘱*/
    private boolean getMeasureRmId(List<MeasureBean> list) {
        // Same rule as getMedicineRmId, but under the keys rmid1 and clock_time1, so measure
        // orders and medicine orders are tracked apart.
        String rmIds = "";
        for (MeasureBean bean : list) {
            String rmId = bean.getRmId();
            if (rmIds.contains(rmId)) {
                break;
            }
            rmIds = rmIds + rmId + ",";
        }
        Log.d(TAG, "当前医嘱id为：" + rmIds);
        if (rmIds.equals(ShareUtils.getInstance().getString("rmid1"))) {
            String lastTime = ShareUtils.getInstance().getString("clock_time1");
            String curTime = DateTool.getYMDString(System.currentTimeMillis());
            Log.d(TAG, "当前时间为：" + curTime);
            if (lastTime.equals(curTime)) {
                return false;//当日闹钟已设，直接返回
            } else {
                ShareUtils.getInstance().putString("clock_time1", curTime);//新日期，设置闹钟
                return true;
            }
        } else {
            ShareUtils.getInstance().putString("rmid1", rmIds);//新医嘱，重新设置闹钟
            return true;
        }
    }

    /*设置用药闹钟*/
    private void setClockForMedicine() {
        // Picks the alarm for entry medicineAlarmOrder. Before the time, it rings at the time. At 0
        // to 10 min late it rings at +10 min, and at 10 to 20 min late at +20 min. Example: time
        // 08:00 and now 08:05 give 08:10. From 20 to 30 min late it rings at +30 min.
        Long curTime = System.currentTimeMillis();
        if (medicineAlarmOrder < medicineAlarmTimeList.size() && medicineAlarmTimeList.get(medicineAlarmOrder) != null) {
            Long workingTime = medicineAlarmTimeList.get(medicineAlarmOrder);
            if (curTime < workingTime) {//服药时间未到
                medicineAlarmTime = workingTime;
            } else if(curTime >= workingTime && curTime < workingTime + DateTool.MILL_SECONDS_OF_HALF_HOUR){  //在半小时服药时间内,设置定时闹钟
                // Example: time 08:00 and now 08:14 is past +10 min but before +20 min, so the
                // alarm is 08:20.
                if (curTime < workingTime+(10*60*1000)){
                    medicineAlarmTime = workingTime+(10*60*1000);//定时闹钟,没有按服药则10分钟后提醒
                }else if (curTime < workingTime+(1000*60*20)){
                    medicineAlarmTime = workingTime+(1000*60*20);//定时闹钟,否则20分钟后提醒
                }else {
                    medicineAlarmTime = workingTime+(1000*60*30);
                }
            }

            // After 500 ms, MSG_SET_MEDICINE_CLOCK is sent. The handler sets the clock, advances
            // medicineAlarmOrder and calls this method again, so the list is walked one entry per
            // message until the index passes its end.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //设闹钟
                    Message message = new Message();
                    Log.w(TAG, "clockTime!" + DateTool.format(medicineAlarmTime));
                    message.what = MSG_SET_MEDICINE_CLOCK;
                    message.obj = medicineAlarmTime;
                    if (mHandler != null)
                        mHandler.sendMessage(message);
                }
            }, 500);
        }
    }

    /**
     * 设置测量项闹钟
     **/
    private void setClockForMeasure(List<Long> alarmTimeList, int measureOrder) {
        // The measure alarms follow the same windows and the same 500 ms message chain, driven by
        // measureAlarmOrder, and they use measureAlarmTime. This log line prints medicineAlarmTime, the
        // medicine value.
        Long curTime = System.currentTimeMillis();

        Log.w(TAG, "clockTime!" + DateTool.format(medicineAlarmTime));
        // measureOrder is passed in: revertMeasureData passes 0 and MyHandler passes the advanced
        // measureAlarmOrder, so in both cases it matches the field.
        if (measureOrder < alarmTimeList.size() && alarmTimeList.get(measureOrder) != null) {
            Long workingTime = alarmTimeList.get(measureOrder);
            if (curTime < workingTime) {
                measureAlarmTime = workingTime;
            } else if(curTime >= workingTime && curTime < workingTime + DateTool.MILL_SECONDS_OF_HALF_HOUR){  //在半小时测量时间内
                // Example: time 14:00 and now 14:25 is past +20 min but still within the half
                // hour, so the alarm is 14:30.
                if (curTime < workingTime+(10*60*1000)){
                    measureAlarmTime = workingTime+(10*60*1000);//定时闹钟,10分钟后提醒
                }else if (curTime < workingTime+(1000*60*20)){
                    measureAlarmTime = workingTime+(1000*60*20);//定时闹钟,否则20分钟后提醒
                }else {
                    measureAlarmTime = workingTime+(1000*60*30);
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //设闹钟
                    Message message = new Message();
                    message.what = MSG_SET_MEASURE_CLOCK;
                    message.obj = measureAlarmTime;
                    if (mHandler != null)
                        mHandler.sendMessage(message);
                }
            }, 500);
        }
    }


    /**
     * Turns the fetched medicine orders into due times, starts the system-alarm chain, then builds
     * the blink windows and sets their begin and end alarms.
     */
    private void revertMedicineData(List<MedicineBean> list) {
        Long nowTime = System.currentTimeMillis();
        List<Long> alarmList = new ArrayList<>();
        for (MedicineBean bean : list) {//list为一天的药单
            for (int j = 0; j < bean.getDrugsDates().size(); j++) {//j为一次吃药多项的记录
                MedicineItemBean itemBean = bean.getDrugsDates().get(j);
                Log.e(TAG, "getEatTime()" + DateTool.format(itemBean.getEatTime()) + " state:" + itemBean.getExecuteState());
                // Keeps a record only if it is still marked as not executed and its time plus 30
                // min has not passed. Example: at 09:20, 09:00 is kept because 09:30 >= 09:20, and
                // 08:40 is dropped because 09:10 is earlier.
                if (itemBean.getEatTime() + DateTool.MILL_SECONDS_OF_HALF_HOUR >= nowTime && itemBean.getExecuteState().equals("未执行")) {//延后半小时仍未过且未执行的服药记录
                    alarmList.add(itemBean.getEatTime());//alarmList取eatTime
                }
            }
        }
        //排序并去重，按从小到大排序
        LinkedHashSet<Long> set = new LinkedHashSet<>(alarmList);
        // The LinkedHashSet drops a time that repeats because several drugs share it, and the sort
        // puts the times in ascending order, the order in which the alarm chain walks them.
        medicineAlarmTimeList = new ArrayList<>(set);
        Collections.sort(medicineAlarmTimeList);

        // forEach needs API 24, hence the version check around this logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            medicineAlarmTimeList.forEach(time -> {
                Log.d(TAG, "用药时间：" + DateTool.format(time) + ",");
            });
        }
        //设置闹钟
        setClockForMedicine();
        //设置闪烁药单
        for (Long time : medicineAlarmTimeList) {
            // Each time blinks from 30 min before to 30 min after.
            // Example: 08:00 gives 07:30 to 08:30.
            medicineTwinkleBeginList.add(time - DateTool.MILL_SECONDS_OF_HALF_HOUR);
            medicineTwinkleEndList.add(time + DateTool.MILL_SECONDS_OF_HALF_HOUR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            medicineTwinkleBeginList.forEach(time -> {
                Log.d(TAG, "用药闪烁：" + DateTool.format(time) + ",");
            });
        }
        //获取当前需要闪烁的时间以及位置
        nextTwinkleTime = CommonUtils.getCurrentTwinkleTime(medicineTwinkleBeginList);
        // position comes from CommonUtils and is based on the begin list; position - 1 indexes the
        // matching end time.
        int position = CommonUtils.getCurrentTwinklePosition(medicineTwinkleBeginList);
        Log.e(TAG, "当前闪烁点：" + position);
        // When that window has not ended yet, an end alarm is set at its end so the blinking stops
        // there.
        if (position > 0 && nowTime < medicineTwinkleEndList.get(position - 1)) {
            //当前有某个闪烁时间点，结束
            Log.e(TAG, "当前有用药，结束时间为：" + DateTool.format(medicineTwinkleEndList.get(position - 1)));
            setAlarmEnd(medicineTwinkleEndList.get(position - 1), false, "medicine");
        }
        // A non-null nextTwinkleTime means a begin time was found, and setAlarmBegin reads it.
        if (nextTwinkleTime != null) {
            //当前时间后有闪烁时间点，开始
            setAlarmBegin("medicine");

        } else {
            Log.d(TAG, "用药开始闪烁时间已过，无需提醒");
        }
    }

    /**
     * 处理测量数据
     **/
    private void revertMeasureData(List<MeasureBean> list) {
        // Same shape as revertMedicineData, but the times come from each bean's advice text
        // instead of dose records, and there is no execution-state filter.
        Long nowTime = System.currentTimeMillis();

        List<Long> alarmList = new ArrayList<>();
        for (MeasureBean bean : list) {//list为一天的测量药单
            // A bean without advice text returns from the whole method, so no alarms or windows
            // are set for this fetch.
            if (bean.getAdviceInfo() == null) return;
            String timeStr = bean.getAdviceInfo();
            // The advice text is split on commas; CommonUtils.getBeginTime converts each piece,
            // and a piece is kept if that time plus 30 min has not passed.
            String[] times = timeStr.split(",");
            for (int j = 0; j < times.length; j++) {
                if (CommonUtils.getBeginTime(times[j]) + DateTool.MILL_SECONDS_OF_HALF_HOUR >= nowTime) {//延后半小时仍未过的测量记录
                    alarmList.add(CommonUtils.getBeginTime(times[j]));//alarmList取开始时间
                }
            }
        }
        //排序并去重，按从小到大排序
        LinkedHashSet<Long> set = new LinkedHashSet<>(alarmList);
        measureAlarmTimeList = new ArrayList<>(set);
        Collections.sort(measureAlarmTimeList);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            measureAlarmTimeList.forEach(time -> {
                Log.d(TAG, "测量：" + DateTool.format(time) + ",");
            });
        }
        //设置闹钟
        setClockForMeasure(measureAlarmTimeList, 0);
        //设置闪烁测量单
        for (Long time : measureAlarmTimeList) {
            // Windows reach 30 min either side of each time, as for medicine.
            measureTwinkleBeginList.add(time - DateTool.MILL_SECONDS_OF_HALF_HOUR);
            measureTwinkleEndList.add(time + DateTool.MILL_SECONDS_OF_HALF_HOUR);
        }
        //获取当前需要闪烁的时间以及位置
        nextTwinkleTime = CommonUtils.getCurrentTwinkleTime(measureTwinkleBeginList);
        int position = CommonUtils.getCurrentTwinklePosition(measureTwinkleBeginList);
        // Same end-alarm rule as for medicine, using the measure end list.
        if (position > 0 && nowTime < measureTwinkleEndList.get(position - 1)) {
            //当前有某个闪烁时间点，结束
            Log.e(TAG, "当前有测量项");
            setAlarmEnd(measureTwinkleEndList.get(position - 1), false, "measure");
        }
        if (nextTwinkleTime != null) {
            //当前时间后有闪烁时间点，开始
            setAlarmBegin("measure");
        } else {
            Log.d(TAG, "测量开始时间已过期，无需提醒");
        }
    }

    /**
     * type must be medicine or measure; any other text sets nothing.
     */
    private void setAlarmBegin(String type) {
        Log.d(TAG, "setAlarmBegin:" + DateTool.format(nextTwinkleTime) + "  type:" + type);
        if (type.equals("medicine")) {
            // Request codes BEGIN/END (medicine) and BEGIN2/END2 (measure) keep the four
            // TimeAlarmManager alarms distinct. setAlarmBegin reads the field nextTwinkleTime, so it must
            // be set just before each call.
            TimeAlarmManager.getInstance(getApplicationContext()).setAlarmLong(nextTwinkleTime, type, TimeAlarmManager.BEGIN);
        } else if (type.equals("measure")) {
            TimeAlarmManager.getInstance(getApplicationContext()).setAlarmLong(nextTwinkleTime, type, TimeAlarmManager.BEGIN2);
        }
    }

    /**
     * With cancel false an end alarm is set at time; with cancel true the matching end alarm is
     * cancelled through cancelEndAlarm. END is used for medicine and END2 for measure.
     */
    private void setAlarmEnd(Long time, boolean cancel, String type) {
        Log.d(TAG, "setAlarmEnd:" + DateTool.format(time) + "  type:" + type);
        if (type.equals("medicine")) {
            if (!cancel)
                TimeAlarmManager.getInstance(getApplicationContext()).setAlarmLong(time, "medicine", TimeAlarmManager.END);
            else
                TimeAlarmManager.getInstance(getApplicationContext()).cancelEndAlarm(time, "medicine", TimeAlarmManager.END);

        } else if (type.equals("measure")) {
            if (!cancel)
                TimeAlarmManager.getInstance(getApplicationContext()).setAlarmLong(time, "measure", TimeAlarmManager.END2);
            else
                TimeAlarmManager.getInstance(getApplicationContext()).cancelEndAlarm(time, "measure", TimeAlarmManager.END2);
        }
    }

    private void sendMsgToServer() {
        Log.e(TAG, "sendMsgToServer ");
        // Reports a missed dose over HTTP with the noDrugs type and empty content.
        RetrofitHttp.getInstance(this).sendMessageToServer(patientId,
                "noDrugs", "");
    }

    /**
     * Only the hour and minute of ms are kept, so the system alarm is created for that clock time
     * and the date is dropped. Example: a time at 08:10 gives hour 8 and minute 10.
     */
    private void setSysClock(long ms, String content) {
        // The text must hold the hour before a colon and the minute after it; parseInt throws on
        // anything else.
        String[] hourMinute = DateTool.getHMValue(ms).split(":");
        int hour = Integer.parseInt(hourMinute[0]);
        int minutes = Integer.parseInt(hourMinute[1]);
        Log.e(TAG, "startMusicSchedule hour1: " + hour + " minutes1: " + minutes);
        CommonUtils.createAlarm(getApplicationContext(), content, hour, minutes);
    }

    /**
     * Holds the service only through a WeakReference, so queued messages do not keep a destroyed
     * service reachable; when the reference is cleared, the message is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<DataExchangeService> weakReference;

        MyHandler(DataExchangeService service) {
            weakReference = new WeakReference<DataExchangeService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            DataExchangeService service = weakReference.get();
            if (weakReference.get() != null) {
                switch (msg.what) {
                    case MSG_GET_DATA_FROM_SERVER:
                        // msg.obj is the raw socket text.
                        service.dealSocketData(msg.obj.toString());
                        break;
                    case MSG_SET_MEDICINE_CLOCK:
                        //设置指定时间的闹钟
                        service.setSysClock((Long) msg.obj, "服药时间到了");
                        // Advancing the index and calling again makes each message schedule the
                        // next entry, so a list of n times takes n messages about 500 ms apart.
                        service.medicineAlarmOrder++;
                        service.setClockForMedicine();
                        break;
                    case MSG_SET_MEASURE_CLOCK:
                        service.setSysClock((Long) msg.obj, "测量时间到了");
                        service.measureAlarmOrder++;
                        service.setClockForMeasure(service.measureAlarmTimeList, service.measureAlarmOrder);
                        break;
                }
            }
        }

    }

    /***处理socket消息回调**/
    private void dealSocketData(String socketData) {
        // Expects a JSON array and reads only the first element. An empty array or non-JSON text
        // is skipped.
        List<WebSocketMsgBean> msgList;
        try {
            // The TypeToken gives Gson the generic List type; a parse error is caught and handled
            // like an empty result.
            msgList = new Gson().fromJson(socketData, new TypeToken<List<WebSocketMsgBean>>() {
            }.getType());
        } catch (JsonParseException e) {
            msgList = null;
        }
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        WebSocketMsgBean serverMsg = msgList.get(0);
        // The constant is compared first, so a null type falls through to the last branch.
        if ("notice".equals(serverMsg.getType())) {
            Log.d(TAG, "医院通知有更新啦");
            EventBus.getDefault().post(new EventData(EventData.NEW_ACTIVE));
        } else if ("madvice".equals(serverMsg.getType())) {
            Log.w(TAG, "医生已开具临时医嘱!");
            // A new order refetches both lists; their preference checks decide whether the alarms
            // are set again.
            getMedicineRemindData();//重新获取药单列表
            getMeasureRemindData();//重新获取测量记录列表
            Log.d(TAG, "医嘱消息有更新啦");
            EventBus.getDefault().post(new EventData(EventData.NEW_MESSAGE));
        } else {
            Log.d(TAG, "消息有更新啦");
            EventBus.getDefault().post(new EventData(EventData.NEW_MESSAGE));
        }
        // Every parsed message, whatever its type, updates the notification with the first
        // element's content.
        NotifyManager.getInstance(getApplicationContext()).setNotifyContent(serverMsg.getContent());
    }


    /**********EventBus******/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventData event) {
        // ThreadMode.MAIN delivers this on the main thread, the same thread MyHandler uses.
        Log.d(TAG, "receive getStatus:" + event.getStatus());
        int status = event.getStatus();
        switch (status) {
            case EventData.MEDCINE_EXCUTE://已完成用药操作
                // Cancels the pending medicine end alarm.
                setAlarmEnd(Long.valueOf(0L), true, "medicine");
                break;
            case EventData.MEDCINE_RECEIVE_START://当前时间点完成用药操作
                // The event object must be a Long time; the cast fails otherwise.
                Long date = (Long) event.getObject();
                Log.d(TAG, "medicine event date:" + DateTool.format(date));
                // The end alarm goes one hour after the received time; then the next begin time is
                // recomputed from the medicine begin list.
                setAlarmEnd(date + DateTool.MILL_SECONDS_OF_HOUR, false, "medicine");//结束闪烁
                nextTwinkleTime = CommonUtils.getCurrentTwinkleTime(medicineTwinkleBeginList);//还有用药未执行
                if (nextTwinkleTime != null) {
                    setAlarmBegin("medicine");//开始闪烁
                }
                break;
            case EventData.MEASURE_RECEIVE_START:
                Long meaDate = (Long) event.getObject();
                Log.d(TAG, " meesure event date:" + DateTool.format(meaDate));
                // Measure counterpart: the end alarm goes one hour later, and the next begin time
                // comes from the measure begin list.
                setAlarmEnd(meaDate + DateTool.MILL_SECONDS_OF_HOUR, false, "measure");
                nextTwinkleTime = CommonUtils.getCurrentTwinkleTime(measureTwinkleBeginList);//还有测量未完成
                if (nextTwinkleTime != null) {
                    setAlarmBegin("measure");//开始闪烁
                }
                break;
            case EventData.MEDCINE_RECEIVE_STOP://没有严格执行用药
                //发送websocket通知服务器
                sendMsg("do not execute");
                // A skipped dose is reported twice: over the socket, if it is open, and over HTTP.
                sendMsgToServer();
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "SERVICE onDestroy!!!!!!!!!!!");
        // These receivers were registered in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(receiver);
        unregisterReceiver(screenReceiver);
        mEventBus.unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(heartBeatRunnable);
            // The handler is set to null so that socket callbacks after destroy skip their
            // reposting. Alarm steps already posted via new Handler() still run, but send nothing.
            mHandler = null;
        }
        // The client is dropped so that no later heartbeat or reconnect can use it.
        if (client != null) {
            client.close();
            client = null;
        }
        if (serviceTimer != null) {
            serviceTimer.cancel();
            serviceTimer = null;
            Log.d(TAG, "serviceTimer!!!!!!!!!!!" + serviceTimer);
        }
        // Releases the lock taken in onStartCommand.
        WakeLockManager.getInstance(getApplicationContext()).releaseWakeLock();
        super.onDestroy();
    }

}
