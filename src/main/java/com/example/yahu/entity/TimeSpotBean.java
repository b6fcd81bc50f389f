/*
 * A mutable holder that pairs int start and end values with startTime and endTime strings. Its
 * fields are public and nothing keeps the numbers and strings consistent.
 */
package com.example.yahu.entity;

public class TimeSpotBean {
  public int start;
  public int end;
  public String startTime;
  public String endTime;

  @Override
  public String toString() {
    return "TimeSpotBean{" +
        "start=" + start +
        ", end=" + end +
        ", startTime='" + startTime + '\'' +
        ", endTime='" + endTime + '\'' +
        '}';
  }
}
