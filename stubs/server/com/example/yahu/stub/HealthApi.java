package com.example.yahu.stub;

/** Part of the hospital server replacement: TODO. */
final class HealthApi {

    private HealthApi() {
    }

    static void register(HospitalServer server) {
    }

    static void onSocketText(HospitalServer server, String userId, String text) {
    }
}
