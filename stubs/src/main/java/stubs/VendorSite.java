/*
 * STAND-IN for the vendor's web site (www.vendor-site.example), which cannot be reached here. It
 * serves the files of a folder (stubs/vendor-site) by request path, to any host name, on
 * 127.0.0.1; the program reaches it as its proxy: plain HTTP requests (http.proxyHost and
 * http.proxyPort), and HTTPS through CONNECT (https.proxyHost and https.proxyPort), answered with
 * the key of a key store that bin/run --stubs makes for www.vendor-site.example and has the
 * program trust.
 * Usage: java -cp stubs.jar stubs.VendorSite <folder> <port> <keystore.p12> <password>
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class VendorSite {

	public static void main(String[] args) throws Exception {
		Path root = Paths.get(args[0]).toAbsolutePath().normalize();
		int port = Integer.parseInt(args[1]);
		char[] password = args[3].toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(args[2]))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.printf("vendor site stand-in serving %s on 127.0.0.1:%d%n", root, port);
		while (true) {
			Socket client = server.accept();
			new Thread(() -> serve(root, tls, client)).start();
		}
	}

	private static void serve(Path root, SSLContext tls, Socket client) {
		try (Socket socket = client) {
			String[] request = requestLine(socket.getInputStream());
			if (request[0].equals("CONNECT")) {
				// the tunnel ends here: TLS with the site's key, then one request inside it
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				socket.getOutputStream().flush();
				try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), false)) {
					secure.setUseClientMode(false);
					answer(root, requestLine(secure.getInputStream())[1], secure.getOutputStream());
				}
			} else {
				answer(root, request[1], socket.getOutputStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads a request's head up to its blank line and returns the words of its first line. */
	private static String[] requestLine(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			head.append((char) c);
			if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n"))
				break;
		}
		return head.toString().split("\r\n")[0].split(" ");
	}

	/** Answers with the file at the target's path (an absolute URI from a proxy client, or a path). */
	private static void answer(Path root, String target, OutputStream out) throws IOException {
		Path file = root.resolve(URI.create(target).getPath().substring(1)).normalize();
		boolean found = file.startsWith(root) && Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.ISO_8859_1);
		String head = String.format("HTTP/1.1 %s\r\nContent-Type: %s\r\nContent-Length: %d\r\nConnection: close\r\n\r\n",
				found ? "200 OK" : "404 Not Found", found ? "text/xml" : "text/plain", body.length);
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
