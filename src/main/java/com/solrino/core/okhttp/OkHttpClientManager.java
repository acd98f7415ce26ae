/*
 * Wraps one OkHttp client behind a lazily created singleton and exposes GET, form POST, multipart
 * upload and download through four delegate objects. The synchronous calls block the calling
 * thread and return the body text, or null on an I/O error. Asynchronous calls go through Answer.
 * It posts onBefore to the main thread, enqueues the call, and on a 2xx answer reads it in read.
 * It then posts either onResponse followed by onAfter, or onError followed by onAfter, through the
 * main-thread Handler. Cookies received from the server are sent with later requests on the same
 * client.
 */
package com.solrino.core.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLConnection;
import java.util.Map;

/**
 * OkHttp的封装：一个client（保存cookie），回调都在UI线程
 */
public class OkHttpClientManager {
	/**
	 * Created on the first getInstance call. The client, its cookie store and the mapper are
	 * shared by every request afterwards.
	 */
	private static OkHttpClientManager mInstance;
	private com.squareup.okhttp.OkHttpClient mOkHttpClient;
	private Handler mDelivery;
	private ObjectMapper mMapper;

	private GetDelegate mGetDelegate = new GetDelegate();
	private PostDelegate mPostDelegate = new PostDelegate();
	private UploadDelegate mUploadDelegate = new UploadDelegate();
	private DownloadDelegate mDownloadDelegate = new DownloadDelegate();

	private OkHttpClientManager() {
		mOkHttpClient = new com.squareup.okhttp.OkHttpClient();
		// 登录的session cookie要带到后面的请求
		mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		mDelivery = new Handler(Looper.getMainLooper());
		mMapper = new ObjectMapper();
		// JSON keys in snake_case map to camelCase properties, so "user_name" fills userName. Keys
		// with no matching property are ignored rather than failing the parse.
		mMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
		mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public GetDelegate getGetDelegate() {
		return mGetDelegate;
	}

	public PostDelegate getPostDelegate() {
		return mPostDelegate;
	}

	public UploadDelegate getUploadDelegate() {
		return mUploadDelegate;
	}

	public DownloadDelegate getDownloadDelegate() {
		return mDownloadDelegate;
	}

	private String execute(Request request) {
		try {
			// Runs on the caller's thread and returns the body whatever the status code. Only an
			// IOException yields null.
			return mOkHttpClient.newCall(request).execute().body().string();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 失败、非2xx和读回答时的异常都交给onError */
	private abstract class Answer implements Callback {
		private final Request request;
		private final ResultCallback callback;

		Answer(Request request, ResultCallback callback) {
			this.request = request;
			this.callback = callback;
		}

		/** 先在UI线程回调onBefore，再发请求 */
		void enqueue() {
			// onBefore is posted before the call is enqueued, so the main thread's queue runs it
			// ahead of the later onResponse or onError post.
			mDelivery.post(new Runnable() {
				@Override
				public void run() {
					callback.onBefore(request);
				}
			});
			mOkHttpClient.newCall(request).enqueue(this);
		}

		@Override
		public void onFailure(Request req, IOException e) {
			sendFailed(request, e, callback);
		}

		@Override
		public void onResponse(Response response) {
			try {
				// A non-2xx status is turned into an IOException so it reaches onError with the
				// code in its message, for example "HTTP 404".
				if (!response.isSuccessful()) {
					throw new IOException("HTTP " + response.code());
				}
				read(response);
			} catch (Exception e) {
				sendFailed(request, e, callback);
			}
		}

		abstract void read(Response response) throws Exception;
	}

	private void deliver(final Request request, final ResultCallback callback) {
		new Answer(request, callback) {
			@Override
			void read(Response response) throws Exception {
				// The body is read once and passed twice: as raw text and parsed into the
				// callback's mType.
				String string = response.body().string();
				sendSuccess(string, parse(string, callback.mType), callback);
			}
		}.enqueue();
	}

	private Object parse(String string, Type type) throws Exception {
		// String returns the text unchanged and JSONObject uses org.json. Any other type goes to
		// Jackson with the snake_case rules above. A parse error is thrown into onResponse's catch
		// and ends in onError.
		if (type == String.class) {
			return string;
		}
		if (type == JSONObject.class) {
			return new JSONObject(string);
		}
		return mMapper.readValue(string, mMapper.getTypeFactory().constructType(type));
	}

	private void sendSuccess(final String string, final Object result, final ResultCallback callback) {
		// onAfter always follows onResponse in the same main-thread run, just as it follows
		// onError in sendFailed.
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(string, result);
				callback.onAfter();
			}
		});
	}

