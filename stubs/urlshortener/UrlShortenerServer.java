/*
 * Stand-in for the URL-shortener service that ShortUrlTask posts to, which can't be had here: an
 * HTTP server on 127.0.0.1 at a port it picks, started and stopped by its callers. A POST whose
 * body is JSON with a non-empty "longUrl" gets {"id": short URL, "longUrl": ...}; the short code is
 * computed from the long URL. Any other request gets an error status and no JSON.
 */
package urlshortener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class UrlShortenerServer {
    private final HttpServer server;

    public UrlShortenerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The server's own address, such as http://127.0.0.1:41234.
     */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        byte[] answer = new byte[0];
        if ("POST".equals(exchange.getRequestMethod())) {
            status = 400;
            try {
                String longUrl = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).optString("longUrl");
                if (!longUrl.isEmpty()) {
                    JSONObject result = new JSONObject();
                    result.put("id", address() + "/" + code(longUrl));
                    result.put("longUrl", longUrl);
                    answer = result.toString().getBytes(StandardCharsets.UTF_8);
                    status = 200;
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
            } catch (JSONException e) {
                // Not JSON: the error status stands.
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The first 40 bits of the long URL's SHA-256, in base 36.
     */
    private static String code(String longUrl) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(longUrl.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, Arrays.copyOf(digest, 5)).toString(36);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
