package com.zalvitor.wk.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.solrino.core.okhttp.OkHttpClientManager;
import com.solrino.core.okhttp.ResultCallback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.TestServer;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.result.LoginResult;
import com.zalvitor.wk.net.CaseRequest;
import com.zalvitor.wk.net.UserRequset;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import okio.Buffer;

/** Steps the case screens' tests share: the stand-in, users made and logged in through the app's own requests, waiting. */
class CaseSteps {
	static final String PASSWORD = "123456";
	/** Users of these tests alone: an author with 21 cases (so the latest list has a second page) and a reader. */
	static JSONObject author, reader;
	/** Every request the app's client sends, as its URL, a line break and its body. */
	static final List<String> sent = new CopyOnWriteArrayList<>();
	/** The next request whose URL ends so fails as a lost connection does; "" for none. */
	static volatile String drop = "";
	/** The next request whose URL ends so is answered a second late; "" for none. */
	static volatile String late = "";

	static void start() throws Exception {
		TestServer.start();
		if (author == null) {
			Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
			client.setAccessible(true);
			((OkHttpClient) client.get(OkHttpClientManager.getInstance())).interceptors().add(chain -> {
				Request r = chain.request();
				Buffer body = new Buffer();
				if (r.body() != null) r.body().writeTo(body);
				sent.add(r.urlString() + "\n" + body.readUtf8());
				if (!late.isEmpty() && r.urlString().endsWith(late)) {
					late = "";
					LockSupport.parkNanos(1000000000L);
				}
				if (drop.isEmpty() || !r.urlString().endsWith(drop)) return chain.proceed(r);
				drop = "";
				throw new IOException("连接断开");
			});
			author = newUser("13900000091", "翻页作者");
			reader = newUser("13900000092", "读者");
			for (int i = 1; i <= 21; i++) addCase("翻页病例" + i, "");
		}
	}

	/** Signs up through the SMS login and the new user's profile; gives the userinfo (with open_key). */
	static JSONObject newUser(String mobile, String nickname) throws Exception {
		String code = call(a -> UserRequset.getCode(mobile, 0, a)).getString("sms_code");
		call(a -> UserRequset.login(mobile, 0, code, "", "token", "15", WKConfig.VERSION_CODE, a));
		return call(a -> UserRequset.initUserinfo(nickname, "男", "杭州", "", PASSWORD, a)).getJSONObject("userinfo");
	}

	/** A case by the author; gives its post id. */
	static int addCase(String title, String pics) throws Exception {
		return call(a -> CaseRequest.addCase(title, "病例内容", pics, 0, author.optString("open_key"), a)).getInt("post_id");
	}

	/** Logs in with the password, as the password login screen does. */
	static void login(String mobile) {
		final LoginResult[] out = new LoginResult[1];
		UserRequset.login(mobile, 1, "", PASSWORD, "token", "15", WKConfig.VERSION_CODE, new ResultCallback<LoginResult>() {
			@Override
			public void onSuccess(String string, LoginResult response) {
				out[0] = response;
			}

			@Override
			public void onFailed(Request request, Exception e) {
			}
		});
		waitFor(() -> out[0] != null);
		WKModel.getInstance().loginSuccess(RuntimeEnvironment.getApplication(), out[0].userinfo);
	}

	static class Answer extends ResultCallback<String> {
		String body;

		@Override
		public void onSuccess(String string, String response) {
			body = string;
		}

		@Override
		public void onFailed(Request request, Exception e) {
			body = "{\"code\":-1,\"message\":\"" + e + "\"}";
		}
	}

	/** Sends one request of the app's net layer and gives its answer, which must be code 0. */
	static JSONObject call(Consumer<ResultCallback> request) throws Exception {
		Answer a = new Answer();
		request.accept(a);
		waitFor(() -> a.body != null);
		JSONObject o = new JSONObject(a.body);
		if (o.getInt("code") != 0) throw new AssertionError(a.body);
		return o;
	}

	static void waitFor(BooleanSupplier condition) {
		AccountsSteps.waitFor("a condition", condition);
	}

	/** A 60x40 picture file at path. */
	static File photo(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Size of what the stand-in serves at url. */
	static int fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes().length;
		}
	}

	/** The rows of a list, without the pull-to-refresh header and footer. */
	static Adapter rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of the list as the screen draws it. */
	static View row(AdapterView<?> list, int i) {
		return rows(list).getView(i, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
