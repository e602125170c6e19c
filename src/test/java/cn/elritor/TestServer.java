package cn.elritor;

import cn.elritor.stub.server.StubServer;

/**
 * Test helper: starts the stand-in server (stubs/server) once per test JVM, at the address that
 * UrlUtil.BASE_URL names (the setting cn.elritor.baseUrl).
 */
public final class TestServer {
	private TestServer() {
	}

	public static synchronized void start() throws Exception {
		// A system property, not a static field: Robolectric loads this class anew in each sandbox.
		if (System.getProperty("cn.elritor.stub.started") != null)
			return;
		StubServer.start(System.getProperty("cn.elritor.baseUrl", "http://127.0.0.1:8765/"));
		System.setProperty("cn.elritor.stub.started", "true");
	}
}
