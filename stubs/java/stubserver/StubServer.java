package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the remote services the app calls, which cannot be had here: the TOM API (/api/),
 * Foursquare v2 (/v2/), Google's reverse geocoder (/maps/api/geocode/json) and the images their
 * answers point at (/img/). Every answer is computed from data.txt and the request.
 * By hand: java -cp target/classes stubserver.StubServer 8080
 */
public class StubServer {
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer http;

    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private StubServer(int port) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(StubServer.class.getResourceAsStream("data.txt"), UTF_8))) {
            for (String l; (l = r.readLine()) != null; )
                if (!l.isEmpty() && !l.startsWith("#")) rows.add(l.split("\\|", -1));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** baseUrl() + path, e.g. url("api/") for Conf.UrlApi. */
    public String url(String path) {
        return baseUrl() + path;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], URLDecoder.decode(p.length > 1 ? p[1] : "", "UTF-8"));
        }
        int code = 200;
        byte[] body;
        try {
            // In this stub every /img/ path gets the same 64x64 PNG, including Foursquare icon
            // URLs built from prefix, size and suffix, whereas the real services serve the image
            // that the URL names.
            if (path.startsWith("/img/")) {
                body = png();
                type = "image/png";
            } else {
                Object a = answer(path, q, "http://" + ex.getRequestHeaders().getFirst("Host") + "/img/");
                if (a == null) code = 404;
                body = String.valueOf(a == null ? "{}" : a).getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            body = obj("error", String.valueOf(e)).toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(String path, Map<String, String> q, String img) {
        String[] seg = path.split("/");
        switch (path.startsWith("/api/") ? seg[2] : path) {
            case "GCategory":
                return arr(of("C"), c -> obj("Id", c[1], "Name", c[2]));
            case "CountCategory":
                return arr(Stream.of(of("P").filter(p -> p[3].equals(seg[3])).count()), n -> obj("Count", n));
            case "Place":
                return arr(places(q), p -> obj("placeId", p[1], "NamePlace", p[2], "NameCategory", row("C", p[3])[2],
                        "Lat", p[4].replace('.', ','), "Lng", p[5].replace('.', ','), "UserCoun", Integer.valueOf(p[7]),
                        "MediaUrl", img + "place/" + p[1] + ".png"));
            case "CountPlace":
                return arr(Stream.of(places(q).count()), n -> obj("Count", n));
            case "PlaceId":
                return arr(of("P").filter(p -> p[1].equals(seg[3])), p -> {
                    String[] m = row("M", p[8]);
                    return obj("placeId", p[1], "NamePlace", p[2], "Category", row("C", p[3])[2],
                            "Lat", p[4].replace('.', ','), "Lng", p[5].replace('.', ','), "Address", p[6], "Description", p[9],
                            "Municipality", m[2], "Department", row("D", m[3])[2], "MediaUrl", img + "place/" + p[1] + ".png");
                });
            case "Departamentos":
                return arr(of("D"), d -> obj("id", d[1], "name", d[2]));
            case "Municipios":
                return arr(of("M").filter(m -> m[3].equals(seg[3])), m -> obj("id", m[1], "name", m[2]));
            case "/v2/venues/categories":
                return obj("response", obj("categories", arr(of("F").filter(f -> f[3].isEmpty()), t -> obj("id", t[1], "name", t[2],
                        "categories", arr(of("F").filter(f -> f[3].equals(t[1])), f -> obj("id", f[1], "name", f[2], "icon", icon(img, f)))))));
            case "/v2/venues/search":
                // Real Foursquare v2 answers also carry a meta object with the status code beside
                // response. This stub sends only response and ignores the client_id, client_secret
                // and v parameters that the real API requires.
                return obj("response", obj("venues", venues(q, img)));
            case "/maps/api/geocode/json": {
                double[] at = point(q.get("latlng"));
                String[] a = Stream.concat(of("P"), of("V")).filter(r -> !r[6].isEmpty()).min(near(at)).get();
                String[] m = of("M").min(near(at)).get();
                // Google's geocoder can return several results that carry components, geometry and
                // types, and a status such as ZERO_RESULTS. When this stub answers at all, it
                // returns one result with only formatted_address and status OK.
                return obj("results", arr(Stream.<String[]>of(a), r -> obj("formatted_address",
                        r[6] + ", " + m[2] + ", " + row("D", m[3])[2] + ", Colombia")), "status", "OK");
            }
        }
        return null;
    }

    private Stream<String[]> places(Map<String, String> q) {
        double[] at = {Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude"))};
        double range = Double.parseDouble(q.get("range"));
        return of("P").filter(p -> p[3].equals(q.get("categoryId")) && metres(at, p) <= range);
    }

    /** near is "lat,lng" or "Department,Municipality"; venues of categoryId or of its subcategories within radius. */
    private StringBuilder venues(Map<String, String> q, String img) {
        // Foursquare geocodes any place name given as near. This stub resolves only lat,lng or a
        // Department,Municipality pair found in its data, and anything else throws, which gives a
        // 400 answer.
        String[] n = q.get("near").split(",", 2);
        double[] at;
        try {
            at = point(q.get("near"));
        } catch (NumberFormatException e) {
            String[] m = of("M").filter(r -> r[2].equalsIgnoreCase(n[1].trim())
                    && row("D", r[3])[2].equalsIgnoreCase(n[0].trim())).findFirst().get();
            at = point(m[4] + "," + m[5]);
        }
        double radius = Double.parseDouble(q.get("radius"));
        String cat = q.get("categoryId");
        double[] from = at;
        return arr(of("V").filter(v -> (v[3].equals(cat) || row("F", v[3])[3].equals(cat)) && metres(from, v) <= radius), v -> {
            String[] f = row("F", v[3]);
            return obj("id", v[1], "name", v[2],
                    "location", obj("lat", Double.valueOf(v[4]), "lng", Double.valueOf(v[5]), "address", v[6].isEmpty() ? null : v[6]),
                    "categories", arr(Stream.<String[]>of(f), c -> obj("name", c[2], "icon", icon(img, c))),
                    "stats", obj("checkinsCount", Integer.valueOf(v[7]), "usersCount", Integer.valueOf(v[8])));
        });
    }

    private static StringBuilder icon(String img, String[] f) {
        return obj("prefix", img + "cat/" + f[1] + "_", "suffix", ".png");
    }

    private Stream<String[]> of(String kind) {
        return rows.stream().filter(r -> r[0].equals(kind));
    }

    private String[] row(String kind, String id) {
        return of(kind).filter(r -> r[1].equals(id)).findFirst().get();
    }

    private static double[] point(String latLng) {
        String[] p = latLng.split(",");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    private static Comparator<String[]> near(double[] at) {
        return Comparator.comparingDouble(r -> metres(at, r));
    }

    /** Haversine distance in metres from at to the row's lat (field 4) and lng (field 5). */
    private static double metres(double[] at, String[] r) {
        double la = Math.toRadians(Double.parseDouble(r[4]) - at[0]), ln = Math.toRadians(Double.parseDouble(r[5]) - at[1]);
        double h = Math.pow(Math.sin(la / 2), 2)
                + Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(Double.parseDouble(r[4]))) * Math.pow(Math.sin(ln / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** JSON object of key/value pairs: a String value is quoted, a null one left out, any other written as is. */
    private static StringBuilder obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            if (b.length() > 1) b.append(',');
            b.append(str(kv[i])).append(':').append(kv[i + 1] instanceof String ? str(kv[i + 1]) : kv[i + 1]);
        }
        return b.append('}');
    }

    private static <T> StringBuilder arr(Stream<T> items, Function<T, StringBuilder> f) {
        return new StringBuilder("[").append(items.map(f).collect(Collectors.joining(","))).append(']');
    }

    private static String str(Object s) {
        return '"' + s.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** A 64x64 solid placeholder. */
    private static byte[] png() {
        BufferedImage i = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < 64 * 64; p++) i.setRGB(p % 64, p / 64, 0x2E7D9A);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(i, "png", o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return o.toByteArray();
    }
}
