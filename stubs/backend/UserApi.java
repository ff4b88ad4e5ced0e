// Part of the stand-in for the app's backend, which can't be had (see AnbServer.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.AnbServer.fail;
import static backend.Store.*;

/** Accounts (sys/*) and friends (im/*). */
class UserApi {
    static final long SMS_VALID = 10 * 60000L;

    static void routes(Map<String, AnbServer.Api> m) {
        m.put("/sys/app/getLastVersionInfo", r -> r.db.app);
        m.put("/sys/regist/sendSms", r -> sendSms(r, "regist", mobile(r, "phone"), false));
        m.put("/sys/forget/sendSms", r -> sendSms(r, "forget", mobile(r, "phone"), true));
        m.put("/sys/modifypwd/sendSms", r -> sendSms(r, "modify", ownMobile(r, "phone"), true));
        m.put("/sys/regist/saveRegistInfo", UserApi::register);
        m.put("/sys/forget/savepwd", r -> {
            String mobile = mobile(r, "mobile"), pwd = password(r);
            JsonObject u = r.db.find("users", "mobile", mobile);
            if (u == null) throw fail("该手机号未注册");
            checkCode(r, "forget", mobile);
            u.addProperty("password", pwd);
            return null;
        });
        m.put("/sys/modifypwd/savepwd", r -> {
            String mobile = ownMobile(r, "mobile"), pwd = password(r);
            checkCode(r, "modify", mobile);
            r.user().addProperty("password", pwd);
            return null;
        });
        m.put("/sys/login", UserApi::login);
        m.put("/sys/login/logout", r -> {
            r.user();
            r.db.tokens.remove(r.s("accessToken"));
            return null;
        });
        m.put("/sys/user/getUserInfo", r -> userBean(r.db, r.user(), r.s("accessToken")));
        m.put("/sys/user/save", r -> {
            JsonObject u = r.user();
            for (String k : new String[]{"mainImage", "headImg"}) if (r.s(k) != null) u.addProperty(k, image(r, r.s(k)));
            return null;
        });
        m.put("/sys/userVillage/getUserVillages", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int id : ints(r.user(), "villageIdList")) list.add(HouseApi.village(r.db, r.db.find("villages", "villageId", id)));
            return nonEmpty(list);
        });
        m.put("/user/guestBook/save", r -> {
            JsonObject u = r.user();
            r.db.rows("guestbook").add(o("userId", u.get("userId"), "fullName", r.s("fullName"), "tel", r.s("tel"),
                    "message", r.need("message", "请输入意见内容"), "createTi", System.currentTimeMillis()));
            return null;
        });

        m.put("/im/addFriends/addNewFriend", UserApi::addFriend);
        m.put("/im/addFriends/acceptNewFriend", r -> {
            int me = r.uid(), fid = r.needInt("friendUserId", "请选择好友");
            JsonObject mine = rel(r.db, me, fid);
            if (mine == null || iv(mine, "isBlocks") != 3) throw fail("没有该好友申请");
            befriend(r.db, me, fid);
            if (r.s("nickName") != null) mine.addProperty("nickName", r.s("nickName"));
            return null;
        });
        m.put("/im/addFriends/deleteFriend", r -> {
            int me = r.uid(), fid = r.needInt("friendUserId", "请选择好友");
            if (fid == 71) throw fail("官方客服不可删除！");
            JsonObject mine = rel(r.db, me, fid);
            if (mine == null || iv(mine, "isBlocks") != 1) throw fail("对方不是您的好友");
            r.db.rows("friends").remove(mine);
            r.db.rows("friends").remove(rel(r.db, fid, me));
            return null;
        });
        m.put("/im/addFriends/modifyFriendInfo", r -> {
            JsonObject mine = rel(r.db, r.uid(), r.needInt("friendUserId", "请选择好友"));
            if (mine == null || iv(mine, "isBlocks") != 1) throw fail("对方不是您的好友");
            if (r.s("nickName") != null) mine.addProperty("nickName", r.s("nickName"));
            for (String k : new String[]{"isLookAtHim", "isLookAtMe", "isTopChat", "isNotifyMsg"}) {
                Integer v = r.i(k);
                if (v == null) continue;
                if (v != 0 && v != 1) throw fail("参数" + k + "有误");
                mine.addProperty(k, v);
            }
            return null;
        });
        m.put("/im/addFriends/getNewFriendInfo", UserApi::friendInfo);
        m.put("/im/addFriends/searchNewFriend", r -> {
            r.user();
            JsonObject u = r.db.find("users", "mobile", r.need("mobile", "请输入手机号"));
            if (u == null) throw new AnbServer.Fail(12, "该用户不存在");
            return o("userId", u.get("userId"), "fullName", name(u), "mobile", s(u, "mobile"), "headImg", s(u, "headImg"));
        });
        m.put("/im/friendsList/myFriends", r -> {
            int me = r.uid();
            List<JsonObject> friends = new ArrayList<>(), brokers = new ArrayList<>();
            int notRead = 0;
            for (JsonObject f : r.db.where("friends", f -> eq(f, "userId", me))) {
                if (iv(f, "isBlocks") == 3 && !f.get("read").getAsBoolean()) notRead++;
                if (iv(f, "isBlocks") != 1) continue;
                JsonObject b = friendBean(r.db, f);
                (iv(b, "userStatus") == 2 || iv(b, "userId") == 71 ? brokers : friends).add(b);
            }
            friends.sort(java.util.Comparator.comparing(b -> String.valueOf(s(b, "firstPinyin"))));
            return o("friendsList", arr(friends), "brokerList", arr(brokers), "notRead", notRead);
        });
        m.put("/im/friendsList/msgListFriends", r -> {
            List<JsonObject> brokers = new ArrayList<>();
            for (int id : ints(r.user(), "villageIdList")) {
                JsonObject v = HouseApi.village(r.db, r.db.find("villages", "villageId", id));
                if (iv(v, "userId") != 71) brokers.add(contact(r.db, iv(v, "userId")));
            }
            return o("customerService", contact(r.db, 71), "notify", contact(r.db, 72), "villageBroker", arr(brokers));
        });
        m.put("/im/friendsList/updateNewFriendStatus", r -> {
            int me = r.uid();
            r.db.where("friends", f -> eq(f, "userId", me)).forEach(f -> f.addProperty("read", true));
            return null;
        });
        m.put("/im/friendsList/myNewFriends", r -> {
            int me = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : r.db.where("friends", f -> eq(f, "userId", me) && f.has("incoming")))
                list.add(0, friendBean(r.db, f));
            return page(list, r.i("currentPage"));
        });
        m.put("/im/friendsList/myFriends2", r -> {
            int me = r.uid();
            List<JsonObject> list = new ArrayList<>();
            if (r.q.has("firendUserIds")) for (JsonElement id : r.q.getAsJsonArray("firendUserIds")) {
                JsonObject u = r.db.user(Integer.valueOf(id.getAsString()));
                if (u == null) continue;
                JsonObject f = rel(r.db, me, iv(u, "userId"));
                list.add(o("userId", id.getAsString(), "fullName", name(u), "headImg", s(u, "headImg"), "nickName", f == null ? null : s(f, "nickName")));
            }
            return nonEmpty(list);
        });
    }

    // ---- accounts ----

    static String mobile(AnbServer.Req r, String key) {
        String m = r.s(key);
        if (m == null || !m.matches("1\\d{10}")) throw fail("请输入正确的手机号码！");
        return m;
    }

    /** The logged-in user's own mobile; another one is refused. */
    static String ownMobile(AnbServer.Req r, String key) {
        String own = s(r.user(), "mobile"), m = r.s(key);
        if (m != null && !m.equals(own)) throw fail("手机号与当前账号不符");
        return own;
    }

    static String password(AnbServer.Req r) {
        String p = r.need("password", "请输入密码！");
        if (!p.matches("[0-9a-fA-F]{32}")) throw fail("密码格式不正确");
        return p.toLowerCase();
    }

    static Object sendSms(AnbServer.Req r, String purpose, String mobile, boolean registered) {
        boolean known = r.db.find("users", "mobile", mobile) != null;
        if (known != registered) throw fail(known ? "该手机号已注册" : "该手机号未注册");
        String code = r.db.newCode(), key = purpose + ":" + mobile;
        r.db.sms.remove(key);
        r.db.sms.put(key, code + ":" + System.currentTimeMillis());
        System.out.println("SMS code for " + mobile + ": " + code);
        return null;
    }

    static void checkCode(AnbServer.Req r, String purpose, String mobile) {
        String code = r.need("checkCode", "请输入验证码!"), sent = r.db.sms.get(purpose + ":" + mobile);
        if (sent == null || !sent.startsWith(code + ":")) throw fail("验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(sent.split(":")[1]) > SMS_VALID) throw fail("验证码已过期，请重新获取");
        r.db.sms.remove(purpose + ":" + mobile);
    }

    static Object register(AnbServer.Req r) {
        String mobile = mobile(r, "mobile"), pwd = password(r);
        if (r.db.find("users", "mobile", mobile) != null) throw fail("该手机号已注册");
        checkCode(r, "regist", mobile);
        long now = System.currentTimeMillis();
        JsonObject u = r.db.insert("users", "userId", o("mobile", mobile, "password", pwd, "userName", "用户" + mobile.substring(7),
                "firstPinyin", "Y", "userStatus", 1, "auditStatus", 1, "regTi", now, "villageIdList", new JsonArray()));
        int id = iv(u, "userId");
        befriend(r.db, id, 71);
        r.db.insert("messages", "msgId", o("recvId", id, "sendId", 71, "msgTitle", "欢迎加入", "msgContent",
                "欢迎注册小区房产，认证后即可享受小区专属服务。", "sendTime", now, "status", 1, "state", 3));
        return null;
    }

    static Object login(AnbServer.Req r) {
        String mobile = mobile(r, "mobile"), pwd = password(r);
        JsonObject u = r.db.find("users", "mobile", mobile);
        if (u == null) throw fail("该手机号未注册");
        if (!pwd.equals(s(u, "password"))) throw fail("密码错误");
        String token = r.db.newId();
        r.db.tokens.put(token, iv(u, "userId"));
        u.addProperty("userSign", r.db.newId());
        return userBean(r.db, u, token);
    }

    /** The app's UserBean: the whole own record as the app stores it, with the session's token. */
    static JsonObject userBean(Store db, JsonObject u, String token) {
        JsonObject b = person(db, u, true);
        b.addProperty("accessToken", token);
        return b;
    }

    static String name(JsonObject u) {
        return s(u, "fullName") != null ? s(u, "fullName") : s(u, "userName");
    }

    static final String[] STATUS = {"官方客服", "普通用户", "经纪人", "业主"};
    static String statusNm(JsonObject u) {
        return STATUS[Math.min(3, iv(u, "userStatus"))];
    }

    static final String[] AUDIT = {"资料未完善", "未认证", "已激活", "已认证", "", "", "", "待激活"};

    /** A user as the profile models read it; others don't see private fields. */
    static JsonObject person(Store db, JsonObject u, boolean self) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        if (!self) for (String k : new String[]{"userSign", "cardNo", "cardImg1", "cardImg2", "detailAddress", "zipCode", "mobile"}) p.remove(k);
        put(p, "fullName", name(u));
        put(p, "brokerName", name(u));
        put(p, "userStatusNm", statusNm(u));
        put(p, "auditStatusNm", AUDIT[iv(u, "auditStatus")]);
        JsonObject c = db.find("companies", "companyId", i(u, "companyId"));
        put(p, "companyNm", c == null ? null : s(c, "companyNm"));
        put(p, "positionNm", db.codeName("brokerPosition", i(u, "position")));
        Long since = l(u, "practiseDt");
        put(p, "practiseYears", since == null ? null : (int) ((System.currentTimeMillis() - since) / (365 * DAY)));
        put(p, "workCityNm", db.area(i(u, "workCityId")));
        put(p, "workDistrictNm", db.area(i(u, "workDistrictId")));
        put(p, "workPlateNm", db.area(i(u, "workPlateId")));
        if (iv(u, "userStatus") == 2) put(p, "borkerTel", s(u, "mobile"));
        JsonArray imgs = new JsonArray();
        List<JsonObject> posts = db.where("posts", x -> eq(x, "userId", u.get("userId").getAsInt()));
        for (int n = posts.size() - 1; n >= 0 && imgs.size() < 4; n--)
            for (String img : CircleApi.images(db, posts.get(n))) if (imgs.size() < 4) imgs.add(img);
        p.add("cricleImages", imgs);
        return p;
    }

    /** An id of an image this server holds. */
    static String image(AnbServer.Req r, String id) {
        if (!r.db.images.containsKey(id)) throw fail("图片不存在，请重新上传");
        return id;
    }

    /** The image ids of a comma-separated field, each one held by this server. */
    static JsonArray images(AnbServer.Req r, String key) {
        JsonArray a = new JsonArray();
        if (r.s(key) != null) for (String id : r.s(key).split(",")) if (!id.trim().isEmpty()) a.add(image(r, id.trim()));
        return a;
    }

    // ---- friends: one row per side, isBlocks 1 friends, 3 asked me, 4 I asked ----

    static JsonObject rel(Store db, int me, int other) {
        for (JsonObject f : db.rows("friends")) if (eq(f, "userId", me) && eq(f, "friendUserId", other)) return f;
        return null;
    }

    static JsonObject side(Store db, int me, int other) {
        JsonObject f = rel(db, me, other);
        if (f == null) db.rows("friends").add(f = o("userId", me, "friendUserId", other, "isLookAtMe", 1, "isLookAtHim", 1,
                "isTopChat", 0, "isNotifyMsg", 1, "read", false, "createTi", System.currentTimeMillis()));
        return f;
    }

    static void befriend(Store db, int a, int b) {
        side(db, a, b).addProperty("isBlocks", 1);
        side(db, b, a).addProperty("isBlocks", 1);
    }

    static Object addFriend(AnbServer.Req r) {
        int me = r.uid(), fid = r.needInt("friendUserId", "请选择好友");
        if (r.db.user(fid) == null) throw fail("用户不存在");
        if (fid == me) throw fail("不能添加自己为好友！");
        JsonObject mine = rel(r.db, me, fid);
        if (mine != null && iv(mine, "isBlocks") == 1) throw fail("对方已经是您的好友");
        if (mine != null && iv(mine, "isBlocks") == 3) {
            befriend(r.db, me, fid);
            return null;
        }
        mine = side(r.db, me, fid);
        mine.addProperty("isBlocks", 4);
        put(mine, "nickName", r.s("nickName"));
        if (r.i("isLookAtMe") != null) mine.addProperty("isLookAtMe", r.i("isLookAtMe"));
        JsonObject theirs = side(r.db, fid, me);
        theirs.addProperty("isBlocks", 3);
        theirs.addProperty("incoming", true);
        theirs.addProperty("read", false);
        put(theirs, "addSource", r.s("addSource"));
        put(theirs, "addRemark", r.s("addRemark"));
        return null;
    }

    static JsonObject friendBean(Store db, JsonObject f) {
        JsonObject u = db.user(i(f, "friendUserId"));
        JsonObject b = pick(person(db, u, false), "userId", "headImg", "userStatus", "userStatusNm", "firstPinyin");
        put(b, "fullName", s(f, "nickName") != null ? s(f, "nickName") : name(u));
        put(b, "remark", s(f, "incoming") != null ? s(f, "addRemark") : s(f, "nickName"));
        put(b, "isBlocks", i(f, "isBlocks"));
        put(b, "isBlocksNm", iv(f, "isBlocks") == 1 ? "已添加" : iv(f, "isBlocks") == 3 ? "接受" : "等待验证");
        return b;
    }

    /** A fixed entry of the message list. */
    static JsonObject contact(Store db, int id) {
        return pick(person(db, db.user(id), false), "userId", "fullName", "headImg", "userStatus", "userStatusNm");
    }

    static Object friendInfo(AnbServer.Req r) {
        int fid = r.needInt("friendUserId", "请选择用户");
        JsonObject u = r.db.user(fid), me = r.userOrNull();
        if (u == null) throw fail("用户不存在");
        JsonObject f = me == null ? null : rel(r.db, iv(me, "userId"), fid);
        JsonObject b = pick(person(r.db, u, false), "userId", "fullName", "headImg", "userStatus", "cricleImages", "introduction",
                "companyNm", "workAddress", "positionNm", "practiseYears");
        List<Integer> villages = ints(u, "villageIdList");
        if (iv(u, "userStatus") == 2) {
            JsonObject claim = first(r.db.where("claims", c -> eq(c, "brokerUserId", fid) && eq(c, "statuss", 2)));
            if (claim != null) villages.add(0, iv(claim, "villageId"));
        }
        JsonObject v = villages.isEmpty() ? null : r.db.find("villages", "villageId", villages.get(0));
        if (v != null) {
            put(b, "villageId", i(v, "villageId"));
            put(b, "villageNm", s(v, "villageNm"));
        }
        put(b, "plateNm", iv(u, "userStatus") == 2 ? r.db.area(i(u, "workPlateId")) : v == null ? null : r.db.area(i(v, "plateId")));
        put(b, "years", (int) ((System.currentTimeMillis() - dv(u, "regTi")) / (365 * DAY)));
        boolean friend = f != null && iv(f, "isBlocks") == 1;
        if (friend || iv(u, "userStatus") == 2 || me != null && iv(me, "userId") == fid) put(b, "mobile", s(u, "mobile"));
        b.addProperty("isBlocks", f == null ? 0 : iv(f, "isBlocks"));
        if (f != null) for (String k : new String[]{"nickName", "isLookAtHim", "isLookAtMe", "isTopChat", "isNotifyMsg"}) put(b, k, f.get(k));
        Integer src = r.i("addSourceId");
        put(b, "addSourceId", src);
        put(b, "addSource", f != null && has(f, "addSource") ? s(f, "addSource") : src == null ? null : src == 1 ? "搜索" : src == 3 ? "邻里圈" : "其他");
        return b;
    }

    static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
