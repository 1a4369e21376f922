/*
 * Holds the web API endpoints as constants. SERVER falls back to a built-in default when the
 * property is unset and is read once, when the class loads; url appends the API path, and each
 * endpoint adds its own path to url. Example: reg_url is SERVER, then /weightapi/, then
 * userinfo/register.
 */
package com.raltazo.iweight.utils;

/**
 * Most entries are complete addresses, but delete_user_single_url ends with a slash and modify_url
 * with an open emailAddress query parameter, so callers append the id or the address. image_url is
 * a fixed base that does not follow SERVER.
 */
public class UrlConfig {
    /**
     * 服务器地址: the one setting for the server's base address (system property iweight.server),
     * read here only; every call to the server goes through it.
     */
    public static final String SERVER = System.getProperty("iweight.server", "http://203.0.113.10");
    /**
     * 服务器的url
     */
    public static final String url = SERVER + "/weightapi/";
    /**
     * 注册url
     */
    public static final String reg_url = url + "userinfo/register";
    /**
     * 用户信息修改url（改密码请求也用这个）
     */
    public static final String pwd_url = url + "userinfo";
    /**
     * 绑定url
     */
    public static final String unbindEmailWithUserId_url = url + "weightbind/queryBind";
    /**
     * 登陆url
     */
    public static final String login_url = url + "userinfo/login";
    /**
     * 将用户信息一起上传（多个用户），注册后
     */
    public static final String update_users_multiply_url = url + "weightuser/insertList";
    /**
     * 查询所有用户信息url
     */
    public static final String chaxun_suoyou_url = url + "weightuser/selectList";
    /**
     * 下载获取用户的所有数据
     */
    public static final String download_suoyou_data_url = url + "weightdata/selectDatas";
    /**
     * 上传所有的记录
     */
    public static final String upload_suoyou_data_url = url + "weightdata/insertInfo";
    /**
     * ADC上传所有数据
     */
    public static final String upload_suoyou_data_url_with_adc = url + "weightdata/insertList";
    /**
     * 获取所有用户以及下属的数据url
     */
    public static final String new_upload_users_multiply_url = url + "weightuser/getWeiUserList";
    /**
     * 删除单独一个用户url
     */
    public static final String delete_user_single_url = url + "weightuser/deleteInfo/";
    /**
     * 删除单条数据url
     */
    public static final String DELETE_SINGLE_DATA_URL = url + "weightdata/deleteSingleData";
    /**
     * 用邮箱修改url
     */
    public static final String modify_url = url + "userinfo/modify?emailAddress=";
    /**
     * 用社交账号登陆url
     */
    public static final String loginByThird_url = url + "userinfo/thirdLogin";
    /**
     * 交换推送信息的url
     */
    public static final String exchangeTags_url = url + "weightpush/addPushInfo";
    /**
     * 默认图片所在的路径
     */
    public static final String image_url = "http://images.example/app/iWeight/";
}
