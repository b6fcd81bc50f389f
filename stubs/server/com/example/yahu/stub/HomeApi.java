/*
 * Registers the home-screen request handlers on HospitalServer, each reading or changing rows of
 * named tables through Api and returning a JSON value or a plain id. Banner pages and pictures are
 * built when asked for: a page wraps the ad's stored HTML, and every picture is a 320×160 PNG of
 * one colour whose hue comes from the hash of its name. Activity dates are counted from the
 * current day through inDays, so the same rows never fall into the past. A sign-up is refused
 * unless enough places are left, found by subtracting the existing sign-ups from the meeting's
 * limit or the clinic's per-slot places. A saved notice is pushed over the server's socket to each
 * patient of the hospital and, once each, to their linked relatives.
 */
package com.example.yahu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Part of the hospital server replacement: the home screen. Banners (table "ads", voiceUrl a page served
 * under /files/page/), departments, hospital activities ("actives": inDays = the activity's day counted
 * from today, activeMaxPeople the meeting's places, activeTime + slotPeople the clinic's slots and places
 * per slot) and their sign-ups ("activeRecords"), essays ("essayTypes", "essays"), notices ("notices", also
 * added by the hospital side through saveNotice and pushed over the WebSocket), the patient's last
 * position ("positions") and the generated pictures under /files/img/.
 */
final class HomeApi {

    private static final String MEETING = "会议型";
    private static final String CLINIC = "坐诊型";

    private HomeApi() {
    }

