/*
 * Stand-in for the WordPress site the app reads (Constants.ServerUrl), which can't be had here.
 * It serves a folder by request path on 127.0.0.1: the path, query string aside, names a file in
 * the folder, a folder's path serves its index file, and a path with no file gets 404. The app
 * reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=the port), so the URLs in
 * the app stay as written.
 *
 * Run: java stubs/java/wordpress/SiteServer.java stubs/site [port]
 */
package wordpress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SiteServer {
    private static final String[] INDEX_FILES = {"index.html", "index.xml"};

    private SiteServer() {
    }

    /**
     * Starts serving the folder on the port, or on a free one for 0: getAddress() tells which.
     */
    public static HttpServer start(Path folder, int port) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
        return server;
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        for (int i = 0; i < INDEX_FILES.length && Files.isDirectory(file); i++) {
            if (Files.isRegularFile(file.resolve(INDEX_FILES[i]))) {
                file = file.resolve(INDEX_FILES[i]);
            }
        }
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".xml") ? "application/rss+xml; charset=UTF-8"
                : name.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}
