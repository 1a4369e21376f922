package com.raltazo.iweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The sync format shared with the server, and the change stamp.
 *
 * <p>A server answer is a JSON array of objects (as SyncData uploads them). Field names are the
 * column names of users.db; numbers may come as JSON numbers or as text.
 * <ul>
 * <li>Member: name, email (default the account), sex (1 man, 2 or 0 woman), birthday
 * (yyyy-MM-dd), height (cm), weight (kg), mubiao, weidanwei, tdanwei, syncflag, photo (Base64 of
 * a PNG), bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, number, adc, date, time,
 * dataChartName (optional).</li>
 * <li>Measurement: date (yyyy-MM-dd), time (HH:mm:ss), weight, bmi, height, syncflag, weekname,
 * weekserial, age, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc.</li>
 * </ul>
 */
public class MatchTools {

    private static final String TAG = "MatchTools";

    private MatchTools() {
    }

    /**
     * The change stamp written to syncflag: the local time as yyyyMMddHHmmss, a number that grows
     * with time, so the newer of two copies has the larger stamp.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * The members of a server answer that this device should store. A member whose local copy
     * has a stamp at least as new as the server's is left out (the local copy is the one to
     * upload). Each member gets age, BMI and statuses worked out as the DAO's readers do, and a
     * head image (its photo, else the default head). Returns null when the answer is not such JSON.
     */
    public static List<UserInfos> parseUsersJsonData(String json, String emailaddress, Context context,
                                                     UserInfosSQLiteDAO dao) {
        JSONArray array = toArray(json);
        if (array == null) {
            return null;
        }
        Map<String, String> localStamps = localStamps(emailaddress, dao);
        List<UserInfos> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            String name = text(o, null, "name");
            String email = text(o, emailaddress, "email");
            String syncflag = text(o, getCurrentTime(), "syncflag");
            if (!isNewer(syncflag, localStamps.get(name))) {
                L.i(TAG, "local copy is as new, skipping " + name);
                continue;
            }
            int sex = (int) num(o, 1, "sex");
            String birthday = text(o, "", "birthday");
            float age = TextUtils.isEmpty(birthday) ? 0 : HandleData.returnUserAge(birthday);
            float height = num(o, 0, "height");
            float weight = num(o, 0, "weight");
            float bmi = 0;
            int weiStatus = 0;
            int bmiStatus = 0;
            if (weight > 0 && height > 0) {
                bmi = HandleData.returnBmiValue(age, height, weight);
                weiStatus = HandleData.returnWeiStatus(height, weight, sex, age);
                bmiStatus = HandleData.returnBmiStatus(sex, age, height, weight);
            }
            users.add(new UserInfos(0, name, sex, age, birthday, headImage(o, context),
                    height, weight, bmi, weiStatus, bmiStatus,
                    text(o, null, "dataChartName"), email, syncflag, num(o, 0, "mubiao"),
                    (int) num(o, 0, "weidanwei"), (int) num(o, 0, "tdanwei"),
                    num(o, 0, "bfr"), num(o, 0, "sfr"), num(o, 0, "uvi"), num(o, 0, "rom"),
                    num(o, 0, "bmr"), num(o, 0, "bm"), num(o, 0, "vwc"), num(o, 0, "bodyage"),
                    num(o, 0, "pp"), (int) num(o, 0, "number"), num(o, 0, "adc"),
                    text(o, null, "date"), text(o, null, "time")));
        }
        return users;
    }

    /**
     * The measurements of a server answer, ready for the DAO's insertList. Returns null when the
     * answer is not such JSON.
     */
    public static List<UserCodes> parseDataJsons(String json) {
        JSONArray array = toArray(json);
        if (array == null) {
            return null;
        }
        List<UserCodes> codes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            codes.add(new UserCodes(0, text(o, "", "date"), text(o, "", "time"), (int) num(o, 0, "weekname"),
                    (int) num(o, 0, "weekserial"), num(o, 0, "weight"),
                    num(o, 0, "bmi"), 0, text(o, getCurrentTime(), "syncflag"), num(o, 0, "height"),
                    num(o, 0, "age"), (int) num(o, 1, "sex"),
                    num(o, 0, "bfr"), num(o, 0, "sfr"), num(o, 0, "uvi"), num(o, 0, "rom"),
                    num(o, 0, "bmr"), num(o, 0, "bm"), num(o, 0, "vwc"), num(o, 0, "bodyage"),
                    num(o, 0, "pp"), num(o, 0, "adc")));
        }
        return codes;
    }

    private static JSONArray toArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json.trim()).nextValue();
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        } catch (JSONException e) {
            L.e(TAG, "not JSON: " + e);
        }
        return null;
    }

    private static String text(JSONObject o, String fallback, String key) {
        return o.has(key) && !o.isNull(key) ? o.optString(key) : fallback;
    }

    private static float num(JSONObject o, float fallback, String key) {
        if (!o.has(key) || o.isNull(key)) {
            return fallback;
        }
        try {
            return Float.parseFloat(o.optString(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** True unless both stamps are numbers and the local one is at least the remote one. */
    private static boolean isNewer(String remote, String local) {
        if (local == null) {
            return true;
        }
        try {
            return Long.parseLong(remote.trim()) > Long.parseLong(local.trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static Map<String, String> localStamps(String email, UserInfosSQLiteDAO dao) {
        Map<String, String> stamps = new HashMap<>();
        for (UserInfos u : dao.getAllUserInfos(email)) {
            stamps.put(u.getName(), u.getSyncflag());
        }
        return stamps;
    }

    private static Bitmap headImage(JSONObject o, Context context) {
        String photo = text(o, null, "photo");
        if (!TextUtils.isEmpty(photo)) {
            byte[] bytes = Base64.decode(photo, Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bm != null) {
                return bm;
            }
        }
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.iv_default_man);
    }
}
