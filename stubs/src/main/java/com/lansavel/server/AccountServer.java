// Stand-in for the game's account server (not rebuilt): accounts and tickets in memory, on this machine.
// GET /ACTION?name=value&... answers "ticket\naccount", or 400 and the reason. Tourists are "@<id>".
package com.lansavel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer implements HttpHandler {
	private final Map<String, String> passwords = new HashMap<>(), tickets = new HashMap<>();
	private int tourists;

	public static HttpServer start(String url) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", new URL(url).getPort()), 0);
		server.createContext("/", new AccountServer());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
			query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		int status = 200;
		String body;
		try {
			body = answer(exchange.getRequestURI().getPath().substring(1), query);
		} catch (IllegalArgumentException e) {
			status = 400;
			body = e.getMessage();
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private String answer(String action, Map<String, String> query) {
		String account = query.get("account"), password = query.get("password");
		switch (action) {
		case "tourist":
			account = "@" + ++tourists;
			passwords.put(account, null);
			break;
		case "oauth":
			account = query.get("type") + "@" + query.get("id");
			passwords.putIfAbsent(account, null);
			break;
		case "password":
			password = query.get("old");
		case "signin":
			refuse(!password.equals(passwords.get(account)), "账号或密码错误");
			passwords.put(account, query.getOrDefault("new", password));
			break;
		case "bind":
			String tourist = tickets.get(query.get("ticket"));
			refuse(tourist == null, "ticket 无效");
			refuse(passwords.containsKey(account), "账号已被使用");
			passwords.remove(tourist);
		case "register":
			refuse(passwords.containsKey(account), "账号已被使用");
			passwords.put(account, password);
		}
		String ticket = UUID.randomUUID().toString();
		tickets.put(ticket, account);
		return ticket + "\n" + account;
	}

	private static void refuse(boolean refused, String reason) {
		if (refused)
			throw new IllegalArgumentException(reason);
	}
}
