/*
 * Sends chat requests: listing chat records with a user, reading the details of a conversation and
 * sending a message. Each method builds a fresh params map, writes the ids as strings and logs the
 * map unmasked, because none of them sends an open_key. It then posts asynchronously, with the
 * reply delivered to the callback.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class IMRequest {

    public static void chatRrecords(int chatUserId, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/im/chat-records";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("chat_userid", chatUserId + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }

    public static void details(int chatUserId, int msgId, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/im/details";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("chat_userid", chatUserId + "");

        // A msgId of 0 means no message id, so the msg_id field is left out; any other value,
        // negative included, is sent.
        if (msgId != 0)
            params.put("msg_id", msgId + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }

    public static void send(int chatUserId, String content, int contentType, String imageUrl, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/im/send";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("chat_userid", chatUserId + "");
        params.put("content_type", contentType + "");
        // Both content and image_url are put on every send, whatever contentType is.
        params.put("content", content);
        params.put("image_url", imageUrl);

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }
}
