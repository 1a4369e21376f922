/*
 * Synchronises an account's members and weighings with the server, using ConnectServer for
 * requests and UserInfosSQLiteDAO for local storage. download first fetches newer members. Then,
 * for each local member, it fetches records newer than the highest sync time in that member's
 * table. upload sends all members as JSON, then sends the records the DAO returns and stamps them
 * with the server's time. lastSyncTime later reads that time back as the download starting point.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.util.Base64;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 与服务器同步账户的成员和测量数据（ConnectServer + MatchTools + DAO的同步方法），
 * 字段与 MatchTools 解析的格式一致。都是网络请求，只能在子线程调用。
 */
public class SyncData {
    private static final String TAG = "SyncData";

    /**
     * 登录后：下载服务器上比本地新的成员，再下载每个成员本地还没有的测量数据
     */
    public static void download(Context context, String email) {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        // A null or empty list means nothing newer, and the local members are left untouched.
        List<UserInfos> users = ConnectServer.getUsersNeedDownload(email, "", context, dao);
        if (users != null && users.size() > 0) {
            L.i(TAG, "下载成员: " + dao.updateUserInfosBySync(users, email, dao));
        }
        // Members are read after the update, so the ones just downloaded also get their records
        // fetched.
        for (UserInfos user : dao.getAllUserInfos(email)) {
            // Records are requested by member name from that member's newest sync time, so ones
            // already stored locally are not asked for again.
            List<UserCodes> codes = ConnectServer.downloadDatas(user.getName(), lastSyncTime(dao, user.getDataChartName()), email);
            if (codes != null && codes.size() > 0) {
                dao.insertList(user.getDataChartName(), codes);
                L.i(TAG, user.getName() + " 下载数据条数: " + codes.size());
            }
        }
    }

    /**
     * 测量后、成员修改后：上传所有成员（服务器上较新的成员同时更新到本地），
     * 再上传未同步（syncflag=0）的测量数据，成功后把它们的syncflag改为服务器返回的同步时间
     */
    public static void upload(Context context, String email) {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        List<UserInfos> users = dao.getAllUserInfos(email);
        String result = ConnectServer.uploadUsers(usersToJson(users), email, context, dao);
        L.i(TAG, "上传成员: " + result);
        // Members are read again because uploadUsers may have replaced local members with newer
        // server copies.
        List<DataInfo> datas = dao.getDataInfos(dao.getAllUserInfos(email));
        if (datas.size() > 0) {
            String time = ConnectServer.uploadDatas(datasToJson(datas), email);
            // A null time means the upload gave no time, so the records keep their old flag.
            if (time != null) {
                dao.updateFlag(datas, time.trim());
            }
            L.i(TAG, "上传数据条数: " + datas.size() + " 同步时间: " + time);
        }
    }

    /**
     * 该成员数据表里最新的同步时间，没有同步过的数据时为"0"
     */
    private static String lastSyncTime(UserInfosSQLiteDAO dao, String dataChartName) {
        long last = 0;
        for (String flag : dao.getFlag(dataChartName)) {
            try {
                // Flags that do not parse as a long are logged and skipped, and the largest is
                // kept. For example, flags "0", "1480000000" and "x" give "1480000000".
                last = Math.max(last, Long.parseLong(flag.trim()));
            } catch (Exception e) {
                L.e(TAG, "syncflag: " + flag);
            }
        }
        return last + "";
    }

    private static String usersToJson(List<UserInfos> users) {
        JSONArray array = new JSONArray();
        try {
            for (UserInfos u : users) {
                // Each member becomes one JSON object. The head image is PNG-encoded, then Base64
                // without line breaks, and a missing image gives an empty string through
                // Transform's empty array.
                array.put(new JSONObject().put("name", u.getName()).put("email", u.getEmail())
                        .put("sex", u.getSex()).put("birthday", u.getBirthday())
                        .put("height", u.getHeight()).put("weight", u.getWeight())
                        .put("mubiao", u.getMubiao()).put("weidanwei", u.getWeidanwei())
                        .put("tdanwei", u.getTdanwei()).put("syncflag", u.getSyncflag())
                        .put("photo", Base64.encodeToString(Transform.Bitmap2Bytes(u.getHeadion()), Base64.NO_WRAP))
                        .put("bfr", u.getBfr()).put("sfr", u.getSfr()).put("uvi", u.getUvi())
                        .put("rom", u.getRom()).put("bmr", u.getBmr()).put("bm", u.getBm())
                        .put("vwc", u.getVwc()).put("bodyage", u.getBodyage()).put("pp", u.getPp())
                        .put("number", u.getNumber()).put("adc", u.getAdc())
                        .put("date", u.getDate()).put("time", u.getTime()));
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, so the array sent holds only the members converted
            // before it.
            L.e(TAG, "usersToJson: " + e);
        }
        return array.toString();
    }

    private static String datasToJson(List<DataInfo> datas) {
        JSONArray array = new JSONArray();
        try {
            for (DataInfo d : datas) {
                array.put(new JSONObject().put("username", d.getName()).put("date", d.getDate())
                        .put("time", d.getTime()).put("weekname", d.getWeekName())
                        .put("weekserial", d.getWeekSerial()).put("weight", d.getWeight())
                        .put("bmi", d.getBmi()).put("height", d.getHeight())
                        .put("bfr", d.getBfr()).put("sfr", d.getSfr()).put("uvi", d.getUvi())
                        .put("rom", d.getRom()).put("bmr", d.getBmr()).put("bm", d.getBm())
                        .put("vwc", d.getVwc()).put("bodyage", d.getBodyage()).put("pp", d.getPp())
                        .put("adc", d.getAdc()));
            }
        } catch (JSONException e) {
            // As with members, a failure here sends only the records converted so far.
            L.e(TAG, "datasToJson: " + e);
        }
        return array.toString();
    }
}
