/*
 * Sends forum board requests: sections lists sections by page, posts lists posts of one section,
 * and addPost submits a new post. Each static method builds its URL by appending a relative path
 * to Parameters.SERVER_IP and fills a fresh map from createCommmonParams with its arguments as
 * strings. It then logs the call and hands it to OkHttpClient.postAsyn, so the reply reaches the
 * caller only through the ResultCallback.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class BbsRequest {

    public static void sections(int page, int perpage, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/bbs/sections";

        Map<String, String> params = Parameters.createCommmonParams();

        // Numbers become strings by concatenating with an empty string, so page 2 is sent as "2".
        params.put("page", page + "");
        params.put("perpage", perpage + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }

    public static void posts(int contentType, int sectionId, int page, int perpage, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/bbs/posts";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("page", page + "");
        params.put("perpage", perpage + "");
        params.put("content_type", contentType + "");
        params.put("section_id", sectionId + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }

    public static void addPost(int sectionId, String title, String content, String pics, String openkey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/bbs/add-post";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("section_id", sectionId + "");
        params.put("title", title);
        params.put("content", content);
        params.put("pics", pics);
        params.put("open_key", openkey);

        // This map carries open_key, so it is logged through toLogString, which masks the key;
        // sections and posts carry none and log the map directly.
        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }
}
