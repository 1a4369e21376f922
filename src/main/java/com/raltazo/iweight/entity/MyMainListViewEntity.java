/*
 * An immutable row holder: all three strings are set once by the constructor and read through
 * getters. There are no null checks, so value or status may be null.
 */
package com.raltazo.iweight.entity;

/**
 * 主界面列表的一行：name是BodyFatData/MoreBodyFatData的键，value和status是显示的文字。
 */
public class MyMainListViewEntity {

    private String name;
    private String value;
    private String status;

    public MyMainListViewEntity(String name, String value, String status) {
        this.name = name;
        this.value = value;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }
}
