package com.example.yahu.stub;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the hospital server replacement: the app's newest release (table "app": version, file) and
 * its update package under /files/app/, a small zip made in memory from the version.
 */
final class StartApi {

    private StartApi() {
    }

    static void register(HospitalServer server) {
        server.route("getAppVersion", Api.NO_BEAN, request -> {
            JsonObject app = Api.table(server, "app").get(0).getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("version", app.get("version").getAsString());
            bean.addProperty("url", "/files/app/" + app.get("file").getAsString());
            bean.addProperty("size", apk(app).length);
            return bean;
        });
        server.file("app/", name -> {
            synchronized (server.db) {
                JsonObject app = Api.one(server, "app", "file", name.substring("app/".length()));
                if (app == null) {
                    throw new IllegalArgumentException("no such package: " + name);
                }
                return apk(app);
            }
        });
    }

    /** The package of a release: the same bytes for the same version. */
    private static byte[] apk(JsonObject app) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("yahu versionCode " + app.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
