/*
 * Stand-in for the parliamentary group's web service, which can't be reached from here: a small
 * HTTP server on a loopback port that answers each request from stubs/webservice/data.json.
 * A feed path answers its JSON rows ("id" names the field that ?id= selects on), a page path its
 * HTML, a path ending in .pdf the small PDF beside this folder, a path under /img/ the photo.
 * "{base}" in the data stands for this server's own address.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

public class WebServiceStub {

	static final File DIR = new File("stubs/webservice");

	private final HttpServer server;
	private final JSONObject data;
	public final String base;
	/** Requests wait while it is closed: a test closes it to hold a load in progress. */
	public volatile CountDownLatch gate = new CountDownLatch(0);

	public WebServiceStub() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/", this::answer);
		server.start();
	}

	/** The configuration list's address, for C.URL_CONFIGURAZIONE. */
	public String configurazione() throws Exception {
		return base + data.getString("configurazione");
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		try {
			gate.await();
			if (path.endsWith(".pdf"))
				send(exchange, "application/pdf", Files.readAllBytes(new File(DIR, "documento.pdf").toPath()));
			else if (path.startsWith("/img/"))
				send(exchange, "image/png", Files.readAllBytes(new File(DIR, "foto.png").toPath()));
			else if (data.getJSONObject("pages").has(path))
				send(exchange, "text/html; charset=ISO-8859-1", text(data.getJSONObject("pages").getString(path)));
			else if (data.getJSONObject("feeds").has(path))
				send(exchange, "application/json; charset=ISO-8859-1", text(select(data.getJSONObject("feeds").getJSONObject(path), query).toString()));
			else
				send(exchange, 404, "text/plain", text("not found"));
		} catch (Exception e) {
			send(exchange, 500, "text/plain", text(e.toString()));
		}
	}

	private static JSONArray select(JSONObject feed, String query) throws Exception {
		JSONArray rows = feed.getJSONArray("rows");
		if (query == null || !query.startsWith("id=") || !feed.has("id"))
			return rows;
		JSONArray selected = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getString(feed.getString("id")).equals(query.substring(3)))
				selected.put(rows.getJSONObject(i));
		return selected;
	}

	private byte[] text(String s) {
		return s.replace("{base}", base).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		send(exchange, 200, type, body);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
