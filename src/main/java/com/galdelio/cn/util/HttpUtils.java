/*
 * Builds the key server's request envelope and sends it. Callers wrap a body map with its channel
 * through getOrganedHttpMsg and turn it into JSON text. postJson then posts that text as UTF-8 and
 * returns the answer's body as a string.
 */
package com.galdelio.cn.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP to the key server.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();

    public static HttpUtils getInstance() {
        return instance;
    }

    /**
     * The envelope that the key server reads: the channel and the request's body.
     */
    public Map<String, Object> getOrganedHttpMsg(Map<String, Object> body, String channelID) {
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put("channelID", channelID);
        msg.put("body", body);
        return msg;
    }

    /**
     * POSTs the JSON and returns the answer's body.
     */
    public String postJson(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException when the server answers with an error status, so
            // such answers reach the caller as exceptions rather than text.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    answer.write(buffer, 0, n);
                }
                // An answer with no body yields the empty string; the card tests expect a write
                // given such an answer to return 408.
                return new String(answer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, exceptions included, so the connection is released.
            conn.disconnect();
        }
    }
}
