/*
 * Builds and sends the user-account HTTP requests: SMS code, login, logout, first-time profile
 * setup, profile update, password change and lookup of one user. Each static method starts from
 * the map returned by Parameters.createCommmonParams, adds its own form fields, logs the URL and
 * passes the request to OkHttpClient's asynchronous post or get. The result therefore reaches the
 * caller later through the supplied ResultCallback, not as a return value. The class holds no
 * state, and nothing in it enforces an order between calls.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class UserRequset {

    /**
     * 获取验证码
     *
     * @param mobile
     * @param action_type       验证码类型
     * @param resultCallback
     */
    public static void getCode(String mobile, int action_type, ResultCallback resultCallback){
        // The endpoint path has no leading slash and is appended directly to Parameters.SERVER_IP,
        // so that base must end with a slash for the URL to be well formed.
        String url = Parameters.SERVER_IP + "api/user/sms";
        Map<String,String> map = Parameters.createCommmonParams();
        map.put("mobile",mobile);
        // The int is turned into its decimal string by concatenation because the form map holds
        // only strings, so 2 is posted as "2".
        map.put("action_type",""+action_type);
        L.e("http", "url=" + url + ",params=" + map.toString());
        OkHttpClient.postAsyn(url,map,resultCallback);
    }
    /**
     *  用户登录
     *
     * @param mobile
     * @param action_type       验证码类型
     * @param sms_code
     * @param password
     * @param token
     * @param os_version
     * @param app_version
     * @param resultCallback
     */
    public static void login(String mobile, int action_type, String sms_code, String password, String token, String os_version, String app_version, ResultCallback resultCallback){
        String url = Parameters.SERVER_IP + "api/user/login";
        Map<String,String> map = Parameters.createCommmonParams();
        map.put("mobile",mobile);
        map.put("action_type",""+action_type);
        map.put("sms_code",sms_code);
        map.put("password",password);
        map.put("token",token);
        // device_type is fixed to "0" for every login sent through this method rather than taken
        // from a parameter.
        map.put("device_type","0");
        map.put("os_version",os_version);
        map.put("app_version",app_version);
        // 参数含密码和令牌，不写入日志
        L.e("http", "url=" + url);
        OkHttpClient.postAsyn(url,map,resultCallback);
    }

    /**
     * 注销登录
     *
     * @param resultCallback
     */
    public static void logout(ResultCallback resultCallback){
        String url = Parameters.SERVER_IP + "api/user/logout";
        Map<String,String> map = Parameters.createCommmonParams();
        L.e("http", "url=" + url + ",params=" + map.toString());
        OkHttpClient.getAsyn(url,resultCallback);
    }

    /**
     * 初始化用户信息
     *
     * @param nickname
     * @param gender
     * @param city
     * @param header_icon_url
     * @param password
     * @param resultCallback
     */
    public static void initUserinfo(String nickname, String gender, String city, String header_icon_url, String password, ResultCallback resultCallback){
        String url = Parameters.SERVER_IP + "api/user/init-userinfo";
        Map<String,String> map = Parameters.createCommmonParams();
        map.put("nickname",nickname);
        map.put("gender",gender);
        map.put("city",city);
        map.put("header_icon_url",header_icon_url);
        map.put("password",password);

        // 参数含密码，不写入日志
        L.e("http", "url=" + url);
        OkHttpClient.postAsyn(url, map, resultCallback);
    }

    /**
     * 更新用户信息
     *
     * @param nickname
     * @param gender
     * @param city
     * @param header_icon_url
     * @param mobile                手机号，不提供则不修改手机号
     * @param sms_code              验证码
     * @param resultCallback
     */
    public static void updateUserinfo(String nickname, String gender, String city, String header_icon_url, String mobile, String sms_code, String open_key, ResultCallback resultCallback){
        String url = Parameters.SERVER_IP + "api/user/update-userinfo";
        Map<String,String> map = Parameters.createCommmonParams();
        // Each profile field is added only when it is non-null, so a null argument leaves that key
        // out of the form entirely instead of sending an empty value.
        if(nickname != null)
            map.put("nickname",nickname);
        if(gender != null)
            map.put("gender",gender);
        if(city != null)
            map.put("city",city);
        if(header_icon_url != null)
            map.put("header_icon_url",header_icon_url);
        if(mobile != null)
            map.put("mobile",mobile);
        if(sms_code != null)
            map.put("sms_code",sms_code);

        // open_key is put with no null check, unlike the optional fields above.
        map.put("open_key",open_key);

        // 参数含验证码和open_key，不写入日志
        L.e("http", "url=" + url);
        OkHttpClient.postAsyn(url, map, resultCallback);
    }

    /**
     * 修改密码
     *
     * @param new_password
     * @param sms_code
     * @param open_key
     * @param resultCallback
     */
    public static void updatePassword(String new_password, String sms_code, String open_key, ResultCallback resultCallback){
        String url = Parameters.SERVER_IP + "api/user/update-password";
        Map<String,String> map = Parameters.createCommmonParams();
        map.put("new_password",new_password);
        map.put("sms_code",sms_code);
        map.put("open_key",open_key);

        // 参数含新密码，不写入日志
        L.e("http", "url=" + url);
        OkHttpClient.postAsyn(url, map, resultCallback);
    }

    /**
     * 获取指定用户信息
     *
     * @param userid
     * @param resultCallback
     */
    public static void userinfo(int userid, ResultCallback resultCallback){
        String url = Parameters.SERVER_IP + "api/user/userinfo";
        Map<String,String> map = Parameters.createCommmonParams();
        // userid is converted the same way as action_type, so 42 is posted as "42".
        map.put("userid",""+userid);

        L.e("http", "url=" + url + ",params=" + map.toString());
        OkHttpClient.postAsyn(url, map, resultCallback);
    }
}
