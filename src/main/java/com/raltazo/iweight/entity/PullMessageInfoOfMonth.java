/*
 * Groups one month label with its list of per-date pull message entries. The list starts empty
 * rather than null, and the setter replaces it.
 */
package com.raltazo.iweight.entity;

import java.util.ArrayList;

public class PullMessageInfoOfMonth {

    public String month;   //月份
    public ArrayList<PullMessageInfoOfDate> pullMessageInfoOfDates = new ArrayList<PullMessageInfoOfDate>();

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<PullMessageInfoOfDate> getPullMessageInfoOfDates() {
        return pullMessageInfoOfDates;
    }

    public void setPullMessageInfoOfDates(
            ArrayList<PullMessageInfoOfDate> pullMessageInfoOfDates) {
        this.pullMessageInfoOfDates = pullMessageInfoOfDates;
    }

    /**
     * Builds one date-numbers line per entry, each preceded by a newline, so a non-empty result
     * starts with a newline. For example, two entries give newline, d1-n1, newline, d2-n2. With no
     * entries it returns null rather than an empty string.
     */
    public String print() {
        String str = null;
        for (int i = 0; i < pullMessageInfoOfDates.size(); i++) {
            String s = pullMessageInfoOfDates.get(i).getDate()+"-"+pullMessageInfoOfDates.get(i).getNumbers();

            str = (str == null ? "" : str) + "\n" + s;
        }
        return str;
    }

}
