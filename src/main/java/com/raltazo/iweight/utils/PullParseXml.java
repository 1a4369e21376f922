/*
 * Downloads XML files over HTTP and walks them with an Android pull parser. The results are lists
 * of update notes, the per-month message index, and one day's messages. Each public method opens
 * the URL with open(), which rejects any status other than 200, then feeds the stream to parser()
 * as UTF-8. It loops over events until END_DOCUMENT and disconnects in a finally block.
 * PullParseInfoXML lets every failure propagate, while the other two wrap any exception in
 * MyPullException carrying the URL.
 */
package com.raltazo.iweight.utils;

import android.content.ContentValues;
import android.util.Xml;

import com.raltazo.iweight.entity.MyPullException;
import com.raltazo.iweight.entity.PullMessageInfoOfDate;
import com.raltazo.iweight.entity.PullMessageInfoOfMonth;
import com.raltazo.iweight.entity.UpdateInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 用Pull方式解析服务器上的xml：更新说明(updateInfo.xml)、推送消息索引(pullInfo.xml)和某天的消息(DatesMessage/日期.xml)
 */
public class PullParseXml {
    private static final String TAG = "PullParseXml";

    /**
     * updateInfo.xml：&lt;update&gt;&lt;info&gt;说明&lt;/info&gt;...&lt;/update&gt;
     */
    public List<UpdateInfo> PullParseInfoXML(String url) throws Exception {
        List<UpdateInfo> list = new ArrayList<UpdateInfo>();
        // open() sits outside the try, so a failed connect or a non-200 status throws before there
        // is a connection to close here; open() disconnects the non-200 one itself.
        HttpURLConnection conn = open(url);
        try {
            XmlPullParser parser = parser(conn.getInputStream());
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "info".equals(parser.getName())) {
                    // nextText() reads the element's text and leaves the parser on the closing
                    // tag, so the loop's next() carries on after it; surrounding whitespace is
                    // trimmed.
                    list.add(new UpdateInfo(parser.nextText().trim()));
                }
            }
        } finally {
            conn.disconnect();
        }
        L.i(TAG, "更新说明条数=" + list.size());
        return list;
    }

    /**
     * pullInfo.xml：&lt;month value="201612"&gt;&lt;date value="20161215" numbers="2"/&gt;&lt;/month&gt;...
     */
    public List<PullMessageInfoOfMonth> PullParseMessageXml(String url) throws MyPullException {
        List<PullMessageInfoOfMonth> months = new ArrayList<PullMessageInfoOfMonth>();
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            XmlPullParser parser = parser(conn.getInputStream());
            // The most recent month element. Each date is attached to it, so dates depend on
            // document order, and a date that comes before any month is dropped.
            PullMessageInfoOfMonth month = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("month".equals(parser.getName())) {
                    month = new PullMessageInfoOfMonth();
                    // getAttributeValue returns null when the attribute is absent, so a month or
                    // date may carry null values.
                    month.setMonth(parser.getAttributeValue(null, "value"));
                    months.add(month);
                } else if ("date".equals(parser.getName()) && month != null) {
                    PullMessageInfoOfDate date = new PullMessageInfoOfDate();
                    date.date = parser.getAttributeValue(null, "value");
                    date.numbers = parser.getAttributeValue(null, "numbers");
                    month.pullMessageInfoOfDates.add(date);
                }
            }
        } catch (Exception e) {
            // Any failure, including a non-200 status from open(), becomes MyPullException with
            // the URL and the exception text; months parsed so far are discarded.
            throw new MyPullException(url + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return months;
    }

    /**
     * DatesMessage/日期.xml：&lt;message number="1" title="" imgSize="" webUrl=""/&gt;...，
     * 每条解析成 defaultuser 表的一行
     */
    public List<ContentValues> PullParseDateXml(String url, String date) throws MyPullException {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            XmlPullParser parser = parser(conn.getInputStream());
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
                    ContentValues row = new ContentValues();
                    // Every row gets the caller's date, because the message element carries none;
                    // the four attribute names become the column keys, with null for a missing
                    // attribute.
                    row.put("date", date);
                    for (String key : new String[]{"number", "title", "imgSize", "webUrl"}) {
                        row.put(key, parser.getAttributeValue(null, key));
                    }
                    rows.add(row);
                }
            }
        } catch (Exception e) {
            throw new MyPullException(url + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return rows;
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 4000 ms; getResponseCode() performs the request, so
        // a timeout surfaces on the next line.
        conn.setConnectTimeout(4000);
        conn.setReadTimeout(4000);
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException(url + " " + code);
        }
        return conn;
    }

    private XmlPullParser parser(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        return parser;
    }
}
