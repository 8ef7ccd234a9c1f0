// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the start path,
// sign-in and account screens (issues 2 and 7), each written from its callers in the app.
package com.avos.avoscloud.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AccountFunctions {
    public static void register(final Backend b) {
        registerSignUp(b);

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
    }

    // ---- sign-up (three steps) and password reset (issue 7)

    private static final Random RANDOM = Long.getLong("sms.seed") == null ? new Random() : new Random(Long.getLong("sms.seed"));

    /** The SMS service (a plain stand-in): a new random code for the phone and business type, kept in smsCodes and logged. */
    private static void sendSmsCode(Backend b, String phone, int type) {
        b.collection("smsCodes").removeIf(c -> phone.equals(c.get("mobilePhone")) && Backend.integer(c, "type") == type);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Map<String, Object> sms = new HashMap<>();
        sms.put("mobilePhone", phone);
        sms.put("type", type);
        sms.put("code", code);
        b.insert("smsCodes", sms);
        System.out.println("[sms] " + phone + " " + code);
    }

    /** Whether code is the last one sent to the phone for the type; a matching code is used up. */
    private static boolean useSmsCode(Backend b, String phone, int type, String code) {
        return b.collection("smsCodes").removeIf(c -> phone.equals(c.get("mobilePhone"))
                && Backend.integer(c, "type") == type && c.get("code").equals(code));
    }

    private static Map<String, Object> mobilePhone(String phone) {
        Map<String, Object> data = new HashMap<>();
        data.put("mobilePhone", Long.parseLong(phone));
        return data;
    }

    private static void registerSignUp(final Backend b) {
        // LogonActivity -> SmsCodeCallback: a registration code (type 1) for a number not yet registered;
        // data is a list of {mobilePhone}
        b.register("requestSmsCode", p -> {
            String phone = Backend.str(p, "mobilePhone");
            if (phone == null || !phone.matches("\\d{11}")) return Backend.error("1", "请输入正确的手机号码");
            if (b.first("users", "username", phone) != null) return Backend.error("1", "该手机号已注册");
            sendSmsCode(b, phone, 1);
            List<Object> data = new ArrayList<>();
            data.add(mobilePhone(phone));
            return Backend.ok(data);
        });

        // LogonActivity -> RegisterCallback: checks the code, then creates the shop owner (type 2, not enabled
        // until the shop is reviewed) bound to this installation, with the shop whose phone (its QR code) invited
        // him; data is the user
        b.register("signUpShopAdmin", p -> {
            String phone = Backend.str(p, "userName");
            String inviteCode = Backend.str(p, "inviteCode");
            Map<String, Object> inviter = inviteCode == null || inviteCode.isEmpty() ? null
                    : b.first("shops", "mobilePhoneNumber", inviteCode);
            if (b.first("users", "username", phone) != null) return Backend.error("1", "该手机号已注册");
            if (inviter == null && inviteCode != null && !inviteCode.isEmpty()) return Backend.error("1", "邀请码不存在");
            if (!useSmsCode(b, phone, 1, Backend.str(p, "smsCode"))) return Backend.error("1", "验证码错误");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("username", phone);
            user.put("password", Backend.str(p, "password"));
            user.put("mobilePhoneNumber", phone);
            user.put("type", 2);
            user.put("enable", false);
            user.put("installationId", Backend.str(p, "installationObjectId"));
            if (inviter != null) user.put("inviterShopId", inviter.get("objectId"));
            Map<String, Object> data = new HashMap<>(b.insert("users", user));
            data.remove("password");
            return Backend.ok(data);
        });

        // LogonInfoActivity -> BusinessScopeLoadCallback (and the shop centre): all scopes {objectId, name}
        b.register("getBusinessScopeList", p -> Backend.ok(b.collection("businessScopes")));

        // ShopSaveCallback -> ShopAddCallback: creates the user's shop (waiting for review) or, with shopId,
        // updates it; logo is the uploaded file, businessScope a scope's objectId; data is the shop as
        // getShopByUserId gives it
        b.register("addShopInfo", p -> {
            String userId = Backend.str(p, "userId");
            Map<String, Object> user = b.byId("users", userId);
            if (user == null) return Backend.error("1", "用户不存在");
            Map<String, Object> shop = p.containsKey("shopId") ? b.byId("shops", Backend.str(p, "shopId"))
                    : b.first("shops", "adminUserId", userId);
            if (p.containsKey("shopId") && (shop == null || !userId.equals(shop.get("adminUserId")))) {
                return Backend.error("1", "店铺不存在");
            }
            if (!p.containsKey("shopId") && shop != null) return Backend.error("1", "该用户已有店铺");
            if (shop == null) {
                shop = new LinkedHashMap<>();
                shop.put("adminUserId", userId);
                shop.put("mobilePhoneNumber", user.get("username"));
                shop.put("isAvailable", 2);
                shop.put("status", "2");
                shop.put("credit", 0);
                shop.put("score", 0);
                b.insert("shops", shop);
            }
            for (String key : new String[] {"shopName", "adminUserName", "fromSendPrice", "busTimeStart", "busTimeEnd", "businessScope"}) {
                shop.put(key, p.get(key));
            }
            shop.put("logo", p.get("imageObjectId"));
            shop.put("updatedAt", Backend.now());
            return Backend.ok(b.include(b.include(shop, "logo", "files"), "businessScope", "businessScopes"));
        });

        // LogonLocationActivity -> UpdateGeoCallback: stores the shop's position and area; data is the shop
        b.register("updateShopGeoPointAndAreaByShopId", p -> {
            Map<String, Object> shop = b.byId("shops", Backend.str(p, "shopId"));
            if (shop == null) return Backend.error("1", "店铺不存在");
            for (String key : new String[] {"detailAddr", "province", "city", "area"}) {
                shop.put(key, p.get(key));
            }
            Map<String, Object> geoPoint = new HashMap<>();
            geoPoint.put("latitude", p.get("latitude"));
            geoPoint.put("longitude", p.get("longitude"));
            shop.put("geoPoint", geoPoint);
            shop.put("updatedAt", Backend.now());
            return Backend.ok(b.include(b.include(shop, "logo", "files"), "businessScope", "businessScopes"));
        });

        // ResetActivity -> ResetPhoneCallback: a reset code (type 2) for a registered number; data is {mobilePhone}
        b.register("getSmsCodeByRegisterMobile", p -> {
            String phone = Backend.str(p, "mobilePhone");
            if (b.first("users", "username", phone) == null) return Backend.error("1", "该手机号未注册");
            sendSmsCode(b, phone, 2);
            return Backend.ok(mobilePhone(phone));
        });

        // ResetActivity -> ResetPasswordCallback: checks the reset code, then sets the password of the user
        // with the phone (sent as a number)
        b.register("resetPasswordBySmsCode", p -> {
            String phone = Backend.str(p, "mobilePhone");
            Map<String, Object> user = b.first("users", "username", phone);
            if (user == null) return Backend.error("1", "该手机号未注册");
            if (!useSmsCode(b, phone, 2, Backend.str(p, "smsCode"))) return Backend.error("1", "验证码错误");
            user.put("password", Backend.str(p, "password"));
            user.put("updatedAt", Backend.now());
            return Backend.ok(null);
        });
    }
}
