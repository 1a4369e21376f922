/*
 * A mutable record holding every measurement field. The no-argument constructor leaves numbers at
 * 0 and strings null for callers that fill it through setters; the full constructor sets all
 * twenty-two fields in a fixed order. id and age have no getter. weekName, weekSerial, code_type,
 * syncflag, height and sex can be set only through the full constructor.
 */
package com.raltazo.iweight.entity;

/**
 * 一条测量记录（成员数据表的一行），或历史界面里某天/周/月/年的平均值。
 */
public class UserCodes {

    private int id;
    private String date;
    private String time;
    private int weekName;       //星期几
    private int weekSerial;     //当月第几周
    private float weight;
    private float bmi;
    private int code_type;      //0:天 1:周 2:月 3:年
    /**
     * Kept as a string; this class gives it no format.
     */
    private String syncflag;
    private float height;
    private float age;
    private int sex;
    private float bfr;
    private float sfr;
    private float uvi;
    private float rom;
    private float bmr;
    private float bm;
    private float vwc;
    private float bodyage;
    private float pp;
    private float adc;

    /**
     * Every field starts at its default: 0, or null for date, time and syncflag. A record built
     * this way reports 0 for anything never set.
     */
    public UserCodes() {
    }

    /**
     * Twenty-two parameters, many of them neighbouring floats. A wrong order still compiles, so
     * callers must match this sequence exactly, with code_type as an int between bmi and syncflag.
     */
    public UserCodes(int id, String date, String time, int weekName, int weekSerial, float weight,
                     float bmi, int code_type, String syncflag, float height, float age, int sex,
                     float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc,
                     float bodyage, float pp, float adc) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.weekName = weekName;
        this.weekSerial = weekSerial;
        this.weight = weight;
        this.bmi = bmi;
        this.code_type = code_type;
        this.syncflag = syncflag;
        this.height = height;
        this.age = age;
        this.sex = sex;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyage = bodyage;
        this.pp = pp;
        this.adc = adc;
    }

    public String getDate() {
        return date;
    }

    /**
     * Only date, time, weight, bmi and the body-composition values have setters, so these are the
     * only fields a caller can overwrite after building the record.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getWeekName() {
        return weekName;
    }

    public int getWeekSerial() {
        return weekSerial;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public int getCode_type() {
        return code_type;
    }

    public String getSyncflag() {
        return syncflag;
    }

    public float getHeight() {
        return height;
    }

    public int getSex() {
        return sex;
    }

    public float getBfr() {
        return bfr;
    }

    public void setBfr(float bfr) {
        this.bfr = bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public void setSfr(float sfr) {
        this.sfr = sfr;
    }

    public float getUvi() {
        return uvi;
    }

    public void setUvi(float uvi) {
        this.uvi = uvi;
    }

    public float getRom() {
        return rom;
    }

    public void setRom(float rom) {
        this.rom = rom;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getBm() {
        return bm;
    }

    public void setBm(float bm) {
        this.bm = bm;
    }

    public float getVwc() {
        return vwc;
    }

    public void setVwc(float vwc) {
        this.vwc = vwc;
    }

    public float getBodyage() {
        return bodyage;
    }

    public void setBodyage(float bodyage) {
        this.bodyage = bodyage;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public float getAdc() {
        return adc;
    }

    public void setAdc(float adc) {
        this.adc = adc;
    }
}
