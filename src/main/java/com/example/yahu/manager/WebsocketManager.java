/*
 * Keeps one WebSocket connection to a URL open, sends a payload on it and hands incoming text to a
 * listener. The two-argument constructor starts connectAndSend. Its first thread builds the
 * client, connects blocking and sends the data once the socket is open, while a second thread
 * polls the client and reconnects it whenever it reports closed. closeWebSocket sets the stop flag
 * that ends the polling thread, then closes and drops the client.
 */
package com.example.yahu.manager;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class WebsocketManager {
    private final String TAG = "yahuPatient" + getClass().getSimpleName();

    private WebSocketClient webSocketClient;
    private boolean connected = false;
    /**
     * The polling thread reads this flag on each pass, hence volatile.
     */
    private volatile boolean stopped = false;
    private String url;
    private String data;

    public interface WebSocketListener{
        public void closeWebSocket(int code, String reason, boolean remote);
        public void getMessage(String message);
    }
    WebSocketListener listener ;

    /**
     * Without a URL nothing connects, and sendData then does nothing because the client stays
     * null.
     */
    public WebsocketManager() {
    }

    /**
     * Connecting starts at once. Callbacks call listener with no null check, so
     * setWebSocketListener should be called right after construction.
     */
    public WebsocketManager(String data, String url){
        this.data = data;
        this.url = url;
        connectAndSend(data);
    }

    private void connectAndSend(String data){
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URI uri = URI.create(url);
                    webSocketClient = new WebSocketClient(uri) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            Log.i(TAG,"websocket连接成功");
                        }

                        @Override
                        public void onMessage(String message) {
                            listener.getMessage(message);
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            Log.i(TAG,"websocket 关闭");
                        }

                        @Override
                        public void onError(Exception ex) {
                            String message = ex.fillInStackTrace().toString();
                            Log.i(TAG,"websocket onError " + message);
                            // Errors reach the listener as closeWebSocket with code -1 and the
                            // exception text, while onClose itself only logs.
                            listener.closeWebSocket(-1,message,false);
                        }
                    };

                    // The client is created not yet connected, so reConnect takes the
                    // connectBlocking branch before the data is sent.
                    reConnect();
                    sendData(data);
                }catch(Exception e){
                    Log.i(TAG,"websocket onError " + e.toString());

                }
            }
        }.start();

        // Watches the client until closeWebSocket and reconnects whenever it reports closed. It
        // does nothing while the client is null.
        new Thread(){
            @Override
            public void run() {
                super.run();
                while (!stopped){
                    // Polls without pausing, and a closed client is reconnected here until stopped
                    // is set.
                    if (webSocketClient != null && webSocketClient.isClosed()) {
                        reConnect();
                    }
                }
            }
        }.start();
    }

    private void reConnect() {
        try {
            if (webSocketClient == null) {
                return;
            }
            // OPEN and CONNECTING are left alone. A new client needs connectBlocking, and a
            // closing or closed one needs reconnectBlocking, because a client that has already
            // connected cannot be connected again.
            if (webSocketClient.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                webSocketClient.connectBlocking();
            } else if (webSocketClient.getReadyState().equals(ReadyState.CLOSING)
                    || webSocketClient.getReadyState().equals(ReadyState.CLOSED)) {
                webSocketClient.reconnectBlocking();
            }
        } catch (Exception e) {
            System.out.println("WebSocket:::reConnect:" + e.fillInStackTrace());
        }
    }

    public void sendData(String data){
        // Blocks the caller until the socket is OPEN. The loop exits early only if the client
        // becomes null through closeWebSocket.
        while(webSocketClient != null && !webSocketClient.getReadyState().equals(ReadyState.OPEN)){
            System.out.equals("WebSocket:::连接断开了");
        }
        if (webSocketClient != null && !webSocketClient.isClosed()) {
            webSocketClient.send(data);
        }
    }

    public boolean isClosed() {
        // Reports false when no client exists, including after closeWebSocket.
        return webSocketClient == null ? false : webSocketClient.isClosed();
    }

    public void closeWebSocket() {
        // The flag is set before closing so the polling thread does not reconnect the client being
        // closed.
        stopped = true;
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
    }

    public void setWebSocketListener(WebSocketListener listener) {
        this.listener = listener;
    }
}
