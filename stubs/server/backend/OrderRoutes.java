// Stands in for the backend's order/ paths: the chosen unit's orders (sendType "0" delivery, "1" direct-send,
// "2" the unit's own), an admin seeing the unit's and a salesman his own.
package backend;

import com.google.gson.JsonObject;

import java.util.List;

import static backend.Backend.between;
import static backend.Backend.eq;
import static backend.Backend.match;
import static backend.Backend.money;
import static backend.Backend.obj;
import static backend.Backend.select;
import static backend.Backend.str;
import static backend.Backend.sum;

final class OrderRoutes {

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
    }
}
