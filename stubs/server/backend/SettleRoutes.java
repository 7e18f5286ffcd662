// Stands in for the backend's settle/ paths and the salesmen's fee rule (supplier/...PercentageRule/): settlement
// computed from the chosen unit's orders and its rule (percentageRules), an admin seeing the unit's and a salesman
// his own. An order settles once shipped (status 9) or completed (13), on the day it was placed; its returnAmount
// (if any) is a return line on the day of its returnTime. Per line: goods payment = amount x (1 - payRate%), a
// return -amount; service fee of a delivery (relaType "1") or direct-send (relaType "2") order = amount x
// serviceRate%, own orders (relaType "3") none; sales commission = amount x productPercentageOfProviderUser% + fee x
// serviceAmountPercentageOfProviderUser%. A store's first order with the unit (its earliest not closed one) earns
// its salesman standardRewardParamAmount once settled, if worth at least standardFinishParamAmount. Each past
// month a service unit's fees fall short of guaranteeServiceAmount is subsidised by the difference.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.between;
import static backend.Backend.contains;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.match;
import static backend.Backend.money;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;
import static backend.Backend.sum;

final class SettleRoutes {

    private static final String[] RULE = {"supplierId", "productPercentageOfProviderUser",
            "serviceAmountPercentageOfProviderUser", "standardFinishParamAmount", "standardRewardParamAmount"};

    static void register(final Backend b) {
        b.route("settle/myProfitsOfYesterday/", r -> {
            final String yesterday = Backend.day(1);
            BigDecimal percentage = sum(select(lines(b, r), l -> eq(l, "bizDate", yesterday)), "percentageAmount");
            BigDecimal standard = sum(select(awards(b, r), a -> eq(a, "standardDate", yesterday)), "standardAmount");
            return obj("chanceSubCustomerNumber", CustomerRoutes.chanceStores(b, r).size(),
                    "totalProfitsAmount", money(percentage.add(standard)),
                    "percentageAmountOfYesterday", money(percentage),
                    "firstOrderStandardAmountOfYesterday", money(standard));
        });
        // Goods payments by day (begDate..endDate), then one day's lines.
        b.route("settle/list/", r -> {
            JsonArray days = new JsonArray();
            for (List<JsonObject> day : byDay(range(lines(b, r), "bizDate", r), "bizDate")) {
                List<JsonObject> sales = select(day, l -> eq(l, "bizType", "1"));
                List<JsonObject> returns = select(day, l -> eq(l, "bizType", "2"));
                String fees = money(sum(day, "serviceToSupplierAmount"));
                days.add(obj("bizDate", str(day.get(0), "bizDate"), "orderAmount", money(sum(sales, "bizAmount")),
                        "orderCount", String.valueOf(sales.size()), "returnAmount", money(sum(returns, "bizAmount")),
                        "returnCount", String.valueOf(returns.size()), "settleAmount", money(sum(day, "settleAmount")),
                        "serviceToSupplierAmount", fees, "serviceAmount", fees));
            }
            return days;
        });
        b.route("settle/details/", r -> array(select(lines(b, r), l -> eq(l, "bizDate", r.p("bizDate")))));
        // Service fees by day and kind, then one day's lines of one kind.
        b.route("settle/divideProfits/", r -> {
            JsonArray out = new JsonArray();
            List<JsonObject> fees = select(range(lines(b, r), "bizDate", r), l -> !eq(l, "relaType", "3"));
            for (List<JsonObject> day : byDay(fees, "bizDate")) {
                for (String kind : new String[]{"1", "2"}) {
                    List<JsonObject> some = select(day, l -> eq(l, "relaType", kind));
                    if (!some.isEmpty()) out.add(obj("bizDate", str(some.get(0), "bizDate"), "relaType", kind,
                            "serviceToSupplierAmount", money(sum(some, "serviceToSupplierAmount"))));
                }
            }
            return out;
        });
        b.route("settle/divideProfitsDetails/", r -> array(select(lines(b, r),
                l -> eq(l, "bizDate", r.p("bizDate")) && eq(l, "relaType", r.p("relaType")))));
        // Sales commissions: one salesman's by day and one day's lines; the unit's salesmen for the admin.
        b.route("settle/percentageOfProviderUser/", r -> {
            List<JsonObject> days = new ArrayList<JsonObject>();
            for (List<JsonObject> day : byDay(range(select(lines(b, r), l -> match(l, r, "providerUserId")), "bizDate", r), "bizDate")) {
                days.add(obj("settleDate", str(day.get(0), "bizDate"), "percentageAmount", money(sum(day, "percentageAmount"))));
            }
            return page(days, r);
        });
        b.route("settle/percentageDetailOfProviderUser/", r -> page(select(lines(b, r),
                l -> eq(l, "bizDate", r.p("bizDate")) && match(l, r, "providerUserId")), r));
        b.route("settle/percentageOfProviderUserListForManager/", r ->
                perSalesman(b, r, range(lines(b, r), "bizDate", r), "percentageAmount", "percentageAmount"));
        // First-order awards: one salesman's by order with their total, the unit's salesmen, the unit's by day.
        b.route("settle/firstOrderStandardOfProviderUser/", r -> {
            List<JsonObject> awards = range(select(awards(b, r), a -> match(a, r, "providerUserId")), "standardDate", r);
            return obj("data", page(awards, r), "totalStandardAmount", money(sum(awards, "standardAmount")));
        });
        b.route("settle/firstOrderStandardOfProviderUserListForManager/", r ->
                perSalesman(b, r, range(awards(b, r), "standardDate", r), "standardAmount", "firstOrderStandardAmount"));
        b.route("settle/firstOrderStandardOfSupplier/", r -> {
            List<JsonObject> days = new ArrayList<JsonObject>();
            for (List<JsonObject> day : byDay(range(awards(b, r), "standardDate", r), "standardDate")) {
                days.add(obj("standardDate", str(day.get(0), "standardDate"),
                        "firstOrderStandardAmount", money(sum(day, "standardAmount"))));
            }
            return page(days, r);
        });
        // Guarantee subsidy of a service unit for each finished month in begMonth..endMonth, newest first.
        b.route("settle/serviceSubsidyOfSupplier/", r -> {
            JsonArray out = new JsonArray();
            if (!r.admin() || !eq(b.find("suppliers", "id", r.supplierId()), "service", "1")) return out;
            BigDecimal guarantee = dec(rule(b, r), "guaranteeServiceAmount");
            List<JsonObject> lines = lines(b, r);
            YearMonth beg, end;
            try {
                beg = YearMonth.parse(r.p("begMonth"));
                end = YearMonth.parse(r.p("endMonth"));
            } catch (RuntimeException e) {
                throw new ApiError(1, "月份格式错误");
            }
            YearMonth last = YearMonth.now().minusMonths(1);
            for (YearMonth m = end.isAfter(last) ? last : end; !m.isBefore(beg); m = m.minusMonths(1)) {
                String month = m.toString();
                BigDecimal fees = sum(select(lines, l -> str(l, "bizDate").startsWith(month)), "serviceToSupplierAmount");
                out.add(obj("subSidyMonth", month, "subSidyAmount", money(guarantee.subtract(fees).max(BigDecimal.ZERO))));
            }
            return out;
        });
        b.route("supplier/queryProviderUserPercentageRule/", r -> copy(rule(b, r), RULE));
        b.route("supplier/setProviderUserPercentageRule/", r -> {
            if (!r.admin()) throw new ApiError(1, "只有管理员可以设置业务员服务费规则");
            if (!r.p("supplierId").equals(r.supplierId())) throw new ApiError(1, "不能设置其他供货单位的规则");
            String product = ratio(r, "productPercentageOfProviderUser", 2);
            String service = ratio(r, "serviceAmountPercentageOfProviderUser", 100);
            JsonObject rule = b.find("percentageRules", "supplierId", r.supplierId());
            if (rule == null) {
                rule = rule(b, r);
                b.list("percentageRules").add(rule);
            }
            rule.addProperty("productPercentageOfProviderUser", product);
            rule.addProperty("serviceAmountPercentageOfProviderUser", service);
            return null;
        });
    }

