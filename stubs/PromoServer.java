package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the maker's promo server (http://promo.example/puzzleprincess2/), which can't be
 * had here. It serves promo.json, with one item for each icon in stubs/icons (the icon's file
 * name is the app's package name), and the icons themselves. The app reaches it through the
 * JVM's http.proxyHost and http.proxyPort, so requests come with the full promo.example URL.
 */
public class PromoServer {

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File icons = new File("stubs/icons");
            byte[] body = null;
            if (path.endsWith("/promo.json")) {
                String[] names = icons.list();
                Arrays.sort(names);
                StringBuilder items = new StringBuilder();
                for (String name : names)
                    items.append(items.length() == 0 ? "" : ",").append("{\"app\":\"")
                            .append(name.substring(0, name.length() - 4)).append("\",\"icon\":\"icons/")
                            .append(name).append("\"}");
                body = ("{\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/icons/")) {
                File icon = new File(icons, path.substring(path.lastIndexOf('/') + 1));
                if (icon.isFile())
                    body = Files.readAllBytes(icon.toPath());
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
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
}
