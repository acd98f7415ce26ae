/*
 * Groups requests that are not tied to one feature: uploading a photo, following and unfollowing a
 * user, searching the home page, reporting a user, sending feedback and fetching adverts. Each
 * method builds a fresh map from Parameters.createCommmonParams, fills it with its arguments as
 * strings and logs it, masked through toLogString when open_key is present. Every method then
 * posts it asynchronously, so results reach the caller only through the ResultCallback.
 * uploadPhoto alone goes through OkHttpClient.uploadFile and alone can return without sending
 * anything.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.io.File;
import java.util.Map;

public class CommonRequest {

    /**
     * name is used twice, as a form field and as the name passed to uploadFile for the file part.
     */
    public static void uploadPhoto(String name, String openKey, File file, ResultCallback callback) {
        String url = Parameters.SERVER_IP + "api/upload-photo";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("name", name);
        params.put("open_key", openKey);

        // When file is null, nothing is logged or sent and the callback is never invoked, so a
        // caller waiting on it must check the file first.
        if (file != null) {
            L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));
            OkHttpClient.uploadFile(url, name, file, params, callback);
        }
    }

    /**
     * Follows the user with this id; cancelFocus sends the same two fields to its own endpoint to
     * undo it.
     */
    public static void addFocus(int userid, String openKey, ResultCallback callback) {
        String url = Parameters.SERVER_IP + "api/add-focus";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("userid", userid + "");
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    public static void cancelFocus(int userid, String openKey, ResultCallback callback) {
        String url = Parameters.SERVER_IP + "api/cancel-focus";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("userid", userid + "");
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * No open_key is sent here, so the search is logged unmasked; actionType goes as text, for
     * example 3 becomes "3".
     */
    public static void homeSearch(String searchKey, int actionType, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/home-search";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("search_key", searchKey);
        params.put("action_type", actionType + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * userid names the user being reported and content holds the report text; open_key is masked
     * in the log.
     */
    public static void report(int userid, String content, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/report";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("userid", userid + "");
        params.put("content", content);
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * Feedback carries no open_key, so the map, contact included, is logged directly.
     */
    public static void feedback(String content, String contact, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/feedback";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("content", content);
        params.put("contact", contact);

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }


    /**
     * positionId is the only field, sent as text, and the callback receives the server reply.
     */
    public static void advs(int positionId, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/advs";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("position_id", positionId + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);
    }
}
