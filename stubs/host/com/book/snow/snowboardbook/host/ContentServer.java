// A stand-in for the app's content server: a plain static file server on 127.0.0.1 that serves a
// folder as the server's Data folder (S_Matrice/, S_Chapitres/, S_Accueil/, S_Fonds/). Test scope only.
package com.book.snow.snowboardbook.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class ContentServer {

    private final HttpServer server;

    private ContentServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves the files under root on 127.0.0.1:port (0 picks a free port). GET only, 404 for a
     * missing file or a folder.
     */
    public static ContentServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        return new ContentServer(server);
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            File base = root.getCanonicalFile();
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.toPath().startsWith(base.toPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            // No charset: Volley then reads the matrix as ISO-8859-1, its default.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            // A length of 0 would mean chunked, -1 means an empty body.
            exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
