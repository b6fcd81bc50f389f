/*
 * Answers the booking calls from JSON tables in server.db, each registered with server.route under
 * its call name. getAppointTimes lists every appointSlots slot for each day from tomorrow up to
 * the plan's days ahead, with the count of stored bookings that match that day, slot number,
 * hospital, section and doctor. saveAppointRecorder checks every booking in the body first,
 * counting both stored bookings and earlier ones in the same body. It stores none if any slot has
 * reached peopleSum; otherwise each gets the next id and a code made of the section code, the date
 * without dashes and the id. Times returned as epoch milliseconds use the system time zone.
 */
package com.example.yahu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the hospital server replacement: doctors, bookable times and bookings (a slot's count is
 * the number of stored bookings in it), return-visit reminders and treatment records.
 * Tables: appointSlots (the day's time slots, numbers below 5 morning), appointPlans (days ahead and
 * places per slot of a section, doctorId "" for a department booking), bookings, retreats
 * (inDays: the return visit is due that many days from today), treatRecords.
 */
final class AppointApi {

    private AppointApi() {
    }

    static void register(HospitalServer server) {
        server.route("getDoctors", Api.NO_LIST, request -> {
            JsonArray list = new JsonArray();
            String departmentId = request.get("departmentId");
            for (JsonObject doctor : Api.where(server, "doctors", "hospitalId", Api.need(request, "hospitalId"))) {
                if (empty(departmentId) || departmentId.equals(doctor.get("sectionId").getAsString())) {
                    list.add(doctor);
                }
            }
            return list;
        });

        server.route("getAppointTimes", Api.NO_LIST, request -> {
            JsonObject plan = plan(server, Api.need(request, "hospitalId"), Api.need(request, "sectionId"), request.get("doctorId"));
            JsonArray list = new JsonArray();
            for (int day = 1; day <= plan.get("days").getAsInt(); day++) {
                String date = LocalDate.now().plusDays(day).toString();
                for (JsonElement e : Api.table(server, "appointSlots")) {
                    JsonObject slot = e.getAsJsonObject();
                    JsonObject time = new JsonObject();
                    time.addProperty("bookingTime", date);
                    time.add("number", slot.get("number"));
                    time.add("bookingStartTime", slot.get("bookingStartTime"));
                    time.add("bookingEndTime", slot.get("bookingEndTime"));
                    time.addProperty("peopleCount", booked(Api.where(server, "bookings", "bookTime", date), plan, date, slot.get("number").getAsInt()));
                    time.add("peopleSum", plan.get("peopleSum"));
                    list.add(time);
                }
            }
            return list;
        });

        server.route("saveAppointRecorder", Api.NO_BEAN, request -> {
            if (request.body == null || !request.body.isJsonArray() || request.body.getAsJsonArray().size() == 0) {
                throw new HospitalServer.Refused("no booking");
            }
            // 先全部检查，有一个时段约满则都不预约
            List<JsonObject> rows = new ArrayList<>();
            JsonObject full = null;
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject bean = e.getAsJsonObject();
                String patientId = text(bean, "patientId");
                if (Api.one(server, "patients", "id", patientId) == null) {
                    throw new HospitalServer.Refused("no such patient");
                }
                JsonObject plan = plan(server, text(bean, "hospitalId"), text(bean, "sectionId"), text(bean, "doctorId"));
                // 客户端发来的是日期、空格再接时间，如 "2024-05-01 08:00:00"（无空格的也收）
                String start = text(bean, "bookTimeStart");
                String end = text(bean, "bookTimeEnd");
                String date = start.substring(0, 10);
                LocalDate day = LocalDate.parse(date);
                if (!day.isAfter(LocalDate.now()) || day.isAfter(LocalDate.now().plusDays(plan.get("days").getAsInt()))) {
                    throw new HospitalServer.Refused("not a bookable day: " + date);
                }
                JsonObject slot = slot(server, start.substring(10).trim().substring(0, 5), end.substring(10).trim().substring(0, 5), text(bean, "mOrA"));
                int number = slot.get("number").getAsInt();
                int count = booked(Api.where(server, "bookings", "bookTime", date), plan, date, number) + booked(rows, plan, date, number);
                JsonObject row = new JsonObject();
                row.addProperty("patientId", patientId);
                row.add("hospitalId", plan.get("hospitalId"));
                row.add("sectionId", plan.get("sectionId"));
                row.add("doctorId", plan.get("doctorId"));
                row.addProperty("bookTime", date);
                row.addProperty("number", number);
                row.add("bookTimeStart", slot.get("bookingStartTime"));
                row.add("bookTimeEnd", slot.get("bookingEndTime"));
                row.addProperty("mOrA", number < 5 ? "m" : "a");
                row.addProperty("treatmentState", "待就诊");
                rows.add(row);
                if (count >= plan.get("peopleSum").getAsInt() && full == null) {
                    full = row;
                }
            }
            JsonObject first = rows.get(0);
            JsonObject reply = new JsonObject();
            reply.add("patientId", first.get("patientId"));
            reply.add("hospitalId", first.get("hospitalId"));
            reply.addProperty("doctorId", empty(first.get("doctorId").getAsString()) ? null : first.get("doctorId").getAsString());
            reply.add("sectionId", first.get("sectionId"));
            reply.add("bookTime", first.get("bookTime"));
            reply.add("mOrA", first.get("mOrA"));
            if (full != null) {
                reply.add("bookTimeStart", full.get("bookTimeStart"));
                reply.add("bookTimeEnd", full.get("bookTimeEnd"));
                reply.addProperty("isBooking", "N");
                reply.addProperty("code", full.get("bookTime").getAsString() + " " + full.get("bookTimeStart").getAsString()
                        + "-" + full.get("bookTimeEnd").getAsString() + " 已约满，请选择其他时段");
                return reply;
            }
            String start = null;
            String end = null;
            StringBuilder codes = new StringBuilder();
            for (JsonObject row : rows) {
                String id = String.valueOf(Api.nextId(server, "bookings", "id"));
                JsonObject section = Api.one(server, "departments", "id", row.get("sectionId").getAsString());
                String code = (section == null ? "" : section.get("sectionCode").getAsString())
                        + row.get("bookTime").getAsString().replace("-", "") + "-" + id;
                row.addProperty("id", id);
                row.addProperty("code", code);
                Api.table(server, "bookings").add(row);
                codes.append(codes.length() > 0 ? "," : "").append(code);
                String rowStart = row.get("bookTimeStart").getAsString();
                String rowEnd = row.get("bookTimeEnd").getAsString();
                start = start == null || rowStart.compareTo(start) < 0 ? rowStart : start;
                end = end == null || rowEnd.compareTo(end) > 0 ? rowEnd : end;
            }
            reply.addProperty("bookTimeStart", start);
            reply.addProperty("bookTimeEnd", end);
            reply.addProperty("isBooking", "Y");
            reply.addProperty("code", codes.toString());
            return reply;
        });

