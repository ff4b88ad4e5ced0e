// Part of the stand-in for the app's backend, which can't be had (see AnbServer.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.Store.*;

/** What is fetched by GET (web pages, images, the update archive) and the multipart image uploads. */
class Pages {
    static final Pattern IMAGE = Pattern.compile("/([^/]+)/([^/_.]+)(_\\d+_\\d+)?\\.(jpg|png)");
    static final Map<String, String[]> STATIC = new HashMap<>();

    static {
        STATIC.put("/views/userAgreement.html", new String[]{"用户协议", "<p>欢迎使用小区房产。注册即表示您同意遵守本协议：如实填写个人及房源信息，不发布虚假房源，不侵犯他人权益。</p><p>平台依法保护您的个人信息，仅用于提供小区与房源服务。</p>"});
        STATIC.put("/views/aboutUs.html", new String[]{"关于我们", "<p>小区房产是面向上海小区的房产服务平台，连接业主、住户与认证经纪人。</p>"});
        STATIC.put("/views/help.html", new String[]{"帮助", "<p>选择小区：首页左上角可切换所在小区。</p><p>经纪人认证：我的 → 个人信息 → 认证。</p><p>委托卖房：我的 → 我的委托。</p>"});
    }

    static void get(Store db, HttpExchange ex, String path) throws IOException {
        Map<String, String> q = query(ex.getRequestURI());
        Matcher img = IMAGE.matcher(path);
        byte[] bytes;
        if (img.matches()) {
            bytes = img.group(2).startsWith(img.group(1)) ? db.images.get(img.group(2)) : null;
            if (bytes != null) {
                AnbServer.send(ex, 200, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
                return;
            }
        } else if (path.endsWith(".apk") && path.equals(URI.create(s(db.app, "downloadUrl")).getPath())) {
            AnbServer.send(ex, 200, "application/vnd.android.package-archive", archive(db));
            return;
        } else {
            String html;
            synchronized (db) {
                html = page(db, path, q);
            }
            if (html != null) {
                AnbServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        AnbServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) for (String kv : uri.getRawQuery().split("&")) {
            String[] p = kv.split("=", 2);
            try {
                q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        return q;
    }

    static String page(Store db, String path, Map<String, String> q) {
        if (STATIC.containsKey(path)) return html(STATIC.get(path)[0], STATIC.get(path)[1]);
        try {
            switch (path) {
                case "/html/house/house.html": {
                    JsonObject h = db.find("houses", "deployId", q.get("id"));
                    if (h == null || iv(h, "deployStateId") != 2) return null;
                    h = HouseApi.house(db, h, false);
                    StringBuilder b = new StringBuilder(list(h, "villageNm", "小区", "rooms", "室", "livings", "厅", "toilets", "卫",
                            "buildingArea", "面积(㎡)", "floorNm", "楼层", "storeyCount", "总层数", "totalAmt", "总价(元)", "price", "单价(元/㎡)",
                            "orientationNm", "朝向", "decorationConditionNm", "装修", "labels", "标签"));
                    b.append(link("http://m.house-site.example/html/village/village.html?id=" + s(h, "villageId"), "查看小区"));
                    broker(b, h, "house-site");
                    b.append(link("http://m.house-site.example/html/map/map.html?longitude=" + s(h, "longitude") + "&latitude=" + s(h, "latitude"), "周边"));
                    return html(s(h, "deployTitle") == null ? s(h, "villageNm") : s(h, "deployTitle"), b.toString());
                }
                case "/html/village/village.html": {
                    JsonObject v = HouseApi.village(db, db.find("villages", "villageId", Integer.valueOf(q.get("id"))));
                    StringBuilder b = new StringBuilder(list(v, "districtNm", "区域", "plateNm", "板块", "address", "地址", "avgHousePrice", "均价(元/㎡)",
                            "buildingYear", "建造年代", "propertyTypeNm", "物业类型", "householdsNumb", "总户数", "greeningRate", "绿化率(%)",
                            "volumeRatio", "容积率", "propertyCorp", "物业公司", "developer", "开发商", "houses", "在售房源(套)", "salesCount", "近6个月成交(套)"));
                    b.append("<h2>在售房源</h2><ul>");
                    for (JsonObject h : HouseApi.views(db, db.where("houses", x -> eq(x, "villageId", iv(v, "villageId")) && eq(x, "deployStateId", 2)), false))
                        b.append("<li>").append(link("http://m.estate.example/html/house/house.html?id=" + s(h, "deployId"),
                                iv(h, "rooms") + "室" + iv(h, "livings") + "厅 " + s(h, "buildingArea") + "㎡ " + Math.round(dv(h, "totalAmt") / 10000) + "万")).append("</li>");
                    b.append("</ul>");
                    if (iv(v, "userId") != 71) broker(b, v, "estate");
                    b.append(link("http://m.estate.example/html/map/map.html?longitude=" + s(v, "longitude") + "&latitude=" + s(v, "latitude"), "周边"));
                    return html(s(v, "villageNm"), b.toString());
                }
                case "/html/map/map.html": {
                    double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
                    StringBuilder b = new StringBuilder("<ul>");
                    List<JsonObject> near = HouseApi.villages(new AnbServer.Req(db, o("latitude", lat, "longitude", lng)), true);
                    for (JsonObject v : near) if (dv(v, "distance") <= 3) b.append("<li>").append(esc(s(v, "villageNm"))).append(" ").append(s(v, "distance")).append("km</li>");
                    return html("周边", b.append("</ul>").toString());
                }
                case "/broker.html": {
                    JsonObject u = db.user(Integer.valueOf(q.get("id")));
                    if (u == null || iv(u, "userStatus") != 2) return null;
                    JsonObject p = UserApi.person(db, u, false);
                    return html(s(p, "brokerName"), list(p, "companyNm", "公司", "positionNm", "职务", "practiseYears", "从业年限", "workDistrictNm", "区域",
                            "workPlateNm", "商圈", "introduction", "擅长", "borkerTel", "电话"));
                }
                default:
                    return null;
            }
        } catch (RuntimeException e) { // bad or unknown id
            return null;
        }
    }

    static void broker(StringBuilder b, JsonObject o, String site) {
        String id = s(o, o.has("brokerUserId") ? "brokerUserId" : "userId");
        if (id == null) return;
        String tel = s(o, o.has("borkerTel") ? "borkerTel" : "mobile");
        b.append("<h2>经纪人</h2>").append(link("http://app." + site + ".example/broker.html?id=" + id,
                esc(s(o, o.has("brokerName") ? "brokerName" : "fullName"))));
        if (tel != null) b.append(link("tel:" + tel, "电话咨询"));
        b.append(link("http://api." + site + ".example/?id=" + id, "在线咨询"));
    }

    static String list(JsonObject o, String... keyLabel) {
        StringBuilder b = new StringBuilder("<dl>");
        for (int n = 0; n < keyLabel.length; n += 2)
            if (has(o, keyLabel[n])) b.append("<dt>").append(keyLabel[n + 1]).append("</dt><dd>").append(esc(s(o, keyLabel[n]))).append("</dd>");
        return b.append("</dl>").toString();
    }

    static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + text + "</a></p>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The update download: a zip archive naming the published version. */
    static byte[] archive(Store db) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            synchronized (db) {
                zip.write((s(db.app, "appName") + " " + s(db.app, "appVersion") + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    /** Stores every multipart part named "file" and answers ImageResult: state 0 and one fileId per file. */
    static String upload(Store db, String type, byte[] body) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        JsonArray files = new JsonArray();
        for (int at = indexOf(body, delim, 0), next; at >= 0; at = next) {
            next = indexOf(body, delim, at + delim.length);
            int head = indexOf(body, sep, at);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
            if (!headers.matches("(?s).*name=\"file\".*")) continue;
            byte[] data = java.util.Arrays.copyOfRange(body, head + sep.length, next - 2);
            String id = db.newId();
            db.images.put(id, data);
            files.add(o("fileId", id, "state", 0, "msg", "上传成功", "fileSize", data.length));
        }
        return files.size() == 0 ? o("state", 1, "msg", "没有上传文件").toString() : o("state", 0, "msg", "上传成功", "data", files).toString();
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int n = from; n <= hay.length - needle.length; n++) {
            for (int k = 0; k < needle.length; k++) if (hay[n + k] != needle[k]) continue outer;
            return n;
        }
        return -1;
    }
}
