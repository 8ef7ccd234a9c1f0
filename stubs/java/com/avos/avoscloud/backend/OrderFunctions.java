// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the orders area (issue 3): order detail, missions, history, messages, pushes.
package com.avos.avoscloud.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderFunctions {
    public static void register(final Backend b) {
        // MainActivity.refreshOrders/loadMoreOrders -> OrderLoadCallback/OrderLoadMoreCallback: a page of the
        // shop's orders whose type and orderStatus are among those asked, newest first, with userAttribute
        b.register("getOrderListByShopIdAndOrderStatus", p -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : b.where("orders", "shopId", Backend.str(p, "shopId"))) {
                if (Backend.in(Backend.list(p, "type"), order.get("type"))
                        && Backend.in(Backend.list(p, "orderStatus"), order.get("orderStatus"))) {
                    orders.add(order);
                }
            }
            return Backend.ok(withUsers(b, Backend.page(newest(orders, "updatedAt"), p)));
        });

        // OrderDetailActivity.loadOrder -> OrderDetailLoadCallback: the whole order, with userAttribute
        b.register("getOrderInfoByOrderId", p -> {
            Map<String, Object> order = b.byId("orders", Backend.str(p, "orderId"));
            if (order == null) return Backend.error("1", "订单不存在");
            return Backend.ok(b.include(order, "userAttribute", "userAttributes"));
        });

        // WaitOrderItem, OrderDetailActivity (accept 2, deliver 3), MissionItem (grab a task order: 2): moves the
        // shop's order on one status, newest status first in orderStatusList; an open task order (no shop yet)
        // becomes the grabbing shop's
        b.register("updateOrderInfoByOrderId", p -> {
            Map<String, Object> order = b.byId("orders", Backend.str(p, "orderId"));
            if (order == null) return Backend.error("1", "订单不存在");
            int status = Backend.integer(p, "orderStatus");
            String shopId = Backend.str(order, "shopId");
            if (shopId != null && !shopId.equals(Backend.str(p, "shopId"))) {
                return Backend.error("2", Backend.integer(order, "type") == 2 ? "该任务单已被其他店铺抢走了" : "不是本店的订单");
            }
            if (Backend.integer(order, "orderStatus") != status - 1 || status < 2 || status > 3) {
                return Backend.error("3", "订单状态已变化,请刷新");
            }
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("orderStatus", status);
            step.put("createdAt", Backend.now());
            ((List<Object>) order.get("orderStatusList")).add(0, step);
            order.put("orderStatus", status);
            order.put("shopId", Backend.str(p, "shopId"));
            order.put("updatedAt", step.get("createdAt"));
            return Backend.ok(null);
        });

        // CommonUtils.sendOrderPush -> PushCallback: the message data is stored as each user's message and pushed
        // to the user's installation
        b.register("pushUserMessageByUserIds", p -> {
            for (Object userId : Backend.list(p, "userId")) {
                Pushes.toUser(userId.toString(), (Map<String, Object>) p.get("data"));
            }
            return Backend.ok(null);
        });

        // MainActivity.updateShopStatus -> ShopStatusCallback: opens ("1") or closes ("2") the shop; a shop that is
        // not available may not change it
        b.register("updateShopStatusByShopId", p -> {
            Map<String, Object> shop = b.byId("shops", Backend.str(p, "shopId"));
            if (shop == null) return Backend.error("1", "店铺不存在");
            if (Backend.integer(shop, "isAvailable") != 1) return Backend.error("2", "店铺暂时不可用");
            shop.put("status", Backend.str(p, "status"));
            shop.put("updatedAt", Backend.now());
            return Backend.ok(null);
        });

        // MessagesActivity.loadMessages -> MessageListCallback: a page of the user's messages, newest first
        b.register("getPushMessageListByUserId", p ->
                Backend.ok(Backend.page(newest(b.where("messages", "userId", Backend.str(p, "userId")), "createdAt"), p)));

        // MessageListItem.dismissNews: marks the user's message read (viewStatus 2)
        b.register("updatePushMessageStatusByMessageIdAndUserId", p -> {
            Map<String, Object> message = b.byId("messages", Backend.str(p, "objectId"));
            if (message == null || !Backend.same(message.get("userId"), p.get("userId"))) {
                return Backend.error("1", "消息不存在");
            }
            message.put("viewStatus", Backend.integer(p, "viewStatus"));
            return Backend.ok(null);
        });

        // MissionListActivity.loadTasks -> MissionListCallback: the open task orders (type 2, status 1, no shop
        // yet) updated within the last taskOrderTime seconds, newest first, with userAttribute
        b.register("getTaskOrderListByShopIdAndTaskOrderTime", p -> {
            String since = Backend.iso(System.currentTimeMillis() - Backend.integer(p, "taskOrderTime") * 1000L);
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : b.where("orders", "type", 2)) {
                if (Backend.integer(order, "orderStatus") == 1 && order.get("shopId") == null
                        && Backend.str(order, "updatedAt").compareTo(since) >= 0) {
                    orders.add(order);
                }
            }
            return Backend.ok(withUsers(b, newest(orders, "updatedAt")));
        });

        // ShopHistoryActivity.loadOrders/loadMoreOrders -> OrderHistoryRefreshCallback/LoadMoreCallback: a page of
        // the shop's orders of a type (1 appointment, 2 task, 3 normal) not cancelled, or (4) the cancelled ones
        // (status 5) of any type, newest first, with userAttribute
        b.register("getOrderListByShopId", p -> {
            int type = Backend.integer(p, "type");
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : b.where("orders", "shopId", Backend.str(p, "shopId"))) {
                boolean cancelled = Backend.integer(order, "orderStatus") == 5;
                if (type == 4 ? cancelled : !cancelled && Backend.integer(order, "type") == type) orders.add(order);
            }
            return Backend.ok(withUsers(b, Backend.page(newest(orders, "createdAt"), p)));
        });

        // LeanCloudReceiver (the half-hour alarm) -> AppointOrderCallback: the shop's appointment orders not yet
        // delivered (status 1 or 2) whose appointmentTime (local "yyyy-MM-dd HH:mm") is less than 2 hours away
        b.register("getAppointOrderListByShopIdAndStatusAndRecentTime", p -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : b.where("orders", "shopId", Backend.str(p, "shopId"))) {
                int status = Backend.integer(order, "orderStatus");
                if (Backend.integer(order, "type") == 1 && (status == 1 || status == 2)
                        && millis(Backend.str(order, "appointmentTime")) < System.currentTimeMillis() + 7200000L) {
                    orders.add(order);
                }
            }
            return Backend.ok(withUsers(b, orders));
        });
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> records, String field) {
        records.sort(Comparator.comparing((Map<String, Object> r) -> Backend.str(r, field)).reversed());
        return records;
    }

    private static List<Object> withUsers(Backend b, List<Map<String, Object>> orders) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> order : orders) data.add(b.include(order, "userAttribute", "userAttributes"));
        return data;
    }

    private static long millis(String appointmentTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(appointmentTime).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
