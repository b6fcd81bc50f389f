// Stand-in for the Baidu map SDK: the coordinate type given to SDKInitializer.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
