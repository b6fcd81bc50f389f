package com.example.yahu;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.example.yahu.utils.Constant;
import com.example.yahu.utils.ShareUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the hospital server replacement (stubs/server) fresh for a test, outside Robolectric's
 * sandbox, on the port that -Dyahu.server names, and waits on the main looper for its answers.
 */
public final class TestServer {

    private static Object server;

    private TestServer() {
    }

    /** A fresh server, with the seed data only. */
    public static synchronized void restart() throws Exception {
        Class<?> type = ClassLoader.getSystemClassLoader().loadClass("com.example.yahu.stub.HospitalServer");
        // 每个 Robolectric 沙箱（如另一 GraphicsMode）有自己的 TestServer 类：运行中的服务器记在系统属性里
        stop();
        RxJavaPlugins.reset();
        String address = System.getProperty("yahu.server");
        int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        server = type.getMethod("start", int.class).invoke(null, port);
        System.getProperties().put("yahu.server.running", server);
        // Robolectric keeps one sandbox across tests: FileProvider's cache would still name an earlier test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Stops the running server, as when the network is down: the app's calls then fail. */
    public static synchronized void stop() throws Exception {
        Object running = System.getProperties().remove("yahu.server.running");
        if (running != null) {
            running.getClass().getMethod("stop").invoke(running);
        }
    }

    /** The errors that no subscriber of the app handles (each of which ends the app on a device), from now until restart(). */
    public static List<Throwable> unhandledErrors() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        return errors;
    }

    /** Gives calls that fail at once (the server is down) time to come back, then runs what they posted. */
    public static void settle() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The prefs that LoginActivity leaves after 张三 (patient 1 of the seed) signs in. */
    public static void signInPatient() {
        ShareUtils prefs = ShareUtils.getInstance();
        prefs.putString("patient_id", "1");
        prefs.putString("hospital_id", "1");
        prefs.putString("hospital_name", "市第一人民医院");
        prefs.putString("department_id", "1");
        prefs.putString("patient_name", "张三");
    }

    /** The prefs that the relative's sign-in leaves after 张小明 (relative 101 of the seed) links to 张三. */
    public static void signInRelative() {
        ShareUtils prefs = ShareUtils.getInstance();
        prefs.putString("relative_id", "101");
        prefs.putString("hospital_id", "1");
        prefs.putString("patient_id", "1");
        prefs.putString("patient_name", "张三");
        prefs.putString("patient_phone", "13800000001");
    }

    /** The server's state as JSON text, for a test to read what the app sent. */
    public static synchronized String state() throws Exception {
        return String.valueOf(server.getClass().getField("db").get(server));
    }

    /** Sets one field of one row of a table in the server's state (the server's Gson classes, by reflection). */
    public static synchronized void put(String table, int row, String field, String value) throws Exception {
        Object db = server.getClass().getField("db").get(server);
        Object rows = db.getClass().getMethod("getAsJsonArray", String.class).invoke(db, table);
        Object element = rows.getClass().getMethod("get", int.class).invoke(rows, row);
        Object object = element.getClass().getMethod("getAsJsonObject").invoke(element);
        object.getClass().getMethod("addProperty", String.class, String.class).invoke(object, field, value);
    }

    /** A WebSocket frame from the server to the user's open sockets. */
    public static synchronized void push(String userId, String text) throws Exception {
        server.getClass().getMethod("push", String.class, String.class).invoke(server, userId, text);
    }

    /** A call to the server as the hospital's side makes it (name, value, ...), e.g. publishing a notice. */
    public static void call(String name, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(Constant.SERVER_URL + name).post(form.build()).build()).execute().close();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in time");
            }
            Thread.sleep(20);
        }
    }
}
