/*
 * Checks that every status the HandleData methods return is a valid index into the hint,
 * suggestion and text arrays the screens show, and that the divider arrays line up with those
 * texts and with the status methods. The first test sweeps sexes, ages and a range of values
 * through every status method. The second compares each status with the number of dividers the
 * value reaches, using reached. Array lengths are read once from the resources and cached in
 * SIZES.
 */
package com.raltazo.iweight.utils;

import static com.raltazo.iweight.R.array.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screens index hint arrays by status and draw a segment per text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandleDataStatusTest {

    /**
     * The sexes passed to the status methods; 1 and 2 are also used on their own below.
     */
    private static final int[] SEXES = {0, 1, 2};
    /**
     * Ages chosen on both sides of 18/19 and 29/30, so the age brackets on either side of those
     * boundaries are all reached.
     */
    private static final float[] AGES = {6, 12, 18, 19, 29, 30, 60};

    private static final Map<Integer, Integer> SIZES = new HashMap<>();

    private static int size(int array) {
        // Each array's length is read from the resources once and then reused across the many
        // calls of the sweep.
        return SIZES.computeIfAbsent(array,
                a -> RuntimeEnvironment.getApplication().getResources().getStringArray(a).length);
    }

    private static void in(int status, int... arrays) {
        for (int a : arrays) {
            // The status must be usable as an index, from 0 to length minus 1, in every array the
            // screens read with it.
            assertTrue("status " + status, status >= 0 && status < size(a));
        }
    }

    /** n ascending dividers make n + 1 segments, one text each. */
    private static void bar(int array, float[] d) {
        // For example, 3 dividers split the bar into 4 segments, so the text array must have 4
        // entries.
        assertEquals(size(array), d.length + 1);
        for (int i = 1; i < d.length; i++) {
            // Dividers must rise strictly; equal or falling ones would leave a segment that no
            // value can reach.
            assertTrue(d[i - 1] < d[i]);
        }
    }

    /** Status = dividers reached (lower limits inclusive). */
    private static int reached(float[] dividers, float v) {
        int n = 0;
        for (float d : dividers) {
            // A value equal to a divider counts as reaching it; for example, with dividers {18.5,
            // 24, 28} a value of 24 gives status 2.
            n += v >= d ? 1 : 0;
        }
        return n;
    }

    @Test
    public void everyStatusIndexesItsArrays() {
        for (int sex : SEXES) {
            for (float age : AGES) {
                // Roughly 1000 steps from 0.01 to 250; each method gets the value scaled into the
                // range it works with.
                for (float v = 0.01f; v <= 250; v += 0.25f) {
                    in(HandleData.returnWeiStatus(170, v, sex, age), wei_hint, wei_hint_sug);
                    in(HandleData.returnBmiStatus(sex, age, v / 4), bmi_hint, bmi_hint_sug);
                    in(HandleData.returnBmiStatus(sex, age, 170, v), bmi_hint, bmi_hint_sug);
                    in(HandleData.getBfrStatus(age, sex, v / 2), bfr_hint, bfr_hint_sug, fat_hint_sug);
                    in(HandleData.getRomStatus(sex, v / 2), rom_hint, rom_hint_sug, muscleMass_hint_sug);
                    in(HandleData.getVwcStatus(age, sex, v / 2), vwc_hint, vwc_hint_sug);
                    in(HandleData.getBmStatus(sex, v, v / 40), bm_hint, bm_hint_sug);
                    in(HandleData.getBmrStatus(age, sex, 60, v * 10), bmr_hint, bmr_hint_sug);
                    in(HandleData.getUviStatus(v / 8), uvi_hint, uvi_hint_sug);
                    in(HandleData.getSfrStatus(sex, v / 4), sfr_hint, sfr_hint_sug, pp_hint);
                    in(HandleData.getPpStatus(sex, v / 8), pp_hint, pp_hint_sug, protein_hint_sug);
                    in(HandleData.getBodyAgeStatus(age, v / 4), pa_hint);
                }
            }
        }
    }

    @Test
    public void dividersMatchTheTextsAndTheStatuses() {
        float[] w = HandleData.getWeightDivider(170);
        bar(wei_hint, w);
        for (float d : w) {
            // A value exactly on a divider takes the higher status, and 0.1 below it takes the one
            // beneath.
            assertEquals(reached(w, d), HandleData.returnWeiStatus(170, d, 1, 30));
            assertEquals(reached(w, d) - 1, HandleData.returnWeiStatus(170, d - 0.1f, 1, 30));
        }
        bar(uvi_hint, HandleData.getUviDivider());
        for (int sex : SEXES) {
            bar(rom_hint, HandleData.getMuscleMassDivider(sex, 60));
            bar(vwc_hint, HandleData.getVwcDivider(sex));
            bar(bm_hint, HandleData.getBmDivider(sex, 60));
            bar(sfr_hint, HandleData.getSfrDivider(sex));
            bar(pp_hint, HandleData.getProDivider(sex, 60));
            for (float age : AGES) {
                bar(bmr_hint, HandleData.getBmrDivider(age, sex, 60));
                bar(bfr_hint, HandleData.getFatDivider(60, age, sex));
                float[] b = HandleData.getBfrDivider(age, sex);
                float[] r = HandleData.getRomDivider(sex);
                float[] c = HandleData.getBmiDivider(sex, age);
                bar(bmi_hint, c);
                // Sweeps 0 to 60 in steps of 0.5 so that the values land on and between the
                // dividers.
                for (float v = 0; v <= 60; v += 0.5f) {
                    assertEquals(reached(b, v), HandleData.getBfrStatus(age, sex, v));
                    assertEquals(reached(r, v), HandleData.getRomStatus(sex, v));
                    assertEquals(reached(HandleData.getUviDivider(), v), HandleData.getUviStatus(v));
                    assertEquals(reached(c, v), HandleData.returnBmiStatus(sex, age, v));
                }
            }
        }
        // Normal limits inclusive at both ends: the upper one is still normal.
        assertEquals(1, HandleData.getPpStatus(1, HandleData.getPPDivider(1)[1]));
        // Index 1 is the upper limit of the normal range, and a value equal to it still returns
        // status 1.
        assertEquals(1, HandleData.getSfrStatus(2, HandleData.getSfrDivider(2)[1]));
        assertEquals(1, HandleData.getBmStatus(1, 70, HandleData.getBmDivider(1, 70)[1]));
        // For basal metabolic rate the normal limit is the first divider, and a value equal to it
        // returns status 1.
        assertEquals(1, HandleData.getBmrStatus(30, 1, 60, HandleData.getBmrDivider(30, 1, 60)[0]));
    }
}
