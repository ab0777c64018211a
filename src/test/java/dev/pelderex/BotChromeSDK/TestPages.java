package dev.pelderex.BotChromeSDK;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Serves src/test/resources/page.html over http on this machine, for the browser of the stand-in desktop.
 */
class TestPages {

	private static HttpServer server;

	/* Returns the address of the test page, with the query given */
	static synchronized String url(String query) throws IOException {
		// The null check inside a synchronized method starts one server, on first use, shared by
		// every test class.
		if (server == null) {
			// This is a relative path, so tests must run from the project root.
			byte[] page = Files.readAllBytes(Paths.get("src/test/resources/page.html"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/page.html", exchange -> {
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			});
			server.start();
		}
		// The query only tells links apart; every query gets the same page.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html?" + query;
	}
}