	private void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	private Request buildGet(String url, Object tag) {
		return new Request.Builder().url(url).tag(tag).build();
	}

	private Request buildPost(String url, RequestBody body, Object tag) {
		return new Request.Builder().url(url).post(body).tag(tag).build();
	}

	private RequestBody formBody(Map<String, String> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Null params give an empty form body. A null value is sent as an empty string.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return builder.build();
	}

	public class GetDelegate {
		public String getAsString(String url, Object tag) {
			return execute(buildGet(url, tag));
		}

		public void getAsyn(String url, ResultCallback callback, Object tag) {
			deliver(buildGet(url, tag), callback);
		}
	}

	public class PostDelegate {
		public String postAsString(String url, Map<String, String> params, Object tag) {
			return execute(buildPost(url, formBody(params), tag));
		}

		public void postAsyn(String url, Map<String, String> params, ResultCallback callback, Object tag) {
			deliver(buildPost(url, formBody(params), tag), callback);
		}
	}

	public class UploadDelegate {
		public void postAsyn(String url, String[] fileKeys, File[] files, Map<String, String> params, ResultCallback callback, Object tag) {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Plain fields go first, then one part per file. Null params adds no fields.
					builder.addFormDataPart(entry.getKey(), entry.getValue());
				}
			}
			// fileKeys and files are parallel arrays: files[i] is sent under the field name
			// fileKeys[i].
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				String type = URLConnection.getFileNameMap().getContentTypeFor(name);
				// The content type is guessed from the file name's extension. When no type is
				// known, "application/octet-stream" is used.
				RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), files[i]);
				builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" + name + "\""), body);
			}
			deliver(buildPost(url, builder.build(), tag), callback);
		}

		public void postAsyn(String url, String fileKey, File file, ResultCallback callback, Object tag) {
			postAsyn(url, fileKey, file, null, callback, tag);
		}

		public void postAsyn(String url, String fileKey, File file, Map<String, String> params, ResultCallback callback, Object tag) {
			postAsyn(url, new String[]{fileKey}, new File[]{file}, params, callback, tag);
		}
	}

	public class DownloadDelegate {
		public void downloadAsyn(String url, String destFileDir, ResultCallback callback, Object tag) {
			downloadAsyn(url, destFileDir, url.substring(url.lastIndexOf("/") + 1), callback, tag);
		}

		/**
		 * 下载到destFileDir/filename，回调拿到文件路径
		 */
		public void downloadAsyn(String url, final String destFileDir, final String filename, final ResultCallback callback, Object tag) {
			new Answer(buildGet(url, tag), callback) {
				@Override
				void read(Response response) throws IOException {
					// The file is written in destFileDir, which must already exist, and an
					// existing file of that name is overwritten.
					File file = new File(destFileDir, filename);
					InputStream is = response.body().byteStream();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] buf = new byte[2048];
						int len;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
					} finally {
						// Both streams are closed even if the copy throws. The exception then goes
						// through onResponse's catch to onError.
						fos.close();
						is.close();
					}
					// The absolute path of the saved file is passed both as the text and as the
					// result object.
					sendSuccess(file.getAbsolutePath(), file.getAbsolutePath(), callback);
				}
			}.enqueue();
		}
	}
}
