// Part of the stand-in for the app's backend, which can't be had (see AnbServer.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.AnbServer.fail;
import static backend.Store.*;

/** Villages, listings, collections, code lists, areas, map counts and price reports. */
class HouseApi {
    static final int CITY = 31010000;
    static final double LAT = 31.2376606715, LNG = 121.4791762225, NEAR = 10000;
    static final String[] STATE = {"", "委托中", "在售", "已成交", "已下架"};

    static void routes(Map<String, AnbServer.Api> m) {
        m.put("/browse/code/getcode", r -> {
            JsonArray list = r.db.codes.getAsJsonArray(r.need("codeKey", "codeKey不能为空"));
            if (list == null || list.size() == 0) throw new AnbServer.Fail(12, "暂无数据", new JsonArray());
            return list;
        });
        m.put("/base/address/selectCityBizArea", r -> {
            String pcode = r.s("pcode") == null ? String.valueOf(CITY) : r.s("pcode");
            if (pcode.equals(String.valueOf(CITY))) return r.db.areas;
            for (JsonElement e : r.db.areas)
                if (pcode.equals(s(e.getAsJsonObject(), "adcode"))) return e.getAsJsonObject().get("subAddress");
            throw new AnbServer.Fail(12, "暂无数据", new JsonArray());
        });

        // ---- villages ----
        m.put("/browse/village/searchList", r -> page(villages(r, false), r.i("currentPage")));
        m.put("/browse/village/searchList5", r -> page(villages(r, false), r.i("currentPage")));
        m.put("/browse/village2/searchList6", r -> page(villages(r, true), r.i("currentPage")));
        m.put("/browse/main/nearVillage", r -> page(villages(r, true), r.i("currentPage")));
        m.put("/browse/main/villageInfo", HouseApi::home);
        m.put("/browse/village/searchVillage3", r -> {
            String text = r.s("likeVillageAddress");
            List<JsonObject> list = new ArrayList<>();
            if (text != null) for (JsonObject v : r.db.rows("villages")) {
                JsonObject x = village(r.db, v);
                if (list.size() < 10 && like(text, s(x, "villageNm"), s(x, "address"), s(x, "plateNm")))
                    list.add(pick(x, "villageId", "villageNm", "houses"));
            }
            return nonEmpty(list);
        });
        m.put("/browse/village/selectVillageBaseInfo", r -> {
            JsonObject v = village(r.db, r.db.find("villages", "villageId", r.needInt("villageId", "请选择小区")));
            JsonObject me = r.userOrNull();
            JsonObject c = me == null ? null : UserApi.first(r.db.where("collections",
                    x -> eq(x, "userId", iv(me, "userId")) && eq(x, "collectType", 2) && eq(x, "villageId", iv(v, "villageId"))));
            JsonObject x = pick(v, "villageId", "villageNm", "buildingYear", "followNumb", "salesCount");
            x.addProperty("isCollection", c == null ? 0 : 1);
            put(x, "uchId", c == null ? null : i(c, "uchId"));
            return x;
        });

        // ---- listings ----
        m.put("/browse/house/searchList", r -> page(houses(r, r.q), r.i("currentPage")));
        m.put("/browse/house/searchList2", r -> page(houses(r, r.q), r.i("currentPage")));
        m.put("/browse/house/searchList3", r -> {
            List<JsonObject> list = houses(r, r.q);
            JsonObject q = r.q.deepCopy();
            q.remove("villageId");
            JsonObject p = page(list.isEmpty() ? houses(r, q) : list, r.i("currentPage"));
            p.getAsJsonObject("page").addProperty("labelSize", list.isEmpty() ? 0 : 1);
            return p;
        });
        m.put("/browse/house/countHouse", r -> {
            List<JsonObject> vs = new ArrayList<>();
            List<Object> keys = new ArrayList<>();
            for (JsonObject h : houses(r, r.q)) {
                vs.add(r.db.find("villages", "villageId", i(h, "villageId")));
                keys.add(s(h, "deployId"));
            }
            return count(r, vs, keys);
        });
        m.put("/house/deploy/getHouseData", r -> {
            JsonObject h = listing(r, r.need("deployId", "请选择房源"));
            JsonObject me = r.userOrNull();
            return house(r.db, h, me != null && (eq(h, "brokerUserId", iv(me, "userId")) || eq(h, "landlordUserId", iv(me, "userId"))));
        });
        m.put("/house/deploy/save", HouseApi::save);
        m.put("/house/deploy/changeState", r -> {
            int me = r.uid();
            JsonObject h = listing(r, r.need("deployId", "请选择房源"));
            int to = r.needInt("deployStateId", "请选择状态");
            boolean broker = eq(h, "brokerUserId", me);
            if (!broker && !(eq(h, "landlordUserId", me) && to == 4)) throw fail("无权操作该房源");
            if (to != 2 && to != 4) throw fail("状态不正确");
            if (to == 2 && !claimed(r.db, me, iv(h, "villageId"))) throw fail("请先认领该小区");
            h.addProperty("deployStateId", to);
            if (to == 2) h.addProperty("deployDt", System.currentTimeMillis());
            return null;
        });
        m.put("/house/deploy/refleshDeployDt", r -> {
            JsonObject h = listing(r, r.need("deployId", "请选择房源"));
            if (!eq(h, "brokerUserId", r.uid())) throw fail("无权操作该房源");
            if (iv(h, "deployStateId") != 2) throw fail("房源未上线");
            h.addProperty("deployDt", System.currentTimeMillis());
            return null;
        });
        m.put("/house/deploy/searchLandlordHouseList", r -> {
            int me = r.uid();
            return page(views(r.db, r.db.where("houses", h -> eq(h, "landlordUserId", me)), true), r.i("currentPage"));
        });
        m.put("/house/deploy/searchList", r -> {
            int me = r.uid(), vid = r.needInt("villageId", "请选择小区");
            if (!claimed(r.db, me, vid)) throw fail("您不是该小区的认领经纪人");
            JsonObject v = village(r.db, r.db.find("villages", "villageId", vid));
            List<JsonObject> mine = views(r.db, r.db.where("houses", h -> eq(h, "villageId", vid) && eq(h, "brokerUserId", me)), true);
            List<JsonObject> online = new ArrayList<>(), other = new ArrayList<>();
            for (JsonObject h : mine) (iv(h, "deployStateId") == 2 ? online : other).add(h);
            JsonObject p = pageOf(other, r.i("currentPage"));
            p.add("onLineList", arr(online));
            p.add("baseVillage", v);
            p.add("baseVillageImgList", v.get("imgs"));
            return p;
        });

        // ---- collections ----
        m.put("/user/collection/saveCollection", r -> {
            int me = r.uid();
            String deployId = r.s("deployId");
            int type = r.i("collectType") != null ? r.i("collectType") : deployId != null ? 1 : 2;
            Integer vid = r.i("villageId");
            if (type == 1) vid = i(listing(r, deployId), "villageId");
            else if (r.db.find("villages", "villageId", vid) == null) throw fail("小区不存在");
            Integer v = vid;
            if (!r.db.where("collections", c -> eq(c, "userId", me) && eq(c, "collectType", type)
                    && (type == 1 ? eq(c, "deployId", deployId) : eq(c, "villageId", v))).isEmpty()) throw fail("已经收藏过了");
            r.db.insert("collections", "uchId", o("userId", me, "collectType", type, "deployId", type == 1 ? deployId : null,
                    "villageId", vid, "createTi", System.currentTimeMillis()));
            return null;
        });
        m.put("/user/collection/deleteCollection", r -> {
            JsonObject c = r.db.find("collections", "uchId", r.needInt("uchId", "请选择收藏"));
            if (c == null || !eq(c, "userId", r.uid())) throw fail("收藏不存在");
            r.db.rows("collections").remove(c);
            return null;
        });
        m.put("/user/collection/searchList", r -> {
            int me = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.where("collections", c -> eq(c, "userId", me))) {
                JsonObject x = iv(c, "collectType") == 1 ? house(r.db, r.db.find("houses", "deployId", s(c, "deployId")), false)
                        : village(r.db, r.db.find("villages", "villageId", i(c, "villageId")));
                put(x, "villageAddress", s(x, "address"));
                put(x, "headImg", s(x, "headHmg"));
                x.add("uchId", c.get("uchId"));
                x.add("collectType", c.get("collectType"));
                if (like(r.s("likeVillageAddress"), s(x, "villageNm"), s(x, "address"))) list.add(0, x);
            }
            return page(list, r.i("currentPage"));
        });

