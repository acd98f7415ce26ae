/*
 * Drives the OkHttpClient wrapper against a MockWebServer that the @Rule starts fresh for each
 * test. Async calls report through Rec, a ResultCallback that logs callback names in order and
 * tags any that ran off the main looper with "!bg", so one list checks both order and thread.
 * Rec.await idles the Robolectric main looper until "after" is logged or ten seconds pass, because
 * callbacks posted to the main thread run only when that looper is idled. Responses are enqueued
 * in the order requests will arrive.
 */
package com.solrino.core.okhttp;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.zalvitor.wk.domain.result.InitUserinfoResult;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientTest {
	@Rule
	public final MockWebServer server = new MockWebServer();

	/** 记下回调的顺序，不在UI线程的回调带"!bg" */
	abstract static class Rec<T> extends ResultCallback<T> {
		final List<String> log = new ArrayList<>();
		T value;

		/**
		 * The no-argument constructor lets tests also cover a ResultCallback built without a
		 * Context.
		 */
		Rec() {
		}

		Rec(Context context) {
			super(context);
		}

		private void add(String s) {
			// With the tag, an expected list such as [before, success, after] fails if any step
			// ran on a worker thread.
			log.add(Looper.myLooper() == Looper.getMainLooper() ? s : s + "!bg");
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			add("before");
		}

		@Override
		public void onAfter() {
			super.onAfter();
			add("after");
		}

		@Override
		public void onSuccess(String string, T response) {
			value = response;
			add("success");
		}

		@Override
		public void onFailed(Request request, Exception e) {
			add("failed");
		}

		Rec<T> await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			// Only a plain "after" ends the wait, so an off-thread finish shows up as a ten-second
			// wait followed by a mismatched log.
			while (!log.contains("after") && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				// The sleep gives the network thread time to post the next callback before the
				// looper is idled again.
				Thread.sleep(10);
			}
			return this;
		}
	}

	private String url(String path) {
		return server.url(path).toString();
	}

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void getSyncSendsOnlyNonEmptyStringParamsFormEncoded() throws Exception {
		server.enqueue(new MockResponse().setBody("pong"));
		// The params mix a string with a space, an Integer, an empty string, null, and a key and
		// value with reserved characters; only non-empty String values may reach the query.
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("q", "猫 狗");
		params.put("page", 2);
		params.put("empty", "");
		params.put("none", null);
		params.put("k&y", "a=b");

		assertEquals("pong", OkHttpClient.getSync(url("/search"), params));
		String path = server.takeRequest().getPath();
		// A space must become '+', UTF-8 bytes must be percent-encoded, and LinkedHashMap order
		// must be kept, so q comes first and k&y last.
		assertTrue(path, path.startsWith("/search?q=%E7%8C%AB+%E7%8B%97&"));
		// The & and = inside a key or value must be escaped so they cannot split or join pairs.
		assertTrue(path, path.endsWith("k%26y=a%3Db"));
		assertFalse(path, path.contains("page") || path.contains("empty") || path.contains("none"));
		// A null URL gives an empty string, and null params return the URL unchanged.
		assertEquals("", OkHttpClient.encodeUrl(null, params));
		assertEquals("http://h/p", OkHttpClient.encodeUrl("http://h/p", null));
	}

	@Test
	public void postAsynDeliversSnakeCaseResultInOrderOnMainThread() throws Exception {
		// The snake_case keys must fill camelCase fields such as headerIconUrl and fansNums, and
		// the unknown key extra must not cause a failure.
		server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"extra\":1,"
				+ "\"userinfo\":{\"userid\":7,\"header_icon_url\":\"http://h/a.png\",\"fans_nums\":3}}"));
		Map<String, String> params = new HashMap<>();
		params.put("nickname", "小王");

		// The empty braces make an anonymous subclass, which keeps InitUserinfoResult in its
		// generic superclass where reflection can read it.
		Rec<InitUserinfoResult> cb = new Rec<InitUserinfoResult>(activity()) {};
		OkHttpClient.postAsyn(url("/api/user/init-userinfo"), params, cb);

		assertEquals(Arrays.asList("before", "success", "after"), cb.await().log);
		assertEquals("ok", cb.value.message);
		assertEquals("http://h/a.png", cb.value.userinfo.headerIconUrl);
		assertEquals(3, cb.value.userinfo.fansNums);
		RecordedRequest request = server.takeRequest();
		assertEquals("POST", request.getMethod());
		assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
		// The form body is compared exactly: UTF-8 percent-encoded with no extra separators.
		assertEquals("nickname=%E5%B0%8F%E7%8E%8B", request.getBody().readUtf8());
	}

	@Test
	public void httpFailureAndBadJsonGoToOnFailed() throws Exception {
		// The two async requests may reach the server in either order, but a 500 and a non-JSON
		// body both fail for either callback type, so the test holds either way.
		server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
		server.enqueue(new MockResponse().setBody("<html>"));
		Rec<JSONObject> http = new Rec<JSONObject>(activity()) {};
		OkHttpClient.postAsyn(url("/a"), new HashMap<String, String>(), http);
		// Built without a Context, unlike http, so both constructors are taken through the failure
		// path.
		Rec<InitUserinfoResult> bad = new Rec<InitUserinfoResult>() {};
		OkHttpClient.postAsyn(url("/b"), new HashMap<String, String>(), bad);

		assertEquals(Arrays.asList("before", "failed", "after"), http.await().log);
		assertEquals(Arrays.asList("before", "failed", "after"), bad.await().log);
	}

	@Test
	public void uploadSendsFilesUnderTheirKeysWithParams() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File a = write(new File(dir, "a.png"), "PNG-A");
		File b = write(new File(dir, "b.jpg"), "JPG-B");
		server.enqueue(new MockResponse().setBody("{\"code\":0,\"photo_url\":\"http://h/a.png\"}"));
		Map<String, String> params = new HashMap<>();
		params.put("name", "avatar");

		Rec<JSONObject> cb = new Rec<JSONObject>() {};
		// Keys and files pair by index: photo goes with a.png and pic2 with b.jpg.
		OkHttpClient.uploadFile(url("/api/upload-photo"), new String[]{"photo", "pic2"}, new File[]{a, b}, params, cb);

		assertEquals("http://h/a.png", cb.await().value.getString("photo_url"));
		RecordedRequest request = server.takeRequest();
		assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
		String body = request.getBody().readUtf8();
		// Each part must carry its key as the form name and the file's own name as filename.
		assertTrue(body, body.contains("name=\"photo\"; filename=\"a.png\"") && body.contains("PNG-A"));
		assertTrue(body, body.contains("name=\"pic2\"; filename=\"b.jpg\"") && body.contains("JPG-B"));
		assertTrue(body, body.contains("name=\"name\"") && body.contains("avatar"));
	}

	@Test
	public void downloadWritesTheFileAndHandsOverItsPath() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		server.enqueue(new MockResponse().setBody("PDF"));
		server.enqueue(new MockResponse().setBody("TXT"));

		Rec<String> bySegment = new Rec<String>() {};
		// Without an explicit name, the saved file takes the URL's last path segment, report.pdf.
		OkHttpClient.downloadFile(url("/files/report.pdf"), dir.getPath(), bySegment);
		File pdf = new File(dir, "report.pdf");
		// The callback's value must be the absolute path of the file just written.
		assertEquals(pdf.getAbsolutePath(), bySegment.await().value);
		assertEquals("PDF", new String(Files.readAllBytes(pdf.toPath())));

		Rec<String> byName = new Rec<String>() {};
		// With an explicit name, the query string in the URL plays no part in the saved file name.
		OkHttpClient.downloadFile(url("/files/get?id=1"), dir.getPath(), "named.txt", byName);
		File txt = new File(dir, "named.txt");
		assertEquals(txt.getAbsolutePath(), byName.await().value);
		assertEquals("TXT", new String(Files.readAllBytes(txt.toPath())));
	}

	@Test
	public void sessionCookieIsSentOnTheNextCall() throws Exception {
		// Login's response sets a session cookie; the next request, to a different path under
		// Path=/, must send it back.
		server.enqueue(new MockResponse().addHeader("Set-Cookie", "PHPSESSID=abc; Path=/").setBody("{}"));
		server.enqueue(new MockResponse().setBody("{}"));

		OkHttpClient.postSync(url("/api/user/login"), new HashMap<String, String>());
		OkHttpClient.getSync(url("/api/user/logout"));

		// Discards the login request so the next take returns the logout request's headers.
		server.takeRequest();
		String cookie = server.takeRequest().getHeader("Cookie");
		assertTrue(cookie, cookie != null && cookie.contains("PHPSESSID=abc"));
	}

	private static File write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// getBytes uses the platform charset; the ASCII contents read back the same under any
		// common one.
		out.write(text.getBytes());
		out.close();
		return file;
	}
}
