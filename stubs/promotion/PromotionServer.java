// Stand-in for the maker's promotion server, which can't be had: serves the files of one folder
// (here the one promotion in stubs/promotion: promotion.txt with the code on its first line and
// the link on its second, and the pictures main.png, yes.png and no.png) on 127.0.0.1.
package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromotionServer {
	/** Serves folder on 127.0.0.1 at port (0: a free one, see getAddress()). */
	public static HttpServer start(String folder, int port) throws IOException {
		final File dir = new File(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Only the files right in the folder, by name.
				File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** From the project folder: serves stubs/promotion at the port given, else AdManager's 8765. */
	public static void main(String[] args) throws IOException {
		start("stubs/promotion", args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}
}
