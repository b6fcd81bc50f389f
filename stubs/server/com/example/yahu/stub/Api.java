package com.example.yahu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Part of the hospital server replacement: joins its calls, and the table helpers they share. */
final class Api {

    /** What a refusal carries for a call whose data the app reads as a list, a bean or a number (HospitalServer.route). */
    static final JsonArray NO_LIST = new JsonArray();
    static final JsonObject NO_BEAN = new JsonObject();
    static final int NO_COUNT = 0;

    private Api() {
    }

    static void registerAll(HospitalServer server) {
        StartApi.register(server);
        PatientApi.register(server);
        HomeApi.register(server);
        AppointApi.register(server);
        HealthApi.register(server);
        RelativeApi.register(server);
    }

    /** A text that a user's WebSocket sent. */
    static void onSocketText(HospitalServer server, String userId, String text) {
        HealthApi.onSocketText(server, userId, text);
    }

    /** The table of this name in the server's state, made empty when the seed has none. */
    static JsonArray table(HospitalServer server, String name) {
        if (!server.db.has(name)) {
            server.db.add(name, new JsonArray());
        }
        return server.db.getAsJsonArray(name);
    }

    /** The rows of a table whose field, read as text, equals the value. */
    static List<JsonObject> where(HospitalServer server, String name, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(server, name)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(value)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The one row whose field equals the value, or null. */
    static JsonObject one(HospitalServer server, String name, String field, String value) {
        List<JsonObject> rows = where(server, name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A field of the call that must be given. */
    static String need(HospitalServer.Request request, String name) {
        String value = request.get(name);
        if (value == null || value.isEmpty()) {
            throw new HospitalServer.Refused("missing " + name);
        }
        return value;
    }

    /** A new id for a row of the table: one more than the largest there. */
    static int nextId(HospitalServer server, String name, String field) {
        int max = 0;
        for (JsonElement row : table(server, name)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull()) {
                max = Math.max(max, cell.getAsInt());
            }
        }
        return max + 1;
    }
}
