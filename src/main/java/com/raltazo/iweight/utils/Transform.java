package com.raltazo.iweight.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions for the photo column.
 */
public class Transform {

    private Transform() {
    }

    /**
     * The bitmap as PNG bytes. A null bitmap gives an empty array, which
     * BitmapFactory.decodeByteArray reads back as null instead of failing.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        if (bm == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
