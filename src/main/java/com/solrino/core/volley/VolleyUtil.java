/*
 * Lazily creates one Volley request queue on the first call and returns that same queue
 * afterwards, ignoring later contexts.
 */
package com.solrino.core.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtil {
    public static RequestQueue requestQueue;

    public static RequestQueue getHttpQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

}
