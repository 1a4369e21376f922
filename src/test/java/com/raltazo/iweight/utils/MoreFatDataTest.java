package com.raltazo.iweight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.entity.MoreBodyFatData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The aicare stand-in as the screens use it. */
public class MoreFatDataTest {

    @Test
    public void zeroInputsGiveZeros() {
        MoreFatData d = GetMoreFatData.getMoreFatData(0, 0, 0, 0, 0, 0);
        assertEquals(0, d.getStandardWeight() + Math.abs(d.getControlWeight()) + d.getFat()
                + d.getRemoveFatWeight() + d.getMuscleMass() + d.getProtein(), 0);
        assertEquals(0, HandleData.getFatLevel(d.getFatLevel()));
    }

    @Test
    public void figuresFollowTheInputs() {
        MoreFatData d = GetMoreFatData.getMoreFatData(1, 170, 68, 20, 45, 17);
        assertEquals(63.6, d.getStandardWeight(), 0.05); // 22 x 1.7^2
        assertEquals(-4.4, d.getControlWeight(), 0.05);
        assertEquals(13.6, d.getFat(), 0.05);
        assertEquals(54.4, d.getRemoveFatWeight(), 0.05);
        assertEquals(30.6, d.getMuscleMass(), 0.05);
        assertEquals(11.6, d.getProtein(), 0.05);
        assertEquals(2, HandleData.getFatLevel(d.getFatLevel())); // +7 %: normal
        int last = 0;
        for (float w = 1; w < 200; w += 0.5f) {
            int level = HandleData.getFatLevel(GetMoreFatData.getMoreFatData(2, 160, w, 25, 35, 15).getFatLevel());
            assertTrue(level >= last && level <= 4); // fatLevel_hint has 5 entries
            last = level;
        }
        assertEquals(4, last);
    }

    @Test
    public void moreBodyFatDataSerializes() throws Exception {
        MoreBodyFatData data = new MoreBodyFatData(GetMoreFatData.getMoreFatData(1, 180, 80, 18, 50, 18));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(data);
        MoreBodyFatData back = (MoreBodyFatData) new ObjectInputStream(
                new ByteArrayInputStream(out.toByteArray())).readObject();
        assertEquals(data.toString(), back.toString());
        assertEquals(14.4, back.getMoreFatData().getFat(), 0.05);
    }
}
