/*
 * Fetches the user's message feeds: newlyMsgs returns the latest messages, and announcements,
 * comments, loves and chats each page through one kind. Every method puts open_key first and then
 * page and perpage as strings. It logs through toLogString so the key is masked and posts
 * asynchronously, with the reply going to the callback. The four paged methods differ only in
 * their endpoint path.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class MsgRequest {

    /**
     * Only open_key is sent, with no paging, so the server decides how many items to return.
     */
    public static void newlyMsgs(String openKey,ResultCallback callback){
        String url = Parameters.SERVER_IP + "api/msg/newly-msgs";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * Page and perpage go as text; for example, page 2 with perpage 10 sends page=2 and
     * perpage=10.
     */
    public static void announcements(int page, int perpage,String openKey,ResultCallback callback){
        String url = Parameters.SERVER_IP + "api/msg/announcements";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("open_key", openKey);
        params.put("perpage",perpage+"");
        params.put("page",page+"");

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * Same fields as announcements; the msg/comments path differs from the api/comments path used
     * for a post's comments.
     */
    public static void comments(int page, int perpage,String openKey,ResultCallback callback){
        String url = Parameters.SERVER_IP + "api/msg/comments";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("open_key", openKey);
        params.put("perpage",perpage+"");
        params.put("page",page+"");

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * Same shape as the other paged feeds, aimed at the loves endpoint.
     */
    public static void loves(int page, int perpage,String openKey,ResultCallback callback){
        String url = Parameters.SERVER_IP + "api/msg/loves";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("open_key", openKey);
        params.put("perpage",perpage+"");
        params.put("page",page+"");

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * Same shape again, for the list of chats; IMRequest handles a single conversation.
     */
    public static void chats(int page, int perpage,String openKey,ResultCallback callback){
        String url = Parameters.SERVER_IP + "api/msg/chats";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("open_key", openKey);
        params.put("perpage",perpage+"");
        params.put("page",page+"");

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

}
