/*
 * A mutable holder for one weighing: weight, BMI and body-composition values, each a float that
 * stays 0 until set. It declares no serialVersionUID, so Java derives one from the class shape,
 * and adding or removing fields changes it.
 */
package com.raltazo.iweight.entity;

import java.io.Serializable;

/**
 * 秤的一次测量结果。以Serializable放进Intent（"bodyfat"）传给EditNewUserActivity。
 * 名字常量是主界面列表各行的键（MyMainListViewEntity的name）。
 */
public class BodyFatData implements Serializable {

    /**
     * Each key is the lowercase name of the matching field below; weight, bmi, bfr and adc have no
     * key here.
     */
    public static String SFR = "sfr";           //皮下脂肪率
    public static String UVI = "uvi";           //内脏脂肪指数
    public static String ROM = "rom";           //肌肉率
    public static String BMR = "bmr";           //基础代谢率
    public static String BM = "bm";             //骨量
    public static String VWC = "vwc";           //水分率
    public static String BODYAGE = "bodyage";   //身体年龄
    public static String PP = "pp";             //蛋白率

    /**
     * No unit or range is applied here; values are stored exactly as set.
     */
    private float weight;
    private float bmi;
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
