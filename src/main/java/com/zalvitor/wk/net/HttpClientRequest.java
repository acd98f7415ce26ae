/*
 * Fetches the server list from a separate endpoint, either at once or after a delay. The delayed
 * overload only schedules the immediate one, so both send the same request.
 */
package com.zalvitor.wk.net;

import android.os.Handler;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;

import java.util.Map;

public class HttpClientRequest {

    //获取服务列表
    public static void getServer(final int type, final ResultCallback resultCallback, int delayTime) {
        // new Handler() binds to the calling thread's Looper, so this overload must run on such a
        // thread; delayTime is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getServer(type, resultCallback);
            }
        }, delayTime);
    }

    public static void getServer(int type, ResultCallback resultCallback) {
        // The URL comes from the system property wk.getserver with a built-in default, independent
        // of Parameters.SERVER_IP.
        String url = System.getProperty("wk.getserver", "http://203.0.113.20:8000/syservice3/common/getserver");

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("type", type+"");

        OkHttpClient.postAsyn(url, params, resultCallback);
    }

}
