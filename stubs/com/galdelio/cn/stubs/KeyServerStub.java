package com.galdelio.cn.stubs;

import com.galdelio.cn.model.DataBean;
import com.galdelio.cn.model.Messages;
import com.galdelio.cn.util.ByteHex;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the key server, an HSM behind HTTP: a small HTTP server on 127.0.0.1 at a free
 * port. It reads the envelope that HttpUtils sends, answers a MAC computed from a digest of the
 * request's values, or for a request with randomCode and no mac that random enciphered under a
 * key of the card's, and keeps every envelope it got in requests.
 */
public class KeyServerStub {
    public final List<Map<String, Object>> requests = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Gson gson = new Gson();
    private final HttpServer server;
    private int serial;

    public KeyServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
        requests.add(envelope);
        Map<String, Object> body = (Map<String, Object>) envelope.get("body");
        // The encryptor's head: a serial number and the error code 00
        String head = String.format("%016X", ++serial) + "00";
        Messages messages = new Messages();
        messages.setCode("0");
        messages.setData(body.containsKey("randomCode") && !body.containsKey("mac") ? head + "0008" + encipher(body) : head + mac(envelope.get("channelID"), body));
        DataBean dataBean = new DataBean();
        dataBean.setMessage(gson.toJson(messages));
        byte[] answer = gson.toJson(dataBean).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static String mac(Object channelID, Map<String, Object> body) {
        StringBuilder values = new StringBuilder(String.valueOf(channelID));
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(body).entrySet()) {
            values.append('|').append(e.getKey()).append('=').append(e.getValue());
        }
        return RsuStub.digest(values.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 8);
    }

    private static String encipher(Map<String, Object> body) {
        try {
            byte[] key = Arrays.copyOf(new ByteHex(RsuStub.digest(String.valueOf(body.get("cardID")).getBytes(StandardCharsets.UTF_8))).toBytes(), 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return new ByteHex(cipher.doFinal(new ByteHex(String.valueOf(body.get("randomCode"))).toBytes())).toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
