// Stand-in for the SDK's backend (the maker's server, which can't be had here): answers the Xiaomi login
// check on a loopback port. Point the code's URL at it with http.proxyHost=127.0.0.1 and http.proxyPort=port().
package backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BackendStandIn {
	private final Map<String, String[]> accounts = new HashMap<>();
	private final HttpServer server;

	public BackendStandIn() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cdkey/index.php/ChannelLogin_dev/xiaomi_loginvalidate", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
			}
			String[] account = accounts.get(query.get("uid"));
			String body = account == null || !account[0].equals(query.get("session")) ? "{\"errcode\":1520}"
					: "{\"errcode\":200,\"adult\":" + account[1] + ",\"age\":" + account[2] + "}";
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	public void put(String uid, String session, int adult, int age) {
		accounts.put(uid, new String[] { session, String.valueOf(adult), String.valueOf(age) });
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
