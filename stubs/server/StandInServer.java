// Stands in for the outside hosts the code names: one HTTPS server on port 443 of the loopback address the hosts file
// maps them to (help and privacy pages and other files under stubs/data/pages/<host>/, the radar index, radar tiles and
// the radar check, S3 object URLs, the client address service). Runs reach it with the hosts file and the self-signed
// certificate the build makes in target/ (pom.xml: stub.hosts, keytool, surefire argLine), so hosts stay as
// the code names them. Tests and the start command call start(); more endpoints (weather providers) are registered in
// start() with handle(path, handler).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** Radar frames are ten minutes apart: the index lists the last 13 and 3 ahead, and only those have tiles (transparent: no data). */
    private static final int FRAME_SECONDS = 600, PAST_FRAMES = 13, NOWCAST_FRAMES = 3;
    private static final byte[] EMPTY_TILE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR4nGNgAAIAAAUAAXpeqz8AAAAASUVORK5CYII=");
    private static HttpsServer server;

    private StandInServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            // the loopback address the hosts file maps the hosts to (one per build, see pom.xml)
            String address = new String(Files.readAllBytes(Paths.get(System.getProperty("jdk.net.hosts.file")))).split("\\s+")[0];
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool());
            handle("/", StandInServer::file);
            handle("/public/weather-maps.json", StandInServer::radarIndex);
            handle("/v2/radar/", StandInServer::radarTile);
            WeatherEndpoints.register();
            PlaceEndpoints.register();
            server.start();
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("The stand-in server did not start (run through Maven, which makes its certificate)", e);
        }
    }

    /** Answers requests whose path starts with path, on every host. */
    public static synchronized void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String host(HttpExchange exchange) {
        return exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** A file under stubs/data/pages/<host>/; an S3 URL past its Expires is refused; the address service answers the caller's address. */
    private static void file(HttpExchange exchange) throws IOException {
        String host = host(exchange);
        String query = exchange.getRequestURI().getQuery();
        if (host.equals("api.ipify.org")) {
            // This is the address of the connection, a loopback one here, not the public address
            // the real service reports.
            respond(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Only Expires is checked: the signature is not, and the refusal is plain text. S3 checks
        // the signature too and answers with an XML error document.
        if (query != null && query.matches("(.*&)?Expires=\\d+(&.*)?")
                && Long.parseLong(query.replaceFirst("(.*&)?Expires=(\\d+).*", "$2")) < nowSeconds()) {
            respond(exchange, 403, "text/plain", "Request has expired".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = exchange.getRequestURI().getPath();
        Path file = Paths.get("stubs/data/pages", host, name).normalize();
        if (!file.startsWith("stubs/data/pages/" + host) || !Files.isRegularFile(file)) {
            respond(exchange, 404, "text/plain", new byte[0]);
        } else {
            respond(exchange, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    private static long latestFrame() {
        return nowSeconds() / FRAME_SECONDS * FRAME_SECONDS;
    }

    /** The frames up to now ("past") and ahead ("nowcast"), each with its time and tile path. */
    private static void radarIndex(HttpExchange exchange) throws IOException {
        long latest = latestFrame();
        StringBuilder past = new StringBuilder(), nowcast = new StringBuilder();
        for (int i = 1 - PAST_FRAMES; i <= NOWCAST_FRAMES; i++) {
            long time = latest + (long) i * FRAME_SECONDS;
            StringBuilder list = i <= 0 ? past : nowcast;
            list.append(list.length() == 0 ? "" : ",").append("{\"time\":").append(time).append(",\"path\":\"/v2/radar/").append(time).append("\"}");
        }
        // The index has no host or satellite entries, which the real radar index carries, so tile
        // paths here are taken relative to this server.
        String json = "{\"version\":\"2.0\",\"generated\":" + nowSeconds() + ",\"radar\":{\"past\":[" + past + "],\"nowcast\":[" + nowcast + "]}}";
        respond(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** /v2/radar/<time>/<size>/<z>/<x>/<y>/<color>/<options>.png: a tile (no precipitation) for a listed frame, else 404. */
    private static void radarTile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        long latest = latestFrame();
        long time = parts.length > 3 && parts[3].matches("\\d{1,12}") ? Long.parseLong(parts[3]) : -1;
        boolean listed = time % FRAME_SECONDS == 0 && time > latest - (long) PAST_FRAMES * FRAME_SECONDS
                && time <= latest + (long) NOWCAST_FRAMES * FRAME_SECONDS;
        // Size, zoom, tile coordinates, color and options are ignored: every listed frame gives
        // the same image whatever part of the map is asked for.
        respond(exchange, listed ? 200 : 404, "image/png", listed ? EMPTY_TILE : new byte[0]);
    }
}
