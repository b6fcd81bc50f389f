/*
 * Registration first turns the seeded healthReadings into healthRecords dated from today and gives
 * seeded reminders start and end times, then routes the calls. readings() takes the last three
 * numbers of each '#' part of testItems as max, min and value; normal(), mark(), score() and the
 * charts all rest on it, and a malformed item is refused. A reminder counts only while today lies
 * within its days. doses() rebuilds today's doses from eatTimes, each marked done once
 * doseExecutions holds its id, and saveExecute, sendMessage and getPatientEatDrugsInfo all read
 * these doses. Dates are converted in the system time zone.
 */
package com.example.yahu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the hospital server replacement: health values and what is computed from them, reports, and
 * the medicine and measure reminders. Tables (seed/health.json):
 * healthLimits (a patient's doctor limits as HealthBean testItems "name,unit,max,min-…", blood pressure
 * "血压:收缩压,unit,max,min#舒张压,…#心率,…"); healthReadings (seed values, days ago, turned into
 * healthRecords at start); healthRecords (HealthBean rows: testItems "…,max,min,value" per '#' part,
 * createTime epoch ms); reportItems and reports (reportType "1" 血常规, "2" 尿常规, "3" 肝功能);
 * medicineReminds (eatTimes "HH:mm,…": a dose a day at each) and measureReminds (adviceInfo "HH:mm,…"),
 * seeded with startDay/days turned into startTime/endTime at start; doseExecutions (doses taken);
 * missedDoses ("do not execute" from the patient's socket). Missed-dose and doctor-advice messages go to
 * PatientApi's "messages" table.
 */
final class HealthApi {

    /** The four measures, and the HealthYoyBean list of each. */
    private static final String[] ITEMS = {"体温", "血压", "空腹血糖", "餐后血糖"};
    private static final String[] YOY = {"tiwen", "xueya", "kongfu", "canhou"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long MINUTE = 60000L;

    private HealthApi() {
    }

    static void register(HospitalServer server) {
        seed(server);
        server.route("getHealth", Api.NO_BEAN, request -> limits(server, patientId(server, request)));
        server.route("saveHealth", request -> {
            if (request.body == null || !request.body.isJsonArray() || request.body.getAsJsonArray().size() == 0) {
                throw new HospitalServer.Refused("没有测量值");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : request.body.getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                limits(server, PatientApi.patient(server, text(row, "patientId")).get("id").getAsString());
                long time = millis(text(row, "createTime"));
                if (time > System.currentTimeMillis()) {
                    throw new HospitalServer.Refused("测量时间不能超过当前时间");
                }
                row.addProperty("createTime", String.valueOf(time));
                mark(row);
                rows.add(row);
            }
            List<String> ids = new ArrayList<>();
            for (JsonObject row : rows) {
                String id = String.valueOf(Api.nextId(server, "healthRecords", "id"));
                row.addProperty("id", id);
                Api.table(server, "healthRecords").add(row);
                ids.add(id);
            }
            return String.join(",", ids);
        });
        server.route("getHistoryList", Api.NO_LIST, request -> newestFirst(values(server, patientId(server, request), 0, Long.MAX_VALUE), false));
        server.route("getEventList", Api.NO_LIST, request -> newestFirst(values(server, patientId(server, request), 0, Long.MAX_VALUE), true));
        server.route("getRank", Api.NO_BEAN, request -> {
            String patientId = patientId(server, request);
            String period = Api.need(request, "period");
            if (!period.equals("week") && !period.equals("month")) {
                throw new HospitalServer.Refused("period: week 或 month");
            }
            long from = System.currentTimeMillis() - (period.equals("week") ? 7 : 30) * 1440 * MINUTE;
            int mine = score(server, patientId, from);
            int others = 0;
            int beaten = 0;
            for (JsonElement patient : Api.table(server, "patients")) {
                String id = patient.getAsJsonObject().get("id").getAsString();
                if (!id.equals(patientId)) {
                    others++;
                    beaten += score(server, id, from) < mine ? 1 : 0;
                }
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("maxFraction", String.valueOf(mine));
            bean.addProperty("beatPeople", (others == 0 ? 0 : beaten * 100 / others) + "%");
            return bean;
        });
        // 每天的依从分数：在标准内的测量次数 + 按时服药次数 - 漏服次数
        server.route("getHealthStatus", Api.NO_LIST, request -> {
            String patientId = patientId(server, request);
            long begin = millis(Api.need(request, "begin"));
            long end = millis(Api.need(request, "end"));
            JsonArray data = new JsonArray();
            for (LocalDate day = date(begin); !day.isAfter(date(end)); day = day.plusDays(1)) {
                int value = 0;
                for (JsonObject row : values(server, patientId, start(day), start(day.plusDays(1)) - 1)) {
                    value += normal(row) ? 1 : 0;
                }
                for (JsonObject row : Api.where(server, "doseExecutions", "patientId", patientId)) {
                    value += date(row.get("visitTime").getAsLong()).equals(day) ? 1 : 0;
                }
                for (JsonObject row : Api.where(server, "missedDoses", "patientId", patientId)) {
                    value -= date(row.get("time").getAsLong()).equals(day) ? 1 : 0;
                }
                data.add(point(day.toString(), String.valueOf(Math.max(value, 0))));
            }
            return data;
        });
        server.route("getItemsPatient", Api.NO_LIST, request -> values(server, patientId(server, request),
                millis(Api.need(request, "begin")), millis(Api.need(request, "end"))));
        // 同比：每天的平均值 / 去年同一天的平均值（血压取收缩压）；饼图：异常天数与正常天数
        server.route("getYoyValues", Api.NO_BEAN, request -> {
            String patientId = patientId(server, request);
            LocalDate first = date(millis(Api.need(request, "begin")));
            LocalDate last = date(millis(Api.need(request, "end")));
            List<JsonObject> now = values(server, patientId, start(first), start(last.plusDays(1)) - 1);
            List<JsonObject> before = values(server, patientId, start(first.minusYears(1)), start(last.plusDays(1).minusYears(1)) - 1);
            JsonObject bean = new JsonObject();
            for (int i = 0; i < ITEMS.length; i++) {
                JsonArray list = new JsonArray();
                for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
                    Double value = mean(now, ITEMS[i], day);
                    Double base = mean(before, ITEMS[i], day.minusYears(1));
                    if (value != null && base != null) {
                        list.add(point(day.toString(), String.format(Locale.ROOT, "%.2f", value / base)));
                    }
                }
                bean.add(YOY[i], list);
            }
            int exception = 0;
            int normal = 0;
            for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
                List<JsonObject> rows = values(server, patientId, start(day), start(day.plusDays(1)) - 1);
                boolean abnormal = false;
                for (JsonObject row : rows) {
                    abnormal |= !normal(row);
                }
                exception += !rows.isEmpty() && abnormal ? 1 : 0;
                normal += !rows.isEmpty() && !abnormal ? 1 : 0;
            }
            JsonArray pie = new JsonArray();
            pie.add(point("exception", String.valueOf(exception)));
            pie.add(point("normal", String.valueOf(normal)));
            bean.add("bingtu", pie);
            return bean;
        });
        // 每个检验项一条曲线，时间为各次报告的日期；该次报告没有的项记 -9999
        server.route("getReportList", Api.NO_BEAN, request -> {
            String patientId = patientId(server, request);
            String type = Api.need(request, "reportType");
            List<JsonObject> reports = new ArrayList<>();
            for (JsonObject report : Api.where(server, "reports", "patientId", patientId)) {
                if (report.get("reportType").getAsString().equals(type)) {
                    reports.add(report);
                }
            }
            reports.sort((a, b) -> Integer.compare(a.get("day").getAsInt(), b.get("day").getAsInt()));
            JsonArray times = new JsonArray();
            for (JsonObject report : reports) {
                times.add(LocalDate.now().plusDays(report.get("day").getAsInt()).format(DateTimeFormatter.ofPattern("MM-dd")));
            }
            JsonArray series = new JsonArray();
            for (JsonObject item : Api.where(server, "reportItems", "reportType", type)) {
                JsonArray values = new JsonArray();
                for (JsonObject report : reports) {
                    JsonElement value = report.getAsJsonObject("values").get(item.get("name").getAsString());
                    values.add(value == null ? -9999f : value.getAsFloat());
                }
                JsonObject bean = new JsonObject();
                bean.add("name", item.get("name"));
                bean.add("valueList", values);
                bean.add("standardUp", item.get("standardUp"));
                bean.add("standardDown", item.get("standardDown"));
                series.add(bean);
            }
            JsonObject bean = new JsonObject();
            bean.add("valueList", series);
            bean.add("timeList", times);
            return bean;
        });
        server.route("getMeasureRemind", Api.NO_LIST, request -> reminders(server, "measureReminds", patientId(server, request)));
        server.route("getMedicineRemind", Api.NO_LIST, request -> {
            JsonArray data = new JsonArray();
            for (JsonObject reminder : reminders(server, "medicineReminds", patientId(server, request))) {
                JsonObject bean = reminder.deepCopy();
                bean.remove("eatTimes");
                bean.add("drugsDates", doses(server, reminder));
                data.add(bean);
            }
            return data;
        });
        // resultId：当天所到时间点的"未执行"服药项的 id；data 为记下的服药次数
        server.route("saveExecute", Api.NO_COUNT, request -> {
            String patientId = patientId(server, request);
            JsonObject reminder = null;
            for (JsonObject row : reminders(server, "medicineReminds", patientId)) {
                if (row.get("rmId").getAsString().equals(Api.need(request, "rmId"))) {
                    reminder = row;
                }
            }
            if (reminder == null) {
                throw new HospitalServer.Refused("当前时间不在医嘱执行范围内");
            }
            long visitTime = millis(Api.need(request, "visitTime"));
            String resultId = request.get("resultId");
            for (JsonElement dose : doses(server, reminder)) {
                JsonObject item = dose.getAsJsonObject();
                if (item.get("id").getAsString().equals(resultId) && item.get("executeState").getAsString().equals("未执行")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("patientId", patientId);
                    row.add("rmId", reminder.get("rmId"));
                    row.addProperty("resultId", resultId);
                    row.addProperty("visitTime", visitTime);
                    row.addProperty("type", request.get("type"));
                    row.addProperty("score", Integer.parseInt(Api.need(request, "score")));
                    Api.table(server, "doseExecutions").add(row);
                    return 1;
                }
            }
            return 0;
        });
        server.route("getPatientEatDrugsInfo", Api.NO_LIST, request -> {
            JsonObject patient = PatientApi.patient(server, Api.need(request, "patientId"));
            JsonArray data = new JsonArray();
            for (JsonObject reminder : reminders(server, "medicineReminds", patient.get("id").getAsString())) {
                int number = 0;
                for (JsonElement dose : doses(server, reminder)) {
                    JsonObject bean = new JsonObject();
                    bean.add("eatTime", dose.getAsJsonObject().get("eatTime"));
                    bean.add("executeState", dose.getAsJsonObject().get("executeState"));
                    bean.addProperty("numberSecond", String.valueOf(++number));
                    for (String field : new String[]{"secondSlice", "drugsName", "drugsGuige", "drugsUnit", "remarks"}) {
                        bean.add(field, reminder.get(field));
                    }
                    bean.add("patientName", patient.get("patientName"));
                    bean.add("patientPhone", patient.get("patientPhone"));
                    data.add(bean);
                }
            }
            return data;
        });
        // 每个测量时间一行：从该时间前半小时到下一个时间前半小时之间测过即"已测量"
        server.route("getPatientMeasureInfo", Api.NO_LIST, request -> {
            JsonObject patient = PatientApi.patient(server, Api.need(request, "patientId"));
            String patientId = patient.get("id").getAsString();
            JsonArray data = new JsonArray();
            for (JsonObject reminder : reminders(server, "measureReminds", patientId)) {
                String[] times = reminder.get("adviceInfo").getAsString().split(",");
                for (int i = 0; i < times.length; i++) {
                    long from = at(LocalDate.now(), times[i]) - 30 * MINUTE;
                    long to = i + 1 < times.length ? at(LocalDate.now(), times[i + 1]) - 30 * MINUTE : start(LocalDate.now().plusDays(1));
                    boolean done = false;
                    for (JsonObject row : values(server, patientId, from, to - 1)) {
                        done |= row.get("testItems").getAsString().contains(reminder.get("measureProject").getAsString());
                    }
                    JsonObject bean = new JsonObject();
                    bean.add("measureProject", reminder.get("measureProject"));
                    bean.addProperty("adviceInfo", times[i]);
                    bean.addProperty("state", done ? "已测量" : "未测量");
                    bean.add("patientPhone", patient.get("patientPhone"));
                    data.add(bean);
                }
            }
            return data;
        });
        // type "noDrugs"：把今天已过时间仍未执行、还没记过的服药项记为患者的漏服消息，并推送给其亲属；data 为记下的次数
        server.route("sendMessage", request -> {
            String patientId = patientId(server, request);
            if (!"noDrugs".equals(request.get("type"))) {
                throw new HospitalServer.Refused("unknown type: " + request.get("type"));
            }
            Set<String> reported = new HashSet<>();
            for (JsonObject message : Api.where(server, "messages", "patientId", patientId)) {
                if (message.get("kind").getAsString().equals("drugs")) {
                    for (JsonElement dose : message.getAsJsonArray("drugsDates")) {
                        reported.add(dose.getAsJsonObject().get("id").getAsString());
                    }
                }
            }
            int count = 0;
            for (JsonObject reminder : reminders(server, "medicineReminds", patientId)) {
                JsonArray missed = new JsonArray();
                for (JsonElement dose : doses(server, reminder)) {
                    JsonObject item = dose.getAsJsonObject();
                    if (item.get("executeState").getAsString().equals("未执行") && item.get("eatTime").getAsLong() <= System.currentTimeMillis()
                            && !reported.contains(item.get("id").getAsString())) {
                        item.addProperty("eatTime", item.get("eatTime").getAsString());
                        missed.add(item);
                    }
                }
                if (missed.size() > 0) {
                    JsonObject message = new JsonObject();
                    message.addProperty("id", String.valueOf(Api.nextId(server, "messages", "id")));
                    message.addProperty("patientId", patientId);
                    message.addProperty("kind", "drugs");
                    for (String field : new String[]{"drugsName", "daySecond", "secondSlice", "adviceInfo", "drugsId", "prId", "rmId", "drugsGuige"}) {
                        message.add(field, reminder.get(field));
                    }
                    message.addProperty("startTime", reminder.get("startTime").getAsString());
                    message.addProperty("endTime", reminder.get("endTime").getAsString());
                    message.add("drugsDates", missed);
                    Api.table(server, "messages").add(message);
                    count += missed.size();
                }
            }
            // 告知患者的亲属
            RelativeApi.pushToRelatives(server, patientId, "noDrugs", PatientApi.patient(server, patientId).get("patientName").getAsString() + "未按时服药");
            return count;
        });
        // 医生端（app 不调用）：开具用药（drugsName…）或测量（measureProject）医嘱，times "HH:mm,…"，
        // days 天数（默认 7）；记为医嘱消息并向患者推送 "madvice"。data 为提醒的 rmId
        server.route("saveDoctorAdvice", request -> {
            String patientId = patientId(server, request);
            String times = Api.need(request, "times");
            if (!times.matches("\\d{2}:\\d{2}(,\\d{2}:\\d{2})*")) {
                throw new HospitalServer.Refused("times: HH:mm,HH:mm");
            }
            int count = times.split(",").length;
            boolean medicine = request.get("drugsName") != null;
            if (!medicine && request.get("measureProject") == null) {
                throw new HospitalServer.Refused("missing drugsName or measureProject");
            }
            String table = medicine ? "medicineReminds" : "measureReminds";
            JsonObject reminder = new JsonObject();
            String rmId = String.valueOf(Api.nextId(server, table, "rmId"));
            reminder.addProperty("rmId", rmId);
            reminder.addProperty("patientId", patientId);
            reminder.addProperty("prId", request.get("prId"));
            if (medicine) {
                for (String field : new String[]{"drugsId", "drugsName", "secondSlice", "adviceInfo", "drugsGuige", "drugsUnit", "remarks"}) {
                    reminder.addProperty(field, request.get(field));
                }
                reminder.addProperty("daySecond", String.valueOf(count));
                reminder.addProperty("eatTimes", times);
            } else {
                reminder.addProperty("measureProject", request.get("measureProject"));
                reminder.addProperty("maYfpc", count + "次/日");
                reminder.addProperty("adviceInfo", times);
            }
            String days = request.get("days");
            long startTime = start(LocalDate.now());
            long endTime = start(LocalDate.now().plusDays(days == null ? 6 : Integer.parseInt(days) - 1));
            reminder.addProperty("startTime", startTime);
            reminder.addProperty("endTime", endTime);
            Api.table(server, table).add(reminder);
            JsonObject message = new JsonObject();
            message.addProperty("id", String.valueOf(Api.nextId(server, "messages", "id")));
            message.addProperty("patientId", patientId);
            message.addProperty("kind", "doctoradvice");
            message.addProperty("rmaType", "madvice");
            message.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            message.addProperty("doctorId", request.get("doctorId"));
            message.addProperty("followDesc", medicine ? request.get("drugsName") + " " + times : request.get("measureProject") + " " + times);
            message.addProperty("startTime", String.valueOf(startTime));
            message.addProperty("endTime", String.valueOf(endTime));
            Api.table(server, "messages").add(message);
            JsonObject push = new JsonObject();
            push.addProperty("type", "madvice");
            push.addProperty("content", "医生已开具医嘱，请到app首页-医嘱提示中查看详情");
            push.addProperty("patientId", patientId);
            JsonArray frame = new JsonArray();
            frame.add(push);
            server.push(patientId, HospitalServer.GSON.toJson(frame));
            return rmId;
        });
    }

    /** A text from a user's socket: "do not execute" is a missed dose of the patient; heartbeats and the rest are not kept. */
    static void onSocketText(HospitalServer server, String userId, String text) {
        if ("do not execute".equals(text) && Api.one(server, "patients", "id", userId) != null) {
            JsonObject row = new JsonObject();
            row.addProperty("patientId", userId);
            row.addProperty("time", System.currentTimeMillis());
            Api.table(server, "missedDoses").add(row);
        }
    }

    /** The patient's health values with from <= createTime <= to, oldest first. */
    private static List<JsonObject> values(HospitalServer server, String patientId, long from, long to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : Api.where(server, "healthRecords", "patientId", patientId)) {
            long time = row.get("createTime").getAsLong();
            if (time >= from && time <= to) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        return rows;
    }

    /** Whether every reading of a value lies within the limits it carries: "…,max,min,value" in each '#' part. */
    private static boolean normal(JsonObject row) {
        for (float[] part : readings(row)) {
            if (part[2] > part[0] || part[2] < part[1]) {
                return false;
            }
        }
        return true;
    }

    /** {max, min, value} of each '#' part of the testItems. */
    private static List<float[]> readings(JsonObject row) {
        List<float[]> parts = new ArrayList<>();
        try {
            for (String part : text(row, "testItems").split("#")) {
                String[] fields = part.split(",");
                int n = fields.length;
                parts.add(new float[]{Float.parseFloat(fields[n - 3]), Float.parseFloat(fields[n - 2]), Float.parseFloat(fields[n - 1])});
            }
        } catch (RuntimeException e) {
            throw new HospitalServer.Refused("testItems: " + row.get("testItems"));
        }
        return parts;
    }

    /** Sets isException from the limits, and fraction ("1" per normal part, else value/limit) and onTime when not given. */
    private static void mark(JsonObject row) {
        row.addProperty("isException", normal(row) ? "N" : "Y");
        if (row.has("fraction") && !row.get("fraction").isJsonNull()) {
            return;
        }
        List<String> fraction = new ArrayList<>();
        List<String> onTime = new ArrayList<>();
        for (float[] part : readings(row)) {
            boolean high = part[2] > part[0];
            boolean low = part[2] < part[1];
            fraction.add(high || low ? String.format(Locale.ROOT, "%.2f", part[2] / (high ? part[0] : part[1])) : "1");
            onTime.add(high ? "MAX" : low ? "MIN" : "NORMAL");
        }
        row.addProperty("fraction", String.join(",", fraction));
        row.addProperty("onTime", String.join(",", onTime));
    }

    /** The values newest first; only the ones out of their limits when abnormal. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows, boolean abnormal) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!abnormal || !normal(rows.get(i))) {
                list.add(rows.get(i));
            }
        }
        return list;
    }

    /** The share of normal values since from, in percent. */
    private static int score(HospitalServer server, String patientId, long from) {
        List<JsonObject> rows = values(server, patientId, from, System.currentTimeMillis());
        int normal = 0;
        for (JsonObject row : rows) {
            normal += normal(row) ? 1 : 0;
        }
        return rows.isEmpty() ? 0 : Math.round(normal * 100f / rows.size());
    }

    /** The mean of the day's values of the measure (blood pressure: the systolic), or null. */
    private static Double mean(List<JsonObject> rows, String item, LocalDate day) {
        double sum = 0;
        int n = 0;
        for (JsonObject row : rows) {
            if (text(row, "testItems").startsWith(item) && date(row.get("createTime").getAsLong()).equals(day)) {
                sum += readings(row).get(0)[2];
                n++;
            }
        }
        return n == 0 ? null : sum / n;
    }

    /** The patient's reminders of the table whose days hold today. */
    private static List<JsonObject> reminders(HospitalServer server, String table, String patientId) {
        List<JsonObject> rows = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonObject row : Api.where(server, table, "patientId", patientId)) {
            if (!date(row.get("startTime").getAsLong()).isAfter(today) && !date(row.get("endTime").getAsLong()).isBefore(today)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Today's doses of a medicine reminder (MedicineItemBean): id "rmId-yyyyMMdd-n", eatTime, executeState. */
    private static JsonArray doses(HospitalServer server, JsonObject reminder) {
        JsonArray doses = new JsonArray();
        String[] times = reminder.get("eatTimes").getAsString().split(",");
        for (int i = 0; i < times.length; i++) {
            String id = reminder.get("rmId").getAsString() + "-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + (i + 1);
            JsonObject dose = new JsonObject();
            dose.addProperty("id", id);
            dose.addProperty("eatTime", at(LocalDate.now(), times[i]));
            dose.addProperty("executeState", Api.one(server, "doseExecutions", "resultId", id) == null ? "未执行" : "已执行");
            doses.add(dose);
        }
        return doses;
    }

    /** The patient's doctor limits (getHealth's HealthBean), or the call is refused. */
    private static JsonObject limits(HospitalServer server, String patientId) {
        JsonObject limits = Api.one(server, "healthLimits", "patientId", patientId);
        if (limits == null) {
            throw new HospitalServer.Refused("医生尚未设定标准值");
        }
        return limits;
    }

    /** Turns the seed's readings (days ago) into healthRecords and the reminders' startDay/days into times. */
    private static void seed(HospitalServer server) {
        for (JsonElement element : Api.table(server, "healthReadings")) {
            JsonObject reading = element.getAsJsonObject();
            LocalDate day = LocalDate.now().plusDays(reading.get("day").getAsInt())
                    .plusYears(reading.has("year") ? reading.get("year").getAsInt() : 0);
            JsonObject limits = limits(server, text(reading, "patientId"));
            for (String item : ITEMS) {
                if (!reading.has(item)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(Api.nextId(server, "healthRecords", "id")));
                for (String field : new String[]{"patientId", "hospitalId", "sectionId", "doctorId"}) {
                    row.add(field, limits.get(field));
                }
                row.add("healthId", limits.get("id"));
                row.addProperty("testItems", withValues(text(limits, "testItems"), item, text(reading, item)));
                row.addProperty("createTime", String.valueOf(at(day, text(reading, "at"))));
                mark(row);
                Api.table(server, "healthRecords").add(row);
            }
        }
        server.db.remove("healthReadings");
        for (String table : new String[]{"medicineReminds", "measureReminds"}) {
            for (JsonElement element : Api.table(server, table)) {
                JsonObject row = element.getAsJsonObject();
                if (row.has("startDay")) {
                    LocalDate first = LocalDate.now().plusDays(row.remove("startDay").getAsInt());
                    row.addProperty("startTime", start(first));
                    row.addProperty("endTime", start(first.plusDays(row.remove("days").getAsInt() - 1)));
                }
            }
        }
    }

    /** The limits entry of the measure with its values ("a#b#c" for blood pressure) appended to its parts. */
    private static String withValues(String limits, String item, String values) {
        for (String entry : limits.split("-")) {
            if (entry.startsWith(item)) {
                String[] parts = entry.split("#");
                String[] value = values.split("#");
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = parts[i] + "," + value[i];
                }
                return String.join("#", parts);
            }
        }
        throw new IllegalArgumentException("no limits for " + item);
    }

    private static String patientId(HospitalServer server, HospitalServer.Request request) {
        return PatientApi.patient(server, Api.need(request, "patientId")).get("id").getAsString();
    }

    private static JsonObject point(String key, String value) {
        JsonObject point = new JsonObject();
        point.addProperty("key", key);
        point.addProperty("value", value);
        return point;
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Epoch ms of a "yyyy-MM-dd HH:mm:ss" time, or the call is refused. */
    private static long millis(String text) {
        try {
            return LocalDateTime.parse(String.valueOf(text), TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new HospitalServer.Refused("time: yyyy-MM-dd HH:mm:ss");
        }
    }

    private static long at(LocalDate day, String hhmm) {
        return day.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long start(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
