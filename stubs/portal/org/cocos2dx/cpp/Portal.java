/*
 * Stand-in for the game's web portal (a game's server, not rebuilt here): a small HTTP server on
 * loopback that answers what the screens post to /Home/Mobile/InterfaceWelfare. The app reaches it
 * through the JVM's http.proxyHost/http.proxyPort setting, so the code's own portal URLs stay.
 */
package org.cocos2dx.cpp;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Portal implements HttpHandler {
	/** Pictures kept, by the name the portal gave them. */
	public final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
	/** Comments kept: content, pid and the names of their pictures. */
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final HttpServer server;

	public Portal() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/Home/Mobile/InterfaceWelfare", this);
		server.start();
	}

	/** Points the app's HTTP at this server. */
	public void route() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(exchange);
		} catch (JSONException e) {
			answer = "{\"error\":\"1\"}";
		}
		byte[] body = answer.getBytes(UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
		JSONObject packet = new JSONObject();
		List<byte[]> files = new ArrayList<byte[]>();
		for (String part : body.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (head.contains("filename=")) {
				files.add(content);
			} else if (head.contains("name=\"packet\"")) {
				packet = new JSONObject(new String(content, UTF_8));
			}
		}
		String call = packet.optString("zone") + "/" + packet.optString("method");
		if (call.equals("User/upload_icon") && !files.isEmpty()) {
			return new JSONObject().put("error", "0").put("pic", keep(files.get(0))).toString();
		}
		if (call.equals("Comments/upload_comment")) {
			JSONObject data = packet.getJSONObject("data");
			JSONArray names = new JSONArray();
			for (byte[] file : files) {
				names.put(keep(file));
			}
			comments.add(new JSONObject().put("content", data.getString("content"))
					.put("pid", data.getString("pid")).put("pics", names));
			return "{\"error\":\"0\"}";
		}
		return "{\"error\":\"1\"}";
	}

	private String keep(byte[] picture) {
		String name = "pic" + (pictures.size() + 1) + ".png";
		pictures.put(name, picture);
		return name;
	}
}
