package com.example.yahu.entity;

/**
 * Envelope of every server reply: state is "success" or "fail", data the payload of type T (on a
 * failure the server may put its message there).
 */
public class HttpResult<T> {
    private String state;
    private T data;

    public String getState() {
        return state;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "state='" + state + '\'' +
                ", data=" + data +
                '}';
    }
}
