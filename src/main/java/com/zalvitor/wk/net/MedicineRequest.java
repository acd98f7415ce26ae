/*
 * Queries the medicine catalogue: types lists categories under a type id, search pages through
 * medicines by type and name, and details reads one medicine. Each method builds a fresh map from
 * createCommmonParams with its arguments as strings, logs it and posts it asynchronously to the
 * callback. Only details sends an open_key, so it alone logs through toLogString.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.OkHttpClient;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;

import java.util.Map;

public class MedicineRequest {

    public static void types(int typeId, ResultCallback callback) {
        String url = Parameters.SERVER_IP + "api/medicine/types";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("type_id", typeId + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);
    }

    public static void search(int typeId, String medicineName, int page, int perpage, ResultCallback callback){
        String url = Parameters.SERVER_IP + "api/medicine/search";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("type_id", typeId + "");
        // medicineName is put as given, with no trimming or empty check.
        params.put("medicine_name", medicineName);
        params.put("page", page + "");
        params.put("perpage", perpage + "");

        L.e("http", "url=" + url + ",params=" + params.toString());

        OkHttpClient.postAsyn(url, params, callback);
    }

    public static void details(int medicineId,String openKey, ResultCallback callback){
        String url = Parameters.SERVER_IP + "api/medicine/details";

        Map<String, String> params = Parameters.createCommmonParams();

        params.put("medicine_id", medicineId + "");
        // Concatenating with an empty string turns a null openKey into the text "null" instead of
        // a null value.
        params.put("open_key", openKey + "");

        L.e("http", "url=" + url + ",params=" + Parameters.toLogString(params));

        OkHttpClient.postAsyn(url, params, callback);
    }
}
