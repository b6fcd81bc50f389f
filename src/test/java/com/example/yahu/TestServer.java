package com.example.yahu;

import android.os.Looper;

import java.util.concurrent.Callable;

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
        if (server != null) {
            type.getMethod("stop").invoke(server);
        }
        String address = System.getProperty("yahu.server");
        int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        server = type.getMethod("start", int.class).invoke(null, port);
    }

    /** The server's state as JSON text, for a test to read what the app sent. */
    public static synchronized String state() throws Exception {
        return String.valueOf(server.getClass().getField("db").get(server));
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
