/*
 * Adapts Volley's two listener types to one callback object: a subclass implements onSuccess and
 * onError, and each factory method wraps this object in a new listener that forwards the response
 * or error to it.
 */
package com.solrino.core.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley的回调：T是响应类型（String或JSONObject）
 */
public abstract class VolleyInterface<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(VolleyError error);

    /**
     * Pass this and errorListener() to the same request so either outcome reaches this object.
     */
    public Response.Listener<T> loadingListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                onSuccess(response);
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        };
    }
}
