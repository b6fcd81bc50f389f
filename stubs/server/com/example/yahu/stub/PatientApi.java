/*
 * Registers the patient-side calls on a HospitalServer. Each handler reads its fields through
 * Api.need, finds rows of the shared in-memory tables with Api.one or Api.where, and either edits
 * those rows in place or builds a new JsonObject or JsonArray as the call's data. A
 * HospitalServer.Refused thrown by a handler becomes a "fail" answer whose data is the marker
 * given with the route (empty list, empty object or 0), or the refusal message where the route has
 * none. Handlers run while HospitalServer holds the db lock.
 */
package com.example.yahu.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

/**
 * Part of the hospital server replacement: the patient's account (login, passwords, profile), messages
 * (table "messages": one row per message, its kind naming the MessageBean list), QR code, relatives and
 * the hospital's customer service.
 */
final class PatientApi {

    /** The kinds of the "messages" rows and the MessageBean list each one goes to. */
    private static final String[][] KINDS = {
            {"doctoradvice", "madviceList"}, {"retreat", "furtherList"}, {"reject", "rejectList"},
            {"book", "bookingList"}, {"drugs", "eatDrugsList"}, {"event", "measureList"}};

    /** The QR image's name: getQRCode takes no patient, so the code is the app's own. */
    private static final String QR_NAME = "yahu.png";

    private PatientApi() {
    }

    static void register(HospitalServer server) {
        server.route("login", Api.NO_LIST, request -> {
            JsonObject patient = Api.one(server, "patients", "patientPhone", Api.need(request, "userName"));
            // Because && short-circuits, an unknown phone with no userPwd gets this refusal rather
            // than "missing userPwd"; either way the refusal's data is the empty list, not the
            // message.
            if (patient == null || !patient.get("password").getAsString().equals(Api.need(request, "userPwd"))) {
                // 客户端把 data 读作 List<LoginResBean>
                throw new HospitalServer.Refused("账号或密码错误");
            }
            JsonArray data = new JsonArray();
            data.add(withoutPassword(patient));
            return data;
        });
        server.route("forgetPwd", request -> {
            JsonObject patient = Api.one(server, "patients", "patientPhone", Api.need(request, "phone"));
            // Any suffix of numberId matches, so the whole id passes as well as its last four
            // characters; forgetPwd has no refusal marker, so the message itself is sent.
            if (patient == null || !patient.get("numberId").getAsString().endsWith(Api.need(request, "cardId"))) {
                throw new HospitalServer.Refused("手机号或身份证后四位错误");
            }
            // 密码重置为出生日期（去掉"-"）
            patient.addProperty("password", patient.get("patientAge").getAsString().replace("-", ""));
            // With a patientAge of 1990-05-01 the new password is 19900501; the reply is the
            // patient's id as text.
            return patient.get("id").getAsString();
        });
        server.route("modifyPwd", Api.NO_COUNT, request -> {
            // An unknown patientId is refused by patient() with data 0; otherwise newPwd replaces
            // the stored password and 1 is returned.
            JsonObject patient = patient(server, Api.need(request, "patientId"));
            patient.addProperty("password", Api.need(request, "newPwd"));
            return 1;
        });
        server.route("updatePatientInform", Api.NO_COUNT, request -> {
            JsonObject patient = patient(server, Api.need(request, "patientId"));
            String phone = request.get("patientPhone");
            if (phone != null) {
                JsonObject other = Api.one(server, "patients", "patientPhone", phone);
                // Comparing by identity works because Api.one returns the table's own row objects,
                // so sending the patient's current phone again is accepted.
                if (other != null && other != patient) {
                    throw new HospitalServer.Refused("手机号已被其他患者使用");
                }
            }
            for (String field : new String[]{"patientName", "patientSex", "patientPhone", "patientAddress"}) {
                // Only fields present in the call are copied; absent ones keep their stored
                // values.
                if (request.get(field) != null) {
                    patient.addProperty(field, request.get(field));
                }
            }
            return 1;
        });
        server.route("getMessageList", Api.NO_BEAN, request -> {
            String patientId = patient(server, Api.need(request, "patientId")).get("id").getAsString();
            // All six lists go in first, so the app gets each one, empty when the patient has no
            // such messages.
            JsonObject bean = new JsonObject();
            for (String[] kind : KINDS) {
                bean.add(kind[1], new JsonArray());
            }
            for (JsonObject row : Api.where(server, "messages", "patientId", patientId)) {
                for (String[] kind : KINDS) {
                    if (kind[0].equals(row.get("kind").getAsString())) {
                        // The copy lets the sent message drop kind while the stored row keeps it;
                        // rows whose kind is not in KINDS are left out.
                        JsonObject message = row.deepCopy();
                        message.remove("kind");
                        bean.getAsJsonArray(kind[1]).add(message);
                    }
                }
            }
            return bean;
        });
        // data 的前两个字符被客户端去掉："./files/qr/yahu.png"
        server.route("getQRCode", request -> "./files/qr/" + QR_NAME);
        // HospitalServer.sendFile hands every name starting with qr/ here; any name but
        // qr/yahu.png throws, which sendFile answers with 404.
        server.file("qr/", name -> {
            if (!name.equals("qr/" + QR_NAME)) {
                throw new IllegalArgumentException("no such image: " + name);
            }
            return qrImage(name);
        });
        server.route("getRelativeList", Api.NO_LIST, request -> {
            JsonArray data = new JsonArray();
            // An unknown patientId yields an empty list, not a refusal; a link whose relative row
            // is missing is skipped, and a field the relative lacks is sent as null.
            for (JsonObject link : Api.where(server, "links", "patientId", Api.need(request, "patientId"))) {
                JsonObject relative = Api.one(server, "relatives", "id", link.get("relativeId").getAsString());
                if (relative != null) {
                    JsonObject bean = new JsonObject();
                    for (String field : new String[]{"familyName", "familyAge", "familyPhone", "country", "distance"}) {
                        bean.add(field, relative.get(field));
                    }
                    bean.add("relationship", link.get("relationship"));
                    data.add(bean);
                }
            }
            return data;
        });
        server.route("getCustomerService", Api.NO_BEAN, request -> {
            JsonObject hospital = Api.one(server, "hospitals", "id", Api.need(request, "hospitalId"));
            if (hospital == null) {
                throw new HospitalServer.Refused("no such hospital");
            }
            JsonObject bean = new JsonObject();
            // The hospital's field names differ from the bean's: servicePhone, workTime,
            // saturdayTime and sundayTime become phoneNumber, openingTime, openingTime1 and
            // openingTime2.
            bean.add("phoneNumber", hospital.get("servicePhone"));
            bean.add("yzPhone", hospital.get("yzPhone"));
            bean.add("openingTime", hospital.get("workTime"));
            bean.add("openingTime1", hospital.get("saturdayTime"));
            bean.add("openingTime2", hospital.get("sundayTime"));
            return bean;
        });
    }

