// Stand-in for the Baidu location SDK: one position fix (from Android's LocationManager here).
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    float direction;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 精度半径（米） */
    public float getRadius() {
        return radius;
    }

    /** 方向，顺时针 0-360 */
    public float getDirection() {
        return direction;
    }
}
