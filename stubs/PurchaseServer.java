// Stand-in for the purchase server of the "Capraz Dama" lock, which charges by SMS and sends the
// code; that server cannot be had here. Like a server whose purchase has not gone through, it
// answers every request with "false". Start: java stubs/PurchaseServer.java [port] (default 8765,
// the port of Purchase-URL in the suite's manifest).

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class PurchaseServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = "false".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Purchase server stand-in on http://localhost:" + port + "/ (always answers false)");
	}
}
