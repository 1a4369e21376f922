/*
 * Orders user records ascending by their number, compared as Integer values, so that, for example,
 * 2 comes before 10.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.UserInfos;

import java.util.Comparator;

/**
 * 调整列表用的，使得在用户列表中根据其用户号的大小排序
 */
public class UserInfosNumberComparator implements Comparator<UserInfos> {

    @Override
    public int compare(UserInfos lhs, UserInfos rhs) {
        return Integer.valueOf(lhs.getNumber()).compareTo(Integer.valueOf(rhs.getNumber()));
    }
}
