/*
 * An immutable snapshot of one stored measurement together with the member it belongs to. It is
 * built in one constructor call and read only through getters. The id and the table name together
 * locate the source row, so a caller can act on that exact row later.
 */
package com.raltazo.iweight.entity;

/**
 * 一条待上传的测量记录：表名和id指向本地的那一行，上传后由updateFlag改它的同步状态。
 */
public class DataInfo {

    /**
     * The row id inside tablename; ids are per table, so id alone does not identify a record
     * across members.
     */
    private int id;
    private String date;
    private String time;
    /**
     * Day of week and week of month, copied as ints with no range check.
     */
    private int weekName;
    private int weekSerial;
    private float weight;
    private float bmi;
    private String name;        //成员名字
    private String tablename;   //成员的数据表名
    private float height;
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
     * Twenty parameters, most of them floats in a fixed order. Swapping two neighbours, such as
     * sfr and uvi, still compiles, so callers must follow this exact order.
     */
    public DataInfo(int id, String date, String time, int weekName, int weekSerial, float weight,
                    float bmi, String name, String tablename, float height, float bfr, float sfr,
                    float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp,
                    float adc) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.weekName = weekName;
        this.weekSerial = weekSerial;
        this.weight = weight;
        this.bmi = bmi;
        this.name = name;
        this.tablename = tablename;
        this.height = height;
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

    public int getId() {
        return id;
    }

    public String getTablename() {
        return tablename;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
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

    public float getBmi() {
        return bmi;
    }

    public String getName() {
        return name;
    }

    public float getHeight() {
        return height;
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

    public float getAdc() {
        return adc;
    }
}
