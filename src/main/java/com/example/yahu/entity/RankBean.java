package com.example.yahu.entity;

/**
 * The patient's health-score rank for a period: the best score and the share of patients beaten,
 * e.g. "85%".
 */
public class RankBean {
    private String maxFraction;
    private String beatPeople;

    public String getMaxFraction() {
        return maxFraction;
    }

    public String getBeatPeople() {
        return beatPeople;
    }

    @Override
    public String toString() {
        return "RankBean{" +
                "maxFraction='" + maxFraction + '\'' +
                ", beatPeople='" + beatPeople + '\'' +
                '}';
    }
}
