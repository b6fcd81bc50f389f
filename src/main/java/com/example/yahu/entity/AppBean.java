package com.example.yahu.entity;

/**
 * The app's newest release as the server reports it. version is an integer version code as text, url
 * the apk path appended to Constant.DOWNLOAD_URL_PREFIX, size the apk length in bytes (handed to
 * DownLoadService as a long extra for the progress).
 */
public class AppBean {
    private String version;
    private String url;
    private long size;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                '}';
    }
}