        server.route("getAppointRecordList", Api.NO_LIST, request -> {
            String hospitalId = Api.need(request, "hospitalId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject row : Api.where(server, "bookings", "patientId", Api.need(request, "patientId"))) {
                if (hospitalId.equals(row.get("hospitalId").getAsString())) {
                    mine.add(row);
                }
            }
            // 最近的预约在前
            mine.sort((a, b) -> Long.compare(millis(b, "bookTimeStart"), millis(a, "bookTimeStart")));
            JsonArray list = new JsonArray();
            for (JsonObject row : mine) {
                JsonObject record = new JsonObject();
                record.add("id", row.get("id"));
                record.addProperty("bookTimeStart", millis(row, "bookTimeStart"));
                record.addProperty("bookTimeEnd", millis(row, "bookTimeEnd"));
                JsonObject doctor = Api.one(server, "doctors", "id", row.get("doctorId").getAsString());
                record.addProperty("trueName", doctor == null ? null : doctor.get("trueName").getAsString());
                record.addProperty("sectionName", sectionName(server, row));
                record.add("treatmentState", row.get("treatmentState"));
                list.add(record);
            }
            return list;
        });

        server.route("delBookingTreatment", request -> {
            JsonObject row = Api.one(server, "bookings", "id", Api.need(request, "id"));
            if (row == null) {
                throw new HospitalServer.Refused("no such booking");
            }
            Api.table(server, "bookings").remove(row);
            return row.get("id");
        });

