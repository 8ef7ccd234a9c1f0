// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the members area (issue 6): members, consumption, member income and exchange.
package com.avos.avoscloud.backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A shop's members are "members" records {shopId, userId, remark, joinDate}; their contributions (coins) are
 * "consumptions" {shopId, userId, record, createdAt}; the shop's coin account is its "shopAttributes" record
 * {accountBalance, totalRevenue, exchangeEnd (coins exchanged), getReadyMoney (cash exchanged)}; exchanges are
 * "convertRecords" at an "exchangeRates" record.
 */
public final class MemberFunctions {
    private static final long DAY = 86400000L;
    /** The days a contribution period goes back, by the codes FilterOptionClickListener sends: 0 all, 1 today, 2 week, 3 month. */
    private static final int[] PERIOD_DAYS = {0, 1, 7, 30};

    public static void register(final Backend b) {
        // MemberListActivity -> MemberAccountCallback: the shop's coin balance, total revenue and member count
        b.register("getShopAccountAndNumberByShopId", p -> {
            Map<String, Object> attribute = b.first("shopAttributes", "shopId", Backend.str(p, "shopId"));
            if (attribute == null) return Backend.error("1", "店铺不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("accountBalance", attribute.get("accountBalance"));
            data.put("totalRevenue", attribute.get("totalRevenue"));
            data.put("memberNumber", b.where("members", "shopId", Backend.str(p, "shopId")).size());
            return Backend.ok(data);
        });

        // MemberListActivity.loadMembers -> MemberListCallback: a page of the shop's members, longest-standing first, each
        // {member, user {objectId (the user's id, which the ...ByUserId functions take), username, score},
        // consumption (the member's contributions in all)}
        b.register("getShopMemberListByShopId", p -> {
            String shopId = Backend.str(p, "shopId");
            List<Map<String, Object>> members = b.where("members", "shopId", shopId);
            members.sort((x, y) -> Backend.str(x, "joinDate").compareTo(Backend.str(y, "joinDate")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> member : Backend.page(members, p)) {
                String userId = Backend.str(member, "userId");
                Map<String, Object> user = new HashMap<>();
                user.put("objectId", userId);
                user.put("username", Backend.str(b.byId("users", userId), "username"));
                user.put("score", score(b, userId));
                Map<String, Object> item = new HashMap<>();
                item.put("member", member);
                item.put("user", user);
                item.put("consumption", sum(contributions(b, shopId, userId, 0)));
                data.add(item);
            }
            return Backend.ok(data);
        });

        // MemberDetailActivity -> MemberInfoCallback: the member's remark, phone, days as member, join date,
        // contributions in all and in the last week, and score
        b.register("getMemberInfoByUserId", p -> {
            String shopId = Backend.str(p, "shopId"), userId = Backend.str(p, "userId");
            Map<String, Object> member = null;
            for (Map<String, Object> m : b.where("members", "shopId", shopId)) {
                if (Backend.same(m.get("userId"), userId)) member = m;
            }
            if (member == null) return Backend.error("1", "会员不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("remark", member.get("remark"));
            data.put("mobilePhoneNumber", Backend.str(b.byId("users", userId), "mobilePhoneNumber"));
            data.put("range", (System.currentTimeMillis() - time(Backend.str(member, "joinDate"))) / DAY);
            data.put("joinDate", member.get("joinDate"));
            data.put("totalAccount", sum(contributions(b, shopId, userId, 0)));
            data.put("weekAccount", sum(contributions(b, shopId, userId, 7)));
            data.put("score", score(b, userId));
            return Backend.ok(data);
        });

        // MemberDetailActivity.loadConsumptions -> MemberConsumptionCallback: a page of the member's contributions
        // {createdAt, record} in the period asked, newest first
        b.register("getMemberConsumptionByUserId", p -> Backend.ok(Backend.page(contributions(b, Backend.str(p, "shopId"),
                Backend.str(p, "userId"), PERIOD_DAYS[Backend.integer(p, "period")]), p)));

        // MemberDetailActivity.updateRemark -> RemarkUpdateCallback: sets the member's remark
        b.register("updateRemarkByMemberId", p -> {
            Map<String, Object> member = b.byId("members", Backend.str(p, "memberId"));
            if (member == null) return Backend.error("1", "会员不存在");
            member.put("remark", Backend.str(p, "remark"));
            member.put("updatedAt", Backend.now());
            return Backend.ok(null);
        });

        // MemberIncomeActivity, MemberIncomeExchangeActivity -> MemberIncomeCallback, ExchangeIncomeCallback: the shop's coin account and
        // the members' contributions of the last day, week and month
        b.register("getShopAttributeByShopId", p -> {
            String shopId = Backend.str(p, "shopId");
            Map<String, Object> attribute = b.first("shopAttributes", "shopId", shopId);
            if (attribute == null) return Backend.error("1", "店铺不存在");
            Map<String, Object> data = new HashMap<>(attribute);
            data.put("dayEarnings", sum(contributions(b, shopId, null, 1)));
            data.put("weekEarnings", sum(contributions(b, shopId, null, 7)));
            data.put("monthEarnings", sum(contributions(b, shopId, null, 30)));
            return Backend.ok(data);
        });

        // MemberIncomeActivity.loadExchangeRecords -> MemberIncomeItemsCallback: a page of the shop's exchanges,
        // newest first, with their rate (rateId) included
        b.register("getConvertRecordListByShopId", p -> {
            List<Map<String, Object>> records = b.where("convertRecords", "shopId", Backend.str(p, "shopId"));
            records.sort((x, y) -> Backend.str(y, "exchangeDate").compareTo(Backend.str(x, "exchangeDate")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> record : Backend.page(records, p)) {
                data.add(b.include(record, "rateId", "exchangeRates"));
            }
            return Backend.ok(data);
        });

        // MemberIncomeExchangeActivity.loadRate -> ExchangeRateCallback: the rates, the current (newest) first
        b.register("getRate", p -> {
            List<Map<String, Object>> rates = new ArrayList<>(b.collection("exchangeRates"));
            rates.sort((x, y) -> Backend.str(y, "createdAt").compareTo(Backend.str(x, "createdAt")));
            return Backend.ok(rates);
        });

        // MemberIncomeExchangeActivity.submitExchange -> ExchangeResultCallback: exchanges exchangeNumber coins for
        // exchangeMoney yuan at the rate rateId when they reach the rate's minimum and the shop's balance; the
        // record waits for review (status 1) and the coins leave the balance
        b.register("saveConvertRecord", p -> {
            String shopId = Backend.str(p, "shopId");
            Map<String, Object> attribute = b.first("shopAttributes", "shopId", shopId);
            Map<String, Object> rate = b.byId("exchangeRates", Backend.str(p, "rateId"));
            int coins = Backend.integer(p, "exchangeNumber"), money = Backend.integer(p, "exchangeMoney");
            if (attribute == null || rate == null) return Backend.error("1", "店铺或兑换比率不存在");
            if (coins < Backend.integer(rate, "greaterThanChange")) return Backend.error("2", "没有达到起兑数量");
            if (coins > Backend.integer(attribute, "accountBalance")) return Backend.error("3", "猪币余额不足");
            Map<String, Object> record = new HashMap<>();
            record.put("shopId", shopId);
            record.put("rateId", rate.get("objectId"));
            record.put("exchangeNumber", coins);
            record.put("exchangeMoney", (double) money);
            record.put("status", 1);
            record.put("exchangeDate", Backend.now());
            b.insert("convertRecords", record);
            attribute.put("accountBalance", Backend.integer(attribute, "accountBalance") - coins);
            attribute.put("exchangeEnd", Backend.integer(attribute, "exchangeEnd") + coins);
            attribute.put("getReadyMoney", ((Number) attribute.get("getReadyMoney")).doubleValue() + money);
            attribute.put("updatedAt", Backend.now());
            return Backend.ok(null);
        });
    }

    /** The shop's contributions (of one user unless userId is null) of the last days (all when 0), newest first. */
    private static List<Map<String, Object>> contributions(Backend b, String shopId, String userId, int days) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : b.where("consumptions", "shopId", shopId)) {
            if ((userId == null || Backend.same(c.get("userId"), userId))
                    && (days == 0 || time(Backend.str(c, "createdAt")) > System.currentTimeMillis() - days * DAY)) {
                found.add(c);
            }
        }
        found.sort((x, y) -> Backend.str(y, "createdAt").compareTo(Backend.str(x, "createdAt")));
        return found;
    }

    private static int sum(List<Map<String, Object>> contributions) {
        int sum = 0;
        for (Map<String, Object> c : contributions) sum += Backend.integer(c, "record");
        return sum;
    }

    private static int score(Backend b, String userId) {
        Map<String, Object> attribute = b.first("userAttributes", "userId", userId);
        return attribute == null ? 0 : Backend.integer(attribute, "score");
    }

    private static long time(String iso) {
        return Instant.parse(iso).toEpochMilli();
    }
}
