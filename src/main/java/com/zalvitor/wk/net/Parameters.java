/*
 * Holds values that every request class shares: the success code, the server base URL, a factory
 * for request maps, and a formatter that masks the session key when logging.
 */
package com.zalvitor.wk.net;

import java.util.HashMap;
import java.util.Map;

public class Parameters {

    public static final int SUCCESS = 0;

    /**
     * Read once from the wk.server system property, with a default; the trailing slash lets
     * callers append paths such as api/....
     */
    public static final String SERVER_IP = System.getProperty("wk.server", "https://203.0.113.10/");


    /**
     * Returns a new empty HashMap on each call, so requests never share or leak fields.
     */
    public static Map<String, String> createCommmonParams() {

        return new HashMap<>();
    }

    // Params as text for logging, with the session key masked
    public static String toLogString(Map<String, String> params) {

        // The map is copied so the caller's map keeps the real key for sending.
        Map<String, String> copy = new HashMap<>(params);
        if (copy.containsKey("open_key")) {
            copy.put("open_key", "***");
        }

        return copy.toString();
    }

}