        server.route("getRetreatList", Api.NO_LIST, request -> {
            JsonObject patient = patient(server, request);
            JsonArray list = new JsonArray();
            for (JsonObject row : Api.where(server, "retreats", "patientId", patient.get("id").getAsString())) {
                if (!row.get("hospitalId").getAsString().equals(request.get("hospitalId"))) {
                    continue;
                }
                JsonObject retreat = new JsonObject();
                long due = LocalDate.now().plusDays(row.get("inDays").getAsInt()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                retreat.addProperty("endTime", String.valueOf(due));
                for (String field : new String[]{"patientName", "patientAge", "cardId", "patientSex", "numberId"}) {
                    retreat.add(field, patient.get(field));
                }
                retreat.add("sectionId", row.get("sectionId"));
                retreat.addProperty("sectionName", sectionName(server, row));
                list.add(retreat);
            }
            return list;
        });

        server.route("getTreatRecordList", Api.NO_LIST, request -> {
            JsonObject patient = patient(server, request);
            JsonArray list = new JsonArray();
            for (JsonObject row : Api.where(server, "treatRecords", "patientId", patient.get("id").getAsString())) {
                if (!row.get("hospitalId").getAsString().equals(request.get("hospitalId"))) {
                    continue;
                }
                JsonObject record = new JsonObject();
                record.addProperty("sectionName", sectionName(server, row));
                record.add("patientName", patient.get("patientName"));
                JsonObject doctor = Api.one(server, "doctors", "id", row.get("doctorId").getAsString());
                record.addProperty("trueName", doctor == null ? null : doctor.get("trueName").getAsString());
                record.add("treatmentState", row.get("treatmentState"));
                long time = LocalDateTime.parse(row.get("treatTime").getAsString().replace(' ', 'T'))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                record.addProperty("treatTime", String.valueOf(time));
                record.add("patientDisease", row.get("patientDisease"));
                record.add("drugsList", withDayMillis(row.getAsJsonArray("drugsList")));
                record.add("itemsList", withDayMillis(row.getAsJsonArray("itemsList")));
                list.add(record);
            }
            return list;
        });
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String text(JsonObject bean, String field) {
        JsonElement value = bean.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The booking plan of a section, or of one of its doctors when doctorId is given. */
    private static JsonObject plan(HospitalServer server, String hospitalId, String sectionId, String doctorId) {
        String doctor = doctorId == null ? "" : doctorId;
        for (JsonObject plan : Api.where(server, "appointPlans", "sectionId", sectionId)) {
            if (plan.get("hospitalId").getAsString().equals(hospitalId) && plan.get("doctorId").getAsString().equals(doctor)) {
                return plan;
            }
        }
        throw new HospitalServer.Refused("no booking plan for this section or doctor");
    }

    /** The slot with these "HH:mm" times in the half-day ("m" morning, "a" afternoon). */
    private static JsonObject slot(HospitalServer server, String start, String end, String mOrA) {
        for (JsonElement e : Api.table(server, "appointSlots")) {
            JsonObject slot = e.getAsJsonObject();
            if (slot.get("bookingStartTime").getAsString().equals(start) && slot.get("bookingEndTime").getAsString().equals(end)
                    && (slot.get("number").getAsInt() < 5 ? "m" : "a").equals(mOrA)) {
                return slot;
            }
        }
        throw new HospitalServer.Refused("no such time: " + start + "-" + end);
    }

    /** How many of the bookings are in the plan's slot of that day. */
    private static int booked(List<JsonObject> bookings, JsonObject plan, String date, int number) {
        int count = 0;
        for (JsonObject row : bookings) {
            if (row.get("bookTime").getAsString().equals(date) && row.get("number").getAsInt() == number
                    && row.get("hospitalId").getAsString().equals(plan.get("hospitalId").getAsString())
                    && row.get("sectionId").getAsString().equals(plan.get("sectionId").getAsString())
                    && row.get("doctorId").getAsString().equals(plan.get("doctorId").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /** Epoch milliseconds of a booking's day at its "HH:mm" time field. */
    private static long millis(JsonObject booking, String field) {
        return LocalDate.parse(booking.get("bookTime").getAsString()).atTime(LocalTime.parse(booking.get(field).getAsString()))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String sectionName(HospitalServer server, JsonObject row) {
        JsonObject section = Api.one(server, "departments", "id", row.get("sectionId").getAsString());
        return section == null ? null : section.get("sectionName").getAsString();
    }

    private static JsonObject patient(HospitalServer server, HospitalServer.Request request) {
        Api.need(request, "hospitalId");
        JsonObject patient = Api.one(server, "patients", "id", Api.need(request, "patientId"));
        if (patient == null) {
            throw new HospitalServer.Refused("no such patient");
        }
        return patient;
    }

    /** Copies of the items with their "yyyy-MM-dd" start and end as epoch milliseconds text. */
    private static JsonArray withDayMillis(JsonArray items) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (String field : new String[]{"startTime", "endTime"}) {
                long day = LocalDate.parse(item.get(field).getAsString()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                item.addProperty(field, String.valueOf(day));
            }
            list.add(item);
        }
        return list;
    }
}
