/*
 * Shows every measurement of one member on one day and lets the user delete single records. The
 * day and the member's data table name arrive as intent extras. The member name and weight unit
 * are looked up from them, and the login email comes from shared preferences. refresh reloads
 * dayCodes from the local table, and the inner adapter renders it. deleteRecord removes a record
 * locally, updates the member's latest values, reloads, and sends the server deletion on a
 * background thread.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.UrlConfig;
import com.raltazo.iweight.utils.UtilsSundry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的所有测量记录（历史界面点击某天进入），可删除单条记录（本地和服务器）
 */
public class DayHistoryActivity extends Activity {
    public static String TAG = "DayHistoryActivity";
    private String specdate;
    /**
     * Name of the member's own data table; every local query and delete on this screen goes
     * through it.
     */
    private String DataChartName;
    private String email;
    private String userName;
    /**
     * The member's weight unit index, passed to unitConversion so rows show weight in the member's
     * chosen unit.
     */
    private int weidanwei;
    private UserInfosSQLiteDAO usersSQLiteDAO;
    /**
     * Backing list shared by refresh and DayAdapter. It is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<UserCodes> dayCodes = new ArrayList<UserCodes>();
    private DayAdapter dayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_day_history);
        specdate = getIntent().getStringExtra("specdate");
        DataChartName = getIntent().getStringExtra("DataChartName");
        SharedPreferences sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        usersSQLiteDAO = new UserInfosSQLiteDAO();
        userName = usersSQLiteDAO.getUserNameByDataChartName(DataChartName);
        weidanwei = usersSQLiteDAO.getWeiDanWeiOfUser(email, userName);

        findViewById(R.id.ll_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.actionbar_title)).setText(specdate);
        dayAdapter = new DayAdapter();
        ((ListView) findViewById(R.id.lv_dayhistory)).setAdapter(dayAdapter);
        refresh();
    }

    private void refresh() {
        // Clearing first matters because queryDatas_ofDay fills the passed list; without it, each
        // reload would duplicate the records.
        dayCodes.clear();
        usersSQLiteDAO.queryDatas_ofDay(DataChartName, specdate, dayCodes, -1);
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * 删除本地的这条记录，用户表中的最新数据随之更新，再在后台删除服务器上的这条记录
     */
    private void deleteRecord(final UserCodes userCodes) {
        // Within the member's table, a record is identified by its date and time.
        usersSQLiteDAO.deleteSingleData(DataChartName, userCodes.getDate(), userCodes.getTime());
        // Runs after the delete, so getLastUserCodes sees only the remaining records and the
        // member row shows the newest surviving measurement.
        usersSQLiteDAO.updateOneUserInfos_byUserCodes(usersSQLiteDAO.getLastUserCodes(DataChartName), email, userName);
        refresh();
        // Without a connection, only the local copy is removed; nothing is queued here for later.
        if (Network.isNetworkConnect(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The server's answer is only logged, so a failed remote delete does not show
                    // in the UI.
                    L.i(TAG, "删除服务器单条数据结果=" + deleteRemoteSingleData(userCodes));
                }
            }).start();
        }
        // dayCodes was just reloaded by refresh, so an empty list means the day has no records
        // left and the screen closes.
        if (dayCodes.size() == 0) {
            finish();
        }
    }

    private String deleteRemoteSingleData(UserCodes userCodes) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("emailaddress", email));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("date", userCodes.getDate()));
        params.add(new BasicNameValuePair("time", userCodes.getTime()));
        HttpPost httpPost = new HttpPost(UrlConfig.DELETE_SINGLE_DATA_URL);
        try {
            // Parameters are form-encoded as UTF-8, so names and emails with non-ASCII characters
            // are encoded consistently.
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse httpResponse = ConnectServer.getHttpClient().execute(httpPost);
            // Returns the response body only for HTTP 200; any other status or an exception falls
            // through to FAILED.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            L.e(TAG, "deleteRemoteSingleData: " + e.toString());
        }
        return ConnectServer.FAILED;
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dayCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return dayCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so everything below is rebound each time, including the
            // delete listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(DayHistoryActivity.this).inflate(R.layout.day_history_item, parent, false);
            }
            // Captured as final so the click listener deletes the record bound to this row at that
            // moment.
            final UserCodes userCodes = dayCodes.get(position);
            ((TextView) convertView.findViewById(R.id.tv_dh_time)).setText(userCodes.getTime());
            ((TextView) convertView.findViewById(R.id.tv_dh_weight)).setText(
                    UtilsSundry.unitConversion(DayHistoryActivity.this, weidanwei, userCodes.getWeight()));
            ((TextView) convertView.findViewById(R.id.tv_dh_bmi)).setText(getString(R.string.BMI) + " " + userCodes.getBmi());
            ((TextView) convertView.findViewById(R.id.tv_dh_bfr)).setText(getString(R.string.BFR) + " "
                    + (userCodes.getBfr() > 0 ? userCodes.getBfr() + "%" : getString(R.string.zanwu)));
            convertView.findViewById(R.id.tv_dh_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRecord(userCodes);
                }
            });
            return convertView;
        }
    }
}
