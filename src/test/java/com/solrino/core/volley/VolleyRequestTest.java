/*
 * Sends string GET, string POST and JSON POST requests through VolleyRequest to a MockWebServer,
 * then checks the answer handed to a VolleyInterface and what the server received. Rec stores
 * whichever of result or error arrives in one field. Its await idles the main looper until that
 * field is set or ten seconds pass, because Volley delivers callbacks through the main thread.
 */
package com.solrino.core.volley;

import android.content.Context;

import com.android.volley.VolleyError;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
	@Rule
	public final MockWebServer server = new MockWebServer();

	private final Context context = RuntimeEnvironment.getApplication();

	/** 把Volley的回答记下来 */
	static class Rec<T> extends VolleyInterface<T> {
		/**
		 * Typed as Object so one field can hold either the typed result or a VolleyError; null
		 * after await means nothing arrived in time.
		 */
		Object answer;

		@Override
		public void onSuccess(T result) {
			answer = result;
		}

		@Override
		public void onError(VolleyError error) {
			answer = error;
		}

		Object await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (answer == null && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			return answer;
		}
	}

	@Test
	public void stringGetHandsTheTextToTheCaller() throws Exception {
		// The charset in Content-Type tells Volley how to decode the Chinese body; without it
		// Volley's header parsing assumes ISO-8859-1.
		server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody("你好"));
		Rec<String> vif = new Rec<>();
		VolleyRequest.stringRequestGet(context, server.url("/hello").toString(), "get", vif);

		// The equality holds only for a String result; a VolleyError stored in answer would fail
		// it.
		assertEquals("你好", vif.await());
		assertEquals("GET", server.takeRequest().getMethod());
	}

	@Test
	public void stringPostSendsItsFormParams() throws Exception {
		server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody("好"));
		Rec<String> vif = new Rec<>();
		VolleyRequest.stringRequestPost(context, server.url("/form").toString(), "spost",
				Collections.singletonMap("name", "兽医"), vif);

		assertEquals("好", vif.await());
		RecordedRequest request = server.takeRequest();
		assertEquals("POST", request.getMethod());
		// The trailing '&' matches how Volley's Request encodes form params, appending one after
		// every pair.
		assertEquals("name=%E5%85%BD%E5%8C%BB&", request.getBody().readUtf8());
	}

	@Test
	public void jsonPostSendsTheObjectAndHandsBackTheAnswer() throws Exception {
		server.enqueue(new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
				.setBody("{\"code\":0,\"message\":\"好\"}"));
		Rec<JSONObject> vif = new Rec<>();
		VolleyRequest.jsonObjectRequestPost(context, server.url("/api").toString(), "post",
				new JSONObject().put("name", "兽医"), vif);

		// The cast assumes success; if a VolleyError arrived instead, the test fails with a
		// ClassCastException.
		assertEquals("好", ((JSONObject) vif.await()).getString("message"));
		RecordedRequest request = server.takeRequest();
		assertEquals("POST", request.getMethod());
		// The body is parsed back rather than compared as text, so key order and spacing do not
		// matter.
		assertEquals("兽医", new JSONObject(request.getBody().readUtf8()).getString("name"));
	}
}
