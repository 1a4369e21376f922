/*
 * Sends the app's account and weight-sync requests to the server as blocking HTTP calls, mostly
 * POSTing form fields, and turns each reply into a status string, a raw body or a parsed list.
 * Each method builds its own client and treats only status 200 as a reply; other codes and I/O
 * errors end in ERROR, FAILED, null or a stored result. register, both login methods, modify, both
 * delete methods and unbindEmailWithUserId turn a connect timeout into TIME_OUT. uploadUsers and
 * getUsersNeedDownload pass the body, email, context and DAO to MatchTools.parseUsersJsonData, and
 * uploadUsers then writes the parsed users back through the DAO.
 */
package com.raltazo.iweight.utils;

import android.content.Context;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ConnectServer {
	private static final String TAG = "ConnectServer";
	/**
	 * Result strings handed back to callers, who compare against them, so changing a value changes
	 * what these methods report.
	 */
	public static final String ERROR = "error";
	public static final String TIME_OUT = "timeout";
	public static final String SUCCESS = "success";
	public static final String REGISTERED = "registered";
	public static final String NOT_REG = "notreg";
	public static final String FAILED = "failed";
	public static final String DISCONNECT="disconnect";

	/**
	 * Connect timeout used by getHttpClient: going past 10 000 ms raises ConnectTimeoutException,
	 * the case that several methods map to TIME_OUT.
	 */
	private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
	/**
	 * Read timeout: going past it raises SocketTimeoutException, a plain IOException, so it lands
	 * in the general catch branches and never yields TIME_OUT.
	 */
	private static final int SO_TIMEOUT = 10 * 1000;  // 设置等待数据超时时间10秒钟

	/**
	 * @param upListUser 要上传的User
	 * @return 如果服务器返回的数据为空，就直接return success
	 */
	public static String uploadUsers(String upListUser,String emailaddress,Context context,UserInfosSQLiteDAO dao){
		// Posts the user-list JSON with the account email. On a 200 reply with a body, the users
		// that the parser reports as needing an update are written through dao, and dao's result
		// string is returned. An empty body or an empty parse result counts as SUCCESS. A non-200
		// status or any exception falls through to StringConstant.updateUserResult.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		L.i("yy", "uploadUsers.emailaddress="+emailaddress);

		params.add(new BasicNameValuePair("list", upListUser));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));

		HttpPost httppost; // 上传的方式
		String URL = UrlConfig.SERVER + "/scale/weightuser/getWeiUserList";
		httppost = new HttpPost(URL);
		HttpClient httpclient = getHttpClient();

		try {
			L.i(TAG, "开始上传");
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); // 设置请求参数

			/*
			 * 使用execute方法发送HTTP Post请求，并返回HttpResponse对象
			 */
			HttpResponse httpResponse = httpclient.execute(httppost);

			L.i("yy", "uploadUsers,response.getStatusLine().getStatusCode()="+httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String res = EntityUtils.toString(httpResponse.getEntity()); // 服务器返回的数据
				L.i(TAG, "uploadUsers: " + res);

				L.i("yy", "上传用户后，服务器传回的结果，uploadUsers: " + res);

				if (res != null && !"".equals(res)) {
					List<UserInfos> needDownloads = new ArrayList<UserInfos>();
					// The empty list assigned just above is replaced here. The parser may return
					// null, and the next check treats null the same as an empty list.
					needDownloads = MatchTools.parseUsersJsonData(res,emailaddress,context,dao); //解析Json数据,获取下载用户

					if(needDownloads==null || needDownloads.size()==0){
                        L.i("yy", "需要更新的用户为0");
                        return SUCCESS;
                    }

					//修改数据库的内容
                     return dao.updateUserInfosBySync(needDownloads, emailaddress, dao);

				}else{
					return SUCCESS;
				}
			}

		} catch (ConnectTimeoutException e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			L.e(TAG, "uploadUsers: " + e.toString());
			e.printStackTrace();
		}
		return StringConstant.updateUserResult;
	}

	/**
	 * 下载指定的用户
	 * @param emailaddress 用户的邮箱地址
	 * @param download_list 要下载的用户名
	 * @return 解析出的用户列表；请求失败或服务器返回为空时返回null
	 */
	public static List<UserInfos> getUsersNeedDownload(String emailaddress,String download_list,
												   Context context,UserInfosSQLiteDAO db){
		String URL = UrlConfig.SERVER + "/scale/weightuser/selectList";
        // This initial list is never returned itself. Every unsuccessful path returns null, so
        // callers must tell null (no usable reply) apart from an empty parse result.
        List<UserInfos> downloadList=new ArrayList<UserInfos>();

		L.i(TAG, "URL: " + URL);
		HttpPost httppost = new HttpPost(URL);
		HttpClient httpclient = getHttpClient();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		params.add(new BasicNameValuePair("username", download_list));

		try {
			L.i(TAG, "开始下载");
			// 上传参数
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpclient.execute(httppost);
			L.i(TAG, "getUsersNeedDownload: " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String res = EntityUtils.toString(httpResponse.getEntity());
				L.i(TAG, "getUsersNeedDownload: " + res);

				if (res != null && !"".equals(res)) {
					// The parser also saves the user information and codes as it goes, so this
					// call changes local data as well as returning the list.
					downloadList = MatchTools.parseUsersJsonData(res,emailaddress,context,db); // 解析json数据，同时保存用户信息和对应的code
					return downloadList;
				}
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "getUsersNeedDownload: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "getUsersNeedDownload: " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			L.e(TAG, "getUsersNeedDownload: " + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param jsonUserCodes 要上传的UserCOdes
	 */
	public static String uploadDatas(String jsonUserCodes,String emailaddress) {
		// Posts the weight-record JSON and returns the server body unparsed. It returns null for a
		// non-200 status, an empty body or any exception, so callers must interpret the body
		// themselves.
		L.i("yy", "uploadDatas");

		/*上传文件至Server的方法*/
		String URL=UrlConfig.SERVER + "/scale/weightdata/insertList";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("list", jsonUserCodes));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));
		HttpPost httppost = new HttpPost(URL);

		HttpClient httpclient= getHttpClient();

		try {
			L.i(TAG, "uploadDatas");
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpclient.execute(httppost);
			// 若状态码为200ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String res = EntityUtils.toString(httpResponse.getEntity());
				if(res!=null && !"".equals(res)){
					return res;
				}
			}

		} catch (ConnectTimeoutException e) {
			L.e(TAG, "uploadDatas: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "uploadDatas: " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			L.e(TAG, "uploadDatas: " + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	public static List<UserCodes> downloadDatas(String username,String time,String emailaddress) {
		// 获取的Datas使用json解析
		List<UserCodes> list = new ArrayList<UserCodes>();

		// Asks for one user's records by username, time and email. A non-empty 200 body is parsed
		// by MatchTools.parseDataJsons. Null means no usable reply. Unchecked exceptions from
		// parsing are not caught here and reach the caller.
		String URL = UrlConfig.SERVER + "/scale/weightdata/selectDatas";
		HttpPost httpRequest = new HttpPost(URL);
		HttpClient httpclient = getHttpClient();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("emailaddress", emailaddress));

		try {

			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String getdata = EntityUtils.toString(httpResponse.getEntity());
				L.i(TAG, "downloadDatas: " + getdata);
				if (getdata != null && !"".equals(getdata)) {
					list = MatchTools.parseDataJsons(getdata); // 数据不为空，则解析Json数据
					return list;
				}
			}
		} catch (ConnectTimeoutException e) {
			L.e(TAG, "downloadDatas: " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			L.e(TAG, "downloadDatas: " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			L.e(TAG, "downloadDatas: " + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 注册用户到服务器的方法。
	 */
	public static String register(String emailAddress, String password, String code) {
		// The trimmed body must be an integer: 0 gives REGISTERED and 1 gives SUCCESS. For
		// example, a body of " 1\n" trims to "1" and yields SUCCESS. A body of 2 falls through to
		// ERROR, and "ok" also ends in ERROR through NumberFormatException.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailAddress", emailAddress));
		params.add(new BasicNameValuePair("passWord", password));

		HttpPost post = new HttpPost(UrlConfig.SERVER + "/scale/userinfo/register");
		HttpClient client = getHttpClient();

		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);

			L.i(TAG, "register " + response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == 200) {
				String res = EntityUtils.toString(response.getEntity());
				L.i(TAG, "register: " + res);

				if (res != null && !"".equals(res)) {
					int ret = Integer.parseInt(res.trim());
					if (ret == 0) {
						return REGISTERED;
					} else if (ret == 1) {
						return SUCCESS;
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return ERROR;
	}
	
	/**
	 * 第三方登陆，状态码为200时返回success
	 */
	public static String loginByThird(String emailAddress){
		// Success is decided by the status code alone, and the response body is never read.
		L.i(TAG, "login");

		HttpPost httpPost = new HttpPost(UrlConfig.SERVER + "/scale/userinfo/thirdLogin");
		HttpClient httpClient = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailAddress", emailAddress));
		
		try {
			L.i(TAG, "ceshi");
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			L.i(TAG, "ceshi code = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String res = SUCCESS;
				L.i(TAG, "ceshi result = " + res);
				return res;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ERROR;
	}

	/**
	 * 登录到服务器的方法。
	 */
	public static String login(String emailAddress, String passWord){
		// The 200 body is returned unchanged, even when it is empty, so callers interpret the
		// login result themselves. A connect timeout gives TIME_OUT, and other failures give
		// ERROR.
		L.i(TAG, "login");

		HttpPost httpPost = new HttpPost(UrlConfig.SERVER + "/scale/userinfo/login");
		HttpClient httpClient = getHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("emailaddress", emailAddress));
		params.add(new BasicNameValuePair("password", passWord));
		
		try {
			L.i(TAG, "ceshi");
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			L.i(TAG, "ceshi code = " + httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String res = EntityUtils.toString(httpResponse.getEntity());
				L.i(TAG, "ceshi result = " + res);
				return res;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ERROR;
	}

	/**
	 * 重置密码方法，将邮箱地址传递给server，返回server的结果；
	 * server返回notreg表示没有注册过
	 */
	public static String modify(String emailAddress) {
		L.i(TAG, "modify");

		try {
			// The email travels in the query string of a GET request, so it is URL-encoded.
			// String.valueOf turns a null address into the text "null".
			String URL = UrlConfig.SERVER + "/scale/userinfo/modify?emailAddress="
					+ URLEncoder.encode(String.valueOf(emailAddress), "UTF-8");
			HttpGet httpRequest = new HttpGet(URL); // 获得get请求对象request
			HttpClient httpClient = getHttpClient();

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String code = EntityUtils.toString(httpResponse.getEntity());
				L.i(TAG, "code = " + code);
				// Any non-empty body, NOT_REG included, is returned as it is. Only an empty body
				// or a non-200 status gives ERROR.
				if (code != null && !"".equals(code)) {
					if (code.equals(NOT_REG))
						code = NOT_REG;
					return code;
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 初始化客户端HttpClient实例对象，并设置超时时间。
	 * @return 返回HttpClient对象
	 */
	public static HttpClient getHttpClient() {
		// A new client is created on every call, so requests share no connections or cookies.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
		return httpClient;
	}
	//实现删除远程用户--设置用户信息--可删除服务器上的用户数据
		public static String deleteRemoteUserNew(String emailAddress,String user_name, String push_user_id){
		// Sends the same request as deleteRemoteUser plus push_user_id. code stays "error" for a
		// non-200 status or a non-timeout I/O error. A 200 body of "success" or "none" becomes
		// "success", and any other body is returned unchanged.
		String code = "error";
		//删除远程的用户数据
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", user_name));
		params.add(new BasicNameValuePair("emailaddress",emailAddress));
		params.add(new BasicNameValuePair("push_user_id",push_user_id));
		
		HttpPost httpPost = new HttpPost(UrlConfig.SERVER + "/scale/weightuser/deleteInfo/");
		HttpClient httpClient = getHttpClient();
		
			try {
				L.i(TAG, "ceshi");
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);

				L.i(TAG, "ceshi code = " + httpResponse.getStatusLine().getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					code = EntityUtils.toString(httpResponse.getEntity());
					L.i(TAG, "ceshi result = " + code);
					if(code.equals("success") || code.equals("none"))
						code = "success";
					else{
						L.i(TAG, "ceshi: " + code);
					}
				}
			} catch (ConnectTimeoutException e) {
				code = TIME_OUT;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return code;
		
	}
	/**
	 * 实现删除远程用户--设置用户信息--返回删除结果
	 * @param emailaddress 邮箱地址(账号本身)
	 */
	public static String deleteRemoteUser(String emailaddress,String user_name){
		// Returns "success" for a 200 body of "success" or "none" and the body itself for anything
		// else. It returns TIME_OUT on a connect timeout and "error" in every other case.
		String code = "error";
		//删除远程的用户数据
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", user_name));
		params.add(new BasicNameValuePair("emailaddress",emailaddress));
		
		HttpPost httpPost = new HttpPost(UrlConfig.SERVER + "/scale/weightuser/deleteInfo/");
		HttpClient httpClient = getHttpClient();
		
			try {
				L.i(TAG, "ceshi");
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);

				L.i(TAG, "ceshi code = " + httpResponse.getStatusLine().getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					code = EntityUtils.toString(httpResponse.getEntity());
					L.i(TAG, "ceshi result = " + code);
					if(code.equals("success") || code.equals("none"))
						code = "success";
					else{
						L.i(TAG, "ceshi: " + code);
					}
				}
			} catch (ConnectTimeoutException e) {
				code = TIME_OUT;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return code;
		
	}

	/**
	 * @param emailaddress 注销的email
	 * @return 注销结果
	 */
	public static String unbindEmailWithUserId(String emailaddress){
		// Posts the email and returns the 200 body unchanged. Any other status, and any I/O error
		// except a connect timeout, gives FAILED.
		try {
			L.i("baidupush","unbindEmailWithUserId");

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("emailaddress",emailaddress));

			HttpPost post = new HttpPost(UrlConfig.SERVER + "/scale/weightbind/queryBind");
			// No charset is passed here, so the form entity uses its default encoding instead of
			// the UTF-8 given in the other methods.
			post.setEntity(new UrlEncodedFormEntity(params));

			// Builds its own client instead of calling getHttpClient. It uses a 5-second connect
			// timeout and the shared SO_TIMEOUT for reads.
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

			HttpResponse response = httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200){
				// 响应体只能读取一次
				String result = EntityUtils.toString(response.getEntity());
				L.i("bczpush","退出登录，解绑结果="+ result);
				return result;
			}else{
				L.i("bind","isBindInfo.服务器结果码错误="+response.getStatusLine().getStatusCode());
				return FAILED;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return TIME_OUT;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FAILED;
	}
}
