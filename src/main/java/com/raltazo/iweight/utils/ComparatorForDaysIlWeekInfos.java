/*
 * Orders DaysIncludeWeekInfos ascending by date, using the date's own compareTo. A null date on
 * the left-hand side throws NullPointerException.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.DaysIncludeWeekInfos;

import java.util.Comparator;

public class ComparatorForDaysIlWeekInfos implements Comparator<DaysIncludeWeekInfos> {
    /**
     * 根据DaysIncludeWeekInfos元素中的date来排序
     * 由小到大，想要大到小，就把lhs和rhs变换即可。
     * @return，负数代表lsh比rhs小
     */
    @Override
    public int compare(DaysIncludeWeekInfos lhs,DaysIncludeWeekInfos rhs) {
        return lhs.getDate().compareTo(rhs.getDate());
    }
}
