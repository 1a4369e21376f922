package com.raltazo.iweight.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

/**
 * Unit conversions, rounding, locale checks and small file and app helpers.
 * Weights are kept in kg; the weight unit key (weidanwei) is 0 kg, 1 lb, 2 st, 3 jin.
 */
public class UtilsSundry {

    /** Pounds in one kilogram (1 lb = 0.45359237 kg exactly). */
    private static final float LB_PER_KG = 2.2046226f;
    /** Pounds in one stone. */
    private static final int LB_PER_ST = 14;
    /** Centimetres in one inch. */
    private static final float CM_PER_INCH = 2.54f;

    private UtilsSundry() {
    }

    /**
     * Rounds half up to one decimal, on the value as it prints (so 1.05f gives 1.1). NaN and the
     * infinities come back unchanged.
     */
    public static float baoLiuYiWei(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /** kg to lb, one decimal. */
    public static float kg2lb(float kg) {
        return baoLiuYiWei(kg * LB_PER_KG);
    }

    /** lb to kg, one decimal. */
    public static float lb2kg(int lb) {
        return baoLiuYiWei(lb / LB_PER_KG);
    }

    /** kg to jin (1 jin = 0.5 kg), one decimal. */
    public static float kg2jin(float kg) {
        return baoLiuYiWei(kg * 2);
    }

    /**
     * kg to stone and pounds as "st:lb", the pounds with one decimal, e.g. 65 kg gives "10:3.3".
     * The pounds are always below 14 (143.3 lb is 10 st 3.3 lb). A negative weight gets a
     * leading "-".
     */
    public static String kg2st(float kg) {
        long tenthsLb = Math.round(Math.abs(kg) * LB_PER_KG * 10);
        long st = tenthsLb / (LB_PER_ST * 10);
        float lb = (tenthsLb % (LB_PER_ST * 10)) / 10f;
        return (kg < 0 && tenthsLb > 0 ? "-" : "") + st + ":" + lb;
    }

    /**
     * A weight in kg shown in the user's unit with its label ("62.5kg", "137.8lb", "9:11.8st",
     * "125.0" + jin). In st mode a weight under one stone is shown in lb. A value of 0 or less is
     * no data and shows R.string.zanwu.
     */
    public static String unitConversion(Context context, int weidanwei, float kg) {
        if (!(kg > 0)) {
            return context.getString(R.string.zanwu);
        }
        return inUnit(context, weidanwei, kg);
    }

    /**
     * A weight change in kg (the control weight: negative means lose, positive gain) in the
     * user's unit, signed: "+2.5kg", "-3.0lb", "0.0kg".
     */
    public static String unitConversion_cw(Context context, int weidanwei, float kg) {
        String sign = kg > 0 && baoLiuYiWei(kg) > 0 ? "+" : (kg < 0 && baoLiuYiWei(-kg) > 0 ? "-" : "");
        return sign + inUnit(context, weidanwei, Math.abs(kg));
    }

    private static String inUnit(Context context, int weidanwei, float kg) {
        switch (weidanwei) {
            case 1:
                return kg2lb(kg) + "lb";
            case 2:
                if ((int) (kg2lb(kg) / LB_PER_ST) > 0) {
                    return kg2st(kg) + "st";
                }
                return kg2lb(kg) + "lb";
            case 3:
                return kg2jin(kg) + context.getString(R.string.jin);
            default:
                return baoLiuYiWei(kg) + "kg";
        }
    }

    /** Whole feet of a height in cm, from the height rounded to whole inches (170 cm is 5'7"). */
    public static int getFeet(int cm) {
        return Math.round(cm / CM_PER_INCH) / 12;
    }

    /** Inches left over after {@link #getFeet} (0 to 11). */
    public static int getInch(int cm) {
        return Math.round(cm / CM_PER_INCH) % 12;
    }

    /** Feet and inches to whole cm. getFeet and getInch give the same feet and inches back. */
    public static int getHeight(int feet, int inch) {
        return Math.round((feet * 12 + inch) * CM_PER_INCH);
    }

    @SuppressWarnings("deprecation")
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /** The app shows English (feet and inches by default). */
    public static boolean isEN(Context context) {
        return "en".equals(locale(context).getLanguage());
    }

    /** The app shows Korean. */
    public static boolean isKo(Context context) {
        return "ko".equals(locale(context).getLanguage());
    }

    /** The app shows Chinese: words are joined without spaces and longer texts fit. */
    public static boolean isInChina(Context context) {
        return "zh".equals(locale(context).getLanguage());
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            L.e("UtilsSundry", "packageInfo: " + e);
            return null;
        }
    }

    /** The manifest's versionName, or "" if the package cannot be read. */
    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The manifest's versionCode, or -1 if the package cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : -1;
    }

    /**
     * Writes the bitmap to the path as PNG, making its folders.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                throw new IOException("cannot encode " + path);
            }
        }
    }

    /** Deletes the temporary head image (StringConstant.img_HeadIcon) the edit screens write. */
    public static boolean deleteimg() {
        File file = new File(StringConstant.img_HeadIcon);
        return file.exists() && file.delete();
    }

    /** True when the app's top task shows MainActivity. */
    @SuppressWarnings("deprecation")
    public static boolean isMainActivityInTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null
                && (StringConstant.APK_PACKAGENAME + ".ui.MainActivity").equals(top.getClassName());
    }
}
