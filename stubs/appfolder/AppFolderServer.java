/*
 * Stand-in for the app's web folder (R.string.appFolder), a server that can't be had here: a small file
 * server on localhost that serves the files of stubs/appfolder/www. From the shell:
 *   java stubs/appfolder/AppFolderServer.java [port]
 */
package appfolder;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AppFolderServer {
    public static final int PORT = 8765;
    public static final Path FOLDER = Paths.get("stubs", "appfolder", "www");

    /** Serves FOLDER on localhost at the given port: 200 with the file, or 404. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Path file = FOLDER.resolve(exchange.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type",
                        file.toString().endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("App folder stand-in: http://localhost:" + port + "/ serves " + FOLDER.toAbsolutePath());
    }
}
