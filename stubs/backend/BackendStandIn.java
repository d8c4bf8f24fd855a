// Stand-in for the SDK's backend (the maker's server, not to be had here): the Xiaomi login check over TLS,
// as the https proxy on 127.0.0.1:port() that the code's URL goes through.
package backend;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BackendStandIn {
	private final Map<String, String[]> accounts = new HashMap<>();
	private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

	public BackendStandIn() throws Exception {
		new Thread(() -> {
			while (!server.isClosed())
				try (Socket proxied = server.accept()) {
					new Scanner(proxied.getInputStream()).useDelimiter("\r\n\r\n").next(); // CONNECT host:443
					proxied.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
					SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(proxied, null, 0, true);
					tls.setUseClientMode(false);
					Map<String, String> query = new HashMap<>();
					for (String pair : new Scanner(tls.getInputStream()).useDelimiter("\r\n\r\n").next().split("[? ]")[2].split("&")) {
						String[] kv = pair.split("=", 2);
						query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
					}
					String[] account = accounts.get(query.get("uid"));
					tls.getOutputStream().write(("HTTP/1.1 200 OK\r\n\r\n" + (account == null
							|| !account[0].equals(query.get("session")) ? "{\"errcode\":1520}"
									: "{\"errcode\":200,\"adult\":" + account[1] + ",\"age\":" + account[2] + "}")).getBytes());
					tls.close();
				} catch (Exception e) {
				}
		}).start();
	}

	public void put(String uid, String session, int adult, int age) {
		accounts.put(uid, new String[] { session, String.valueOf(adult), String.valueOf(age) });
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() throws Exception {
		server.close();
	}
}
