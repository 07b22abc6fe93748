/*
 * Stand-in for the maker's shared library, which no registry serves: a plain HTTP POST of a JSON
 * body. When the system property netutils.server is set (for example http://127.0.0.1:8080), the
 * request goes there instead, with the same path and query, so that no run leaves this machine.
 */
package com.baidu.shared.core.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetUtils {
    /**
     * Returns the answer's body, or null when the request fails or the status is not 2xx.
     */
    public static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            String server = System.getProperty("netutils.server");
            if (server != null) {
                target = new URL(server + target.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
