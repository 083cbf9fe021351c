// Local replacement of the SensorsData server (cannot be had here), for the real SDK.
// Takes the SDK's form POSTs (crc, gzip, data_list), decodes each batch, keeps and prints the events.
package localserver.sensorsdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class SensorsDataServer {
    private static SensorsDataServer instance;
    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();

    private SensorsDataServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sa", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "sa-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static synchronized SensorsDataServer start() {
        if (instance == null) {
            try {
                instance = new SensorsDataServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sa";
    }

    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** First event named eventName, waiting up to timeoutMs; null if none came. */
    public JSONObject await(String eventName, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (JSONObject e : events()) {
                if (eventName.equals(e.optString("event"))) return e;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String data = form.containsKey("data_list") ? form.get("data_list") : form.get("data");
            byte[] raw = Base64.getMimeDecoder().decode(data == null ? "" : data);
            if ("1".equals(form.get("gzip"))) {
                try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                    raw = gz.readAllBytes();
                }
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JSONArray batch = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
            for (int i = 0; i < batch.length(); i++) {
                JSONObject e = batch.getJSONObject(i);
                System.out.println("[SensorsDataServer] " + e.optString("event", e.optString("type"))
                        + " distinct_id=" + e.optString("distinct_id") + " properties=" + e.optJSONObject("properties"));
                synchronized (events) {
                    events.add(e);
                }
            }
        } catch (Exception e) {
            System.out.println("[SensorsDataServer] bad batch: " + e);
            status = 400;
        }
        byte[] body = (status == 200 ? "ok" : "bad request").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
