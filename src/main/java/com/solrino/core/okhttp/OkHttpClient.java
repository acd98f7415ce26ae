package com.solrino.core.okhttp;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * OkHttpClient主要是封装好了GET，POST，上传文件，下载文件
 *
 */
public class OkHttpClient {

	/**
	 * get 同步方法
	 *
	 * @param url
	 * @return String 结果
	 */
	public static String getSync(String url) {
		// A null literal here resolves to the Map overload, which is more specific than Object. So
		// this path goes through encodeUrl: an empty url becomes "" and a non-empty url is passed
		// unchanged.
		return getSync(url, null);
	}

	/**
	 * get 同步方法
	 *
	 * @param url
	 * @param tag 取消标志
	 * @return String 结果
	 */
	public static String getSync(String url, Object tag) {
		// The url is used as given; only the overloads taking params go through encodeUrl.
		return OkHttpClientManager.getInstance().getGetDelegate().getAsString(url, tag);
	}

	/**
	 * get 同步方法
	 *
	 * @param url
	 * @param params
	 * @return String 结果
	 */
	public static String getSync(String url, Map<String, Object> params) {
		return getSync(url, params, null);
	}

	/**
	 * get 同步方法
	 *
	 * @param url
	 * @param params
	 * @return String 结果
	 */
	public static String getSync(String url, Map<String, Object> params, Object tag) {
		// Params become the query string; see encodeUrl for which entries are kept.
		return OkHttpClientManager.getInstance().getGetDelegate().getAsString(encodeUrl(url, params), tag);
	}

	/**
	 * get 异步方法
	 *
	 * @param url
	 * @param callback
	 */
	public static void getAsyn(String url, ResultCallback callback) {
		// Overload resolution picks the tag version because callback is not a Map.
		getAsyn(url, callback, null);
	}
	
	/**
	 * get 异步方法
	 *
	 * @param url
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void getAsyn(String url, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getGetDelegate().getAsyn(url, callback, tag);
	}

	/**
	 * get 异步方法
	 *
	 * @param url
	 * @param params
	 * @param callback
	 */
	public static void getAsyn(String url, Map<String, Object> params, ResultCallback callback) {
		getAsyn(url, params, callback, null);
	}
	
	/**
	 * get 异步方法
	 *
	 * @param url
	 * @param params
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void getAsyn(String url, Map<String, Object> params, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getGetDelegate().getAsyn(encodeUrl(url, params), callback, tag);
	}

	/**
	 * post 同步方法
	 *
	 * @param url
	 * @param params post的参数
	 * @return String 结果
	 */
	public static String postSync(String url, Map<String, String> params) {
		return postSync(url, params, null);
	}

	/**
	 * post 同步方法
	 *
	 * @param url
	 * @param params post的参数
	 * @param tag 取消标志
	 * @return String 结果
	 */
	public static String postSync(String url, Map<String, String> params, Object tag) {
		// Params go to the post delegate as a map, not into the url.
		return OkHttpClientManager.getInstance().getPostDelegate().postAsString(url, params, tag);
	}

	/**
	 * post 异步方法
	 *
	 * @param url
	 * @param params
	 * @param callback
	 */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
		postAsyn(url, params, callback, null);
	}

	/**
	 * post 异步方法
	 *
	 * @param url
	 * @param params
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getPostDelegate().postAsyn(url, params, callback, tag);
	}

	/**
	 * 上传多个文件
	 *
	 * @param url
	 * @param fileKeys 上传文件的key
	 * @param files 上传的文件
	 * @param params
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void uploadFile(String url, String[] fileKeys, File[] files, Map<String, String> params, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getUploadDelegate().postAsyn(url, fileKeys, files, params, callback, tag);
	}

	/**
	 * 上传多个文件
	 *
	 * @param url
	 * @param fileKeys 上传文件的key
	 * @param files 上传的文件
	 * @param params
	 * @param callback
	 */
	public static void uploadFile(String url, String[] fileKeys, File[] files, Map<String, String> params, ResultCallback callback) {
		uploadFile(url, fileKeys, files, params, callback, null);
	}

	/**
	 * 上传一个文件
	 *
	 * @param url
	 * @param fileKey 上传文件的keys
	 * @param file
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void uploadFile(String url, String fileKey, File file, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getUploadDelegate().postAsyn(url, fileKey, file, callback, tag);
	}

	/**
	 * 上传一个文件
	 *
	 * @param url
	 * @param fileKey 上传文件的keys
	 * @param file
	 * @param callback
	 */
	public static void uploadFile(String url, String fileKey, File file, ResultCallback callback) {
		uploadFile(url, fileKey, file, callback, null);
	}

	/**
	 * 上传一个文件
	 *
	 * @param url
	 * @param fileKey 上传文件的keys
	 * @param file
	 * @param params
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void uploadFile(String url, String fileKey, File file, Map<String, String> params, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getUploadDelegate().postAsyn(url, fileKey, file, params, callback, tag);
	}

	/**
	 * 上传一个文件
	 *
	 * @param url
	 * @param fileKey 上传文件的keys
	 * @param file
	 * @param params
	 * @param callback
	 */
	public static void uploadFile(String url, String fileKey, File file, Map<String, String> params, ResultCallback callback) {
		uploadFile(url, fileKey, file, params, callback, null);
	}

	/**
	 * 下载文件
	 *
	 * @param url
	 * @param destFileDir 下载的目标路径
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void downloadFile(String url, String destFileDir, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getDownloadDelegate().downloadAsyn(url, destFileDir, callback, tag);
	}

	/**
	 * 下载文件
	 *
	 * @param url
	 * @param destFileDir 下载的目标路径
	 * @param filename 影响原始的文件名
	 * @param callback
	 * @param tag 取消标志
	 */
	public static void downloadFile(String url, String destFileDir, String filename, ResultCallback callback, Object tag) {
		OkHttpClientManager.getInstance().getDownloadDelegate().downloadAsyn(url, destFileDir, filename, callback, tag);
	}

	/**
	 * 下载文件
	 *
	 * @param url
	 * @param destFileDir 下载的目标路径
	 * @param callback
	 */
	public static void downloadFile(String url, String destFileDir, ResultCallback callback) {
		downloadFile(url, destFileDir, callback, null);
	}

	/**
	 * 下载文件
	 *
	 * @param url
	 * @param destFileDir 下载的目标路径
	 * @param filename 影响原始的文件名
	 * @param callback
	 */
	public static void downloadFile(String url, String destFileDir, String filename, ResultCallback callback) {
		downloadFile(url, destFileDir, filename, callback, null);
	}

	public static String encodeUrl(String url, Map<String, Object> params) {
		// An empty or null url returns "" even when params are given. Null or empty params return
		// url unchanged.
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else if (params != null && !params.isEmpty()) {
			// "?" is always added, so url must not already carry a query.
			StringBuilder sb = new StringBuilder(url + "?");
			boolean first = true;
			// Pair order follows the map's key order; pass a LinkedHashMap to fix it.
			for (String key : params.keySet()) {
				Object value = params.get(key);
				// Only String values are sent; numbers and null values are left out.
				if (!(value instanceof String)) {
					continue;
				}
				String param = (String) value;
				// Empty strings are left out as well.
				if (!TextUtils.isEmpty(param)) {
					if (first) {
						first = false;
					} else {
						sb.append("&");
					}
					try {
						// Keys and values are both form-encoded, so a space becomes "+".
						sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(param, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			url = sb.toString();
		}
		return url;
	}
}
