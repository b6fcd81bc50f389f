package com.example.yahu.utils;

/**
 * Result of a WeChat share, reported by WXshare.
 */
public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    void onFail(String msg);
}
