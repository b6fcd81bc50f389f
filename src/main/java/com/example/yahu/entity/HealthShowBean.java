package com.example.yahu.entity;

/**
 * Holder of what HealthInputActivity shows; the screen only creates it and reads nothing from it.
 */
public class HealthShowBean {
}
