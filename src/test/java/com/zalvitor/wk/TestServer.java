package com.zalvitor.wk;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Starts the stand-in REST server once (per class loader) and points the app at it. Call it in
 * {@code @Before}, before Parameters is first loaded.
 */
public class TestServer {

	private static StubServer server;

	public static synchronized String start() {
		try {
			if (server == null) server = StubServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("wk.server", server.url());
		System.setProperty("wk.getserver", server.url() + "syservice3/common/getserver");
		return server.url();
	}
}
