/*
 * An immutable pair of boundary strings, set once. Nothing here checks the format or that the
 * begin date comes before the end date.
 */
package com.raltazo.iweight.entity;

/**
 * 一周（或一段时间）的起止日期，yyyy-MM-dd，两端都包含。
 */
public class WeekNewTimes {

    private String beginDate;
    private String endDate;

    public WeekNewTimes(String beginDate, String endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
