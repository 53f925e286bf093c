package com.ucweb.union.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's servers, not the real ones (see README): a local JDK HttpServer that
 * answers the config requests (fetch_config, fetch_pid), the own network's slot requests, its
 * images (a solid colour each) and beacons, and the log uploads, from a data file
 * (standin-data.json) or what a test puts in {@link #data}. Point the SDK at it with the system
 * property union.http.host set to {@link #url()}.
 */
public final class StandInServer {
    /**
     * "app_data", "placements" (by id: "advertisers", "ads") and "key_values" ([{kvs, placement_id}]);
     * "{server}" in an ad stands for this server's URL.
     */
    public final JSONObject data;
    /** Each request as "METHOD path?query", in order; config requests with their body after a space. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The bodies of the log uploads, gzipped or not, as sent. */
    public final List<byte[]> logBodies = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StandInServer() throws IOException, JSONException {
        this(new JSONObject(read(StandInServer.class.getResourceAsStream("/standin-data.json"))));
    }

    public StandInServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        requests.add(exchange.getRequestMethod() + " " + path + (uri.getQuery() == null ? "" : "?" + uri.getQuery())
                + (path.startsWith("/usetting/") ? " " + new String(body, StandardCharsets.UTF_8) : ""));
        try {
            if (path.endsWith("/fetch_config")) {
                send(exchange, 200, "application/json", fetchConfig(new JSONObject(new String(body, StandardCharsets.UTF_8))));
            } else if (path.endsWith("/fetch_pid")) {
                send(exchange, 200, "application/json", fetchPlacementId(new JSONObject(new String(body, StandardCharsets.UTF_8))));
            } else if (path.startsWith("/slot/")) {
                JSONObject placement = placement(path.substring("/slot/".length()));
                JSONArray ads = placement == null ? new JSONArray() : placement.optJSONArray("ads");
                String answer = new JSONObject().put("ads", ads == null ? new JSONArray() : ads).toString();
                send(exchange, 200, "application/json", answer.replace("{server}", url()));
            } else if (path.startsWith("/image/")) {
                sendImage(exchange, uri.getQuery());
            } else if (path.equals("/collect") || path.equals("/log/client.log")) {
                logBodies.add(body);
                send(exchange, 200, "text/plain", "retcode=0");
            } else if (path.startsWith("/beacon/") || path.startsWith("/click/")) {
                send(exchange, 200, "text/plain", "");
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject placement(String id) {
        JSONObject placements = data.optJSONObject("placements");
        return placements == null ? null : placements.optJSONObject(id);
    }

    private static String envelope(int status, String message, JSONObject payload) throws JSONException {
        return new JSONObject().put("status", status).put("message", message).put("data", payload).toString();
    }

    private String fetchConfig(JSONObject request) throws JSONException {
        JSONObject payload = new JSONObject();
        String placementId = request.optString("placement_id", null);
        JSONObject placement = placementId == null ? null : placement(placementId);
        if (placementId != null && placement == null) {
            return envelope(404, "unknown placement " + placementId, null);
        }
        JSONArray configs = request.optJSONArray("configs");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            String name = configs.getJSONObject(i).getString("name");
            if (name.equals("app_data") && data.has("app_data")) {
                payload.put("app_data", data.getJSONObject("app_data"));
            } else if (name.equals("mediation") && placement != null) {
                payload.put("mediation", new JSONObject().put("advertisers", placement.getJSONArray("advertisers"))
                        .put("anchor", "1").put("expire", 3600000L));
            } else if (name.equals("union_data") && placement != null) {
                payload.put("union_data", new JSONObject().put("slot_url", url() + "/slot/" + placementId)
                        .put("client_ip", "127.0.0.1").put("anchor", "1").put("expire", 3600000L));
            }
        }
        return envelope(0, "ok", payload);
    }

    private String fetchPlacementId(JSONObject request) throws JSONException {
        JSONObject kvs = request.optJSONObject("kvs");
        JSONArray entries = data.optJSONArray("key_values");
        for (int i = 0; kvs != null && entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (asMap(entry.getJSONObject("kvs")).equals(asMap(kvs))) {
                return envelope(0, "ok", new JSONObject().put("placement_id", entry.getString("placement_id")));
            }
        }
        return envelope(404, "no placement for " + kvs, null);
    }

    private static Map<String, String> asMap(JSONObject kvs) throws JSONException {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = kvs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, kvs.getString(key));
        }
        return map;
    }

    /** A PNG of one colour: query w, h and c (RRGGBB). */
    private static void sendImage(HttpExchange exchange, String query) throws IOException {
        int width = 100;
        int height = 100;
        int color = 0x888888;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("w")) {
                width = Integer.parseInt(kv[1]);
            } else if (kv.length == 2 && kv[0].equals("h")) {
                height = Integer.parseInt(kv[1]);
            } else if (kv.length == 2 && kv[0].equals("c")) {
                color = Integer.parseInt(kv[1], 16);
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(color));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
