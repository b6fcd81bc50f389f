/*
 * Keeps a WebSocket open to a server endpoint built from three ids read from ShareUtils, and turns
 * incoming text into EventBus events and notification text. onCreate reads the ids, connects on a
 * background thread, schedules a two-minute heartbeat on mHandler and registers the screen
 * receiver. onStartCommand puts the service in the foreground on Android 8.0 and later and starts
 * a one-minute Timer. Socket callbacks run on the library's threads, so onMessage passes each
 * message through mHandler, and dealSocketData runs on the Handler's looper thread. onDestroy
 * tears down the receiver, the heartbeat and the client, in that order.
 */
package com.example.yahu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.example.yahu.entity.WebSocketMsgBean;
import com.example.yahu.manager.NotifyManager;
import com.example.yahu.manager.WebsocketManager;
import com.example.yahu.receiver.ScreenReceiver;
import com.example.yahu.utils.Constant;
import com.example.yahu.utils.EventData;
import com.example.yahu.utils.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class DataExchangeServiceRel extends Service {
    private String TAG = "yahuPatientDataExchangeServiceRel";
    private String relativeId;//家属ID
    public WebSocketClient client;
    private String hospitalId;
    private String departmentId;
    /**
     * 2 * 60 * 1000 = 120000 ms between heartbeat runs.
     */
    private static final long HEART_BEAT_RATE = 2 * 60 * 1000;//心跳时间:2分钟
    private static final int MSG_GET_DATA_FROM_SERVER = 0;//webSocket收到消息

    /**
     * Created while the service object is built, so it binds to that thread's looper. Both the
     * heartbeat and the socket's message delivery go through it.
     */
    private Handler mHandler = new MyHandler(this);
    private ScreenReceiver screenReceiver = new ScreenReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate!!!!!!!");
        // The ids must be loaded before initSocketClient, which puts them into the URL; a missing
        // id is concatenated as the text "null".
        relativeId = ShareUtils.getInstance().getString("relative_id");
        hospitalId = ShareUtils.getInstance().getString("hospital_id");
        departmentId = ShareUtils.getInstance().getString("department_id");
        Log.w(TAG, "relativeId==" + relativeId + ", departmentId==" + departmentId + ", hospitalId" + hospitalId);

        WebsocketManager websocketManager = new WebsocketManager();

        if (client == null) {
            initSocketClient();
        } else if (!client.isOpen()) {
            reconnectWs();
        }

        // The first heartbeat runs two minutes after creation, not immediately.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        ShareUtils.getInstance().putString("change_career", "relative");
    }

    /**
     * Each run reconnects a closed client, sends relativeId as a keep-alive on an open one, and
     * does nothing while the client is connecting or closing. It always re-posts itself at the
     * end, so the pending copy that reconnectWs removes is put back by the same run.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "心跳包检测websocket连接状态"+url);
            if (client != null) {
                if (client.isClosed()) {
                    reconnectWs();
                }else if (client.isOpen()) {
                    client.send(relativeId);
                }
            } else {
                //如果client已为空，重新初始化连接
                client = null;
                initSocketClient();
            }
           // 每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    int circleTime = 0;
    String url;

    private void initSocketClient() {

        Log.d(TAG, "departmentId==" + departmentId);

        // With ids relativeId "7", departmentId "3" and hospitalId "1", this yields WEBSOCKET_URL
        // followed by "android/websocket/7/3/1". URI.create throws IllegalArgumentException if the
        // result is not valid URI syntax.
        url = Constant.WEBSOCKET_URL + "android/websocket/" + relativeId + "/" + departmentId + "/" + hospitalId;
        Log.d(TAG, "rel URL==" + url);
        URI uri = URI.create(url);

        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e(TAG, "websocket连接成功");
                // Sent once the handshake completes; sendMsg drops it if the socket is not open.
                sendMsg("connect ok from mobile rel");
            }

            @Override
            public void onMessage(String message) {
                Log.e(TAG, "收到的消息：" + message);
                // The raw text is wrapped in a Message tagged MSG_GET_DATA_FROM_SERVER so that
                // parsing and event posting leave the socket thread.
                Message msg = new Message();
                msg.what = MSG_GET_DATA_FROM_SERVER;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Only logs; any reconnect is left to the next heartbeat, which sees isClosed().
                Log.e(TAG, "onClose:" + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "onError:" + ex);
            }
        };
        //connect websocket
        connect();
    }

    /**
     * connectBlocking waits until the handshake succeeds or fails, so it runs on its own thread to
     * keep the caller free. An interrupt is only printed.
     */
    private void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    //connectBlocking 多出一个判断是否真正连接到服务器
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 开启重连
     */
    private void reconnectWs() {
        // Removes the pending heartbeat. When the heartbeat itself calls this method, its run
        // re-posts itself right after, so the two-minute cycle continues.
        mHandler.removeCallbacks(heartBeatRunnable);
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "开启重连");
                    // Reconnects the same client object to the same URI, blocking its worker
                    // thread until the attempt ends.
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A message sent while the socket is not open is discarded, not queued.
     */
    public void sendMsg(String msg) {
        if (null != client) {
            Log.e("", "^_^Websocket发送的消息：---------^_^" + msg);
            if (client.isOpen()){
                client.send(msg);
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        //让service获得一个不易被销毁的优先级
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "ID";
            String CHANNEL_ONE_NAME = "NAME";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).build();
            startForeground(1, notification);
        }

        //创建定时器，立即开始，每分钟执行一次
        serviceTimer = new Timer();

        //定时器执行的任务
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                circleTime++;
                // The first run is at time 0, so circleTime reaches 20 after 19 minutes; a line is
                // logged every 20 runs.
                if (circleTime % 20 == 0) {
                    Log.d(TAG, "循环: " + circleTime);
                }
            }
        };
        //启动定时器
        serviceTimer.schedule(timerTask, 0, 60 * 1000);
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;

    }

    Timer serviceTimer;

    private void dealSocketData(String msg) {
        Log.d(TAG, "通知来了。。。。");
        // The payload must be a JSON array. Only the first element is used; other text or an empty
        // array is skipped.
        List<WebSocketMsgBean> list;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // build WebSocketMsgBean objects instead of untyped maps.
            list = new Gson().fromJson(msg, new TypeToken<List<WebSocketMsgBean>>() {}.getType());
        } catch (JsonParseException e) {
            list = null;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        WebSocketMsgBean bean = list.get(0);
        // A type of "notice" posts event 21. "newEvent" posts nothing. Any other type, or none,
        // posts event 20 with the patient id. All three still update the notification text.
        if ("notice".equals(bean.getType())) {
            Log.d(TAG, "医院通知有更新啦");
            EventBus.getDefault().post(new EventData(EventData.NEW_ACTIVE));
        }else if ("newEvent".equals(bean.getType())) {
            //收到新的事件
        }else {
            Log.d(TAG, "消息有更新啦");
            EventData data = new EventData(EventData.NEW_MESSAGE);
            data.setObject(bean.getPatientId());
            EventBus.getDefault().post(data);
        }
        NotifyManager.getInstance(getApplicationContext()).setNotifyContent(bean.getContent());

    }

    /**
     * Static, and it holds the service only through a WeakReference, so queued messages do not
     * keep a destroyed service reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<DataExchangeServiceRel> weakReference;

        MyHandler(DataExchangeServiceRel service) {
            weakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            DataExchangeServiceRel service = weakReference.get();
            // A message that arrives after the service has been collected is dropped. msg.obj is
            // the String set in onMessage.
            if (weakReference.get() != null) {
                switch (msg.what) {
                    case MSG_GET_DATA_FROM_SERVER:
                        service.dealSocketData(msg.obj.toString());
                        break;

                }
            }

        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy!");
        unregisterReceiver(screenReceiver);
        // The heartbeat is removed before the client is nulled; otherwise its null branch would
        // call initSocketClient and open a new connection.
        mHandler.removeCallbacks(heartBeatRunnable);
        if (client != null) {
            // close() starts the closing handshake without waiting for it to finish.
            client.close();
            client = null;
        }
        super.onDestroy();
    }
}
