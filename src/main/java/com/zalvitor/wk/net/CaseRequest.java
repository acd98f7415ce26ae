/*
 * Wraps the case and post endpoints: adding and listing cases, reading case types and post
 * details, writing and listing comments and replies, and adding or removing favourites and likes.
 * Every method follows one pattern. It gets a fresh map from Parameters.createCommmonParams,
 * writes the arguments as strings, logs one line and calls OkHttpClient.postAsyn, which delivers
 * the server reply to the callback. Methods that send an open_key log through
 * Parameters.toLogString so the key is masked; types, postDetails and comments send none and log
 * the map as is. Each add and cancel pair differs only in its endpoint, so the caller picks which
 * one to send.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class CaseRequest {
    /**
     * pics is a single string passed through unchanged, so the caller decides how several pictures
     * are packed into it.
     */
    public static void addCase(String title, String content,String pics,int caseTypeId,String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/case/add-case";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("open_key",openKey);
        params.put("title",title);
        params.put("content",content);
        params.put("pics",pics);
        params.put("case_type_id",caseTypeId+"");

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * All six numbers go as text; for example, page 1 with perpage 20 sends page=1 and perpage=20
     * alongside the type and filter codes.
     */
    public static void posts(int contentType, int filterType, int caseTypeId, int page, int perpage, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/case/posts";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("open_key",openKey);
        params.put("content_type",contentType+"");
        params.put("filter_type",filterType+"");
        params.put("case_type_id",caseTypeId+"");
        params.put("page",page+"");
        params.put("perpage",perpage+"");

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * isGetAll is an int sent unchanged, so this code gives its values no meaning; the server
     * interprets it.
     */
    public static void types(int typeId, int isGetAll, ResultCallback callback) {
        String url = Parameters.SERVER_IP + "api/case/types";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("type_id", typeId + "");
        params.put("is_get_all",isGetAll+"");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);
    }

    /**
     * The path sits directly under api/ with no case/ segment, unlike addCase, posts and types.
     */
    public static void postDetails(int postId, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/post-details";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("post_id", postId + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);
    }


    /**
     * Adds a top-level comment to a post; replyComment below answers an existing comment by its id
     * instead.
     */
    public static void addComment(int postId, String content, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/add-comment";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("post_id", postId + "");
        params.put("content", content);
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }


    /**
     * No open_key is sent, so the raw map is safe to log and is printed directly.
     */
    public static void comments(int postId, int page, int perpage, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/comments";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("post_id", postId + "");
        params.put("page", page + "");
        params.put("perpage", perpage + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);

    }

    public static void replyComment(int commentId, String content, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/reply-comment";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("comment_id", commentId + "");
        params.put("content", content);
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * favId and contentType together identify the item; cancelFav sends the same three fields to
     * its own endpoint.
     */
    public static void addFav(int favId, int contentType, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/add-fav";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("fav_id", favId + "");
        params.put("content_type", contentType + "");
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * This is the counterpart of addFav, with identical fields and a different path.
     */
    public static void cancelFav(int favId, int contentType, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/cancel-fav";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("fav_id", favId + "");
        params.put("content_type", contentType + "");
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * A like targets only a post id, with no contentType, unlike favourites.
     */
    public static void addLove(int postId, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/add-love";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("post_id", postId + "");
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }

    /**
     * This is the counterpart of addLove, with the same two fields.
     */
    public static void cancelLove(int postId, String openKey, ResultCallback callback) {

        String url = Parameters.SERVER_IP + "api/cancel-love";

        Map<String, String> params = Parameters.createCommmonParams();
        params.put("post_id", postId + "");
        params.put("open_key", openKey);

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);

    }
}
