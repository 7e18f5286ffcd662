// Stands in for the backend's order/ paths: the chosen unit's orders (sendType "0" delivery, "1" direct-send,
// "2" the unit's own), an admin seeing the unit's and a salesman his own; their lines, coupons, shipping and
// logistics trace, and the carriers (select/logistics/).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

final class OrderRoutes {

    private static final String[][] STATUS = {{"1", "待审核"}, {"3", "已支付"}, {"4", "已退货"}, {"5", "已受理"},
            {"6", "已发货"}, {"7", "出库中"}, {"9", "已发货"}, {"13", "已完成"}, {"20", "已关闭"}};

    static void register(final Backend b) {
        // Totals by kind; with no parameter at all (the home pages) they cover today, otherwise the dates sent.
        b.route("order/detailCount/", r -> {
            final String beg = r.params.isEmpty() ? Backend.day(0) : r.p("begDate");
            final String end = r.params.isEmpty() ? Backend.day(0) : r.p("endDate");
            List<JsonObject> mine = select(b.list("orders"), o -> r.mine(o) && match(o, r, "subCustomerId"));
            List<JsonObject> orders = select(mine, o -> between(str(o, "createTime"), beg, end));
            List<JsonObject> dc = select(orders, o -> eq(o, "sendType", "0"));
            List<JsonObject> direct = select(orders, o -> eq(o, "sendType", "1"));
            List<JsonObject> self = select(orders, o -> eq(o, "sendType", "2"));
            List<JsonObject> pending = select(mine, o -> eq(o, "sendType", "2")
                    && (eq(o, "status", "3") || eq(o, "status", "5")));
            int approvals = select(b.list("brandRestrictions"), o -> r.mine(o) && eq(o, "approveStatus", "1")).size();
            return obj("totalAmount", money(sum(orders, "totalAmount")), "totalQty", orders.size(),
                    "dcOrderAmount", money(sum(dc, "totalAmount")), "dcOrderCount", dc.size(),
                    "anotherAmount", money(sum(direct, "totalAmount")), "anotherCount", direct.size(),
                    "selfAmount", money(sum(self, "totalAmount")), "selfCount", self.size(),
                    "noHandleAmount", money(sum(pending, "totalAmount")), "noHandleCount", pending.size(),
                    "brandApproveCount", String.valueOf(approvals),
                    "distAccountStatus", b.find("accounts", "supplierId", r.supplierId()) == null ? "0" : "1");
        });

        // ---- lists, newest first; "-1" or no orderStatus = every status ----
        b.route("order/listDcOrders/", r -> page(rows(b, r, "0"), r));
        b.route("order/list/", r -> page(rows(b, r, "1"), r));
        b.route("order/supplierOrderList/", r -> page(rows(b, r, "2"), r));

        // ---- details ----
        b.route("order/detailDcOrder/", r -> detail(b, order(b, r, r.p("id"), "0")));
        // Of any kind: the settlement screens open the direct-send detail for every settled order.
        b.route("order/detail/", r -> detail(b, order(b, r, r.p("id"), null)));
        b.route("order/supplierOrderDetail/", r -> detail(b, order(b, r, r.p("id"), "2")));
        b.route("order/detailProducts/", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement l : page(lines(b, order(b, r, r.p("id"), null)), r).getAsJsonArray("list")) out.add(l);
            return out;
        });
        b.route("order/detailDcOrderProducts/", r -> page(lines(b, order(b, r, r.p("id"), "0")), r));

        // ---- the unit's own orders: accept, mark, refuse, ship ----
        b.route("order/orderAccept/", r -> {
            JsonObject o = order(b, r, r.p("orderId"), "2");
            if (!eq(o, "status", "3")) throw new Backend.ApiError(1, "订单状态已变更，不能受理");
            o.addProperty("status", "5");
            return null;
        });
        b.route("order/orderMarks/", r -> {
            order(b, r, r.p("orderId"), "2").addProperty("supplierRemark", r.p("supplierRemark"));
            return null;
        });
        b.route("order/orderWithdrawal/", r -> {
            JsonObject o = order(b, r, r.p("orderId"), "2");
            if (!eq(o, "status", "3") && !eq(o, "status", "5")) throw new Backend.ApiError(1, "订单已发货，不能退回");
            if (r.p("approveOpinion").isEmpty()) throw new Backend.ApiError(1, "请填写异常原因");
            o.addProperty("status", "20");
            o.addProperty("approveOpinion", r.p("approveOpinion"));
            return null;
        });
        // The carrier and tracking numbers of a shipped order ("A|B"); none before shipping.
        b.route("order/orderDeliveryInfo/", r -> {
            JsonObject o = order(b, r, r.p("orderId"), "2");
            if (!o.has("packages")) return obj("orderId", str(o, "orderId"));
            JsonObject carrier = b.find("logistics", "id", str(o, "logisticsId"));
            List<String> nos = new ArrayList<String>();
            for (JsonElement p : o.getAsJsonArray("packages")) nos.add(str(p.getAsJsonObject(), "no"));
            return obj("trackNo", String.join("|", nos), "logisticsId", str(o, "logisticsId"),
                    "logisticsShortName", str(carrier, "shortName"));
        });
        // Ships (status 5) or re-ships (status 7) the order: one package per tracking number, status 9.
        b.route("order/orderCheckout/", r -> {
            JsonObject o = order(b, r, r.p("orderId"), "2");
            if (!eq(o, "status", "5") && !eq(o, "status", "7")) throw new Backend.ApiError(1, "订单当前状态不能发货");
            JsonObject carrier = b.find("logistics", "id", r.p("logisticsId"));
            if (carrier == null) throw new Backend.ApiError(1, "请选择物流公司");
            if (r.p("trackNo").isEmpty()) throw new Backend.ApiError(1, "请输入物流单号");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonArray packages = new JsonArray();
            for (String no : r.p("trackNo").split("\\|")) {
                if (no.trim().isEmpty()) continue;
                JsonArray details = new JsonArray();
                details.add(obj("msg", "商家已发货，等待" + str(carrier, "shortName") + "揽收", "code", "", "requireAppend", false,
                        "traceTime", now));
                packages.add(obj("no", no.trim(), "status", "已发货", "details", details));
            }
            for (JsonObject l : lines(b, o)) l.addProperty("sendQty", str(l, "orderQty"));
            o.addProperty("logisticsId", str(carrier, "id"));
            o.add("packages", packages);
            o.addProperty("status", "9");
            return null;
        });

        // ---- logistics ----
        b.route("select/logistics/", r -> {
            List<JsonObject> rows = select(b.list("logistics"), c -> contains(c, r.p("condition"), "name", "shortName"));
            JsonArray out = new JsonArray();
            for (JsonElement c : page(rows, r).getAsJsonArray("list")) out.add(c);
            return out;
        });
        // By package once shipped (isSub), else the order's own state as one message.
        b.route("order/supplier/trace", r -> {
            JsonObject o = order(b, r, r.p("orderId"), null);
            if (!o.has("packages")) return obj("isSub", false, "dataList", message(o));
            JsonArray list = new JsonArray();
            for (JsonObject p : packages(b, o)) {
                list.add(copy(p, "status", "logisticsName", "logisticsNo", "receiveAddress", "requireFold", "details"));
            }
            return obj("isSub", true, "dataList", list);
        });
        // The same packages as dispatch notes (sub-orders) with their products.
        b.route("order/trace/", r -> {
            JsonObject o = order(b, r, r.p("orderId"), null);
            if (!o.has("packages")) return obj("isSub", false, "dataList", message(o));
            JsonArray list = new JsonArray();
            for (JsonObject p : packages(b, o)) list.add(p);
            return obj("isSub", true, "dataList", list);
        });
        // subOrderId = "<orderId>-<package number>"; a product's productId is the unit's spId, which the app opens
        // the product detail with ("" when the unit does not sell it).
        b.route("order/soDcSubOrderDetail/", r -> {
            String id = r.p("subOrderId");
            int dash = id.lastIndexOf('-');
            JsonObject o = order(b, r, dash < 0 ? id : id.substring(0, dash), null);
            int n = o.has("packages") ? o.getAsJsonArray("packages").size() : 0;
            int k = dash < 0 ? -1 : Integer.parseInt("0" + id.substring(dash + 1)) - 1;
            if (k < 0 || k >= n) throw new Backend.ApiError(1, "发货单不存在");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            List<JsonObject> lines = lines(b, o);
            for (int i = k; i < lines.size(); i += n) {
                JsonObject p = product(lines.get(i));
                p.addProperty("productId", str(ProductRoutes.mine(b, r, "productId", str(p, "productId")), "spId"));
                rows.add(p);
            }
            return page(rows, r);
        });
    }

    /** The user's orders of one kind that pass the filters sent, as OrderListBean rows. */
    private static List<JsonObject> rows(Backend b, Backend.Req r, String sendType) {
        String status = r.p("orderStatus").equals("-1") ? "" : r.p("orderStatus");
        List<JsonObject> found = select(b.list("orders"), o -> r.mine(o) && eq(o, "sendType", sendType)
                && match(o, r, "subCustomerId", "createEmpName") && (status.isEmpty() || eq(o, "status", status))
                && contains(o, r.p("code"), "orderCode") && contains(o, r.p("provOrderNo"), "provOrderCode")
                && (r.p("searchPoviderUserId").isEmpty() || eq(o, "providerUserId", r.p("searchPoviderUserId")))
                && between(str(o, "createTime"), r.p("begDate"), r.p("endDate")));
        found.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : found) {
            JsonObject row = copy(o, "orderId", "orderCode", "subCustomerName", "createTime", "createEmpName",
                    "totalAmount", "totalQty", "status", "supplierId");
            row.addProperty("id", str(o, "orderId"));
            row.addProperty("sendTime", str(o, "createTime"));
            row.addProperty("memberLevel", str(store(b, o), "memberLevel"));
            row.addProperty("statusName", statusName(o));
            row.addProperty("taotalPayAmount", pay(b, o));
            row.addProperty("totalSupplyTaxAmount", supply(b, o));
            row.add("imgUrls", images(b, o));
            rows.add(row);
        }
        return rows;
    }

    /** The order by id, if it is the user's (and of this kind when one is named). */
    private static JsonObject order(Backend b, Backend.Req r, String id, String sendType) {
        JsonObject o = b.find("orders", "orderId", id);
        if (o == null || !r.mine(o) || (sendType != null && !eq(o, "sendType", sendType))) {
            throw new Backend.ApiError(1, "订单不存在");
        }
        return o;
    }

    private static JsonObject detail(Backend b, JsonObject o) {
        JsonObject store = store(b, o);
        JsonObject supplier = b.find("suppliers", "id", str(o, "supplierId"));
        JsonObject d = copy(o, "orderId", "orderCode", "status", "createTime", "createEmpName", "totalQty", "totalAmount",
                "description", "supplierRemark", "approveOpinion");
        d.addProperty("statusName", statusName(o));
        d.addProperty("provOrderCode", str(o, "provOrderCode"));
        d.addProperty("contactor", str(store, "subCustomerContactName"));
        d.addProperty("mobilePhone", str(store, "subCustomerMobilePhone"));
        d.addProperty("address", str(store, "subCustomerAddress"));
        d.addProperty("subCustomerName", str(o, "subCustomerName"));
        d.addProperty("supplierName", str(supplier, "name"));
        d.addProperty("isService", eq(supplier, "service", "1"));
        d.addProperty("planImpDate", str(o, "createTime").split(" ")[0]);
        d.addProperty("selectedCouponDiscountAmount", money(discount(b, o)));
        d.addProperty("point", "0.00");
        d.addProperty("totalDeliveryFeeCalcAmount", "0.00");
        d.addProperty("totalDeliveryFeeReduceAmount", "0.00");
        d.addProperty("totalPayDeliveryFeeReduceAmount", "0.00");
        d.addProperty("taotalPayAmount", pay(b, o));
        d.addProperty("totalProductSupplyTaxAmount", supply(b, o));
        d.addProperty("totalSupplyTaxAmount", supply(b, o));
        d.add("imgUrls", images(b, o));
        JsonArray coupons = new JsonArray();
        for (JsonObject c : select(b.list("coupons"), c -> eq(c, "orderId", str(o, "orderId")))) coupons.add(c);
        d.add("couponList", coupons);
        return d;
    }

    private static List<JsonObject> lines(Backend b, JsonObject o) {
        return select(b.list("orderLines"), l -> eq(l, "orderId", str(o, "orderId")));
    }

    private static JsonObject product(JsonObject l) {
        JsonObject p = copy(l, "productId", "dcId", "productName", "imgUrl", "price", "supplyTaxPrice", "orderQty",
                "sendQty", "productDescription");
        p.addProperty("taxPrice", str(l, "price"));
        return p;
    }

    /** The order's packages as TraceBean: package k (from 1) holds every n-th line from line k. */
    private static List<JsonObject> packages(Backend b, JsonObject o) {
        JsonObject carrier = b.find("logistics", "id", str(o, "logisticsId"));
        JsonArray ps = o.getAsJsonArray("packages");
        List<JsonObject> lines = lines(b, o);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int k = 0; k < ps.size(); k++) {
            JsonObject p = ps.get(k).getAsJsonObject();
            int count = 0;
            for (int i = k; i < lines.size(); i += ps.size()) count++;
            out.add(obj("id", str(o, "orderId") + "-" + (k + 1), "subOrderCode", str(o, "orderCode") + "-" + (k + 1),
                    "status", str(p, "status"), "logisticsName", str(carrier, "name"), "logisticsNo", str(p, "no"),
                    "receiveAddress", "[收货地址]" + str(store(b, o), "subCustomerAddress"), "requireFold", false,
                    "dcName", "蓝海一号仓", "productCount", count,
                    "productImgUrl", k < lines.size() ? str(lines.get(k), "imgUrl") : "", "details", p.get("details").deepCopy()));
        }
        return out;
    }

    private static JsonArray message(JsonObject o) {
        JsonArray list = new JsonArray();
        list.add(obj("msg", "订单" + statusName(o) + "，暂无物流信息", "code", "", "requireAppend", false,
                "traceTime", str(o, "createTime")));
        return list;
    }

    private static JsonObject store(Backend b, JsonObject o) {
        for (JsonObject s : select(b.list("stores"), s -> eq(s, "supplierId", str(o, "supplierId"))
                && eq(s, "subCustomerId", str(o, "subCustomerId")))) return s;
        return null;
    }

    private static JsonArray images(Backend b, JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonObject l : lines(b, o)) out.add(str(l, "imgUrl"));
        return out;
    }

    private static BigDecimal discount(Backend b, JsonObject o) {
        return sum(select(b.list("coupons"), c -> eq(c, "orderId", str(o, "orderId")) && eq(c, "selected", "0")), "value");
    }

    private static String pay(Backend b, JsonObject o) {
        return money(new BigDecimal(str(o, "totalAmount")).subtract(discount(b, o)));
    }

    /** What the unit is paid for the order: its lines at supply price, else the pay amount. */
    private static String supply(Backend b, JsonObject o) {
        List<JsonObject> lines = lines(b, o);
        if (lines.isEmpty()) return pay(b, o);
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject l : lines) total = total.add(new BigDecimal(str(l, "supplyTaxPrice")).multiply(new BigDecimal(str(l, "orderQty"))));
        return money(total);
    }

    private static String statusName(JsonObject o) {
        for (String[] s : STATUS) {
            if (eq(o, "status", s[0])) return s[1];
        }
        return "";
    }
}
