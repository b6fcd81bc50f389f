/*
 * Stand-in for the hospital server, which can't be had here: a small working replacement that
 * serves the app's HTTPS REST calls under /server-api/yahoo/, its WebSocket under
 * /server-ws/yahoo/android/websocket/{id}/{departmentId}/{hospitalId} and the files under
 * /files/, all on one TLS port. State is kept in memory, starting from the seed files in stubs/server/seed/.
 * Run on its own: see README.md.
 */
package com.example.yahu.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HospitalServer {

    /** One REST call: its query and form fields, and its JSON body when it has one. */
    public static class Request {
        public final Map<String, String> fields = new HashMap<>();
        public JsonElement body;

        public String get(String name) {
            return fields.get(name);
        }
    }

    /** Answers a call with the data of a "success" result; throws Refused for a "fail" one. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A call the server refuses: answered as {"state":"fail","data":…} with the call's refusal data (see route), else why. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    /** Serves a file's bytes under /files/. */
    public interface FileSource {
        byte[] read(String name) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The server's state: the seed data, changed in place by the calls. */
    public final JsonObject db;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Object> refusals = new ConcurrentHashMap<>();
    private final Map<String, FileSource> files = new ConcurrentHashMap<>();
    private HttpServer http;
    private Sockets sockets;
    private ServerSocket front;

    public HospitalServer(JsonObject db) {
        this.db = db;
        Api.registerAll(this);
    }

    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /**
     * A call whose data the app reads as a list, an object or a number: a refusal carries refused
     * (an empty list, an empty object, 0) in data, so the app reads "fail" rather than a type error.
     */
    public void route(String name, Object refused, Handler handler) {
        refusals.put(name, refused);
        route(name, handler);
    }

    public void file(String prefix, FileSource source) {
        files.put(prefix, source);
    }

    public static void main(String[] args) throws Exception {
        String server = System.getProperty("yahu.server", "127.0.0.1:8443");
        start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
        System.out.println("hospital server replacement on https://" + server);
    }

    /** Loads the seed data (the members of each stubs/server/seed/*.json) and serves it on the port, until stop(). */
    public static HospitalServer start(int port) throws Exception {
        JsonObject db = new JsonObject();
        File[] seeds = new File(System.getProperty("yahu.seed", "stubs/server/seed")).listFiles();
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    db.add(entry.getKey(), entry.getValue());
                }
            }
        }
        HospitalServer server = new HospitalServer(db);
        server.listen(port);
        return server;
    }

    /** Sends a text frame to every socket that the user with this id has open. */
    public void push(String userId, String text) {
        for (WebSocket socket : sockets.getConnections()) {
            if (userId.equals(socket.getAttachment())) {
                socket.send(text);
            }
        }
    }

    public void stop() throws Exception {
        front.close();
        http.stop(0);
        sockets.stop(1000);
    }

    private void listen(int port) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/server-api/yahoo/", this::answer);
        http.createContext("/files/", this::sendFile);
        http.start();
        sockets = new Sockets(new InetSocketAddress(local, 0));
        sockets.setReuseAddr(true);
        sockets.start();
        while (sockets.getPort() == 0) {
            Thread.sleep(10);
        }
        front = tls().getServerSocketFactory().createServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(local, port));
        Thread accept = new Thread(this::accept, "front");
        accept.setDaemon(true);
        accept.start();
    }

    /** The TLS context of the certificate that the build makes (target/stub.p12). */
    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("yahu.keystore", "target/stub.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Ends TLS on the one port and hands each connection to the WebSocket or the HTTP side by its path. */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                new Thread(() -> splice(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void splice(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                head.write(c);
            }
            head.write('\n');
            boolean socket = head.toString("ISO-8859-1").contains(" /server-ws/");
            Socket backend = new Socket(InetAddress.getLoopbackAddress(),
                    socket ? sockets.getPort() : http.getAddress().getPort());
            backend.getOutputStream().write(head.toByteArray());
            Thread up = new Thread(() -> pump(in, backend, backend));
            up.start();
            pump(backend.getInputStream(), client, backend);
            up.join();
            client.close();
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pump(InputStream from, Socket to, Socket backend) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            backend.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/server-api/yahoo/".length());
        Map<String, Object> result = new HashMap<>();
        try {
            Handler handler = routes.get(name);
            if (handler == null) {
                throw new Refused("no such call: " + name);
            }
            Request request = new Request();
            parse(exchange.getRequestURI().getRawQuery(), request.fields);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json") && body.length > 0) {
                request.body = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } else {
                parse(new String(body, StandardCharsets.UTF_8), request.fields);
            }
            Object data;
            synchronized (db) {
                data = handler.handle(request);
            }
            result.put("state", "success");
            result.put("data", data);
        } catch (Refused e) {
            result.put("state", "fail");
            result.put("data", refusals.getOrDefault(name, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            result.put("state", "error");
            result.put("data", String.valueOf(e));
        }
        send(exchange, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        try {
            for (Map.Entry<String, FileSource> entry : files.entrySet()) {
                if (name.startsWith(entry.getKey())) {
                    send(exchange, "application/octet-stream", entry.getValue().read(name));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The WebSocket side: a socket is tied to the user id of its path, and its texts go to Api.onSocketText. */
    private class Sockets extends WebSocketServer {
        Sockets(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            String[] path = handshake.getResourceDescriptor().split("/");
            // /server-ws/yahoo/android/websocket/{id}/{departmentId}/{hospitalId}
            socket.setAttachment(path.length > 5 ? path[5] : "");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (db) {
                Api.onSocketText(HospitalServer.this, socket.getAttachment(), text);
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket socket, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }
}
