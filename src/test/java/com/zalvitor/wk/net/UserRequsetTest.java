/*
 * Checks under Robolectric that HttpClientRequest.getServer waits out its delay before asking the
 * test server for the server of type 2, then hands the parsed JSON answer to its callback. Answer
 * writes the result or failure into a one-slot array, and await polls that slot while idling the
 * main looper.
 */
package com.zalvitor.wk.net;

import com.solrino.core.okhttp.ResultCallback;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserRequsetTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void getServerAsksForTheServiceListAfterItsDelay() throws Exception {
		// A one-slot holder lets the callback hand its result back to the test thread.
		final Object[] out = new Object[1];
		HttpClientRequest.getServer(2, new Answer<JSONObject>(out) {
		}, 500);
		// Idling the looper now, and again after 200 ms of real sleep, must leave the slot empty,
		// so no answer has come before the delay.
		ShadowLooper.idleMainLooper();
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertNull("asked before its delay", out[0]);
		// Advancing the looper clock by 500 ms matches the 500 passed above and lets the delayed
		// request go out.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		JSONObject answer = (JSONObject) await(out);
		assertEquals(0, answer.getInt("code"));
		assertEquals(2, answer.getInt("type"));
		assertEquals(TestServer.start(), answer.getString("server"));
	}

	/** Keeps what the request answered, or its failure, in out[0]. */
	static class Answer<T> extends ResultCallback<T> {
		private final Object[] out;

		Answer(Object[] out) {
			this.out = out;
		}

		@Override
		public void onSuccess(String string, T response) {
			out[0] = response;
		}

		@Override
		public void onFailed(Request request, Exception e) {
			out[0] = e;
		}
	}

	/** Waits for the callback, running the main looper, and gives what it received. */
	private static Object await(Object[] out) throws Exception {
		// Gives up after 10 seconds of wall time; a slot that is still empty then fails the
		// assertNotNull below.
		long end = System.currentTimeMillis() + 10000;
		while (out[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		Object r = out[0];
		// Clearing the slot lets the same array be awaited again for a later answer.
		out[0] = null;
		// A failure stored by onFailed is rethrown, so the test fails with the request's own
		// exception.
		if (r instanceof Exception) throw (Exception) r;
		assertNotNull("no answer from the server", r);
		return r;
	}
}