    /** The patient of this id, or the call is refused. */
    static JsonObject patient(HospitalServer server, String id) {
        JsonObject patient = Api.one(server, "patients", "id", id);
        if (patient == null) {
            throw new HospitalServer.Refused("no such patient: " + id);
        }
        return patient;
    }

    /** A patient row as the app gets it (LoginResBean): everything but the password. */
    static JsonObject withoutPassword(JsonObject patient) {
        // Removing from the copy keeps the stored row's password for later logins.
        JsonObject bean = patient.deepCopy();
        bean.remove("password");
        return bean;
    }

    /** A PNG of 21x21 modules (scale 8) with the three corner finder squares, the rest drawn from the text's digest. */
    private static byte[] qrImage(String text) throws Exception {
        // The pattern depends only on the name, so every request gets the same image.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        int n = 21;
        int scale = 8;
        // Two extra modules make a white border: at scale 8 the image is 184 px square, and pixels
        // 0 to 7 map to module -1, which is never dark.
        BufferedImage image = new BufferedImage((n + 2) * scale, (n + 2) * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int mx = x / scale - 1;
                int my = y / scale - 1;
                boolean dark = mx >= 0 && my >= 0 && mx < n && my < n && module(digest, n, mx, my);
                image.setRGB(x, y, dark ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static boolean module(byte[] digest, int n, int x, int y) {
        for (int[] corner : new int[][]{{0, 0}, {n - 7, 0}, {0, n - 7}}) {
            int dx = x - corner[0];
            int dy = y - corner[1];
            if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                // ring is the distance from the finder's centre at offset 3: rings 0 and 1 make
                // the dark 3x3 core, ring 2 is white, ring 3 the dark 7x7 frame, and ring 4 (dx or
                // dy of -1 or 7) the white separator.
                int ring = Math.max(Math.abs(dx - 3), Math.abs(dy - 3));
                return ring != 2 && ring != 4;
            }
        }
        // SHA-256 gives 256 bits but the grid has 441 modules, so bits repeat: module x=5, y=12
        // gives 12*21+5=257, which is bit 1, the second-lowest bit of byte 0.
        int bit = (y * n + x) % (digest.length * 8);
        return (digest[bit / 8] >> (bit % 8) & 1) == 1;
    }
}
