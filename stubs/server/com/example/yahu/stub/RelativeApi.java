/*
 * Registers request handlers that read and change two in-memory tables: relatives, and links that
 * tie a patient id to a relative id with a relationship. saveRelativeInform reuses a relative with
 * the same familyPhone when no id is sent, copies the fields, and then creates or updates the
 * link. delFamilyOrPatient will not remove a patient's only link. pushToRelatives sends the same
 * one-message frame for every link of the patient.
 */
package com.example.yahu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the hospital server replacement: relatives (table "relatives") and their links to patients
 * (table "links": patientId, relativeId, relationship), and the pushes to a patient's relatives.
 */
final class RelativeApi {

    private static final String[] RELATIVE_FIELDS = {"hospitalId", "familyName", "familyAge", "familyPhone", "country", "distance"};

    private RelativeApi() {
    }

    static void register(HospitalServer server) {
        // 无匹配时 data 为 null
        server.route("checkForRelative", Api.NO_BEAN, request -> {
            String phone = Api.need(request, "patientPhone");
            for (JsonObject patient : Api.where(server, "patients", "patientName", Api.need(request, "patientName"))) {
                if (patient.get("patientPhone").getAsString().equals(phone)) {
                    return PatientApi.withoutPassword(patient);
                }
            }
            return null;
        });
        // modify "yes"：已绑定的资料；"no"：绑定新患者，关系未绑定时为空
        server.route("getFamilyInform", Api.NO_LIST, request -> {
            JsonArray data = new JsonArray();
            JsonObject relative = Api.one(server, "relatives", "id", Api.need(request, "familyId"));
            JsonObject link = link(server, request.get("patientId"), Api.need(request, "familyId"));
            if (relative == null || (link == null && "yes".equals(request.get("modify")))) {
                return data;
            }
            JsonObject bean = new JsonObject();
            for (String field : RELATIVE_FIELDS) {
                bean.add(field, relative.get(field));
            }
            bean.addProperty("relationship", link == null ? "" : link.get("relationship").getAsString());
            data.add(bean);
            return data;
        });
        // bean.id 为空：新亲属（同一手机号的亲属沿用其 id）；data 为亲属 id
        server.route("saveRelativeInform", request -> {
            JsonObject bean = request.body.getAsJsonObject();
            String patientId = PatientApi.patient(server, text(bean, "patientId")).get("id").getAsString();
            String id = text(bean, "id");
            JsonObject relative;
            if (id.isEmpty()) {
                relative = Api.one(server, "relatives", "familyPhone", text(bean, "familyPhone"));
                if (relative == null) {
                    relative = new JsonObject();
                    relative.addProperty("id", String.valueOf(Api.nextId(server, "relatives", "id")));
                    Api.table(server, "relatives").add(relative);
                }
            } else {
                relative = Api.one(server, "relatives", "id", id);
                if (relative == null) {
                    throw new HospitalServer.Refused("no such relative: " + id);
                }
            }
            for (String field : RELATIVE_FIELDS) {
                relative.addProperty(field, text(bean, field));
            }
            id = relative.get("id").getAsString();
            JsonObject link = link(server, patientId, id);
            if (link == null) {
                link = new JsonObject();
                link.addProperty("patientId", patientId);
                link.addProperty("relativeId", id);
                Api.table(server, "links").add(link);
            }
            link.addProperty("relationship", text(bean, "relationship"));
            return id;
        });
        server.route("getPatientList", Api.NO_LIST, request -> {
            JsonArray data = new JsonArray();
            for (JsonObject link : Api.where(server, "links", "relativeId", Api.need(request, "relativeId"))) {
                JsonObject patient = Api.one(server, "patients", "id", link.get("patientId").getAsString());
                if (patient != null) {
                    JsonObject bean = new JsonObject();
                    for (String field : new String[]{"id", "patientName", "cardId", "hospitalId", "hosptitalName", "patientPhone"}) {
                        bean.add(field, patient.get(field));
                    }
                    bean.add("relationships", link.get("relationship"));
                    data.add(bean);
                }
            }
            return data;
        });
        // 1 解绑成功，0 患者只有这一个亲属、不可解绑，-1 失败
        server.route("delFamilyOrPatient", request -> {
            String patientId = Api.need(request, "patientId");
            JsonObject link = link(server, patientId, Api.need(request, "relativeId"));
            if (link == null) {
                return -1;
            }
            if (Api.where(server, "links", "patientId", patientId).size() == 1) {
                return 0;
            }
            Api.table(server, "links").remove(link);
            return 1;
        });
    }

    /**
     * Sends one WebSocket frame, [{"type":…,"content":…,"patientId":…}], to every relative linked to the
     * patient (DataExchangeServiceRel: "notice" → event 21, "newEvent" → nothing, other types → event 20
     * with the patient id; content is shown in the notification). Call it inside a handler (under the db lock).
     */
    static void pushToRelatives(HospitalServer server, String patientId, String type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("patientId", patientId);
        JsonArray frame = new JsonArray();
        frame.add(message);
        for (JsonObject link : Api.where(server, "links", "patientId", patientId)) {
            server.push(link.get("relativeId").getAsString(), frame.toString());
        }
    }

    /** The link between the patient and the relative, or null. */
    private static JsonObject link(HospitalServer server, String patientId, String relativeId) {
        List<JsonObject> links = Api.where(server, "links", "relativeId", relativeId);
        for (JsonObject link : links) {
            if (link.get("patientId").getAsString().equals(patientId)) {
                return link;
            }
        }
        return null;
    }

    /** A text field of the sent bean, "" when absent. */
    private static String text(JsonObject bean, String field) {
        return bean.has(field) && !bean.get(field).isJsonNull() ? bean.get(field).getAsString() : "";
    }
}
