/*
 * Holds app-wide constants: SQL for the defaultuser table, cache and save paths on external
 * storage, update and push locations, broadcast actions, SharedPreferences file and key names,
 * Intent keys and values, and numeric limits. Many fields are public static but not final, so any
 * code can reassign them at runtime and every reader sees the change. The final fields set from
 * literals are compile-time constants that the compiler copies into the classes using them. The
 * storage paths are computed once, when the class is first initialized.
 */
package com.raltazo.iweight.entity;

import android.os.Environment;

public class StringConstant {
    /**
     * Same as the package name of these classes.
     */
    public static final String APK_PACKAGENAME="com.raltazo.iweight";


    //User 表
    public static String CreatDefaultUserPullInfoTable = "create table if not exists defaultuser (" +
            "id integer primary key autoincrement,date varchar(20)," +
            "number varchar(20)," + "title varchar(100)," + "imgSize varchar(20)," +
            "webUrl varchar(100))";

    /**
     * Version that UserSQLiteOpenHelper passes for user.db.
     */
    public static int userDBVersion = 1;

    //==================================    本地缓存文件位置
    public static String LOCATION_STORAGE_CACHE = Environment.getExternalStorageDirectory().toString() +"/iweight/cache/";
    /**
     * Each cache path builds on LOCATION_STORAGE_CACHE, which already ends in a slash, and the
     * directory paths end in a slash too. Reassigning LOCATION_STORAGE_CACHE later does not move
     * these derived paths, because they were concatenated when the class was initialized.
     */
    public static String HeadIconCacheFile =LOCATION_STORAGE_CACHE + "headimgCache/" ;
    public static String img_HeadIcon = HeadIconCacheFile + "user.jpg";
    public static String feedbackDirPath = LOCATION_STORAGE_CACHE + "feedback/";
    public static String crashLogDirPath = LOCATION_STORAGE_CACHE + "crash/";
    public static String PullMessageOfImgCache = LOCATION_STORAGE_CACHE + "pullmessagecache/datesImg/";
    /**
     * Unlike its neighbours, this is a file path, not a directory.
     */
    public static String Location_BaiduTagCache = LOCATION_STORAGE_CACHE + "baidutag.txt";
    public static String serverLogAddress = "http://vendor.example/UploadFile/UploadFileServlet";
    /**
     * Uses getPath rather than toString, but both give the same path string for a File.
     */
    public static final String SAVE_FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/iweight/";

    //==================================    应用更新
    public static final String URL_UPDATE_VERJSON = "ver.json";
    public static final String UPDATE_APKNAME = "aifit.apk";
    public static String URL_UPDATE_SERVER = "http://vendor.example/apkUpdateiweightFat/";
    public static String URL_UPDATE_INFO = "updateInfo.xml";

    //==================================    广播Action
    public static String pullMessage_broad = "pullMessage_broad";
    public static String pullMessage_broad_XiaZaiJieGuo = "pullMessage_broad_XiaZaiJieGuo";
    public static String pullMessage_XiaZaiJieGuo = "pullMessage_XiaZaiJieGuo";
    public static String pullMessageSN = "pullMessageSN";
    /**
     * The key name and its value differ: the value is update_user_fail.
     */
    public static String updateUserResult = "update_user_fail";//远程服务器同步用户信息失败

    //==================================  推送
    public static String PullMessageOfXml_Remote ="http://vendor.example/apkPullMessage_iweight/pullInfo.xml";
    public static String PullMessageOfPackage_Remote ="http://vendor.example/apkPullMessage_iweight/DatesMessage/";
    public static String PullMessageOfXml_Remote_en ="http://vendor.example/apkPullMessage_iweight_en/pullInfo.xml";
    public static String PullMessageOfPackage_Remote_en ="http://vendor.example/apkPullMessage_iweight_en/DatesMessage/";



    //==================================    sharedPreferecnes文件名
    public static String SPFILE_NAME = "config";
    public static String SP_CONFIG_VERSIONNAME = "version_name";
    public static final String Push_tags_InSp="Push_tags_InSp";
    public static final String Push_userid="push_user_id";
    public static final String Push_channelid="push_channel_id";


    //==================================    指定设备
    public static String Aicare_ble_check = "BFF268AC";
    public static int Limit_Baoyin = 2;			//控制多少天跳报音UI
    public static int Limit_Bmishow = 6;			//控制多少天BMI显示
    public static int Limit_isChild = 2;			//Limit_isChild天前不纠结Child
    public static int qingnian_age = 12;			//儿童青少年分界
    public static float Judge_Value = (float) 2.0;			//不跳报音UI(两个数值差距)
    public static float Judge_Value_ADC = (float) 20.0;//不跳报音UI(两个数值差距)
    public static String SP_BindDevice_Address = "SP_BindDevice_Address";//Adress  and macAddress
    public static String SP_BindDevice_DeviceType = "SP_BindDevice_DeviceType";
    public static String SP_DeviceName = "SP_DeviceName";
    public static String Default_DeviceName = "SWAN";
    public static String Default_DeviceName_ICOMON = "icomon";

