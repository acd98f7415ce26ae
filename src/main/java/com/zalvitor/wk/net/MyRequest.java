/*
 * Reads lists tied to one user: the users they follow, their fans, their posts and their
 * favourites. Each method fills a fresh map with its arguments as strings, logs it and posts it
 * asynchronously. posts sends no open_key and so logs the raw map; the other three mask the key
 * through toLogString. In posts and favs a null searchKey leaves the search_key field out, while
 * an empty string is still sent.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class MyRequest {

    /**
     * userid selects whose follow list is read, and page and perpage set the slice, as in fans.
     */
    public static void focus(int userid,int page,int perpage,String openKey, ResultCallback callback){

        String url = Parameters.SERVER_IP + "api/my/focus";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("userid",userid+"");
        params.put("page",page+"");
        params.put("perpage",perpage+"");
        params.put("open_key",openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * Same four fields as focus, sent to the fans endpoint.
     */
    public static void fans(int userid,int page,int perpage,String openKey, ResultCallback callback){

        String url = Parameters.SERVER_IP + "api/my/fans";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("userid",userid+"");
        params.put("page",page+"");
        params.put("perpage",perpage+"");
        params.put("open_key",openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * Reads any user's posts without an open_key; contentType is sent as text to filter them.
     */
    public static void posts(String searchKey,int userid,int contentType,int page,int perpage, ResultCallback callback){

        String url = Parameters.SERVER_IP + "api/my/posts";

        Map<String, String> params = Parameters.createCommmonParams();

        // Only null is skipped; an empty searchKey is still put and sent as an empty value.
        if (searchKey != null) {
            params.put("search_key", searchKey);
        }
        params.put("userid",userid+"");
        params.put("content_type",contentType+"");
        params.put("page",page+"");
        params.put("perpage",perpage+"");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * favs has no userid, so the favourites returned follow from open_key alone.
     */
    public static void favs(String searchKey,int page,int perpage,String openKey, ResultCallback callback){

        String url = Parameters.SERVER_IP + "api/my/favs";

        Map<String, String> params = Parameters.createCommmonParams();

        if(searchKey != null){
            params.put("search_key",searchKey);
        }
        params.put("page",page+"");
        params.put("perpage",perpage+"");
        params.put("open_key",openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }


}
