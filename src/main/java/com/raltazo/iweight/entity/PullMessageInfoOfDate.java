/*
 * Both fields are public and there is no constructor, so callers assign them directly; the getters
 * return them unchanged.
 */
package com.raltazo.iweight.entity;

/**
 * 推送消息里的一天：日期和当天的消息条数。
 */
public class PullMessageInfoOfDate {

    public String date;     //日期
    public String numbers;  //消息条数

    public String getDate() {
        return date;
    }

    public String getNumbers() {
        return numbers;
    }
}
