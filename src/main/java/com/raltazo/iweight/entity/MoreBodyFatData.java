/*
 * Serializable holder for one MoreFatData value, with string keys naming body fat figures. Java
 * serialization of this holder succeeds only if the wrapped MoreFatData is serializable too.
 */
package com.raltazo.iweight.entity;

import cn.net.aicare.MoreFatData;

import java.io.Serializable;

public class MoreBodyFatData implements Serializable {

    private MoreFatData moreFatData;

    public static String SW = "standardWeight";				//标准体重
    public static String CW = "controlWeight";				//控制体重
    public static String FAT = "fat";							//体脂肪
    public static String RFW = "removeFatWeight";				//去脂体重||去脂肪||髓脂肪量||脂肪减去体重||瘦体重
    public static String MM = "muscleMass";					//肌肉重量
    public static String PRO = "protein";						//蛋白质
    public static String FL = "fatLevel"; //脂肪等级

    public MoreBodyFatData() {
    }

    public MoreBodyFatData(MoreFatData moreFatData){
        this.moreFatData=moreFatData;
    }


    public MoreFatData getMoreFatData() {
        return moreFatData;
    }

    public void setMoreFatData(MoreFatData moreFatData) {
        this.moreFatData = moreFatData;
    }

    @Override
    public String toString() {
        // Requires moreFatData to be set; after the no-argument constructor with no setter call,
        // this throws NullPointerException.
        return moreFatData.toString();
    }
}
