/*
 * STAND-IN for the vendor's web site (www.vendor-site.example), which cannot be reached here. It
 * serves the files of a folder (stubs/vendor-site) by request path, to any host name, on
 * 127.0.0.1; the program reaches it as its HTTP proxy (http.proxyHost/http.proxyPort).
 * Usage: java -cp stubs.jar stubs.VendorSite <folder> <port>
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class VendorSite {

	public static HttpServer start(Path root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(root) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
			exchange.getResponseHeaders().set("Content-Type", found ? "text/xml" : "text/plain");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Path root = Paths.get(args[0]).toAbsolutePath().normalize();
		int port = Integer.parseInt(args[1]);
		start(root, port);
		System.out.printf("vendor site stand-in serving %s on 127.0.0.1:%d%n", root, port);
	}
}
