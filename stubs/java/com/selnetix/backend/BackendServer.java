/*
 * Stand-in for the VIP customer-service backend servlet, which can't be had:
 * a small HTTP server on this machine, its state in memory, seeded from backend-seed.json.
 * Run alone: it listens on 127.0.0.1:9001 (or the port given as the first argument).
 */
package com.selnetix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Long> sessionSeen = new HashMap<String, Long>();

	public BackendServer(int port) throws Exception {
		data = new JSONObject(read(BackendServer.class.getResourceAsStream("/backend-seed.json")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/UserLoginServlet", this::servlet);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
		System.out.println("backend stand-in on " + backend.getUrl());
	}

	/** The address the app is to be pointed at (the system property vip.server.url). */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Drops every session, as a restarted or timed-out server would. */
	public synchronized void forgetSessions() {
		sessions.clear();
	}

	private void servlet(HttpExchange exchange) {
		try {
			String body = read(exchange.getRequestBody());
			String param = "";
			for (String pair : body.split("&")) {
				if (pair.startsWith("param=")) {
					param = URLDecoder.decode(pair.substring(6), "UTF-8");
				}
			}
			JSONObject request = new JSONObject(param);
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String sessionId = cookie != null && cookie.contains("JSESSIONID=")
					? cookie.substring(cookie.indexOf("JSESSIONID=") + 11).split(";")[0] : "";
			JSONObject reply;
			synchronized (this) {
				reply = answer(request.optString("trans_type"), request, sessionId, exchange);
			}
			byte[] out = URLEncoder.encode(reply.toString(), "UTF-8").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private JSONObject answer(String type, JSONObject request, String sessionId, HttpExchange exchange) throws Exception {
		if ("login".equals(type)) {
			return login(request, exchange);
		}
		String number = sessions.get(sessionId);
		Long seen = sessionSeen.get(sessionId);
		if (number == null || System.currentTimeMillis() - seen > 1000L * user(number).getInt("session_timeout")) {
			sessions.remove(sessionId);
			return result("2");
		}
		sessionSeen.put(sessionId, System.currentTimeMillis());
		JSONObject user = user(number);
		return result("9").put("err_msg", "不支持的请求：" + type);
	}

	private JSONObject login(JSONObject request, HttpExchange exchange) throws Exception {
		JSONObject user = user(request.optString("username"));
		String code;
		if (user == null) {
			code = "1403";
		} else if (!user.getString("password").equals(request.optString("password"))) {
			code = "1017";
		} else if (!user.getBoolean("vip")) {
			code = "13";
		} else {
			code = "0";
			String sessionId = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sessionId, request.getString("username"));
			sessionSeen.put(sessionId, System.currentTimeMillis());
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
		}
		JSONObject reply = result(code);
		String[] fields = { "vip_level", "user_name", "vip_hotline", "account_manager", "manager_phone",
				"session_timeout", "province_code", "city_code", "sex", "is_distributor", "eparchy_code" };
		for (String field : fields) {
			reply.put(field, "0".equals(code) ? user.get(field).toString() : "");
		}
		return reply;
	}

	private JSONObject user(String number) {
		return data.optJSONObject("users").optJSONObject(number);
	}

	private static JSONObject result(String code) throws Exception {
		return new JSONObject().put("result", code);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
