// Part of the stand-in for the app's backend, which can't be had (see AnbServer.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static backend.AnbServer.fail;
import static backend.Store.*;

/** The circle feed (posts, likes, comments and their notices) and system messages. */
class CircleApi {
    static final int DAILY_POSTS = 5;

    static void routes(Map<String, AnbServer.Api> m) {
        m.put("/browse/cricle/searchList", r -> {
            int me = r.uid();
            return page(posts(r.db, p -> eq(p, "userId", me)), r.i("currentPage"));
        });
        m.put("/browse/cricle/searchList3", r -> {
            int who = r.needInt("browserUserId", "请选择用户");
            return page(posts(r.db, p -> eq(p, "userId", who)), r.i("currentPage"));
        });
        m.put("/browse/cricle/searchList2", r -> {
            JsonObject me = r.userOrNull();
            JsonObject p = page(posts(r.db, x -> true), r.i("currentPage"));
            if (me != null) {
                if (r.i("currentPage") == null || r.i("currentPage") == 1) me.addProperty("feedSeenTi", System.currentTimeMillis());
                List<JsonObject> news = notices(r.db, iv(me, "userId"));
                JsonObject actor = news.isEmpty() ? null : r.db.user(i(news.get(0), "actorId"));
                p.add("newMsg", o("recordCount", news.size(), "orderBy", actor == null ? null : s(actor, "headImg")));
            }
            return p;
        });
        m.put("/browse/cricle/getCricleDetail", r -> post(r.db, find(r)));
        m.put("/cricle/Liked/saveLiked", r -> {
            int me = r.uid();
            JsonObject p = find(r);
            if (like(r.db, p, me) != null) throw fail("已经赞过了");
            r.db.insert("likes", "likedId", o("ecId", p.get("ecId"), "userId", me, "createTi", System.currentTimeMillis()));
            notice(r.db, iv(p, "userId"), me, p, 2, null);
            return null;
        });
        m.put("/cricle/Liked/deleteLiked2", r -> {
            JsonObject l = like(r.db, find(r), r.uid());
            if (l == null) throw fail("还没有点赞");
            r.db.rows("likes").remove(l);
            return null;
        });
        m.put("/cricle/comment/saveComment", r -> {
            int me = r.uid();
            JsonObject p = find(r);
            String text = r.need("commentTxt", "评论不能为空");
            int type = r.i("commentType") == null ? 1 : r.i("commentType");
            Integer to = type == 2 ? r.needInt("commentedUserId", "请选择回复对象") : i(p, "userId");
            if (r.db.user(to) == null) throw fail("用户不存在");
            r.db.insert("comments", "commentId", o("ecId", p.get("ecId"), "userId", me, "commentType", type, "commentTxt", text,
                    "commentedUserId", to, "createTi", System.currentTimeMillis()));
            notice(r.db, iv(p, "userId"), me, p, 1, text);
            if (to != iv(p, "userId")) notice(r.db, to, me, p, 1, text);
            return null;
        });
        m.put("/cricle/comment/deleteComment", r -> {
            JsonObject c = r.db.find("comments", "commentId", r.needInt("commentId", "请选择评论"));
            if (c == null) throw fail("评论不存在");
            if (!eq(c, "userId", r.uid())) throw fail("只能删除自己的评论");
            r.db.rows("comments").remove(c);
            return null;
        });
        m.put("/cricle/deploy/saveCricle", CircleApi::save);
        m.put("/cricle/deploy/getBrokerCircleNumber", r -> {
            JsonObject u = r.user();
            int me = iv(u, "userId"), left = Math.max(0, DAILY_POSTS - today(r.db, me));
            boolean broker = iv(u, "userStatus") == 2;
            int claims = r.db.where("claims", c -> eq(c, "brokerUserId", me) && (eq(c, "statuss", 2) || eq(c, "statuss", 7))).size();
            boolean active = !r.db.where("claims", c -> eq(c, "brokerUserId", me) && eq(c, "statuss", 2)).isEmpty();
            return o("isbroker", broker ? 1 : 2, "notCertifiedBrokerMsg", "您还不是认证经纪人，请先完成经纪人认证",
                    "brokerVillages", claims, "canNotClaimsVillageMsg", broker ? "您已认领过小区，不能重复认领" : "请先完成经纪人认证",
                    "todayCricles", DAILY_POSTS - left, "canDeployNumber", left,
                    "deployCricleMsg", left > 0 ? "今日还可发布" + left + "条动态" : "今日发布次数已用完，明天再来吧",
                    "canDeployHouse", broker && active ? 1 : 2, "canNotDeployHouseMsg", broker ? "请先认领小区" : "请先完成经纪人认证");
        });
        m.put("/browse/cricle/findMain", r -> {
            JsonObject u = r.user();
            int me = iv(u, "userId");
            long seen = l(u, "feedSeenTi") == null ? 0 : l(u, "feedSeenTi");
            List<JsonObject> fresh = r.db.where("posts", p -> !eq(p, "userId", me) && dv(p, "createTi") > seen);
            List<JsonObject> news = notices(r.db, me);
            int liked = 0;
            for (JsonObject n : news) if (iv(n, "ecType") == 2) liked++;
            JsonObject last = fresh.isEmpty() ? null : r.db.user(i(fresh.get(fresh.size() - 1), "userId"));
            return o("msg_count", r.db.where("messages", x -> eq(x, "recvId", me) && eq(x, "status", 1)).size(),
                    "likedCount", liked, "commentCount", news.size() - liked, "circle_count", fresh.size(),
                    "head_img", last == null ? null : s(last, "headImg"));
        });
        m.put("/browse/cricle/getNewCommentLiked", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : notices(r.db, r.uid())) {
                JsonObject a = r.db.user(i(n, "actorId")), p = r.db.find("posts", "ecId", i(n, "ecId"));
                if (p == null) continue;
                List<String> imgs = images(r.db, p);
                list.add(o("headImg", s(a, "headImg"), "fullName", UserApi.name(a), "userId", i(a, "userId"), "ecId", i(p, "ecId"),
                        "deployTitle", s(p, "description"), "images", imgs.isEmpty() ? null : imgs.get(0), "shareType", i(p, "shareType"),
                        "ecType", i(n, "ecType"), "commentTxt", s(n, "commentTxt"), "createTi", l(n, "createTi"), "createTiStr", ago(l(n, "createTi"))));
            }
            return page(list, r.i("currentPage"));
        });
        m.put("/browse/cricle/updateCommentLikedStatus", r -> {
            notices(r.db, r.uid()).forEach(n -> n.addProperty("read", true));
            return null;
        });

        m.put("/service/innermessage/searchList", r -> {
            int me = r.uid();
            List<JsonObject> list = r.db.where("messages", x -> eq(x, "recvId", me));
            list.sort(by("sendTime").reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : list) {
                JsonObject c = x.deepCopy();
                c.add("msgTextId", x.get("msgId"));
                out.add(c);
            }
            return page(out, r.i("currentPage"));
        });
        m.put("/service/innermessage/updateMessageStatus", r -> {
            int me = r.uid();
            for (String id : r.need("msgIds", "请选择消息").split(",")) {
                if (!id.trim().matches("\\d+")) throw fail("消息编号有误");
                JsonObject x = r.db.find("messages", "msgId", Integer.valueOf(id.trim()));
                if (x != null && eq(x, "recvId", me)) x.addProperty("status", 2);
            }
            return null;
        });
    }

    static JsonObject find(AnbServer.Req r) {
        JsonObject p = r.db.find("posts", "ecId", r.needInt("ecId", "请选择动态"));
        if (p == null) throw fail("动态不存在");
        return p;
    }

    static List<JsonObject> posts(Store db, java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : db.where("posts", which)) r.add(0, post(db, p));
        return r;
    }

    /** A post's pictures; a shared house shows the house's. */
    static List<String> images(Store db, JsonObject p) {
        if (iv(p, "shareType") == 2) {
            JsonObject h = db.find("houses", "deployId", s(p, "deployId"));
            return h == null ? new ArrayList<>() : strs(h, "imgs");
        }
        return strs(p, "images");
    }

    /** A post as EliteCircleInfor: poster, pictures, the shared house, likes and comments. */
    static JsonObject post(Store db, JsonObject p) {
        JsonObject x = p.deepCopy(), u = db.user(i(p, "userId"));
        x.remove("images");
        put(x, "brokerName", UserApi.name(u));
        put(x, "headImg", s(u, "headImg"));
        if (iv(u, "userStatus") == 2) put(x, "borkerTel", s(u, "mobile"));
        JsonObject v = db.find("villages", "villageId", i(p, "villageId"));
        if (v != null) put(x, "villageNm", s(v, "villageNm"));
        JsonObject h = iv(p, "shareType") == 2 ? db.find("houses", "deployId", s(p, "deployId")) : null;
        if (h != null) {
            JsonObject hv = HouseApi.house(db, h, false);
            for (String k : new String[]{"buildingArea", "rooms", "livings", "toilets", "price", "totalAmt", "villageNm", "villageId"}) put(x, k, hv.get(k));
        }
        JsonArray imgs = new JsonArray();
        for (String id : images(db, p)) imgs.add(o("imgId", id));
        x.add("imageList", imgs);
        put(x, "deployTiStr", ago(l(p, "createTi")));
        JsonArray likes = new JsonArray(), comments = new JsonArray();
        for (JsonObject l : db.where("likes", l -> eq(l, "ecId", iv(p, "ecId"))))
            likes.add(o("likedId", l.get("likedId"), "ecId", l.get("ecId"), "userId", l.get("userId"), "userName", UserApi.name(db.user(i(l, "userId")))));
        for (JsonObject c : db.where("comments", c -> eq(c, "ecId", iv(p, "ecId")))) {
            JsonObject cv = c.deepCopy(), a = db.user(i(c, "userId")), b = db.user(i(c, "commentedUserId"));
            put(cv, "userName", UserApi.name(a));
            put(cv, "headImg", s(a, "headImg"));
            if (b != null) {
                put(cv, "commentedUserName", UserApi.name(b));
                put(cv, "commentedHeadImg", s(b, "headImg"));
            }
            comments.add(cv);
        }
        x.add("likedList", likes);
        x.add("commentList", comments);
        x.addProperty("praiseNumb", likes.size());
        x.addProperty("commentNumb", comments.size());
        return x;
    }

    static JsonObject like(Store db, JsonObject p, int me) {
        return UserApi.first(db.where("likes", l -> eq(l, "ecId", iv(p, "ecId")) && eq(l, "userId", me)));
    }

    /** Unread like (ecType 2) and comment (ecType 1) notices for a user, newest first. */
    static List<JsonObject> notices(Store db, int me) {
        List<JsonObject> r = db.where("notices", n -> eq(n, "ownerId", me) && !n.get("read").getAsBoolean());
        r.sort(by("createTi").reversed());
        return r;
    }

    static void notice(Store db, int owner, int actor, JsonObject p, int type, String text) {
        if (owner == actor) return;
        db.insert("notices", "noticeId", o("ownerId", owner, "actorId", actor, "ecId", p.get("ecId"), "ecType", type,
                "commentTxt", text, "createTi", System.currentTimeMillis(), "read", false));
    }

    static int today(Store db, int me) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long midnight = c.getTimeInMillis();
        return db.where("posts", p -> eq(p, "userId", me) && dv(p, "createTi") >= midnight).size();
    }

    static Object save(AnbServer.Req r) {
        int me = r.uid(), type = r.needInt("shareType", "请选择分享类型");
        String desc = r.need("desc", "评论不能为空");
        if (today(r.db, me) >= DAILY_POSTS) throw fail("今日发布次数已用完，明天再来吧");
        JsonObject p = o("userId", me, "shareType", type, "description", desc, "createTi", System.currentTimeMillis(),
                "latitude", r.d("latitude"), "longitude", r.d("longitude"));
        Integer vid = r.i("villageId");
        if (type == 2) {
            JsonObject h = HouseApi.listing(r, r.need("deployId", "请选择房源"));
            p.addProperty("deployId", s(h, "deployId"));
            vid = i(h, "villageId");
        } else {
            JsonArray imgs = UserApi.images(r, "images");
            if (imgs.size() == 0) throw fail("请选择分享的图片");
            p.add("images", imgs);
            if (r.s("deployId") != null) p.addProperty("deployId", s(HouseApi.listing(r, r.s("deployId")), "deployId"));
        }
        if (vid != null && vid != 0) {
            if (r.db.find("villages", "villageId", vid) == null) throw fail("小区不存在");
            p.addProperty("villageId", vid);
        }
        r.db.insert("posts", "ecId", p);
        return null;
    }

    static String ago(Long t) {
        if (t == null) return null;
        long m = (System.currentTimeMillis() - t) / 60000;
        if (m < 1) return "刚刚";
        if (m < 60) return m + "分钟前";
        if (m < 24 * 60) return m / 60 + "小时前";
        if (m < 7 * 24 * 60) return m / 60 / 24 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd").format(t);
    }
}
