/*
 * Receives the push SDK's callbacks and turns them into app actions, keeping shared state in the
 * SharedPreferences file named by StringConstant.SPFILE_NAME. onBind stores the push user and
 * channel ids that uploadTagToServer later sends to the app server. onMessage parses a
 * pass-through message to pick a behavior: pull messages start a background download thread, which
 * replaces any earlier one, while a delete-user request either broadcasts to the foreground
 * MainActivity or posts a notification that opens it. The tag callbacks form a chain: onListTags
 * deletes the current tags or sets the stored ones, onDelTags sets the tags saved under
 * Push_tags_InSp, and onSetTags clears that saved string and uploads a matching single tag. Each
 * callback also appends a timestamped line to the static Utils.logStringCache.
 */
package com.raltazo.iweight.baidupush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UrlConfig;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 * onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调；
 * onNotificationArrived在通知到达设备时回调。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    /* TAG用来过滤Log*/
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();
    private NotificationManager notificationManager;
    private Intent updateIntent;
    private PendingIntent pendingIntent;
    private RemoteViews contentView;
    /**
     * Passed to nm.notify as the notification id; it is not changed in this class, so each new
     * delete-user notification replaces the one before it.
     */
    private int notification_id = 0;
    private Notification notification;
    //服务器端的行为,底层推送消息解析辅助
    public static final String[] behaviors = {
            "pullMessageSN",//通知更新符合检索条件的消息
            "pullMessageSN_en",//通知更新Email符合检索条件的消息
            "deleteuser"//请求删除用户
    };

    /**
     * Action of the broadcast built in sentBroadCast; a receiver in this app must register for
     * this exact string to get delete-user requests.
     */
    public static String Push_Msg_DeleteUser = "com.raltazo.iweight.push_msg_deleteuser";
    /**
     * Keeps the running download thread so that a later pull message can interrupt it before
     * starting a new one.
     */
    PullMessageDownloadInBG pullMessageDownloadInBG;//具体业务线程
    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     * 绑定成功时把channel id和user id保存到SharedPreferences中。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.e(TAG, responseString);

        // Only errorCode 0 carries non-null ids, so the preferences are written only on success
        // and keep earlier values on failure.
        if (errorCode == 0) {//绑定成功
            Log.e(TAG, "绑定成功");

            SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("push_user_id",userId);//用户ID
            editor.putString("push_channel_id",channelId);//用户唯一频道标识
            // commit writes synchronously, so the ids are on disk before uploadTagToServer reads
            // them on another thread.
            editor.commit();
        }
        updateContent(context, responseString);
    }


    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串,可以用于传递自定义参数
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        // Result of parsing: -1 means ignore, 0 means start a background download and 1 means
        // handle a delete-user request.
        int msgMode = -1;

        String emailAddress = null;//email地址
        String behavior_content = null;//behavior内容
        String userName = null;//用户名

        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        Log.e(TAG, messageString);
        /*存放解析后行为类型*/
        int behMode = -1;
        try {
            // A non-empty customContentString takes precedence, and the message body is then not
            // searched for behaviors; only the two pull keys are recognised here, so a deleteuser
            // key in custom content leaves msgMode at -1.
            if(customContentString != null && !TextUtils.isEmpty(customContentString)){
                L.i(TAG,"0");
                JSONObject customJson = new JSONObject(customContentString);
                if(!customJson.isNull("pullMessageSN") || !customJson.isNull("pullMessageSN_en")){
                    msgMode = 0;
                }
            }else if(!TextUtils.isEmpty(message)){
                L.i(TAG,"1");
                // In this branch the message itself is JSON, and its custom_content value is a
                // string that holds a second JSON object, parsed below.
                JSONObject customJson = new JSONObject(message);
                if(!customJson.isNull("custom_content")){
                    L.i(TAG,"1-0");
                    String customJson_Value = customJson.getString("custom_content");
                    JSONObject customJson_content = new JSONObject(customJson_Value);
                    // The first key found in behaviors order wins; for example, content with both
                    // pullMessageSN_en and deleteuser gives behMode 1, so the delete is not
                    // handled.
                    for(int i = 0; i < behaviors.length; i++){
                        if(!customJson_content.isNull(behaviors[i])){
                            L.i(TAG,"behaviors["+i+"]="+behaviors[i]);
                            behMode = i;
                            break;
                        }
                    }

                    L.i(TAG,"behMode="+behMode);
                    if(behMode != -1){
                        // For deleteuser the value of the key is the user name, which case 2 uses
                        // as userName.
                        behavior_content = customJson_content.getString(behaviors[behMode]);
                        L.i(TAG,"behavior_content="+behavior_content);
                    }

                    // behMode -1 matches no case, so msgMode stays -1 and the message is only
                    // logged.
                    switch (behMode){
                        case 0://通知更新符合检索条件的消息
                        case 1://通知更新Email符合检索条件的消息

                            msgMode = 0;

                            break;
                        case 2://删除用户
                            msgMode = 1;

                            // getString throws if email is absent; the catch then resets msgMode
                            // to -1, so no delete is attempted with a missing address.
                            emailAddress = customJson_content.getString("email");
                            userName = behavior_content;

                            L.i(TAG,"emailAddress="+emailAddress);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any JSON error, including a malformed nested custom_content, drops the whole message
            // instead of acting on partial data.
            msgMode = -1;
            ex.printStackTrace();
        }

        L.i(TAG,"msgMode="+msgMode);

        switch (msgMode){
            case 0://后台下载消息，先中断正在运行的下载线程
                // The field is cleared before interrupt, and interrupt only asks the old thread to
                // stop; it ends only if its own code checks for the interrupt.
                if(pullMessageDownloadInBG!=null){
                    PullMessageDownloadInBG previous = pullMessageDownloadInBG;
                    pullMessageDownloadInBG =null;
                    previous.interrupt();
                }
                pullMessageDownloadInBG =
                        new PullMessageDownloadInBG(context,message,customContentString);
                pullMessageDownloadInBG.start();
                break;
            case 1://删除用户
                L.i(TAG,"删除用户");
                // Mode 1 is set only after both email and user name have been read, so neither is
                // null here.
                handleDeleteUserMsg(context, emailAddress,userName, msgMode);
                break;
            default:
                break;
        }

        updateContent(context, messageString);
    }

    /**
     * 处理删除用户消息
     * 如果当前登录账户与要删除的账户一致，提示信息
     * @param context
     * @param emailAddress
     * @param userName
     * @param msgMode
     */
    private void handleDeleteUserMsg(Context context, String emailAddress,
            String userName, int msgMode) {
        try{
            // Both values are required; a blank email or user name ignores the request.
            if(TextUtils.isEmpty(emailAddress) ||TextUtils.isEmpty(userName))
                return ;
            SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME,
                    Context.MODE_PRIVATE);
            // The default "" never equals the non-empty emailAddress, so nothing happens when no
            // login address is stored.
            if(emailAddress.equals(
                    sp.getString(StringConstant.SP_Login_ADDRESS,""))){

                UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
                // The delete also needs the user to be present in the local user table; otherwise
                // the request is dropped silently.
                boolean isExist = userInfosSQLiteDAO.isTheUserExist(emailAddress,userName);
                if (isExist) {
                    // In the foreground the broadcast lets MainActivity react at once; otherwise a
                    // notification carries the same extras and opens MainActivity when tapped.
                    if(UtilsSundry.isMainActivityInTop(context)){
                        sentBroadCast(context, emailAddress, userName, msgMode);
                    }else{
                        creatNotificationForWhat(context, emailAddress, userName,msgMode);
                    }

                }
            }
        }catch (Exception ex){
            // Failures in preferences, the database or the notification are only printed, and the
            // request is lost.
            ex.printStackTrace();
        }


    }
    /**
     * 发送广播，特定的activity接受广播后，执行相应的逻辑处理
     * @param context
     * @param emailAddress
     * @param userName
     */
    private void sentBroadCast(Context context, String emailAddress,
            String userName, int msgMode)
    {
        Intent intent = new Intent(Push_Msg_DeleteUser);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        if(msgMode == 1){//删除用户
            // These three extras use the same keys as the notification intent in
            // creatNotificationForWhat, so MainActivity reads either path the same way.
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "baidu_push");
            intent.putExtra("deleteuser", userName);
            intent.putExtra("email", emailAddress);
            context.sendBroadcast(intent);
        }
    }
    /**
     * 创建一个通知，点击通知后跳转到MainActivity.
     * @param context
     * @param emailAddress
     * @param userName
     */
    private void creatNotificationForWhat(Context context, String emailAddress,
            String userName, int msgMode)
    {

        if(msgMode == 1){//删除用户
            int icon = R.mipmap.ic_launcher;
            long when = System.currentTimeMillis();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "baidu_push");
            intent.putExtra("deleteuser", userName);
            intent.putExtra("email", emailAddress);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap opens MainActivity with the latest user and email.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);
            // The later setDefaults call replaces DEFAULT_ALL, so the notification ends up with
            // lights and sound only.
            builder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(icon)
                    .setTicker(
                            context.getResources().getString(R.string.default_label))
                    .setContentTitle(
                            context.getResources().getString(R.string.del_nf_title))
                    .setContentText(
                            context.getResources().getString(R.string.del_nf_content))
                    .setDefaults(
                            Notification.DEFAULT_LIGHTS
                                    | Notification.DEFAULT_SOUND)
                    .setContentIntent(contentIntent).setContentInfo("");
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with the same id updates an existing notification instead of adding a second
            // one.
            nm.notify(this.notification_id, builder.build());
        }

    }
    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.e(TAG, notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // Malformed custom content throws JSONException, which is only printed; the log
                // line is still appended below.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        updateContent(context, notifyString);
    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.e(TAG, notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // As in onNotificationArrived, a JSON error here is printed and does not stop
                // MainActivity from being opened.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 记录日志并打开主界面
        updateContentNnNotificationClicked(context, title, description,
                customContentString);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param successTags   设置成功的tag
     * @param failTags      设置失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.e(TAG, responseString);
        L.i("baidupush","onSetTags.responseString="+responseString);
        // L.isOpenTags gates tag handling in onSetTags, onDelTags and onListTags alike; when it is
        // false they only log.
        if(L.isOpenTags){
            if(errorCode == 0){//设置tags成功
                SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Clears the pending tag string so that a later onDelTags or onListTags does not
                // set the same tags again.
                editor.putString("Push_tags_InSp", "");
                editor.commit();
                // Only a result with exactly one tag is compared with push_setTags_tmp; for
                // example, tmp "groupA" with successTags ["groupA"] uploads, while two tags or a
                // different tag upload nothing.
                if(successTags.size() == 1){
                    String tmptags = sp.getString("push_setTags_tmp","");
                    String suctags = successTags.get(0);
                    if(suctags.equals(tmptags)){
                        uploadTagToServer(sp,tmptags);
                    }
                }
            }
        }

        updateContent(context, responseString);
    }

    /**
     * Sends the tag with the push ids and login address to the server on a new thread, because
     * Android does not allow network calls on the main thread, where this callback runs.
     */
    public void uploadTagToServer(final SharedPreferences sp, final String tag){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    L.i("baidupush",TAG+"。uploadTagToServer");
                    String push_userId = sp.getString("push_user_id", "");
                    String push_channelId = sp.getString("push_channel_id", "");
                    String emailaddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");

                    // Needs the push user id from onBind and a logged-in address; the channel id
                    // may still be empty and is sent as is.
                    if(!TextUtils.isEmpty(push_userId) && !TextUtils.isEmpty(emailaddress)) {
                        // HttpClient连接对象
                        HttpClient httpClient = new DefaultHttpClient();
                        //设置HttpClient的HTTP参数,链接超时和socket TIME_OUT
                        httpClient
                                .getParams()
                                .setParameter(
                                        CoreConnectionPNames.SO_TIMEOUT,
                                        10000);
                        // With the socket timeout above, a request waits up to 5000 ms to connect
                        // and up to 10000 ms between data packets.
                        httpClient
                                .getParams()
                                .setParameter(
                                        CoreConnectionPNames.CONNECTION_TIMEOUT,
                                        5000);
                        // 名字/值  传输数据
                        List<BasicNameValuePair> params = new ArrayList<>();
                        // The server receives these five form fields, encoded as UTF-8 in the POST
                        // body.
                        params.add(new BasicNameValuePair("emailaddress",emailaddress));
                        params.add(new BasicNameValuePair("push_user_id",push_userId));
                        params.add(new BasicNameValuePair("push_channel_id",push_channelId));
                        params.add(new BasicNameValuePair("push_tag",tag));
                        params.add(new BasicNameValuePair("push_device_type","android"));

                        // 服务器端地址
                        HttpPost httpPost = new HttpPost(UrlConfig.SERVER + "/app/weightpush/addPushInfo");
                        // 把参数封装到UrlEncodedFormEntity中，并使用setEntity填充到httpPost对象中
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        HttpResponse response = httpClient.execute(httpPost);
                        // Only status 200 clears push_setTags_tmp; any other status leaves it set,
                        // so a later onSetTags with the same tag uploads again.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//请求响应成功
                            L.i("baidupush",TAG+"。uploadTagToServer.statuscode="+ HttpStatus.SC_OK);
                            String result = EntityUtils.toString(response.getEntity());//获取返回的数据
                            L.i("baidupush",TAG+"。uploadTagToServer.result="+result);

                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("push_setTags_tmp","");
                            editor.commit();
                        }else{
                            L.i("baidupush",TAG+"。uploadTagToServer.statuscode=="
                                    +response.getStatusLine().getStatusCode());
                        }
                        // Releases the connections of this one-off client after the request.
                        httpClient.getConnectionManager().shutdown();
                    }
                }catch (Exception e){
                    // Network or encoding errors are only logged; push_setTags_tmp is kept for a
                    // later try.
                    L.i("baidupush","uploadTagToServer异常");
                    e.printStackTrace();
                }

            }
        }).start();


    }
    /**
     * delTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param successTags   成功删除的tag
     * @param failTags      删除失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.e(TAG, responseString);

        if(L.isOpenTags){
            SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME,
                    Context.MODE_PRIVATE);

            // Reads the tag list saved earlier under Push_tags_InSp; this runs whatever errorCode
            // reports.
            String set_tags = sp.getString("Push_tags_InSp", "");
            L.i("baidupush","onDelTags.获取需要设置的set_tags="+set_tags);
            if(!TextUtils.isEmpty(set_tags)) {
                // Strips brackets and quotes from the stored array text, so ["a","b"] becomes a,b,
                // and passes that to Utils.getTagsList before setting the tags.
                PushManager.setTags(context, Utils.getTagsList(set_tags.replace("[", "").replace("]", "")
                        .replace("\"","")));
            }
        }
        updateContent(context, responseString);
    }

    /**
     * listTags() 的回调函数。 application的key对用的tags
     *
     * @param context       上下文
     * @param errorCode     错误码。0表示列举tag成功；非0表示失败。
     * @param tags          当前应用设置的所有tag。
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.e(TAG, responseString);

        if(L.isOpenTags){
            // Existing tags are deleted first, and onDelTags then sets the stored tags; a non-null
            // empty list still goes through delTags.
            if (tags != null){
                PushManager.delTags(context, tags);
            }else{
                SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME,
                        Context.MODE_PRIVATE);
                // With no tag list reported, the stored tags are set at once instead of waiting
                // for a delete callback.
                String set_tags = sp.getString("Push_tags_InSp", "");

                L.i("baidupush","onListTags,tags==null时，获取从服务器下载的tags="+set_tags);
                if(!TextUtils.isEmpty(set_tags)) {
                    PushManager.setTags(context, Utils.getTagsList(set_tags.replace("[", "").replace("]", "").replace("\"","")));
                }
            }

        }



        updateContent(context, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.e(TAG, responseString);

        // 解绑定成功，设置未绑定flag，
        if (errorCode == 0) {
            Log.e(MyPushMessageReceiver.TAG,"解绑成功");
            // Only a successful unbind clears the bind flag; on failure it is left as it was.
            Utils.setBind(context, false);
        }
        updateContent(context, responseString);
    }

    private void updateContent(Context context, String content) {

        Log.e(TAG, "updateContent");
        // Each entry is appended to the static cache, so the log accumulates across callbacks for
        // the life of the process.
        String logText = "" + Utils.logStringCache;

        // A newline goes only between entries, so the first entry has no leading blank line.
        if (!logText.equals("")) {
            logText += "\n";
        }

        // Each entry is prefixed with the time of day only, for example 14-05-09: followed by the
        // content.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += content;

        Utils.logStringCache = logText;
    }

    private void updateContentNnNotificationClicked(Context context,
            String title, String description, String customContentString) {

        Log.e(TAG, "updateContentNnNotificationClicked");
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.e(TAG, notifyString);

        // Builds the log entry the same way as updateContent, then also opens the main screen.
        String logText = "" + Utils.logStringCache;

        if (!logText.equals("")) {
            logText += "\n";
        }

        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += notifyString;

        Utils.logStringCache = logText;

        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
