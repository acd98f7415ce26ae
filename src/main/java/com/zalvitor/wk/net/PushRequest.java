/*
 * Manages the push setting: setting stores whether pushes are received and getSetting reads it
 * back. Both send open_key, log through toLogString so the key is masked, and post asynchronously,
 * with the reply going to the callback.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class PushRequest {

    public static void setting(int isReceive,String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/push/setting";

        Map<String, String> params = Parameters.createCommmonParams();

        // isReceive is an int sent as text, for example 1 becomes "1"; this code does not limit
        // its range.
        params.put("is_receive", isReceive + "");
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * Only open_key is sent, so the setting returned belongs to the user that key identifies.
     */
    public static void getSetting(String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/push/get-setting";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }
}
