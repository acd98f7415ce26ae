/*
 * Builds Volley string and JSON-object requests for GET and POST, wires each to the success and
 * error listeners from a VolleyInterface, and adds it to the shared queue from VolleyUtil. Tagged
 * variants first cancel any pending request with the same tag, so only the newest request per tag
 * stays queued. Untagged overloads skip this, so their requests can pile up side by side. Every
 * call overwrites the matching static request field with the request it just built, then starts
 * the queue.
 */
package com.solrino.core.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {
    public static StringRequest stringRequest = null;
    public static JsonObjectRequest jsonObjectRequest = null;
    public static Context context;

    // Get请求,获取String类型响应数据
    public static void stringRequestGet(Context context, String url, String tag, VolleyInterface vif) {
        // Cancelling by tag before adding means a second call with the same tag drops the earlier
        // request if it has not finished, and Volley then delivers nothing to that request's
        // listeners.
        VolleyUtil.getHttpQueue(context).cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.GET, url, vif.loadingListener(), vif.errorListener());
        stringRequest.setTag(tag);
        VolleyUtil.getHttpQueue(context).add(stringRequest);
        VolleyUtil.getHttpQueue(context).start();

    }


    // Post请求，获取String类型响应数据
    public static void stringRequestPost(Context context, String url, String tag, final Map<String, String> params, VolleyInterface vif) {

        VolleyUtil.getHttpQueue(context).cancelAll(tag);
        stringRequest = new StringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        stringRequest.setTag(tag);
        VolleyUtil.getHttpQueue(context).add(stringRequest);
        VolleyUtil.getHttpQueue(context).start();

    }


    // Get请求，获取json格式数据
    public static void jsonObjectRequestGet(Context context, String url, String tag, VolleyInterface vif) {
        VolleyUtil.getHttpQueue(context).cancelAll(tag);
        // The cast selects the constructor that takes a JSONObject body; passing null means this
        // GET sends no body.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, vif.loadingListener(), vif.errorListener());
        jsonObjectRequest.setTag(tag);
        VolleyUtil.getHttpQueue(context).add(jsonObjectRequest);
        VolleyUtil.getHttpQueue(context).start();
    }

    // Get请求，获取json格式数据
    public static void jsonObjectRequestGet(Context context, String url, VolleyInterface vif) {
        // No tag and no cancel here, so repeated calls each stay queued and each one answers its
        // own listeners.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, vif.loadingListener(), vif.errorListener());
        VolleyUtil.getHttpQueue(context).add(jsonObjectRequest);
        VolleyUtil.getHttpQueue(context).start();
    }


    // Post请求，获取json格式数据
    public static void jsonObjectRequestPost(Context context, String url, String tag, JSONObject param, VolleyInterface vif) {
        VolleyUtil.getHttpQueue(context).cancelAll(tag);
        // The given JSONObject becomes the JSON body of the POST.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param, vif.loadingListener(), vif.errorListener());
        jsonObjectRequest.setTag(tag);
        VolleyUtil.getHttpQueue(context).add(jsonObjectRequest);
        VolleyUtil.getHttpQueue(context).start();
    }

    // Post请求，获取json格式数据
    public static void jsonObjectRequestPost(Context context, String url, JSONObject param, VolleyInterface vif) {
        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, param, vif.loadingListener(), vif.errorListener());
        VolleyUtil.getHttpQueue(context).add(jsonObjectRequest);
        VolleyUtil.getHttpQueue(context).start();

    }
}