    /** The unit's rule, or one of zeros when it has none yet. */
    private static JsonObject rule(Backend b, Req r) {
        JsonObject rule = b.find("percentageRules", "supplierId", r.supplierId());
        return rule != null ? rule : obj("supplierId", r.supplierId(), "productPercentageOfProviderUser", "0",
                "serviceAmountPercentageOfProviderUser", "0", "standardFinishParamAmount", "0",
                "standardRewardParamAmount", "0", "payRate", "0", "serviceRate", "0", "guaranteeServiceAmount", "0");
    }

    /** A percentage sent as text, from 0 to max. */
    private static String ratio(Req r, String key, int max) {
        try {
            BigDecimal v = new BigDecimal(r.p(key));
            if (v.signum() >= 0 && v.compareTo(BigDecimal.valueOf(max)) <= 0) return r.p(key);
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(1, "比例须在0%~" + max + "%之间");
    }

    /** The user's settlement lines, in the order of their times. */
    static List<JsonObject> lines(Backend b, Req r) {
        JsonObject rule = rule(b, r);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : select(b.list("orders"), o -> r.mine(o) && settled(o))) {
            out.add(line(o, rule, "1", str(o, "createTime"), dec(o, "totalAmount")));
            if (!str(o, "returnTime").isEmpty()) out.add(line(o, rule, "2", str(o, "returnTime"), dec(o, "returnAmount")));
        }
        out.sort((x, y) -> str(x, "time").compareTo(str(y, "time")));
        return out;
    }