    //==================================    SP文件键名
    public static String SP_HtmlStatu = "SP_HtmlStatu";
    //==================================    登录身份
    public static final String isBindAccount = "isBindAccount";
    public static final String IsLoginByThird = "isLoginByThird";
    public static final String Third_UserID = "thirdUserid";
    public static final String Third_UserIconPath = "thirdUserIconPath";
    public static final String Third_UserName = "thirdUserName";
    public static String SP_Login_ADDRESS ="Login_ADDRESS";
    //==================================    亲测数据
    public static String youke_weidanwei = "youke_weidanwei";
    public static String youke_tdanwei = "youke_tdanwei";
    public static String youke_birthday = "youke_birthday";
    public static String youke_height = "youke_height";
    public static String youke_weight = "youke_weight";
    public static String youke_sex = "youke_sex";
    public static String youke_bfr = "youke_bfr";
    public static String youke_sfr = "youke_sfr";
    public static String youke_uvi = "youke_uvi";
    public static String youke_rom = "youke_rom";
    public static String youke_bmr = "youke_bmr";
    /**
     * The stored key is plain bm, without the youke_ prefix that the other keys carry.
     */
    public static String youke_bm = "bm";
    public static String youke_vwc = "youke_vwc";
    public static String youke_bodyage = "youke_bodyage";
    public static String youke_pp = "youke_pp";

    public static String SP_CurrentUserName = "SP_CurrentUserName";
    public static String SP_Query_CurrentUserName = "SP_Query_CurrentUserName";

    public static final String SP_PRECONNECT_DEVICE_TYPE = "SP_PRECONNECT_DEVICE_TYPE";
    public static final String LOGINDIALOG_DISMISS ="LOGINDIALOG_DISMISS";

    public static String SP_temp_danwei = "SP_temp_danwei";
    public static final int HEIGHT_UNIT_CM = 0;
    public static final int HEIGHT_UNIT_INCH = 1;
    public static final String USER_HEIGHT_UNIT = "USER_HEIGHT_UNIT";

    public static String closeLoginAndRstUI = "closeLoginAndRstUI";//aphone登录页面关闭登录页面重置主HTML页面消息

    //  UI切换
    public static String IT_ACTSkip_FaQiZhe = "IT_FaQiZhe";
    public static String IT_ACTSkip_Type = "IT_ACTSkip_Type";
    public static String IT_ACTSkip_includeData = "IT_ACTSkip_includeData";

    public static String pullMessage_broad_SN = "pullMessage_broad_SN";
    //==================================    Intent键名
    public static String IT_Type_fangke = "fangke";
    public static String IT_Type_yonghumode = "yonghumode";
    public static String IT_Type_denglu = "denglu";
    public static String IT_Type_zhuce = "zhuce";
    public static String IT_Type_edituser = "edituser";
    public static String IT_Type_findpwd = "findpwd";
    public static String IT_Type_baoyin = "baoyin";
    public static String IT_Type_feedback = "feedback";
    public static String IT_Type_history = "history";
    public static String IT_Type_mubiao = "mubiao";
    public static String  IT_Type_danweiswitch= "danweiswitch";
    public static String  IT_Type_baiku= "baiku";

    //==================================    Intent键值
    public static String DEFAULTUSER_NAME = "defaultuser";

    public static final int REQUEST_ENABLE_BT = 1;



    public static final float MAX_SHOW_WEIGHT = 300.0f;

    public static int MaxUserNumber = 8;//最大用户数
    public static int YouKeNumber = 0;//游客用户数
    
    //==================================    广播键值
    public static final String RedPoint_BroadcastAction = "RedPoint_BroadcastAction";
    public static final String RedPoint_Broadcast_hasClick = "RedPoint_Broadcast_hasClick";
    public static final String RedPoint_Broadcast_LaiYuan = "RedPoint_Broadcast_LaiYuan";
    public static final String RedPoint_Broadcast_ClickedInfo = "RedPoint_Broadcast_ClickedInfo";
    public static final String RedPoint_Broadcast_Content = "RedPoint_Broadcast_Content";

    public static final String RedPoint_sp_setting_newVersion = "RedPoint_sp_setting_newVersion";
    public static final String RedPoint_sp_setting_MsgInfo = "RedPoint_sp_setting_MsgInfo";
    public static final String RedPoint_sp_info_newPullMessage = "RedPoint_sp_info_newPullMessage";

}