    static void register(HospitalServer server) {
        server.route("getADJpgs", Api.NO_LIST, request -> {
            JsonArray list = new JsonArray();
            for (JsonObject ad : Api.where(server, "ads", "hospitalId", Api.need(request, "hospitalId"))) {
                JsonObject bean = new JsonObject();
                bean.add("imageAddress", ad.get("imageAddress"));
                bean.add("imageUrl", ad.get("imageUrl"));
                bean.addProperty("voiceUrl", ad.has("page") ? url("/files/page/ad" + ad.get("id").getAsString() + ".html") : null);
                list.add(bean);
            }
            return list;
        });
        server.file("page/", name -> {
            JsonObject ad = Api.one(server, "ads", "id", name.replaceAll("^page/ad|\\.html$", ""));
            if (ad == null || !ad.has("page")) {
                throw new IllegalArgumentException("no such page: " + name);
            }
            return ("<html><head><meta charset=\"utf-8\"><title>" + ad.get("pageTitle").getAsString() + "</title></head><body>"
                    + ad.get("page").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
        server.file("img/", HomeApi::image);

        server.route("getHospitalDpt", Api.NO_LIST, request -> {
            JsonArray list = new JsonArray();
            for (JsonObject department : Api.where(server, "departments", "hospitalId", Api.need(request, "hospitalId"))) {
                JsonObject bean = new JsonObject();
                bean.add("id", department.get("id"));
                bean.add("sectionName", department.get("sectionName"));
                // 客户端把 sectionCode 接在下载前缀后当作科室图片地址
                bean.addProperty("sectionCode", "/files/img/" + department.get("sectionCode").getAsString() + ".png");
                list.add(bean);
            }
            return list;
        });

        server.route("getActiveList", Api.NO_LIST, request -> {
            String activeId = request.get("activeId");
            List<JsonObject> actives = new ArrayList<>();
            for (JsonObject active : Api.where(server, "actives", "hospitalId", Api.need(request, "hospitalId"))) {
                if (activeId == null || activeId.isEmpty() || activeId.equals(active.get("id").getAsString())) {
                    actives.add(active);
                }
            }
            actives.sort(Comparator.comparing((JsonObject a) -> a.get("inDays").getAsInt()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject active : actives) {
                JsonObject bean = new JsonObject();
                for (String field : new String[]{"id", "title", "activeType", "activeTime", "description", "logoImg"}) {
                    bean.add(field, active.get(field));
                }
                bean.addProperty("activeDate", date(active).toString());
                bean.addProperty("activeMaxPeople", String.valueOf(placesLeft(server, active, null)));
                list.add(bean);
            }
            return list;
        });

        server.route("getParticipateList", Api.NO_LIST, request -> {
            String activeId = request.get("activeId");
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject record : Api.where(server, "activeRecords", "patientId", Api.need(request, "patientId"))) {
                if (activeId == null || activeId.isEmpty() || activeId.equals(record.get("activeId").getAsString())) {
                    records.add(record);
                }
            }
            records.sort(Comparator.comparing((JsonObject r) -> Long.parseLong(r.get("createTime").getAsString())).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject record : records) {
                JsonObject active = Api.one(server, "actives", "id", record.get("activeId").getAsString());
                JsonObject bean = new JsonObject();
                bean.add("title", active.get("title"));
                bean.addProperty("activeDate", date(active).toString());
                bean.add("varchararticipateTime", record.get("varchararticipateTime"));
                bean.add("createTime", record.get("createTime"));
                list.add(bean);
            }
            return list;
        });

        server.route("saveActiveAppoint", request -> {
            JsonObject active = Api.one(server, "actives", "id", Api.need(request, "activeId"));
            if (active == null) {
                throw new HospitalServer.Refused("活动不存在");
            }
            String patientId = PatientApi.patient(server, Api.need(request, "patientId")).get("id").getAsString();
            String inform = Api.need(request, "inform");
            String type = active.get("activeType").getAsString();
            if (!Api.need(request, "activeType").equals(MEETING.equals(type) ? "1" : "2")) {
                throw new HospitalServer.Refused("活动类型不符");
            }
            if (!date(active).isAfter(LocalDate.now())) {
                throw new HospitalServer.Refused("活动已过期");
            }
            for (JsonObject record : Api.where(server, "activeRecords", "patientId", patientId)) {
                if (record.get("activeId").equals(active.get("id"))) {
                    throw new HospitalServer.Refused("您已报名该活动");
                }
            }
            String time = "";
            if (MEETING.equals(type)) {
                int number;
                try {
                    number = Integer.parseInt(inform);
                } catch (NumberFormatException e) {
                    throw new HospitalServer.Refused("人数有误");
                }
                int left = placesLeft(server, active, null);
                if (number < 1 || number > left) {
                    throw new HospitalServer.Refused("名额不足，剩余名额" + left + "人");
                }
            } else {
                if (!slots(active).contains(inform)) {
                    throw new HospitalServer.Refused("无此预约时段");
                }
                if (placesLeft(server, active, inform) <= 0) {
                    throw new HospitalServer.Refused("该时段已约满，请选择其他时段");
                }
                time = inform;
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", String.valueOf(Api.nextId(server, "activeRecords", "id")));
            record.add("activeId", active.get("id"));
            record.addProperty("patientId", patientId);
            record.addProperty("inform", inform);
            record.addProperty("varchararticipateTime", time);
            record.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            Api.table(server, "activeRecords").add(record);
            return record.get("id").getAsString();
        });

        server.route("getEssayType", Api.NO_LIST, request -> Api.table(server, "essayTypes"));

        server.route("getEssayList", Api.NO_LIST, request -> {
            String type = request.get("essayType");
            int pageSize = Integer.parseInt(Api.need(request, "pageSize"));
            int page = Integer.parseInt(Api.need(request, "page"));
            List<JsonObject> essays = new ArrayList<>();
            for (JsonObject essay : Api.where(server, "essays", "hospitalId", Api.need(request, "hospitalId"))) {
                if (type == null || type.isEmpty() || type.equals(essay.get("essayType").getAsString())) {
                    essays.add(essay);
                }
            }
            essays.sort(Comparator.comparing((JsonObject e) -> Long.parseLong(e.get("sendTime").getAsString())).reversed());
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pageSize; i >= 0 && i < essays.size() && i < page * pageSize; i++) {
                list.add(essayBean(server, essays.get(i)));
            }
            return list;
        });

        server.route("updEssay", request -> {
            JsonObject essay = Api.one(server, "essays", "id", Api.need(request, "essayId"));
            if (essay == null) {
                throw new HospitalServer.Refused("文章不存在");
            }
            String opeType = Api.need(request, "opeType");
            if (opeType.equals("0")) {
                if ("1".equals(request.get("follower"))) {
                    add(essay, "numberFollowers", 1);
                }
            } else if (opeType.equals("1")) {
                add(essay, "numberDz", 1);
            } else if (opeType.equals("-1")) {
                if (essay.get("numberDz").getAsInt() <= 0) {
                    throw new HospitalServer.Refused("尚无点赞");
                }
                add(essay, "numberDz", -1);
            } else {
                throw new HospitalServer.Refused("opeType 有误");
            }
            return essayBean(server, essay);
        });

        server.route("getNoticeList", Api.NO_LIST, request -> {
            List<JsonObject> notices = Api.where(server, "notices", "hospitalId", Api.need(request, "hospitalId"));
            notices.sort(Comparator.comparing((JsonObject n) -> Long.parseLong(n.get("createTime").getAsString())).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject notice : notices) {
                JsonObject bean = new JsonObject();
                bean.add("title", notice.get("title"));
                bean.add("noticeDesc", notice.get("noticeDesc"));
                bean.add("createTime", notice.get("createTime"));
                list.add(bean);
            }
            return list;
        });

        // 医院端发布通知：存下并推送给该医院在线的每个患者，及其在线的亲属（每人一次）
        server.route("saveNotice", request -> {
            String hospitalId = Api.need(request, "hospitalId");
            if (Api.one(server, "hospitals", "id", hospitalId) == null) {
                throw new HospitalServer.Refused("no such hospital");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("id", String.valueOf(Api.nextId(server, "notices", "id")));
            notice.addProperty("hospitalId", hospitalId);
            notice.addProperty("title", Api.need(request, "title"));
            notice.addProperty("noticeDesc", Api.need(request, "content"));
            notice.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            Api.table(server, "notices").add(notice);
            Set<String> relatives = new HashSet<>();
            for (JsonObject patient : Api.where(server, "patients", "hospitalId", hospitalId)) {
                JsonObject message = new JsonObject();
                message.addProperty("type", "notice");
                message.add("content", notice.get("title"));
                message.add("patientId", patient.get("id"));
                JsonArray frame = new JsonArray();
                frame.add(message);
                server.push(patient.get("id").getAsString(), frame.toString());
                for (JsonObject link : Api.where(server, "links", "patientId", patient.get("id").getAsString())) {
                    if (relatives.add(link.get("relativeId").getAsString())) {
                        server.push(link.get("relativeId").getAsString(), frame.toString());
                    }
                }
            }
            return notice.get("id").getAsString();
        });

        server.route("savePatientPosition", request -> {
            String patientId = PatientApi.patient(server, Api.need(request, "patientId")).get("id").getAsString();
            String position = Api.need(request, "position");
            String[] latLng = position.split(",");
            try {
                if (latLng.length != 2 || Math.abs(Double.parseDouble(latLng[0])) > 90 || Math.abs(Double.parseDouble(latLng[1])) > 180) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new HospitalServer.Refused("位置有误");
            }
            JsonObject row = Api.one(server, "positions", "patientId", patientId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("patientId", patientId);
                Api.table(server, "positions").add(row);
            }
            row.addProperty("position", position);
            row.addProperty("time", String.valueOf(System.currentTimeMillis()));
            return 1;
        });

        server.route("getPatientPosition", request -> {
            JsonObject row = Api.one(server, "positions", "patientId", Api.need(request, "patientId"));
            return row == null ? null : row.get("position").getAsString();
        });
    }

    /** The activity's day: inDays from today. */
    private static LocalDate date(JsonObject active) {
        return LocalDate.now().plusDays(active.get("inDays").getAsInt());
    }

    private static List<String> slots(JsonObject active) {
        return Arrays.asList(active.get("activeTime").getAsString().split(","));
    }

    /** The places not yet taken: a meeting's people, or the clinic's sign-ups in the slot (all slots when null). */
    private static int placesLeft(HospitalServer server, JsonObject active, String slot) {
        boolean meeting = MEETING.equals(active.get("activeType").getAsString());
        int left = meeting ? active.get("activeMaxPeople").getAsInt()
                : active.get("slotPeople").getAsInt() * (slot == null ? slots(active).size() : 1);
        for (JsonObject record : Api.where(server, "activeRecords", "activeId", active.get("id").getAsString())) {
            if (meeting) {
                left -= record.get("inform").getAsInt();
            } else if (slot == null || slot.equals(record.get("inform").getAsString())) {
                left--;
            }
        }
        return left;
    }

    /** An essay as the app reads it: the type's text and the picture's full address. */
    private static JsonObject essayBean(HospitalServer server, JsonObject essay) {
        JsonObject bean = essay.deepCopy();
        JsonObject type = Api.one(server, "essayTypes", "dataValue", essay.get("essayType").getAsString());
        bean.add("essayType", type == null ? essay.get("essayType") : type.get("dataDesc"));
        bean.addProperty("imageUrl", url(essay.get("imageUrl").getAsString()));
        return bean;
    }

    private static void add(JsonObject row, String field, int delta) {
        row.addProperty(field, String.valueOf(row.get(field).getAsInt() + delta));
    }

    /** The full address of a path on this server, as the app reaches it. */
    private static String url(String path) {
        return "https://" + System.getProperty("yahu.server", "127.0.0.1:8443") + path;
    }

    /** A PNG of one colour, the colour taken from the name: img/<name>.png. */
    private static byte[] image(String name) throws Exception {
        if (!name.matches("img/[A-Za-z0-9_]+\\.png")) {
            throw new IllegalArgumentException("no such image: " + name);
        }
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
