/*
 * Holds a date with its weekday and week-of-month numbers, set once in the constructor; only the
 * date is exposed.
 */
package com.raltazo.iweight.entity;

/**
 * 一个有记录的日期，带它的星期几和当月第几周。
 */
public class DaysIncludeWeekInfos {

    private String date;
    private int weekName;
    private int weekSerial;

    public DaysIncludeWeekInfos(String date, int weekName, int weekSerial) {
        this.date = date;
        this.weekName = weekName;
        this.weekSerial = weekSerial;
    }

    public String getDate() {
        return date;
    }
}
