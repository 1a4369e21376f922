/*
 * A read-only pair of a month string and a week number, exposed only through getters.
 */
package com.raltazo.iweight.entity;

/**
 * 某月（yyyy-MM）里的第几周，queryDatas_ofWeek按它查询。
 */
public class WeekTimes {

    private String month;
    private int weekSerial;

    public String getMonth() {
        return month;
    }

    public int getWeekSerial() {
        return weekSerial;
    }
}
