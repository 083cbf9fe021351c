// Local replacement of AMap's web-service server (fixed hosts these machines cannot reach), for the real search SDK.
// Answers keyword POI search and geocoding from places.json over HTTP and HTTPS (certificate amap.p12, for *.amap.com);
// the SDK reaches it through proxySelector() and, for HTTPS, trustCertificate() (settings the host makes).
package localserver.amap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AMapServer {
    private static final String PASSWORD = "localamap";
    private static AMapServer instance;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnels;
    private final JSONArray places;

    private AMapServer() throws IOException, JSONException, GeneralSecurityException {
        try (InputStream in = AMapServer.class.getResourceAsStream("places.json")) {
            places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = AMapServer.class.getResourceAsStream("amap.p12")) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, PASSWORD.toCharArray());
        // Own trust managers: a default one would be made (and cached) before the host's trust setting.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : List.of(server, tlsServer)) {
            s.createContext("/", this::handle);
            s.start();
        }
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    public static synchronized AMapServer start() {
        if (instance == null) {
            try {
                instance = new AMapServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JSONException | GeneralSecurityException e) {
                throw new IllegalStateException("bad places.json or amap.p12", e);
            }
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends requests for AMap's hosts to this server (https through a CONNECT tunnel), everything else direct. */
    public ProxySelector proxySelector() {
        Proxy plain = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port()));
        Proxy tunnel = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", tunnels.getLocalPort()));
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
                if (!host.endsWith(".amap.com")) return List.of(Proxy.NO_PROXY);
                return List.of("https".equalsIgnoreCase(uri.getScheme()) ? tunnel : plain);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    /** Makes this JVM (the device) trust the server's certificate, as a device trusts a local proxy's CA. */
    public void trustCertificate() {
        try (InputStream in = AMapServer.class.getResourceAsStream("amap.p12")) {
            File copy = File.createTempFile("amap", ".p12");
            copy.deleteOnExit();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.setProperty("javax.net.ssl.trustStore", copy.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a proxy's CONNECT with a tunnel to the HTTPS server. */
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getByName("127.0.0.1"), tlsServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.append((char) b);
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                } catch (IOException ignored) {
                    // either side closed
                }
            });
            target.getInputStream().transferTo(out);
        } catch (IOException ignored) {
            // either side closed
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "amap-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Query and form body go into one map, so a name in the body overrides the same name in
        // the query; the key parameter is never read, so any request is answered, while AMap's web
        // service rejects requests without a valid key.
        Map<String, String> params = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String answer;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/v3/place/text":
                    answer = placeText(params).toString();
                    break;
                case "/v3/geocode/geo":
                    answer = geocode(params).toString();
                    break;
                default:
                    answer = status("0", "SERVICE_NOT_AVAILABLE", "10002").toString();
            }
        } catch (JSONException | RuntimeException e) {
            answer = "{\"status\":\"0\",\"info\":\"UNKNOWN_ERROR\",\"infocode\":\"20003\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject placeText(Map<String, String> p) throws JSONException {
        String keywords = p.getOrDefault("keywords", "");
        String types = p.getOrDefault("types", "");
        if (keywords.isEmpty() && types.isEmpty()) return status("0", "MISSING_REQUIRED_PARAMS", "20001");
        String city = p.getOrDefault("city", "");
        boolean cityLimit = Boolean.parseBoolean(p.get("citylimit"));
        List<JSONObject> inCity = new ArrayList<>();
        List<JSONObject> elsewhere = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (!anyMatch(keywords, place, "name", "type", "address") || !anyMatch(types, place, "typecode", "type")) continue;
            if (city.isEmpty() || inCity(place, city)) inCity.add(place);
            else if (!cityLimit) elsewhere.add(place);
        }
        inCity.addAll(elsewhere);
        int size = number(p.get("offset"), 20);
        int page = number(p.get("page"), 1);
        JSONArray pois = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(inCity.size(), page * size); i++) {
            pois.put(inCity.get(i));
        }
        return status("1", "OK", "10000").put("count", String.valueOf(inCity.size()))
                .put("suggestion", new JSONObject().put("keywords", new JSONArray()).put("cities", new JSONArray()))
                .put("pois", pois);
    }

    private JSONObject geocode(Map<String, String> p) throws JSONException {
        String address = p.getOrDefault("address", "").replaceAll("\\s", "");
        if (address.isEmpty()) return status("0", "MISSING_REQUIRED_PARAMS", "20001");
        String city = p.getOrDefault("city", "");
        JSONArray geocodes = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            String pname = place.getString("pname"), cityname = place.getString("cityname");
            String formatted = pname + (pname.equals(cityname) ? "" : cityname) + place.getString("adname")
                    + place.getString("address");
            boolean match = formatted.contains(address) || address.contains(place.getString("address"))
                    || address.contains(place.getString("name"));
            if (match && (city.isEmpty() || inCity(place, city))) {
                // level is always "兴趣点" in this stub, whereas AMap's geocoder reports the level
                // the address actually matched, such as province, city or district.
                geocodes.put(new JSONObject().put("formatted_address", formatted).put("country", "中国")
                        .put("province", pname).put("citycode", place.getString("citycode")).put("city", cityname)
                        .put("district", place.getString("adname")).put("township", new JSONArray())
                        .put("adcode", place.getString("adcode")).put("location", place.getString("location"))
                        .put("level", "兴趣点"));
            }
        }
        return status("1", "OK", "10000").put("count", String.valueOf(geocodes.length())).put("geocodes", geocodes);
    }

    /** True when no term is given or one of the "|"-separated terms occurs in one of the fields. */
    private static boolean anyMatch(String terms, JSONObject place, String... fields) {
        if (terms.isEmpty()) return true;
        for (String term : terms.split("\\|")) {
            for (String field : fields) {
                if (!term.isEmpty() && place.optString(field).contains(term)) return true;
            }
        }
        return false;
    }

    /** A city is given by name ("北京" or "北京市"), citycode or adcode. */
    private static boolean inCity(JSONObject place, String city) {
        return place.optString("cityname").startsWith(city) || city.equals(place.optString("citycode"))
                || city.equals(place.optString("adcode")) || city.equals(place.optString("pcode"));
    }

    private static int number(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject status(String status, String info, String infocode) throws JSONException {
        return new JSONObject().put("status", status).put("info", info).put("infocode", infocode);
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
