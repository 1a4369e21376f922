/*
 * Holds one member's profile and latest values. It is filled through the long constructor or left
 * at defaults by the empty one. dataChartName is the only field with a setter, so after
 * construction only the data table name can change. wei_status and bmi_status are stored but have
 * no getter.
 */
package com.raltazo.iweight.entity;

import android.graphics.Bitmap;

/**
 * 一个成员：userinfos表的一行，另加读取时算出的年龄、BMI和状态。
 */
public class UserInfos {

    private int id;
    private String name;
    private int sex;                //1男 2女
    /**
     * A float, so fractional ages pass unchanged to the weight formulas that read getAge.
     */
    private float age;
    private String birthday;
    /**
     * Holds the Bitmap reference itself, so the image stays in memory as long as this object is
     * reachable.
     */
    private Bitmap headion;
    private float height;
    private float weight;
    private float bmi;
    private int wei_status;
    private int bmi_status;
    private String dataChartName;   //该成员测量数据表的表名
    private String email;
    private String syncflag;        //同步时间戳
    private float mubiao;           //目标体重
    private int weidanwei;          //体重单位 0kg 1lb 2st 3斤
    private int tdanwei;
    private float bfr;
    private float sfr;
    private float uvi;
    private float rom;
    private float bmr;
    private float bm;
    private float vwc;
    private float bodyage;
    private float pp;
    private int number;             //账户内的成员编号
    private float adc;
    private String date;            //最后一次测量的日期
    private String time;            //最后一次测量的时间

    public UserInfos() {
    }

    /**
     * Thirty parameters in a fixed order, many of them neighbouring floats or ints. A swap still
     * compiles, so callers must match this sequence exactly.
     */
    public UserInfos(int id, String name, int sex, float age, String birthday, Bitmap headion,
                     float height, float weight, float bmi, int wei_status, int bmi_status,
                     String dataChartName, String email, String syncflag, float mubiao,
                     int weidanwei, int tdanwei, float bfr, float sfr, float uvi, float rom,
                     float bmr, float bm, float vwc, float bodyage, float pp, int number,
                     float adc, String date, String time) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.birthday = birthday;
        this.headion = headion;
        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
        this.wei_status = wei_status;
        this.bmi_status = bmi_status;
        this.dataChartName = dataChartName;
        this.email = email;
        this.syncflag = syncflag;
        this.mubiao = mubiao;
        this.weidanwei = weidanwei;
        this.tdanwei = tdanwei;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyage = bodyage;
        this.pp = pp;
        this.number = number;
        this.adc = adc;
        this.date = date;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public float getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public Bitmap getHeadion() {
        return headion;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public float getBmi() {
        return bmi;
    }

    public String getDataChartName() {
        return dataChartName;
    }

    /**
     * Lets a caller point the member at a different data table after loading; every later
     * getDataChartName returns the new name.
     */
    public void setDataChartName(String dataChartName) {
        this.dataChartName = dataChartName;
    }

    public String getEmail() {
        return email;
    }

    public String getSyncflag() {
        return syncflag;
    }

    public float getMubiao() {
        return mubiao;
    }

    /**
     * CanZhaoFragment and HistoryTwoAdapter read this to pick display units; values outside 0 to 3
     * are not rejected here.
     */
    public int getWeidanwei() {
        return weidanwei;
    }

    public int getTdanwei() {
        return tdanwei;
    }

    public float getBfr() {
        return bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public float getUvi() {
        return uvi;
    }

    public float getRom() {
        return rom;
    }

    public float getBmr() {
        return bmr;
    }

    public float getBm() {
        return bm;
    }

    public float getVwc() {
        return vwc;
    }

    public float getBodyage() {
        return bodyage;
    }

    public float getPp() {
        return pp;
    }

    public int getNumber() {
        return number;
    }

    public float getAdc() {
        return adc;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