        // ---- price reports from recorded deals ----
        m.put("/village/count/getCountReport", HouseApi::report);
        m.put("/village/count/getVillageCount", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : r.db.rows("villages")) {
                if (!eqOrNull(v, "districtId", r.i("districtId")) || !eqOrNull(v, "plateId", r.i("plateId"))) continue;
                JsonObject vx = village(r.db, v), x = pick(vx, "villageId", "villageNm", "coverImg", "districtNm", "plateNm");
                List<JsonObject> year = trades(r.db, t -> eq(t, "villageId", iv(v, "villageId")), 12);
                put(x, "countYm", ym(1));
                put(x, "tradeCount", month(year, "tradeTi", ym(1)).size());
                put(x, "tradePrice", Math.round(avg(year, "tradePrice")));
                put(x, "nextSalesCount", i(vx, "houses"));
                list.add(x);
            }
            return page(list, r.i("currentPage"));
        });
        m.put("/village/count/getVillageList", r -> {
            int vid = r.needInt("villageId", "请选择小区");
            List<JsonObject> list = trades(r.db, t -> eq(t, "villageId", vid), 0);
            list.sort(by("tradeTi").reversed());
            JsonObject p = page(list, r.i("currentPage"));
            JsonArray chart = new JsonArray();
            for (int rooms = 1; rooms <= 5; rooms++) {
                int n = 0;
                for (JsonObject t : list) if (Math.min(5, iv(t, "rooms")) == rooms) n++;
                if (n > 0) chart.add(o("rooms", rooms, "tradeCount", n));
            }
            p.add("chartData", chart);
            return p;
        });
    }

    // ---- villages ----

    /** A village with the figures worked out from its listings, deals, claims and collections. */
    static JsonObject village(Store db, JsonObject v) {
        if (v == null) throw fail("小区不存在");
        JsonObject x = v.deepCopy();
        int id = iv(v, "villageId");
        x.addProperty("cityId", CITY);
        put(x, "districtNm", db.area(i(v, "districtId")));
        put(x, "plateNm", db.area(i(v, "plateId")));
        put(x, "propertyTypeNm", db.codeName("basePropertyType", i(v, "propertyTypeId")));
        List<JsonObject> online = views(db, db.where("houses", h -> eq(h, "villageId", id) && eq(h, "deployStateId", 2)), false);
        x.addProperty("houses", online.size());
        if (!online.isEmpty()) put(x, "avgHousePrice", Math.round(avg(online, "price")));
        int sales = trades(db, t -> eq(t, "villageId", id), 6).size();
        x.addProperty("salesCount", sales);
        x.addProperty("tradeCount", sales);
        x.addProperty("followNumb", iv(v, "followNumb") + db.where("collections", c -> eq(c, "collectType", 2) && eq(c, "villageId", id)).size());
        if (!x.has("imgs")) x.add("imgs", new JsonArray());
        JsonObject claim = UserApi.first(db.where("claims", c -> eq(c, "villageId", id) && eq(c, "statuss", 2)));
        JsonObject b = db.user(claim == null ? 71 : i(claim, "brokerUserId"));
        put(x, "userId", i(b, "userId"));
        put(x, "fullName", UserApi.name(b));
        put(x, "headImg", s(b, "headImg"));
        put(x, "mobile", s(b, "mobile"));
        put(x, "userStatusNm", UserApi.statusNm(b));
        return x;
    }

    static int age(JsonObject v) {
        return Calendar.getInstance().get(Calendar.YEAR) - iv(v, "buildingYear");
    }

    /** Villages matching the list filters; near lists keep those within 10 km, nearest first. */
    static List<JsonObject> villages(AnbServer.Req r, boolean near) {
        Double lat = r.d("latitude"), lng = r.d("longitude");
        if (lat == null || lng == null || lat == 0) { // no fix yet: the app's default centre
            lat = LAT;
            lng = LNG;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : r.db.rows("villages")) {
            JsonObject x = village(r.db, v);
            if (!eqOrNull(x, "districtId", r.i("districtId")) || !eqOrNull(x, "plateId", r.i("plateId"))
                    || !eqOrNull(x, "villageId", r.i("villageId")) || !eqOrNull(x, "propertyTypeId", r.i("propertyTypeId"))
                    || !like(r.s("likeVillageAddress"), s(x, "villageNm"), s(x, "address"), s(x, "districtNm"), s(x, "plateNm"))
                    || !in(d(x, "avgHousePrice"), r.d("startPrice"), r.d("endPrice"))
                    || !in((double) age(x), intD(r.i("startBuildingAge")), intD(r.i("endBuildingAge")))) continue;
            double m = metres(lat, lng, dv(x, "latitude"), dv(x, "longitude"));
            if (near && m > NEAR) continue;
            x.addProperty("distance", Math.round(m / 10) / 100.0); // km, as the lists label it
            list.add(x);
        }
        Integer sort = near ? Integer.valueOf(2) : r.i("villageSort");
        if (sort != null && sort == 2) list.sort(by("distance"));
        else if (sort != null && sort == 3) list.sort(by("avgHousePrice").reversed());
        else if (sort != null && sort == 4) list.sort(by("houses").reversed());
        return list;
    }

    static Double intD(Integer v) {
        return v == null ? null : v.doubleValue();
    }

    static boolean eqOrNull(JsonObject o, String k, Integer v) {
        return v == null || eq(o, k, v);
    }

    /** The home page of a village: the village and its broker, the broker's latest post, service log or nearby villages. */
    static Object home(AnbServer.Req r) {
        Integer vid = r.i("villageId");
        if (vid == null) {
            List<JsonObject> near = villages(r, true);
            if (near.isEmpty()) throw new AnbServer.Fail(12, "附近暂无小区");
            vid = iv(near.get(0), "villageId");
        }
        JsonObject v = village(r.db, r.db.find("villages", "villageId", vid));
        JsonObject res = new JsonObject();
        res.add("villageInfo", v);
        int id = vid, broker = iv(v, "userId");
        List<JsonObject> posts = r.db.where("posts", p -> eq(p, "villageId", id) || broker != 71 && eq(p, "userId", broker));
        if (!posts.isEmpty()) {
            JsonObject p = posts.get(posts.size() - 1), u = r.db.user(i(p, "userId"));
            JsonArray imgs = new JsonArray();
            for (String img : CircleApi.images(r.db, p)) if (imgs.size() < 4) imgs.add(img);
            res.add("ecMainVo3", o("headImg", s(u, "headImg"), "fullName", UserApi.name(u),
                    "userStatusNm", UserApi.statusNm(u), "cricleImages", imgs));
        }
        JsonArray applies = new JsonArray();
        List<JsonObject> log = r.db.where("applies", a -> eq(a, "villageId", id));
        for (int n = log.size() - 1; n >= 0 && applies.size() < 10; n--) applies.add(BrokerApi.serviceApply(r.db, log.get(n)));
        res.add("ServiceApplyList", applies);
        JsonObject q = o("latitude", v.get("latitude"), "longitude", v.get("longitude"));
        List<JsonObject> near = villages(new AnbServer.Req(r.db, q), true);
        near.removeIf(x -> eq(x, "villageId", id));
        res.add("villageList", arr(near.subList(0, Math.min(6, near.size()))));
        return res;
    }

    // ---- listings ----

    static JsonObject listing(AnbServer.Req r, String deployId) {
        JsonObject h = r.db.find("houses", "deployId", deployId);
        if (h == null) throw fail("房源不存在");
        return h;
    }

    static boolean claimed(Store db, int broker, int villageId) {
        return !db.where("claims", c -> eq(c, "brokerUserId", broker) && eq(c, "villageId", villageId) && eq(c, "statuss", 2)).isEmpty();
    }

    static List<JsonObject> views(Store db, List<JsonObject> rows, boolean own) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject h : rows) r.add(house(db, h, own));
        r.sort(by("deployDt").reversed());
        return r;
    }

    /** A listing with its village, broker, names of its codes, price per m², floor zone, cover and labels. */
    static JsonObject house(Store db, JsonObject h, boolean own) {
        if (h == null) throw fail("房源不存在");
        JsonObject x = h.deepCopy();
        JsonObject v = db.find("villages", "villageId", i(h, "villageId"));
        for (String k : new String[]{"villageNm", "districtId", "plateId", "address", "latitude", "longitude"}) put(x, k, v.get(k));
        x.addProperty("cityId", CITY);
        put(x, "districtNm", db.area(i(v, "districtId")));
        put(x, "plateNm", db.area(i(v, "plateId")));
        List<String> imgs = strs(h, "imgs");
        x.remove("imgs");
        put(x, "houseImgList2", imgs);
        put(x, "coverImg", imgs.isEmpty() ? null : imgs.get(0));
        int zone = zone(h);
        x.addProperty("floor", zone);
        x.addProperty("floorNm", new String[]{"", "低区", "中区", "高区"}[zone]);
        if (dv(h, "buildingArea") > 0) x.addProperty("price", Math.round(dv(h, "totalAmt") / dv(h, "buildingArea")));
        put(x, "orientationNm", db.codeName("searchOrientation", i(h, "orientationId")));
        put(x, "decorationConditionNm", db.codeName("searchDecoration", i(h, "decorationConditionId")));
        put(x, "deployStateNm", STATE[iv(h, "deployStateId")]);
        JsonObject b = db.user(i(h, "brokerUserId"));
        if (b != null) {
            put(x, "brokerName", UserApi.name(b));
            put(x, "borkerTel", s(b, "mobile"));
            put(x, "headHmg", s(b, "headImg"));
        }
        JsonObject landlord = db.user(i(h, "landlordUserId"));
        if (own && landlord != null) put(x, "landlordUserTel", s(landlord, "mobile"));
        x.addProperty("attentionUsers", db.where("collections", c -> eq(c, "deployId", s(h, "deployId"))).size());
        List<String> labels = new ArrayList<>();
        if (System.currentTimeMillis() - dv(h, "deployDt") < 30 * DAY) labels.add("NEW");
        if (iv(h, "isExclusive") == 1) labels.add("独家");
        if (iv(h, "decorationConditionId") == 3) labels.add("精装修");
        if (iv(h, "buyYears") == 1 && iv(h, "isOnly") == 1) labels.add("满五唯一");
        put(x, "labels", labels.isEmpty() ? null : String.join(",", labels));
        return x;
    }

    /** Floor zone: 1 low, 2 middle, 3 high third of the building. */
    static int zone(JsonObject h) {
        int floor = iv(h, "onFloor"), storeys = Math.max(1, iv(h, "storeyCount"));
        return floor * 3 <= storeys ? 1 : floor * 3 <= storeys * 2 ? 2 : 3;
    }

    /** On-shelf listings matching the list filters, sorted as asked (newest first by default). */
    static List<JsonObject> houses(AnbServer.Req r, JsonObject q) {
        Integer rooms = i(q, "rooms");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : views(r.db, r.db.where("houses", h -> eq(h, "deployStateId", 2)), false)) {
            JsonObject v = r.db.find("villages", "villageId", i(h, "villageId"));
            if (!eqOrNull(h, "villageId", i(q, "villageId")) || !eqOrNull(h, "districtId", i(q, "districtId"))
                    || !eqOrNull(h, "plateId", i(q, "plateId")) || !eqOrNull(h, "floor", i(q, "floor"))
                    || !eqOrNull(h, "orientationId", i(q, "orientationId")) || !eqOrNull(h, "isExclusive", i(q, "isExclusive"))
                    || !eqOrNull(h, "decorationConditionId", i(q, "decorationConditionId"))
                    || rooms != null && (rooms >= 5 ? iv(h, "rooms") < 5 : iv(h, "rooms") != rooms)
                    || !like(s(q, "likeVillageAddress"), s(h, "villageNm"), s(h, "address"), s(h, "districtNm"), s(h, "plateNm"), s(h, "deployTitle"))
                    || !in(d(h, "totalAmt"), d(q, "startAmount"), d(q, "endAmout"))
                    || !in(d(h, "buildingArea"), d(q, "startArea"), d(q, "endArea"))
                    || !in((double) age(v), intD(i(q, "startBuildingAge")), intD(i(q, "endBuildingAge")))
                    || !inBox(q, d(h, "latitude"), d(h, "longitude")))
                continue;
            list.add(h);
        }
        Integer sort = i(q, "searchSort");
        if (sort != null && sort == 2) list.sort(by("totalAmt"));
        else if (sort != null && sort == 3) list.sort(by("totalAmt").reversed());
        return list;
    }

    /** Whether a point lies in the map area the query names by its corners (either way round), if it names one. */
    static boolean inBox(JsonObject q, Double lat, Double lng) {
        return in(lat, min(q, "startLatitude", "endLatitude"), max(q, "startLatitude", "endLatitude"))
                && in(lng, min(q, "startLongitude", "endLongitude"), max(q, "startLongitude", "endLongitude"));
    }

    static Double min(JsonObject q, String a, String b) {
        return d(q, a) == null || d(q, b) == null ? null : Math.min(d(q, a), d(q, b));
    }

    static Double max(JsonObject q, String a, String b) {
        return d(q, a) == null || d(q, b) == null ? null : Math.max(d(q, a), d(q, b));
    }

    /** Map markers: items counted per district, plate or village, placed at the mean of their villages. */
    static Object count(AnbServer.Req r, List<JsonObject> villages, List<Object> items) {
        String level = r.s("countLevel") == null ? "district" : r.s("countLevel");
        String key = level.equals("village") || level.equals("3") ? "villageId" : level.equals("biz_area") || level.equals("2") ? "plateId" : "districtId";
        Map<Integer, List<JsonObject>> at = new LinkedHashMap<>();
        Map<Integer, java.util.Set<Object>> members = new LinkedHashMap<>();
        for (int n = 0; n < villages.size(); n++) {
            int id = iv(villages.get(n), key);
            at.computeIfAbsent(id, k -> new ArrayList<>());
            if (!at.get(id).contains(villages.get(n))) at.get(id).add(villages.get(n));
            members.computeIfAbsent(id, k -> new java.util.HashSet<>()).add(items.get(n));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> e : at.entrySet()) {
            double lat = avg(e.getValue(), "latitude"), lng = avg(e.getValue(), "longitude");
            if (!inBox(r.q, lat, lng)) continue;
            String name = key.equals("villageId") ? s(e.getValue().get(0), "villageNm") : r.db.area(e.getKey());
            list.add(o("itemId", e.getKey(), "name", name, "recordCount", members.get(e.getKey()).size(), "latitude", lat, "longitude", lng));
        }
        return nonEmpty(list);
    }

    static double avg(List<JsonObject> rows, String k) {
        double sum = 0;
        int n = 0;
        for (JsonObject o : rows) if (has(o, k)) {
            sum += dv(o, k);
            n++;
        }
        return n == 0 ? 0 : sum / n;
    }

    /** Creates (broker listing or landlord entrust) or edits a listing; nothing is stored unless all checks pass. */
    static Object save(AnbServer.Req r) {
        int me = r.uid();
        String deployId = r.s("deployId");
        JsonObject old = deployId == null ? null : listing(r, deployId), h;
        boolean landlord;
        if (old != null) {
            h = old.deepCopy();
            landlord = eq(h, "landlordUserId", me);
            if (!landlord && !eq(h, "brokerUserId", me)) throw fail("无权修改该房源");
        } else {
            int vid = r.needInt("villageId", "请选择小区");
            if (r.db.find("villages", "villageId", vid) == null) throw fail("小区不存在");
            landlord = r.i("landlordUserId") != null && r.i("landlordUserId") == me;
            if (!landlord && !claimed(r.db, me, vid)) throw fail("请先认领该小区");
            h = o("villageId", vid, "deployId", "d" + r.db.newId().substring(0, 12), "deployTypeId", 2, "deployStateId", landlord ? 1 : 2,
                    "deployDt", System.currentTimeMillis(), "brokerUserId", landlord ? null : me, "landlordUserId", landlord ? me : null);
        }
        if (landlord && r.i("brokerUserId") != null) {
            int b = r.i("brokerUserId");
            if (b != 0 && !claimed(r.db, b, iv(h, "villageId"))) throw fail("该经纪人不服务此小区");
            put(h, "brokerUserId", b == 0 ? null : b);
        }
        for (String k : new String[]{"buildingNo", "houseNo", "houseNumb", "deployTitle", "address"}) if (r.s(k) != null) h.addProperty(k, r.s(k));
        for (String k : new String[]{"rooms", "livings", "toilets", "onFloor", "storeyCount", "buyYears", "orientationId",
                "decorationConditionId", "isOnly", "isExclusive"}) if (r.i(k) != null) h.addProperty(k, r.i(k));
        for (String k : new String[]{"buildingArea", "totalAmt"}) if (r.d(k) != null) h.addProperty(k, r.d(k));
        if (r.s("imgs") != null) h.add("imgs", UserApi.images(r, "imgs"));
        String missing = dv(h, "buildingArea") <= 0 ? "请输入面积！" : dv(h, "totalAmt") <= 0 ? "请输入售价！" : !has(h, "rooms") ? "请选择户型！"
                : iv(h, "storeyCount") <= 0 || iv(h, "onFloor") <= 0 || iv(h, "onFloor") > iv(h, "storeyCount") ? "请完善具体地址！" : null;
        if (missing != null) throw fail(missing);
        if (old == null) r.db.insert("houses", "houseId", h);
        else {
            new ArrayList<>(old.keySet()).forEach(old::remove);
            h.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
        }
        return null;
    }

    // ---- reports ----

    static int ym(int monthsAgo) {
        return ym(Store.monthsAgo(System.currentTimeMillis(), monthsAgo));
    }

    static int ym(Long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
    }

    /** Deals with their price per m², limited to the last n months (0 = all). */
    static List<JsonObject> trades(Store db, Predicate<JsonObject> p, int months) {
        int from = months == 0 ? 0 : ym(months), to = ym(0);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject t : db.rows("trades")) {
            if (!p.test(t)) continue;
            int at = ym(l(t, "tradeTi"));
            if (at < from || at > to) continue;
            JsonObject x = t.deepCopy();
            x.addProperty("floor", zone(t));
            x.addProperty("tradePrice", Math.round(dv(t, "tradeAmt") / dv(t, "buildingArea")));
            x.addProperty("tradeDt", Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(l(t, "tradeTi"))));
            r.add(x);
        }
        return r;
    }

    static Object report(AnbServer.Req r) {
        Integer vid = "village".equals(r.s("countLevel")) ? r.needInt("villageId", "请选择小区") : null;
        Predicate<JsonObject> scope = t -> vid == null || eq(t, "villageId", vid);
        List<JsonObject> all = trades(r.db, scope, 13);
        if (all.isEmpty()) throw new AnbServer.Fail(12, "暂无数据");
        JsonArray chart = new JsonArray();
        List<JsonObject> listings = views(r.db, r.db.where("houses", h -> vid == null || eq(h, "villageId", vid)), false);
        for (int n = 12; n >= 1; n--) {
            int ym = ym(n);
            List<JsonObject> month = month(all, "tradeTi", ym), listed = month(listings, "deployDt", ym);
            chart.add(o("countYm", ym, "tradeCount", month.size(), "tradePrice", Math.round(avg(month, "tradePrice")), "salesPrice", Math.round(avg(listed, "price"))));
        }
        List<JsonObject> last = month(all, "tradeTi", ym(1)), before = month(all, "tradeTi", ym(2)), yearAgo = month(all, "tradeTi", ym(13));
        JsonObject data = o("tradeCount", last.size(), "tradePrice", Math.round(avg(last.isEmpty() ? all : last, "tradePrice")),
                "nextSalesCount", listings.stream().filter(h -> eq(h, "deployStateId", 2)).count(),
                "compareLastYMTradeCount", change(last.size(), before.size()), "compareLastYMTradePrice", change(avg(last, "tradePrice"), avg(before, "tradePrice")),
                "compareLastYearTradeCount", change(last.size(), yearAgo.size()), "compareLastYearTradePrice", change(avg(last, "tradePrice"), avg(yearAgo, "tradePrice")));
        return o("reportData", data, "chartData", chart);
    }

    static List<JsonObject> month(List<JsonObject> rows, String timeKey, int ym) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : rows) if (has(o, timeKey) && ym(l(o, timeKey)) == ym) r.add(o);
        return r;
    }

    /** Change in percent, 0 when there is nothing to compare with. */
    static double change(double now, double before) {
        return before == 0 || now == 0 ? 0 : Math.round((now - before) / before * 10000) / 100.0;
    }
}
