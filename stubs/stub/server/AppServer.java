// Stand-in for the app's server (the PHP scripts under /androapp/ and /counter_andro.php): a small HTTP
// server on 127.0.0.1 that keeps its state in memory, seeded from saksi-data.json beside this class.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    /** The state, keyed by id, the objects as in saksi-data.json (maps keep the file's order). */
    public final Map<String, JSONObject> candidates = new LinkedHashMap<>();
    public final Map<String, JSONObject> tps = new LinkedHashMap<>();
    public final Map<String, JSONObject> counts = new LinkedHashMap<>();
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final HttpServer http;

    private AppServer(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(read(AppServer.class.getResourceAsStream("saksi-data.json")), StandardCharsets.UTF_8));
        load(seed.getJSONArray("candidates"), "id", candidates);
        load(seed.getJSONArray("tps"), "id", tps);
        load(seed.getJSONArray("counts"), "id", counts);
        load(seed.getJSONArray("users"), "userid", users);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
    }

    public static AppServer start() throws IOException, JSONException {
        return start(0);
    }

    private static AppServer start(int port) throws IOException, JSONException {
        AppServer server = new AppServer(port);
        System.setProperty("stub.port", String.valueOf(server.http.getAddress().getPort()));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    /** The reply to one POST script, or null for an unknown path. */
    public synchronized JSONObject handle(String path, Map<String, String> form) throws JSONException {
        String userid = f(form, "userid");
        JSONObject user = users.get(userid);
        switch (path) {
            case "/androapp/login.php": {
                if (user == null) return error("User tidak ditemukan");
                if (!user.getString("password").equals(f(form, "password"))) return error("Password salah");
                JSONObject t = tps.get(user.getString("tps_id"));
                JSONObject r = ok(null);
                for (String k : new String[] {"userid", "nama", "email", "hphone", "tps_id"}) r.put(k, user.getString(k));
                for (String k : new String[] {"tps_name", "channel_id", "channel_name", "kelurahan", "kecamatan", "kabupaten",
                        "lat", "lng", "admin_nama", "admin_hphone", "admin_email"}) r.put(k, t.getString(k));
                return r.put("zoom", t.get("zoom"));
            }
            case "/androapp/datatps.php": {
                JSONObject t = tps(form);
                if (t == null) return error("TPS tidak ditemukan");
                JSONArray rows = new JSONArray();
                int jumlah = 0;
                for (JSONObject c : countsOf(t.getString("id"))) {
                    jumlah += c.getInt("jumlah");
                    rows.put(new JSONObject().put("id", c.getString("id"))
                            .put("candidat", candidates.get(c.getString("candidat_id")).getString("nama")).put("jumlah", c.getInt("jumlah")));
                }
                int sah = t.getInt("sah"), taksah = t.getInt("taksah"), dpt = t.getInt("dpt");
                return ok(null).put("sah", sah).put("taksah", taksah).put("golput", dpt - sah - taksah)
                        .put("dpt", dpt).put("jumlah", jumlah).put("datatps", rows);
            }
            case "/androapp/datatpsUpdate.php": {
                JSONObject t = tps(form);
                if (t == null) return error("TPS tidak ditemukan");
                Integer sah = count(f(form, "dataSah")), taksah = count(f(form, "dataTaksah")), dpt = count(f(form, "dataDpt"));
                if (sah == null) return error("Jumlah sah tidak valid");
                if (taksah == null) return error("Jumlah tidak sah tidak valid");
                if (dpt == null) return error("Jumlah DPT tidak valid");
                t.put("sah", sah).put("taksah", taksah).put("dpt", dpt);
                return ok("Data TPS berhasil disimpan");
            }
            case "/androapp/candidatUpdate.php": {
                JSONObject c = counts.get(f(form, "idData"));
                if (c == null || !c.getString("tps_id").equals(f(form, "tpsid"))) return error("Data suara tidak ditemukan");
                Integer jumlah = count(f(form, "jumlah"));
                if (jumlah == null) return error("Jumlah suara tidak valid");
                c.put("jumlah", jumlah);
                return ok("Suara berhasil diupdate");
            }
            case "/androapp/tpsLocation.php": {
                if (user == null) return error("User tidak ditemukan");
                JSONObject t = tps.get(user.getString("tps_id"));
                return ok(null).put("lat", t.getString("lat")).put("lng", t.getString("lng")).put("zoom", t.get("zoom"));
            }
            case "/androapp/mapsUpdate.php": {
                if (user == null) return error("User tidak ditemukan");
                double lat, lng, zoom;
                try {
                    lat = Double.parseDouble(f(form, "latitude"));
                    lng = Double.parseDouble(f(form, "longitude"));
                    zoom = Double.parseDouble(f(form, "zoom"));
                } catch (NumberFormatException e) {
                    return error("Lokasi tidak valid");
                }
                if (Double.isNaN(lat + lng + zoom) || Double.isInfinite(lat + lng + zoom)) return error("Lokasi tidak valid");
                tps.get(user.getString("tps_id")).put("lat", String.format(Locale.US, "%.6f", lat))
                        .put("lng", String.format(Locale.US, "%.6f", lng)).put("zoom", zoom);
                return ok("Lokasi TPS berhasil diupdate");
            }
            case "/androapp/saksiUpdate.php": {
                if (user == null) return error("User tidak ditemukan");
                if (f(form, "nama").trim().isEmpty()) return error("Nama tidak boleh kosong");
                user.put("nama", f(form, "nama")).put("email", f(form, "email")).put("hphone", f(form, "hphone"));
                return ok("Profil berhasil diupdate");
            }
            case "/androapp/datadesa.php": {
                Map<String, Integer> sums = new LinkedHashMap<>();
                for (JSONObject t : tps.values()) {
                    if (!t.getString("kelurahan").equals(f(form, "kelurahan")) || !t.getString("channel_id").equals(f(form, "channelid"))) continue;
                    for (JSONObject c : countsOf(t.getString("id"))) {
                        Integer s = sums.get(c.getString("candidat_id"));
                        sums.put(c.getString("candidat_id"), (s == null ? 0 : s) + c.getInt("jumlah"));
                    }
                }
                if (sums.isEmpty()) return error("Data desa masih kosong");
                JSONArray rows = new JSONArray();
                for (JSONObject cand : candidates.values()) {
                    Integer s = sums.get(cand.getString("id"));
                    if (s != null) rows.put(new JSONObject().put("candidat", cand.getString("nama")).put("jumlah", s));
                }
                return ok(null).put("datadesa", rows);
            }
            case "/androapp/tokenUpdate.php": {
                if (user == null) return error("User tidak ditemukan");
                user.put("token", f(form, "token"));
                return ok("Token tersimpan");
            }
            default:
                return null;
        }
    }

    /** GET /counter_andro.php: each candidate's total over all TPS. */
    synchronized String counterPage() throws JSONException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Hitung Suara</title></head><body>\n"
                + "<h1>Hitung Suara</h1>\n<table border=\"1\">\n<tr><th>Kandidat</th><th>Jumlah</th></tr>\n");
        for (JSONObject cand : candidates.values()) {
            int total = 0;
            for (JSONObject c : counts.values()) {
                if (c.getString("candidat_id").equals(cand.getString("id"))) total += c.getInt("jumlah");
            }
            html.append("<tr><td>").append(cand.getString("nama")).append("</td><td>").append(total).append("</td></tr>\n");
        }
        return html.append("</table>\n</body></html>\n").toString();
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/counter_andro.php")) {
                type = "text/html; charset=utf-8";
                body = counterPage();
            } else {
                JSONObject reply = handle(path, parseForm(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
                if (reply == null) {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    body = "Not found";
                } else {
                    body = reply.toString();
                }
            }
        } catch (JSONException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private JSONObject tps(Map<String, String> form) throws JSONException {
        JSONObject t = tps.get(f(form, "tpsid"));
        return t != null && t.getString("channel_id").equals(f(form, "channelid")) ? t : null;
    }

    /** The TPS's count rows in candidate order. */
    private List<JSONObject> countsOf(String tpsId) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String cand : candidates.keySet()) {
            for (JSONObject c : counts.values()) {
                if (c.getString("tps_id").equals(tpsId) && c.getString("candidat_id").equals(cand)) rows.add(c);
            }
        }
        return rows;
    }

    /** A whole number >= 0, or null. */
    private static Integer count(String s) {
        return s.matches("[0-9]{1,9}") ? Integer.valueOf(s) : null;
    }

    private static String f(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    private static JSONObject ok(String message) throws JSONException {
        JSONObject r = new JSONObject().put("error", false);
        return message == null ? r : r.put("message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }

    private static void load(JSONArray array, String key, Map<String, JSONObject> into) throws JSONException {
        for (int i = 0; i < array.length(); i++) into.put(array.getJSONObject(i).getString(key), array.getJSONObject(i));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
