// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the start path,
// sign-in and account screens (issues 2 and 7), each written from its callers in the app.
package com.avos.avoscloud.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountFunctions {
    public static void register(final Backend b) {
        // WelcomeActivity -> ServerTimeCallback: data.date, the server's time (24 chars, UTC)
        b.register("getSystemDate", p -> {
            Map<String, Object> data = new HashMap<>();
            data.put("date", Backend.now());
            return Backend.ok(data);
        });

        // WelcomeActivity -> SystemConfigCallback: data.<code> = the configuration record ({value}) of each code asked
        b.register("getConfigurationNew", p -> {
            Map<String, Object> data = new HashMap<>();
            for (Object code : Backend.list(p, "code")) {
                Map<String, Object> config = b.first("configurations", "code", code);
                if (config != null) data.put(code.toString(), config);
            }
            return Backend.ok(data);
        });

        // UserInfo.bindInstallationId, ReloginTipActivity: binds this device's installation to the user; calls
        // from any other installation of the user then answer 9998
        b.register("updateUserInstallationIdByUserId", p -> {
            Map<String, Object> user = b.byId("users", Backend.str(p, "userId"));
            if (user == null) return Backend.error("1", "用户不存在");
            user.put("installationId", Backend.str(p, "installationObjectId"));
            user.put("updatedAt", Backend.now());
            return Backend.ok(null);
        });

        // UserInfo.verifyLoginUser, ReloginTipActivity.verifyLogin (after a binding): records the confirmed login
        b.register("verifyLoginUser", p -> {
            Map<String, Object> user = b.byId("users", Backend.str(p, "userId"));
            if (user == null) return Backend.error("1", "用户不存在");
            user.put("lastLoginAt", Backend.now());
            return Backend.ok(null);
        });

        // UserInfo.getShopInfo, LogonInfoActivity: the shop the user owns or is a clerk of, with logo {url} and
        // businessScope {objectId, name}; a non-0 status means no shop
        b.register("getShopByUserId", p -> {
            String userId = Backend.str(p, "userId");
            Map<String, Object> shop = b.first("shops", "adminUserId", userId);
            Map<String, Object> clerk = b.first("shopUsers", "userId", userId);
            if (shop == null && clerk != null) shop = b.byId("shops", Backend.str(clerk, "shopId"));
            if (shop == null) return Backend.error("1", "店铺不存在");
            return Backend.ok(b.include(b.include(shop, "logo", "files"), "businessScope", "businessScopes"));
        });

        // MainActivity -> MessageBadgeCallback: data.status (Integer) 1 when the user has an unread message
        b.register("getUserMessageStatusByUserId", p -> {
            int unread = 0;
            for (Map<String, Object> message : b.where("messages", "userId", Backend.str(p, "userId"))) {
                if (Backend.integer(message, "viewStatus") != 2) unread = 1;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("status", unread);
            return Backend.ok(data);
        });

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
            orders.sort((x, y) -> Backend.str(y, "updatedAt").compareTo(Backend.str(x, "updatedAt")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> order : Backend.page(orders, p)) {
                data.add(b.include(order, "userAttribute", "userAttributes"));
            }
            return Backend.ok(data);
        });
    }
}