    private static JsonObject line(JsonObject o, JsonObject rule, String bizType, String time, BigDecimal amount) {
        boolean sale = "1".equals(bizType);
        BigDecimal signed = sale ? amount : amount.negate();
        String relaType = eq(o, "sendType", "0") ? "1" : eq(o, "sendType", "1") ? "2" : "3";
        BigDecimal fee = "3".equals(relaType) ? BigDecimal.ZERO : signed.multiply(pct(rule, "serviceRate"));
        JsonObject l = copy(o, "orderId", "orderCode", "subCustomerId", "subCustomerName", "providerUserId", "createTime");
        l.addProperty("time", time);
        l.addProperty("bizDate", time.substring(0, 10));
        l.addProperty("bizType", bizType);
        l.addProperty("bizTypeName", sale ? "销售" : "退单");
        l.addProperty("relaType", relaType);
        l.addProperty("relaTypeName", "1".equals(relaType) ? "配送订单" : "2".equals(relaType) ? "直送订单" : "本单位订单");
        l.addProperty("orderCreateDate", str(o, "createTime"));
        l.addProperty("bizAmount", money(amount));
        l.addProperty("accountPayAmount", money(dec(o, "totalAmount")));
        l.addProperty("totalPayAmount", money(dec(o, "totalAmount")));
        l.addProperty("totalSendAmount", money(dec(o, "totalAmount")));
        l.addProperty("settleAmount", money(sale ? amount.multiply(BigDecimal.ONE.subtract(pct(rule, "payRate"))) : signed));
        l.addProperty("serviceToSupplierAmount", money(fee));
        l.addProperty("percentageAmount", money(signed.multiply(pct(rule, "productPercentageOfProviderUser"))
                .add(fee.multiply(pct(rule, "serviceAmountPercentageOfProviderUser")))));
        return l;
    }

    /** The first-order awards of the user's stores, newest first. */
    static List<JsonObject> awards(Backend b, Req r) {
        JsonObject rule = rule(b, r);
        final String unit = r.supplierId();
        Map<String, JsonObject> first = new HashMap<String, JsonObject>();
        for (JsonObject o : select(b.list("orders"), o -> eq(o, "supplierId", unit) && !eq(o, "status", "20"))) {
            JsonObject f = first.get(str(o, "subCustomerId"));
            if (f == null || str(o, "createTime").compareTo(str(f, "createTime")) < 0) first.put(str(o, "subCustomerId"), o);
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : first.values()) {
            if (!r.mine(o) || !settled(o) || dec(o, "totalAmount").compareTo(dec(rule, "standardFinishParamAmount")) < 0) continue;
            List<JsonObject> store = select(b.list("stores"), s -> eq(s, "supplierId", unit) && eq(s, "subCustomerId", str(o, "subCustomerId")));
            JsonObject a = copy(o, "orderId", "subCustomerName", "providerUserId");
            a.addProperty("memberLevel", store.isEmpty() ? "" : str(store.get(0), "memberLevel"));
            a.addProperty("standardDate", str(o, "createTime").substring(0, 10));
            a.addProperty("standardAmount", money(dec(rule, "standardRewardParamAmount")));
            a.addProperty("bizType", "1");
            a.addProperty("bizTypeName", "首单达标");
            a.addProperty("relaType", eq(o, "sendType", "0") ? "1" : eq(o, "sendType", "1") ? "2" : "3");
            a.addProperty("relaTypeName", eq(o, "sendType", "0") ? "配送订单" : eq(o, "sendType", "1") ? "直送订单" : "本单位订单");
            out.add(a);
        }
        out.sort((x, y) -> str(y, "standardDate").compareTo(str(x, "standardDate")));
        return out;
    }

    /** Each salesman of the unit (the user himself unless admin) whose name holds searchCondition, with his total. */
    private static JsonObject perSalesman(Backend b, Req r, List<JsonObject> items, String amountKey, String outKey) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : select(b.list("users"), u -> !eq(u, "admin", "1") && eq(u, "useStatus", "0")
                && u.getAsJsonArray("units").contains(new JsonPrimitive(r.supplierId()))
                && (r.admin() || eq(u, "id", str(r.user(), "id"))) && contains(u, r.p("searchCondition"), "name"))) {
            BigDecimal total = sum(select(items, i -> eq(i, "providerUserId", str(u, "id"))), amountKey);
            rows.add(obj("providerUserId", str(u, "id"), "providerUserName", str(u, "name"), outKey, money(total)));
        }
        return page(rows, r);
    }

    private static boolean settled(JsonObject o) {
        return eq(o, "status", "9") || eq(o, "status", "13");
    }

    private static List<JsonObject> range(List<JsonObject> items, String key, Req r) {
        return select(items, i -> between(str(i, key), r.p("begDate"), r.p("endDate")));
    }

    /** Items grouped by the date under key, newest date first. */
    private static List<List<JsonObject>> byDay(List<JsonObject> items, String key) {
        Map<String, List<JsonObject>> days = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject i : items) days.computeIfAbsent(str(i, key), k -> new ArrayList<JsonObject>()).add(i);
        List<List<JsonObject>> out = new ArrayList<List<JsonObject>>(days.values());
        out.sort((x, y) -> str(y.get(0), key).compareTo(str(x.get(0), key)));
        return out;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i);
        return a;
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return str(o, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(str(o, key));
    }

    private static BigDecimal pct(JsonObject rule, String key) {
        return dec(rule, key).movePointLeft(2);
    }
}
