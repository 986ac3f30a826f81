/*
 * Stand-in for the app's online gallery server, which this machine cannot reach: it serves the
 * picture files under its folder by their request paths and answers 404 for anything else. The
 * app keeps its fixed host name; the JVM's http.proxyHost / http.proxyPort settings send its
 * requests here, so they arrive in absolute form (http://host/path) and only the path counts.
 * Pictures go out as application/octet-stream, so URL.getContent() hands the app a stream as
 * Android does, not the desktop JDK's image source.
 */
package gallery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GalleryServer {

    private final HttpServer server;

    private GalleryServer(HttpServer server) {
        this.server = server;
    }

    /** Listens on the loopback address at that port (0: any free one). */
    public static GalleryServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        File root = folder.getCanonicalFile();
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        return new GalleryServer(server);
    }

    private static void answer(HttpExchange exchange, File root) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
        exchange.getResponseHeaders().set("Content-Type", found ? "application/octet-stream" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
