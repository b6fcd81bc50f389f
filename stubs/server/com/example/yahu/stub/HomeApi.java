package com.example.yahu.stub;

/** Part of the hospital server replacement: TODO. */
final class HomeApi {

    private HomeApi() {
    }

    static void register(HospitalServer server) {
    }
}
