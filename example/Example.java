import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import dev.pelderex.BotChromeSDK.JavascriptCodes;

/**
 * Serves a small page of its own, opens it in the browser, fills its field, clicks its button and
 * prints what the page then shows.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		byte[] page = ("<!DOCTYPE html><title>Example</title><input id='name'>"
				+ "<button id='greet' onclick=\"document.getElementById('out').textContent = 'Hello, ' + document.getElementById('name').value\">Greet</button>"
				+ "<p id='out'></p>").getBytes("UTF-8");
		// Port 0 lets the system pick a free port, and the link below reads the port back from the
		// server so the two always match.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The length is sent before the body, so it must equal the bytes written next.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();

		JavascriptCodes js = new JavascriptCodes();
		js.redirectToLink("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		js.fillField("World", "#name");
		js.clickOnElement("#greet");
		System.out.println(js.executeCodeWithResponse("document.getElementById('out').textContent"));
		server.stop(0);
	}
}
