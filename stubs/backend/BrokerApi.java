// Part of the stand-in for the app's backend, which can't be had (see AnbServer.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.AnbServer.fail;
import static backend.Store.*;

/** Brokers and their certification, village claims, services (必应), promotion, shares and orders. */
class BrokerApi {
    static final String H5 = "http://m.house-app.example";

    static void routes(Map<String, AnbServer.Api> m) {
        m.put("/broker/info/getBrokerInfo", r -> UserApi.person(r.db, r.user(), true));
        m.put("/browse/broker/getBrokerBaseInfo", r -> {
            JsonObject u = r.db.user(r.needInt("userId", "请选择经纪人"));
            if (u == null) throw fail("用户不存在");
            return UserApi.person(r.db, u, false);
        });
        m.put("/broker/info/saveBrokerInfo2", BrokerApi::saveAuth);
        m.put("/broker/info/saveBrokerInfo", r -> {
            JsonObject u = r.user();
            if (r.q.has("userName")) {
                String name = r.need("userName", "用户名不能为空");
                if (name.length() > 10) throw fail("用户名长度不符");
                u.addProperty("userName", name);
                if (Character.isLetter(name.charAt(0)) && name.charAt(0) < 128) u.addProperty("firstPinyin", name.substring(0, 1).toUpperCase());
            }
            Integer sex = r.i("sex");
            if (sex != null && sex != 1 && sex != 2) throw fail("性别有误");
            for (String k : new String[]{"provinceId", "cityId", "districtId", "myDistrictId", "myPlateId"})
                if (r.i(k) != null && r.db.area(r.i(k)) == null) throw fail("地区有误");
            for (String k : new String[]{"sex", "provinceId", "cityId", "districtId", "myDistrictId", "myPlateId"}) if (r.i(k) != null) u.addProperty(k, r.i(k));
            for (String k : new String[]{"fullName", "zipCode"}) if (r.s(k) != null) u.addProperty(k, r.s(k));
            if (r.q.has("detailAddress")) put(u, "detailAddress", r.s("detailAddress"));
            if (r.s("headImg") != null) u.addProperty("headImg", UserApi.image(r, r.s("headImg")));
            return null;
        });
        m.put("/browse/broker/getBrokerAddress", r -> {
            JsonObject u = UserApi.person(r.db, r.user(), true);
            for (String k : new String[]{"province", "city", "district", "myDistrict", "myPlate"}) put(u, k + "Nm", r.db.area(i(u, k + "Id")));
            return u;
        });
        m.put("/browse/broker/searchList", r -> page(brokers(r, r.i("villageId")), r.i("currentPage")));
        m.put("/browse/broker/countBroker", r -> {
            List<JsonObject> vs = new ArrayList<>();
            List<Object> keys = new ArrayList<>();
            for (JsonObject b : brokers(r, null))
                for (JsonObject c : r.db.where("claims", c -> eq(c, "brokerUserId", iv(b, "userId")) && eq(c, "statuss", 2))) {
                    JsonObject v = r.db.find("villages", "villageId", i(c, "villageId"));
                    if (HouseApi.eqOrNull(v, "districtId", r.i("districtId")) && HouseApi.eqOrNull(v, "plateId", r.i("plateId"))) {
                        vs.add(v);
                        keys.add(b.get("userId"));
                    }
                }
            return HouseApi.count(r, vs, keys);
        });
        m.put("/base/company/getList", r -> nonEmpty(r.db.where("companies", c -> like(r.s("likeName"), s(c, "companyNm")))));

        // ---- village claims ----
        m.put("/broker/village/selectBrokerVillage", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.where("claims", c -> eq(c, "brokerUserId", r.uid()))) {
                JsonObject x = HouseApi.village(r.db, r.db.find("villages", "villageId", i(c, "villageId")));
                x.add("statuss", c.get("statuss"));
                put(x, "endDt", l(c, "endDt"));
                list.add(x);
            }
            return nonEmpty(list);
        });
        m.put("/broker/village/saveBrokerVillage", r -> {
            int me = r.uid(), vid = r.needInt("villageId", "请选择小区");
            JsonObject c = UserApi.first(r.db.where("claims", x -> eq(x, "brokerUserId", me) && eq(x, "villageId", vid)));
            if (c == null || iv(c, "statuss") != 7) throw fail("请先完成认领缴费");
            if (!eq(r.q, "statuss", 2)) throw fail("状态不正确");
            c.addProperty("statuss", 2);
            return null;
        });
        m.put("/base/village/selectVillageBrokers", r -> {
            r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : r.db.rows("villages")) {
                JsonObject x = HouseApi.village(r.db, v);
                if (!like(r.s("likeVillageAddress"), s(x, "villageNm"), s(x, "address"), s(x, "districtNm"), s(x, "plateNm"))) continue;
                JsonArray users = new JsonArray();
                for (JsonObject c : claims(r.db, iv(v, "villageId"))) users.add(o("headImg", s(r.db.user(i(c, "brokerUserId")), "headImg")));
                JsonObject y = pick(x, "villageId", "villageNm", "address", "districtNm", "plateNm", "salesCount");
                y.addProperty("villagePer", users.size());
                y.add("villageUserList", users);
                list.add(y);
            }
            return page(list, r.i("currentPage"));
        });
        m.put("/base/village/saveVillageImg", r -> {
            int vid = r.needInt("villageId", "请选择小区");
            if (!HouseApi.claimed(r.db, r.uid(), vid)) throw fail("您不是该小区的认领经纪人");
            JsonArray imgs = UserApi.images(r, "imgs");
            if (imgs.size() > 9) throw fail("最多9张图片");
            r.db.find("villages", "villageId", vid).add("imgs", imgs);
            return null;
        });

        // ---- services (必应) ----
        m.put("/service/server/list", r -> {
            JsonObject v = HouseApi.village(r.db, r.db.find("villages", "villageId", r.needInt("villageId", "请选择小区")));
            if (iv(v, "userId") == 71) throw fail("该小区暂无经纪人");
            return o("houseServerList", arr(r.db.where("services", x -> eq(x, "type", 1))), "villageServerList", arr(r.db.where("services", x -> eq(x, "type", 2))));
        });
        m.put("/service/server/confirmOwner", r -> {
            JsonObject u = r.user(), b = r.db.user(r.needInt("brokerUserId", "该小区暂无经纪人"));
            if (b == null || iv(b, "userStatus") != 2) throw fail("该小区暂无经纪人");
            if (iv(u, "userStatus") == 2) throw fail("您已经是经纪人了");
            return r.db.find("services", "type", 3);
        });
        m.put("/service/apply/newApply", BrokerApi::apply);
        m.put("/service/apply/updateApply", r -> confirm(r, false));
        m.put("/service/apply/updateUserVillage", r -> confirm(r, true));

        // ---- shares, vouchers, promotion ----
        m.put("/market/share/getShareInfo", BrokerApi::share);
        m.put("/market/sales/getBrokerVouchers", r -> {
            int me = r.uid();
            JsonObject v = UserApi.first(r.db.where("vouchers", x -> eq(x, "userId", me) && !has(x, "orderId")));
            if (v == null) throw new AnbServer.Fail(12, "暂无抵扣券");
            return pick(v, "amount", "createTi");
        });
        m.put("/sales/generalize/getUserGeneralizeInfo", r -> {
            JsonObject u = r.user();
            int me = iv(u, "userId");
            String qr = "qrcode" + me;
            r.db.images.computeIfAbsent(qr, Store::placeholder);
            return o("userId", me, "generalizeCount", r.db.where("promotions", p -> eq(p, "promoterId", me)).size(),
                    "qrCodeUrl", "http://image.house-app.example/qrc/" + qr + ".png", "shareUrl", H5 + "/html/register.html?ref=" + me,
                    "shareTitle", UserApi.name(u) + "邀请您加入小区房产", "shareDesc", "注册认证，享受小区专属服务",
                    "imgUrl", s(u, "headImg") == null ? null : "http://image.house-app.example/" + s(u, "headImg").substring(0, 3) + "/" + s(u, "headImg") + ".jpg");
        });
        m.put("/sales/generalize/searchGeneralizeUserList", r -> {
            int me = r.uid();
            Integer type = r.i("ssType");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : r.db.where("promotions", p -> eq(p, "promoterId", me))) {
                JsonObject u = r.db.user(i(p, "userId"));
                int t = ssType(r.db, u);
                if (type == null || type == 0 || type == t)
                    list.add(0, o("userId", s(u, "userId"), "fullName", UserApi.name(u), "mobile", s(u, "mobile"), "ssType", t,
                            "ssTypeNm", SS[t], "ssTi", l(u, "regTi")));
            }
            return page(list, r.i("currentPage"));
        });
        m.put("/sales/generalize/GeneralizeUserDetailList", r -> {
            int me = r.uid(), who = r.needInt("relateUserId", "请选择用户");
            if (r.db.where("promotions", p -> eq(p, "promoterId", me) && eq(p, "userId", who)).isEmpty()) throw fail("无权查看该用户");
            JsonObject u = r.db.user(who);
            List<JsonObject> list = new ArrayList<>();
            list.add(o("ssType", 1, "ssTypeNm", "注册", "ssTi", l(u, "regTi")));
            // the user's milestones in the order the record screen lays them out: registered, activated, certified, claims
            if (iv(u, "auditStatus") == 2 || iv(u, "auditStatus") == 3) list.add(o("ssType", 2, "ssTypeNm", "已激活", "ssTi", l(u, "certificationDt")));
            for (JsonObject d : r.db.where("orders", x -> eq(x, "userId", who) && eq(x, "orderStatus", 8))) {
                JsonObject v = r.db.find("villages", "villageId", i(d, "villageId"));
                list.add(o("ssType", v == null ? 3 : 4, "ssTypeNm", v == null ? "认证缴费" : "认领小区", "ssTi", l(d, "createTi"),
                        "payType", i(d, "payType"), "payTypeNm", iv(d, "payType") == 2 ? "支付宝" : "微信", "payAmt", d(d, "amount"),
                        "settleState", iv(d, "settleState"), "settleStateNm", iv(d, "settleState") == 1 ? "已结算" : "未结算", "settleTi", l(d, "settleTi"),
                        "villageId", i(d, "villageId"), "villageNm", v == null ? null : s(v, "villageNm"), "villagePer", i(d, "villagePer"),
                        "deployHouse", v == null ? null : r.db.where("houses", h -> eq(h, "brokerUserId", who) && eq(h, "villageId", iv(v, "villageId"))).size()));
            }
            for (JsonObject x : list) {
                put(x, "fullName", UserApi.name(u));
                put(x, "mobile", s(u, "mobile"));
                put(x, "userId", s(u, "userId"));
            }
            return arr(list);
        });

        // ---- orders: created unpaid; payment can't happen here ----
        m.put("/sales/payCertification/getBrokerCertificatOrder", r -> {
            JsonObject u = r.user();
            if (iv(u, "auditStatus") == 2 || iv(u, "auditStatus") == 3) throw fail("您已完成认证");
            if (iv(u, "auditStatus") == 7) throw fail("您已缴费，请去激活");
            for (String k : new String[]{"cardImg1", "cardImg2", "cardNo", "companyId", "practiseDt", "introduction", "workPlateId"})
                if (!has(u, k)) throw fail("请先完善认证资料");
            return order(r, o("orderType", 1), fee(r.db, 1));
        });
        m.put("/sales/payBuyVillage/getBuyVillageOrder", r -> {
            JsonObject u = r.user();
            int me = iv(u, "userId"), vid = r.needInt("villageId", "请选择小区");
            if (iv(u, "userStatus") != 2) throw fail("请先完成经纪人认证");
            HouseApi.village(r.db, r.db.find("villages", "villageId", vid));
            if (!claims(r.db, vid).isEmpty()) throw fail("该小区已被认领！");
            if (r.db.where("claims", c -> eq(c, "brokerUserId", me)).size() >= 3) throw fail("最多认领3个小区");
            int per = r.i("villagePer") == null ? 1 : r.i("villagePer");
            double amount = fee(r.db, per == 1 ? 3 : 2);
            JsonObject voucher = UserApi.first(r.db.where("vouchers", x -> eq(x, "userId", me) && !has(x, "orderId")));
            if (voucher != null) amount = Math.max(0, amount - dv(voucher, "amount"));
            return order(r, o("orderType", 2, "villageId", vid, "villagePer", per), amount);
        });
        m.put("/sales/payCertification/checkOrderStatus", r -> {
            JsonObject d = r.db.find("orders", "orderId", r.need("orderId", "订单号不能为空"));
            if (d == null || !eq(d, "userId", r.uid())) throw fail("订单不存在");
            return pick(d, "userId", "orderId", "orderStatus");
        });
    }

    static final String[] SS = {"全部", "未激活", "已激活", "已认证", "已认领"};

    static int ssType(Store db, JsonObject u) {
        if (!db.where("claims", c -> eq(c, "brokerUserId", iv(u, "userId")) && eq(c, "statuss", 2)).isEmpty()) return 4;
        return iv(u, "auditStatus") == 3 ? 3 : iv(u, "auditStatus") == 2 ? 2 : 1;
    }

    /** Claims holding a village: active (2) or paid and awaiting activation (7). */
    static List<JsonObject> claims(Store db, int villageId) {
        return db.where("claims", c -> eq(c, "villageId", villageId) && (eq(c, "statuss", 2) || eq(c, "statuss", 7)));
    }

    static List<JsonObject> brokers(AnbServer.Req r, Integer villageId) {
        Integer from = r.i("startPractiseYears"), to = r.i("endPractiseYears");
        Integer district = r.i("workDistrictId"), plate = r.i("workPlateId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : r.db.where("users", u -> eq(u, "userStatus", 2))) {
            JsonObject b = UserApi.person(r.db, u, false);
            if (!HouseApi.eqOrNull(b, "companyId", r.i("companyId")) || !HouseApi.eqOrNull(b, "auditStatus", r.i("auditStatus"))
                    || !HouseApi.eqOrNull(b, "workDistrictId", district) || !HouseApi.eqOrNull(b, "workPlateId", plate)
                    || !in(d(b, "practiseYears"), HouseApi.intD(from == null || from == 0 ? null : from), HouseApi.intD(to == null || to == 0 ? null : to))
                    || villageId != null && !HouseApi.claimed(r.db, iv(u, "userId"), villageId)) continue;
            list.add(b);
        }
        return list;
    }

    static double fee(Store db, int codeKey) {
        for (JsonElement e : db.codes.getAsJsonArray("brokerCertificationFee"))
            if (eq(e.getAsJsonObject(), "codeKey", codeKey)) return dv(e.getAsJsonObject(), "codeValue");
        throw fail("费用未配置");
    }

    /** Records an unpaid order and answers what the payment SDK needs to start paying it. */
    static Object order(AnbServer.Req r, JsonObject d, double amount) {
        int payType = r.needInt("payType", "请选择支付方式");
        if (payType != 2 && payType != 3) throw fail("不支持的支付方式");
        String id = "AN" + System.currentTimeMillis() + r.db.newCode();
        d.addProperty("orderId", id);
        d.addProperty("userId", r.uid());
        d.addProperty("amount", amount);
        d.addProperty("payType", payType);
        d.addProperty("orderStatus", 1);
        d.addProperty("createTi", System.currentTimeMillis());
        r.db.rows("orders").add(d);
        // The Alipay order string has only a fixed app_id, method, charset and biz_content, with
        // no sign or sign_type. The Alipay SDK expects an order string that is signed with the
        // merchant's private key.
        if (payType == 2) {
            String biz = o("out_trade_no", id, "total_amount", String.format("%.2f", amount), "subject", iv(d, "orderType") == 1 ? "经纪人认证" : "小区认领").toString();
            try {
                return o("orderID", id, "orderInfo", "app_id=YOUR_ALIPAY_APPID&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + URLEncoder.encode(biz, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        // Here prepayid is a fresh id and sign is the hex of a Java hashCode over prepayid,
        // noncestr and timestamp. In WeChat Pay, prepayid comes back from the unified order call
        // and sign is an MD5 or HMAC-SHA256 digest of every sorted parameter plus the merchant
        // key.
        String nonce = r.db.newId(), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + r.db.newId();
        return o("orderID", id, "orderInfo", o("appId", "YOUR_WX_APPID", "partnerid", "YOUR_WX_PARTNER_ID", "prepayid", prepay,
                "noncestr", nonce, "timestamp", ts, "sign", Integer.toHexString((prepay + nonce + ts).hashCode())));
    }

    /** Certification data; only a paid broker (7) may switch to activated (2). */
    static Object saveAuth(AnbServer.Req r) {
        JsonObject u = r.user();
        boolean certified = iv(u, "auditStatus") == 2 || iv(u, "auditStatus") == 3;
        Integer audit = r.i("auditStatus");
        if (audit != null) {
            if (audit != 2 || iv(u, "auditStatus") != 7) throw fail("请先完成认证缴费");
            u.addProperty("auditStatus", 2);
            u.addProperty("userStatus", 2);
            u.addProperty("certificationDt", System.currentTimeMillis());
            u.addProperty("endDt", System.currentTimeMillis() + 365 * DAY);
        }
        String card = r.s("cardNo");
        if (card != null && !card.matches("\\d{17}[\\dXx]")) throw fail("身份证号必须为18位");
        if (certified && (card != null || r.s("cardImg1") != null || r.s("cardImg2") != null)) throw fail("已认证，不能修改证件信息");
        if (r.i("companyId") != null && r.db.find("companies", "companyId", r.i("companyId")) == null) throw fail("公司不存在");
        if (r.i("position") != null && r.db.codeName("brokerPosition", r.i("position")) == null) throw fail("职务不存在");
        for (String k : new String[]{"workDistrictId", "workPlateId"}) if (r.i(k) != null && r.db.area(r.i(k)) == null) throw fail("商圈有误");
        if (r.d("practiseDt") != null && r.d("practiseDt") > System.currentTimeMillis()) throw fail("从业时间有误");
        for (String k : new String[]{"cardImg1", "cardImg2"}) if (r.s(k) != null) u.addProperty(k, UserApi.image(r, r.s(k)));
        for (String k : new String[]{"cardNo", "introduction", "workAddress", "workZipCode"}) if (r.s(k) != null) u.addProperty(k, r.s(k));
        for (String k : new String[]{"companyId", "position", "workCityId", "workDistrictId", "workPlateId"}) if (r.i(k) != null) u.addProperty(k, r.i(k));
        if (r.d("practiseDt") != null) u.addProperty("practiseDt", r.d("practiseDt").longValue());
        return null;
    }

    static JsonObject serviceApply(Store db, JsonObject a) {
        JsonObject u = db.user(i(a, "sendUserId")), sv = db.find("services", "serverId", i(a, "serviceId"));
        return o("msgId", i(a, "msgId"), "imageId", s(sv, "imageId"), "serviceNm", s(sv, "serverTitle"), "sendTime", l(a, "sendTime"),
                "fullName", UserApi.name(u), "userId", i(u, "userId"), "userStatusNm", UserApi.statusNm(u), "headImg", s(u, "headImg"));
    }

    static Object apply(AnbServer.Req r) {
        JsonObject u = r.user();
        int me = iv(u, "userId"), broker = r.needInt("recvUserId", "请选择经纪人"), vid = r.needInt("villageId", "请选择小区");
        if (!eq(r.q, "sendUserId", me)) throw fail("申请人与当前账号不符");
        JsonObject sv = r.db.find("services", "serverId", r.needInt("serviceId", "请选择服务"));
        if (sv == null) throw fail("服务不存在");
        if (!HouseApi.claimed(r.db, broker, vid)) throw fail("该经纪人不服务此小区");
        if (iv(u, "userStatus") == 2) throw fail("您已是经纪人，不可发布必应");
        if (iv(sv, "type") == 3 && ints(u, "villageIdList").contains(vid)) throw fail("您已是本小区业主");
        if (iv(sv, "type") == 2 && !ints(u, "villageIdList").contains(vid)) throw fail("您还不是本小区业主");
        r.db.insert("applies", "msgId", o("sendUserId", me, "recvUserId", broker, "serviceId", sv.get("serverId"), "villageId", vid,
                "msgText", r.s("msgText") == null ? s(sv, "msgText") : r.s("msgText"), "sendTime", System.currentTimeMillis(), "status", 1));
        return null;
    }

    /** The broker confirms an applicant's pending service (or owner) application. */
    static Object confirm(AnbServer.Req r, boolean owner) {
        int me = r.uid(), who = r.needInt("sendUserId", "请选择申请人");
        if (!eq(r.q, "recvUserId", me)) throw fail("无权确认该申请");
        List<JsonObject> pending = r.db.where("applies", a -> eq(a, "sendUserId", who) && eq(a, "recvUserId", me) && eq(a, "status", 1)
                && eq(r.db.find("services", "serverId", i(a, "serviceId")), "type", 3) == owner);
        if (pending.isEmpty()) throw fail(owner ? "没有待确认的业主认证" : "没有待确认的服务申请");
        JsonObject u = r.db.user(who);
        for (JsonObject a : pending) {
            a.addProperty("status", 2);
            JsonObject v = r.db.find("villages", "villageId", i(a, "villageId"));
            if (owner) {
                if (iv(u, "userStatus") != 2) u.addProperty("userStatus", 3);
                JsonArray ids = u.has("villageIdList") ? u.getAsJsonArray("villageIdList") : new JsonArray();
                if (!ints(u, "villageIdList").contains(iv(v, "villageId"))) ids.add(iv(v, "villageId"));
                u.add("villageIdList", ids);
            }
            String what = owner ? "您已通过" + s(v, "villageNm") + "业主认证" : "您申请的" + s(r.db.find("services", "serverId", i(a, "serviceId")), "serverTitle") + "服务已确认";
            r.db.insert("messages", "msgId", o("recvId", who, "sendId", me, "msgTitle", owner ? "业主认证成功" : "服务已确认", "msgContent", what,
                    "sendTime", System.currentTimeMillis(), "status", 1, "state", 3));
        }
        return null;
    }

    static Object share(AnbServer.Req r) {
        int type = r.needInt("propertyTypeId", "propertyTypeId不能为空");
        if (type == 1) {
            JsonObject u = r.db.user(r.needInt("brokerUserId", "请选择经纪人"));
            if (u == null || iv(u, "userStatus") != 2 && iv(u, "auditStatus") != 7) throw fail("经纪人不存在");
            JsonObject b = UserApi.person(r.db, u, false);
            return o("title", s(b, "brokerName") + "的经纪人主页", "description", s(b, "companyNm") + " " + s(b, "positionNm"),
                    "image", s(b, "headImg"), "url", H5 + "/broker.html?id=" + s(b, "userId") + "&client=1");
        }
        if (type == 2) {
            JsonObject v = HouseApi.village(r.db, r.db.find("villages", "villageId", r.needInt("villageId", "请选择小区")));
            return o("title", s(v, "villageNm"), "description", s(v, "districtNm") + "·" + s(v, "plateNm") + " 均价" + iv(v, "avgHousePrice") + "元/㎡，在售" + iv(v, "houses") + "套",
                    "image", s(v, "coverImg"), "url", H5 + "/html/village/village.html?id=" + s(v, "villageId") + "&client=1");
        }
        if (type == 3) {
            JsonObject h = HouseApi.house(r.db, HouseApi.listing(r, r.need("deployId", "请选择房源")), false);
            return o("title", s(h, "deployTitle") == null ? s(h, "villageNm") : s(h, "deployTitle"),
                    "description", s(h, "villageNm") + " " + iv(h, "rooms") + "室" + iv(h, "livings") + "厅 " + dv(h, "buildingArea") + "㎡ 总价" + Math.round(dv(h, "totalAmt") / 10000) + "万",
                    "image", s(h, "coverImg"), "url", H5 + "/html/house/house.html?id=" + s(h, "deployId") + "&client=1");
        }
        throw fail("分享类型有误");
    }
}
