/*
 * Posts the bound scale's details and the push id to the server in the background and returns the
 * response body. The constructor reads the account email, device address, device type and push
 * user id from preferences when the task is built, so later changes are not seen. doInBackground
 * sends them form-encoded as UTF-8.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.raltazo.iweight.entity.StringConstant;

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
 * 绑定秤后，把账号绑定的秤（地址、类型、名称）和推送id报给服务器的绑定接口
 */
public class RequestTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "RequestTask";
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();

	public RequestTask(Activity activity, String deviceName) {
		SharedPreferences sp = activity.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		params.add(new BasicNameValuePair("emailaddress", sp.getString(StringConstant.SP_Login_ADDRESS, "")));
		params.add(new BasicNameValuePair("address", sp.getString(StringConstant.SP_BindDevice_Address, "")));
		// A device type that was never stored is sent as -2; strings missing from preferences are
		// sent empty.
		params.add(new BasicNameValuePair("devicetype", sp.getInt(StringConstant.SP_BindDevice_DeviceType, -2) + ""));
		params.add(new BasicNameValuePair("devicename", deviceName == null ? "" : deviceName));
		params.add(new BasicNameValuePair("push_user_id", sp.getString(StringConstant.Push_userid, "")));
	}

	@Override
	protected String doInBackground(Void... voids) {
		try {
			HttpPost post = new HttpPost(UrlConfig.unbindEmailWithUserId_url);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = ConnectServer.getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				L.i(TAG, "绑定结果=" + result);
				return result;
			}
		} catch (Exception e) {
			L.e(TAG, "bind: " + e.toString());
		}
		// Any non-200 status or exception yields ConnectServer.FAILED instead of a body, so
		// callers compare the result against that constant.
		return ConnectServer.FAILED;
	}
}
