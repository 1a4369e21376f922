/*
 * Runs on its own thread. It fetches a remote index of message dates, and for each date whose last
 * message is not stored yet it parses that date's message file. Each row is stored only after its
 * image downloads with the expected byte size. Existing rows are read first into a set of
 * "date_number" keys, and that set both skips whole dates and blocks duplicate inserts within the
 * run. Only when at least one row was added does it set a preference flag and send two broadcasts.
 */
package com.raltazo.iweight.baidupush;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.entity.MyPullException;
import com.raltazo.iweight.entity.PullMessageInfoOfDate;
import com.raltazo.iweight.entity.PullMessageInfoOfMonth;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.PullParseXml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推送消息的后台下载：读pullInfo.xml，把本地还没有的消息（DatesMessage/日期.xml）和图片（DatesMessage/日期_序号.jpg，
 * 存到PullMessageOfImgCache）保存到user.db的defaultuser表，有新消息时置红点并发出pullMessage_broad广播
 */
public class PullMessageDownloadInBG extends Thread {
    private static final String TAG = "PullMessageDownloadInBG";
    private Context context;
    /**
     * Chooses between the English and default index and package URLs in run.
     */
    private boolean en;

    public PullMessageDownloadInBG(Context context, String message, String customContentString) {
        // The application context is kept, so the running thread holds no reference to an
        // Activity.
        this.context = context.getApplicationContext();
        // pullMessageSN_en：英文消息
        this.en = (message + customContentString).contains(StringConstant.pullMessageSN + "_en");
    }

    @Override
    public void run() {
        String xmlUrl = en ? StringConstant.PullMessageOfXml_Remote_en : StringConstant.PullMessageOfXml_Remote;
        String packageUrl = en ? StringConstant.PullMessageOfPackage_Remote_en : StringConstant.PullMessageOfPackage_Remote;
        PullParseXml pullParseXml = new PullParseXml();
        int newNumber = 0;
        // Opened before the try so that the finally closes it on every path, including the early
        // return on interrupt.
        SQLiteDatabase db = new UserSQLiteOpenHelper(context).getWritableDatabase();
        try {
            List<PullMessageInfoOfMonth> months = pullParseXml.PullParseMessageXml(xmlUrl);
            Set<String> have = new HashSet<String>();
            Cursor cursor = db.query(StringConstant.DEFAULTUSER_NAME, new String[]{"date", "number"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // Example: a stored row with date D and number 3 gives the key "D_3", the same
                // form built from parsed rows below.
                have.add(cursor.getString(0) + "_" + cursor.getString(1));
            }
            cursor.close();
            for (PullMessageInfoOfMonth month : months) {
                L.i("pushlog", TAG + ".month=" + month.getMonth() + month.print());
                for (PullMessageInfoOfDate date : month.getPullMessageInfoOfDates()) {
                    // Checked once per date, so an interrupt stops the pass before the next date's
                    // downloads; rows inserted so far stay.
                    if (isInterrupted()) {
                        return;
                    }
                    // The key here uses the day's message count as the number. Example: numbers
                    // "3" checks "D_3".
                    if (have.contains(date.getDate() + "_" + date.getNumbers())) {
                        continue;//当天最后一条已存在
                    }
                    for (ContentValues row : pullParseXml.PullParseDateXml(packageUrl + date.getDate() + ".xml", date.getDate())) {
                        String key = date.getDate() + "_" + row.getAsString("number");
                        // Short-circuit order: the image is fetched only for keys not yet stored,
                        // and the row is inserted only after the download succeeds, so a failed
                        // image leaves that message for a later run.
                        if (!have.contains(key) && downloadImg(packageUrl + key + ".jpg", key + ".jpg", row.getAsString("imgSize"))) {
                            db.insert(StringConstant.DEFAULTUSER_NAME, null, row);
                            // Added at once, so a number repeated inside the same date file is not
                            // inserted twice.
                            have.add(key);
                            newNumber++;
                        }
                    }
                }
            }
        } catch (MyPullException e) {
            L.e(TAG, "解析推送消息失败: " + e.getMessage());
        } finally {
            db.close();
        }
        L.i("pushlog", TAG + ".新消息条数=" + newNumber);
        if (newNumber > 0) {
            SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
            // commit() writes synchronously, so the flag is stored before the broadcasts below go
            // out.
            sp.edit().putBoolean(StringConstant.RedPoint_sp_info_newPullMessage, true).commit();
            context.sendBroadcast(new Intent(StringConstant.pullMessage_broad));
            context.sendBroadcast(new Intent(StringConstant.RedPoint_BroadcastAction));
        }
    }

    /**
     * 下载消息图片，大小与imgSize一致才算成功
     */
    private boolean downloadImg(String url, String fileName, String imgSize) {
        File dir = new File(StringConstant.PullMessageOfImgCache);
        // The result is ignored; if the directory cannot be made, opening the output stream throws
        // and the catch returns false.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            L.e(TAG, "图片下载失败: " + url + " " + e);
            file.delete();
            return false;
        }
        // Compared as text, so imgSize must be the plain decimal byte count. Example: "20480"
        // matches a 20480-byte file, but "20480 " does not.
        if (!String.valueOf(file.length()).equals(imgSize)) {
            file.delete();
            return false;
        }
        return true;
    }
}
