// Part of the stand-in for the app's backend, which can't be had (see AnbServer.java).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The server's data: tables of JSON rows seeded from stubs/backend/seed.json, areas from the app's assets. */
class Store {
    static final Gson GSON = new Gson();
    static final long DAY = 86400000L;
    static final int PAGE = 10;
    /** Fields of seed rows naming an image; the server makes a picture for each. */
    static final String[] IMAGES = {"headImg", "mainImage", "cardImg1", "cardImg2", "coverImg", "imageId"};
    /** The time field a seed row's "daysAgo" becomes, by table. */
    static final Map<String, String> TIME = new HashMap<>();

    static {
        TIME.put("houses", "deployDt");
        TIME.put("messages", "sendTime");
        TIME.put("applies", "sendTime");
        TIME.put("users", "regTi");
    }

    final JsonObject app;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject codes;
    final JsonArray areas;                                   // districts with their plates (sharea.json)
    final Map<Integer, String> areaNames = new HashMap<>();  // adcode -> name, also provinces and cities
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> sms = new java.util.LinkedHashMap<>(); // purpose:mobile -> code:sentAt, oldest first
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final Random rnd = new Random();

    Store() {
        try {
            JsonObject seed = read("stubs/backend/seed.json");
            app = seed.getAsJsonObject("app");
            codes = seed.getAsJsonObject("codes");
            areas = read("src/main/assets/sharea.json").getAsJsonArray("data");
            names(areas);
            names(read("src/main/assets/province.json").getAsJsonArray("data"));
            long now = System.currentTimeMillis();
            for (String k : seed.keySet()) {
                if (!seed.get(k).isJsonArray()) continue;
                List<JsonObject> rows = rows(k);
                for (JsonElement e : seed.getAsJsonArray(k)) {
                    JsonObject o = e.getAsJsonObject();
                    // relative seed times keep reports and "new" labels current
                    if (o.has("daysAgo")) o.addProperty(TIME.getOrDefault(k, "createTi"), now - o.remove("daysAgo").getAsLong() * DAY);
                    if (o.has("endDays")) o.addProperty("endDt", now + o.remove("endDays").getAsLong() * DAY);
                    if (o.has("settleDaysAgo")) o.addProperty("settleTi", now - o.remove("settleDaysAgo").getAsLong() * DAY);
                    if (o.has("monthsAgo")) o.addProperty("tradeTi", monthsAgo(now, o.remove("monthsAgo").getAsInt()));
                    rows.add(o);
                    for (String img : IMAGES) if (has(o, img)) images.put(s(o, img), placeholder(s(o, img)));
                    for (String img : strs(o, "imgs")) images.put(img, placeholder(img));
                    for (String img : strs(o, "images")) images.put(img, placeholder(img));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed not readable from " + new File(".").getAbsolutePath(), e);
        }
    }

    private static JsonObject read(String path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void names(JsonArray list) {
        if (list == null) return;
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            areaNames.put(Integer.valueOf(s(a, "adcode")), s(a, "name"));
            names(a.getAsJsonArray("subAddress"));
        }
    }

    static long monthsAgo(long now, int months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(now);
        c.add(java.util.Calendar.MONTH, -months);
        c.set(java.util.Calendar.DAY_OF_MONTH, 15);
        return c.getTimeInMillis();
    }

    /** A small solid-colour JPEG standing for a seeded image. */
    static byte[] placeholder(String id) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(id.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- tables ----

    List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return rows(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject find(String table, String key, Object value) {
        if (value == null) return null;
        for (JsonObject o : rows(table)) if (eq(o, key, value)) return o;
        return null;
    }

    JsonObject insert(String table, String idKey, JsonObject row) {
        int max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, iv(o, idKey));
        row.addProperty(idKey, max + 1);
        rows(table).add(row);
        return row;
    }

    JsonObject user(Object userId) {
        return find("users", "userId", userId);
    }

    String area(Integer code) {
        return code == null ? null : areaNames.get(code);
    }

    /** codeValue of the entry whose remark is value, e.g. the name of an orientation id. */
    String codeName(String codeKey, Object value) {
        if (value == null || !codes.has(codeKey)) return null;
        for (JsonElement e : codes.getAsJsonArray(codeKey))
            if (String.valueOf(value).equals(s(e.getAsJsonObject(), "remark"))) return s(e.getAsJsonObject(), "codeValue");
        return null;
    }

    String newCode() {
        return String.format("%06d", rnd.nextInt(1000000));
    }

    String newId() {
        return Long.toHexString(rnd.nextLong() | Long.MIN_VALUE) + Long.toHexString(rnd.nextLong() | Long.MIN_VALUE);
    }

    // ---- paging ----

    /** One page of 10 as the app's page models read it; an empty page is answered with state 12. */
    static JsonObject page(List<JsonObject> all, Integer currentPage) {
        JsonObject p = pageOf(all, currentPage);
        if (p.getAsJsonArray("list").size() == 0) throw new AnbServer.Fail(12, "暂无数据", p);
        return p;
    }

    static JsonObject pageOf(List<JsonObject> all, Integer currentPage) {
        int cp = currentPage == null || currentPage < 1 ? 1 : currentPage;
        int total = all.size();
        JsonArray list = new JsonArray();
        for (int n = (cp - 1) * PAGE; n < Math.min(total, cp * PAGE); n++) list.add(all.get(n));
        JsonObject page = o("currentPage", cp, "pageSize", PAGE, "recordCount", total, "totalPage", Math.max(1, (total + PAGE - 1) / PAGE));
        JsonObject r = new JsonObject();
        r.add("page", page);
        r.add("list", list);
        return r;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Raw lists: an empty one is answered with state 12 and an empty array. */
    static JsonArray nonEmpty(List<JsonObject> rows) {
        if (rows.isEmpty()) throw new AnbServer.Fail(12, "暂无数据", new JsonArray());
        return arr(rows);
    }

    // ---- JSON row helpers ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) put(o, (String) kv[n], kv[n + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.remove(k);
        else o.add(k, v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static String s(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Double d(JsonObject o, String k) {
        try {
            return has(o, k) ? o.get(k).getAsDouble() : null;
        } catch (RuntimeException e) {
            throw new AnbServer.Fail(1, "参数" + k + "格式不正确");
        }
    }

    static Integer i(JsonObject o, String k) {
        Double v = d(o, k);
        return v == null ? null : v.intValue();
    }

    static Long l(JsonObject o, String k) {
        Double v = d(o, k);
        return v == null ? null : v.longValue();
    }

    static int iv(JsonObject o, String k) {
        Integer v = i(o, k);
        return v == null ? 0 : v;
    }

    static double dv(JsonObject o, String k) {
        Double v = d(o, k);
        return v == null ? 0 : v;
    }

    static boolean eq(JsonObject o, String k, Object v) {
        if (!has(o, k) || v == null) return false;
        if (v instanceof Number) {
            Double x = d(o, k);
            return x != null && x == ((Number) v).doubleValue();
        }
        return String.valueOf(v).equals(s(o, k));
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> r = new ArrayList<>();
        if (has(o, k)) for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsInt());
        return r;
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> r = new ArrayList<>();
        if (has(o, k)) for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsString());
        return r;
    }

    static Comparator<JsonObject> by(String k) {
        return Comparator.comparingDouble(o -> dv(o, k));
    }

    static boolean like(String text, String... fields) {
        if (text == null || text.trim().isEmpty()) return true;
        for (String f : fields) if (f != null && f.contains(text.trim())) return true;
        return false;
    }

    static boolean in(Double v, Double from, Double to) {
        return (from == null || v != null && v >= from) && (to == null || v != null && v <= to);
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
