// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the shop centre (issue 5): shop info, clerks, comments, news, statistics, feedback.
package com.avos.avoscloud.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class CentreFunctions {
    public static void register(final Backend b) {
        // UpdateShopInfoActivity, SaveShopInfoCallback: stores price, delivery time and hours, the location when
        // sent and the uploaded logo (imageObjectId); answers the shop with logo {url}
        b.register("updateShopByShopId", p -> {
            Map<String, Object> shop = b.byId("shops", Backend.str(p, "shopId"));
            if (shop == null) return Backend.error("1", "店铺不存在");
            String image = Backend.str(p, "imageObjectId");
            if (image != null && b.byId("files", image) == null) return Backend.error("1", "店铺Logo不存在");
            for (String key : new String[]{"fromSendPrice", "deliveryTime", "busTimeStart", "busTimeEnd",
                    "detailAddr", "province", "city", "area"}) {
                if (p.containsKey(key)) shop.put(key, p.get(key));
            }
            if (p.containsKey("latitude")) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("latitude", p.get("latitude"));
                point.put("longitude", p.get("longitude"));
                shop.put("geoPoint", point);
            }
            if (image != null) shop.put("logo", image);
            shop.put("updatedAt", Backend.now());
            return Backend.ok(b.include(b.include(shop, "logo", "files"), "businessScope", "businessScopes"));
        });

        // ShopClerkActivity -> ClerkListCallback: the shop's clerk links [{objectId, userId: {username, nickName}}]
        b.register("getListOfShopUserByShopId", p -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> link : b.where("shopUsers", "shopId", Backend.str(p, "shopId"))) {
                Map<String, Object> clerk = new HashMap<>();
                clerk.put("objectId", link.get("objectId"));
                clerk.put("userId", user(b, Backend.str(link, "userId")));
                data.add(clerk);
            }
            return Backend.ok(data);
        });

        // ShopClerkDetailActivity -> ClerkAddCallback: makes the phone (userName) a clerk (type 3) of the shop; a
        // phone of another account, or of a clerk of a shop already, is refused
        b.register("addShopUserByShopId", p -> {
            if (b.byId("shops", Backend.str(p, "shopId")) == null) return Backend.error("1", "店铺不存在");
            Map<String, Object> user = b.first("users", "username", Backend.str(p, "userName"));
            if (user != null && (Backend.integer(user, "type") != 3 || b.first("shopUsers", "userId", user.get("objectId")) != null)) {
                return Backend.error("1", "该手机号已被注册");
            }
            if (user == null) {
                user = new LinkedHashMap<>();
                user.put("username", p.get("userName"));
                user.put("mobilePhoneNumber", p.get("userName"));
                user.put("type", 3);
                user.put("installationId", "");
                b.insert("users", user);
            }
            user.put("nickName", p.get("nickName"));
            user.put("enable", true);
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("shopId", p.get("shopId"));
            link.put("userId", user.get("objectId"));
            b.insert("shopUsers", link);
            return Backend.ok(null);
        });

        // ShopClerkActivity -> ClerkDeleteResultCallback: removes the clerk link (shopUserId) and disables the clerk
        b.register("deleteShopUser", p -> {
            Map<String, Object> link = b.byId("shopUsers", Backend.str(p, "shopUserId"));
            if (link == null) return Backend.error("1", "店员不存在");
            b.collection("shopUsers").remove(link);
            b.byId("users", Backend.str(link, "userId")).put("enable", false);
            return Backend.ok(null);
        });

        // ShopCommentsActivity -> CommentsRefreshCallback/CommentsLoadCallback: a page of the shop's comments whose
        // rank (1 good, 2 middle, 3 bad) is among those asked, newest first, with userId {username, nickName}
        b.register("getCommentListByShopId", p -> {
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> comment : b.where("comments", "shopId", Backend.str(p, "shopId"))) {
                if (Backend.in(Backend.list(p, "rank"), comment.get("rank"))) comments.add(comment);
            }
            comments.sort((x, y) -> Backend.str(y, "updatedAt").compareTo(Backend.str(x, "updatedAt")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> comment : Backend.page(comments, p)) {
                Map<String, Object> item = (Map<String, Object>) Backend.plain(comment);
                item.put("userId", user(b, Backend.str(comment, "userId")));
                data.add(item);
            }
            return Backend.ok(data);
        });

        // ShopCommentsActivity -> CommentStatsCallback: the shop's comment counts {good, normal, bad} by rank 1..3
        b.register("getCommentListCountByShopId", p -> {
            int[] counts = new int[4];
            for (Map<String, Object> comment : b.where("comments", "shopId", Backend.str(p, "shopId"))) {
                counts[Backend.integer(comment, "rank")]++;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("good", counts[1]);
            data.put("normal", counts[2]);
            data.put("bad", counts[3]);
            return Backend.ok(data);
        });

        // ShopNewsActivity -> DynamicStateCallback: all news of the shop [{objectId, content, updatedAt}], newest first
        b.register("getShopDynamicState", p -> {
            List<Map<String, Object>> states = b.where("dynamicStates", "shopId", Backend.str(p, "shopId"));
            states.sort((x, y) -> Backend.str(y, "updatedAt").compareTo(Backend.str(x, "updatedAt")));
            return Backend.ok(states);
        });

        // ShopNewsDetailActivity -> PublishDynamicCallback: a new news entry of the shop, answered
        b.register("addShopDynamicState", p -> {
            if (b.byId("shops", Backend.str(p, "shopId")) == null) return Backend.error("1", "店铺不存在");
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("shopId", p.get("shopId"));
            state.put("content", p.get("content"));
            return Backend.ok(b.insert("dynamicStates", state));
        });

        // ShopNewsDetailActivity -> PublishStateCallback: the entry (objectId) with the new content, answered
        b.register("updateShopDynamicState", p -> {
            Map<String, Object> state = b.byId("dynamicStates", Backend.str(p, "objectId"));
            if (state == null) return Backend.error("1", "动态不存在");
            state.put("content", p.get("content"));
            state.put("updatedAt", Backend.now());
            return Backend.ok(state);
        });

        // ShopNewsDetailActivity -> DeleteNewsCallback: removes the entry (objectId)
        b.register("deleteShopDynamicState", p -> {
            Map<String, Object> state = b.byId("dynamicStates", Backend.str(p, "objectId"));
            if (state == null) return Backend.error("1", "动态不存在");
            b.collection("dynamicStates").remove(state);
            return Backend.ok(null);
        });

        // StatisticActivity -> WeekStatisticCallback: [figures] of the shop's orders of the last 7 days
        b.register("getWeekDataByShopId", p -> {
            long to = System.currentTimeMillis();
            List<Object> data = new ArrayList<>();
            data.add(figures(b, Backend.str(p, "shopId"), to - 7 * 86400000L, to));
            return Backend.ok(data);
        });

        // StatisticActivity -> MonthStatisticCallback: [figures] of the shop's orders of year/month (1..12, local)
        b.register("getMonthDataByShopIdAndDate", p -> {
            Calendar from = Calendar.getInstance();
            from.clear();
            from.set(Backend.integer(p, "year"), Backend.integer(p, "month") - 1, 1);
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            Map<String, Object> month = figures(b, Backend.str(p, "shopId"), from.getTimeInMillis(), to.getTimeInMillis());
            month.put("year", p.get("year"));
            month.put("month", p.get("month"));
            List<Object> data = new ArrayList<>();
            data.add(month);
            return Backend.ok(data);
        });

        // ResetPasswordActivity -> ChangePasswordCallback: the signed-in user's password, if oldPassword is it
        b.register("updatePasswordByUserId", p -> {
            Map<String, Object> user = b.sessionUser();
            if (user == null) return Backend.error("1", "请先登录");
            if (!Backend.same(user.get("password"), p.get("oldPassword"))) return Backend.error("1", "原密码错误");
            user.put("password", p.get("newPassword"));
            user.put("updatedAt", Backend.now());
            return Backend.ok(null);
        });

        // FeedbackActivity -> FeedbackSubmitCallback: stores the user's message (an empty one is refused)
        b.register("saveMsgOfFeedback", p -> {
            if (b.byId("users", Backend.str(p, "userId")) == null) return Backend.error("1", "用户不存在");
            String content = Backend.str(p, "content");
            if (content == null || content.trim().isEmpty()) return Backend.error("1", "反馈内容不能为空");
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("userId", p.get("userId"));
            feedback.put("type", p.get("type"));
            feedback.put("content", content);
            feedback.put("reply", "");
            b.insert("feedback", feedback);
            return Backend.ok(null);
        });

        // FeedbackActivity -> FeedbackListCallback: a page of the user's feedback with replies ("" unanswered),
        // newest first
        b.register("getFeedbackByUserId", p -> {
            List<Map<String, Object>> list = b.where("feedback", "userId", Backend.str(p, "userId"));
            list.sort((x, y) -> Backend.str(y, "createdAt").compareTo(Backend.str(x, "createdAt")));
            return Backend.ok(Backend.page(list, p));
        });

        // CenterActivity (logout) -> UserInfo.clearInstallWhenlogOut: unbinds the signed-in user's installation
        b.register("clearInstallWhenlogOut", p -> {
            Map<String, Object> user = b.sessionUser();
            if (user == null) return Backend.error("1", "请先登录");
            user.put("installationId", "");
            return Backend.ok(null);
        });
    }

    /** A user as the app reads it in clerk and comment rows: username and nickName. */
    private static Map<String, Object> user(Backend b, String userId) {
        Map<String, Object> user = b.byId("users", userId);
        Map<String, Object> shown = new HashMap<>();
        shown.put("username", user.get("username"));
        shown.put("nickName", user.get("nickName"));
        return shown;
    }

    /**
     * The figures of the shop's orders created in [from, to): orderNo, UV (distinct customers), salesAmount of
     * the finished (4) ones, userUnitPrice (per finished order), orderRate (accepted: 2..4) and finishRate
     * (fractions of orderNo). There are no ad records, so adIncome stays 0.
     */
    private static Map<String, Object> figures(Backend b, String shopId, long from, long to) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        int orders = 0, accepted = 0, finished = 0;
        double sales = 0;
        Set<String> customers = new HashSet<>();
        for (Map<String, Object> order : b.where("orders", "shopId", shopId)) {
            long time;
            try {
                time = iso.parse(Backend.str(order, "createdAt")).getTime();
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            if (time < from || time >= to) continue;
            int status = Backend.integer(order, "orderStatus");
            orders++;
            customers.add(Backend.str(order, "userAttribute"));
            if (status >= 2 && status <= 4) accepted++;
            if (status == 4) {
                finished++;
                sales += ((Number) order.get("amount")).doubleValue();
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("orderNo", orders);
        data.put("UV", customers.size());
        data.put("salesAmount", sales);
        data.put("userUnitPrice", finished == 0 ? 0 : sales / finished);
        data.put("orderRate", orders == 0 ? 0 : (double) accepted / orders);
        data.put("finishRate", orders == 0 ? 0 : (double) finished / orders);
        return data;
    }
}
