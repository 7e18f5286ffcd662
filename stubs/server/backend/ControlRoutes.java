// Stands in for the backend's brandRestriction/ paths: the chosen unit's control-area (brand restriction)
// applications, an admin seeing the unit's and a salesman his own; approveStatus "1" pending, "3" passed,
// "2" returned; approving or returning a pending one, and changing a decided one to the other decision.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.between;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.match;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;

final class ControlRoutes {

    static void register(final Backend b) {
        // Newest first; status "" = every status; the area matches the sub-customer's region or one above it.
        b.route("brandRestriction/list/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : select(b.list("brandRestrictions"), o -> r.mine(o)
                    && (r.p("status").isEmpty() || eq(o, "approveStatus", r.p("status")))
                    && match(o, r, "productBrandId", "subCustomerId")
                    && (r.p("subCustomerAreaId").isEmpty() || inRegion(b, str(o, "subCustomerAreaId"), r.p("subCustomerAreaId")))
                    && between(str(o, "createTime"), r.p("begDate"), r.p("endDate")))) {
                rows.add(view(b, o));
            }
            rows.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
            return page(rows, r);
        });
        // A pending application is passed ("3") or returned ("2", with a reason).
        b.route("brandRestriction/approve/", r -> {
            JsonObject o = application(b, r);
            if (!eq(o, "approveStatus", "1")) throw new ApiError(1, "该申请已审核");
            decide(r, o, r.p("status"));
            return null;
        });
        // A passed application is returned (with a reason) or a returned one passed.
        b.route("brandRestriction/approveChange/", r -> {
            JsonObject o = application(b, r);
            if (!eq(o, "approveStatus", "3") && !eq(o, "approveStatus", "2")) throw new ApiError(1, "该申请尚未审核");
            if (eq(o, "approveStatus", r.p("newStatus"))) throw new ApiError(1, "申请状态已变更");
            decide(r, o, r.p("newStatus"));
            return null;
        });
    }

    private static JsonObject application(Backend b, Req r) {
        JsonObject o = b.find("brandRestrictions", "id", r.p("id"));
        if (o == null || !r.mine(o)) throw new ApiError(1, "申请不存在");
        return o;
    }

    private static void decide(Req r, JsonObject o, String status) {
        if (!"3".equals(status) && !"2".equals(status)) throw new ApiError(1, "审核状态错误");
        if ("2".equals(status) && r.p("option").isEmpty()) throw new ApiError(1, "请填写退回原因");
        o.addProperty("approveStatus", status);
        o.addProperty("approveOption", r.p("option"));
        o.addProperty("approveUserName", str(r.user(), "name"));
        o.addProperty("approveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** The row as the list shows it: unit name, applicant's name, the store's member level, decision fields as "". */
    private static JsonObject view(Backend b, JsonObject o) {
        JsonObject v = copy(o, "id", "productBrandId", "brandName", "subCustomerId", "subCustomerName", "createTime", "approveStatus");
        v.addProperty("supplierName", str(b.find("suppliers", "id", str(o, "supplierId")), "name"));
        v.addProperty("createUserName", str(b.find("users", "id", str(o, "providerUserId")), "name"));
        v.addProperty("memberLevel", str(b.find("stores", "subCustomerId", str(o, "subCustomerId")), "memberLevel"));
        for (String k : new String[]{"approveUserName", "approveTime", "approveOption"}) v.addProperty(k, str(o, k));
        return v;
    }

    private static boolean inRegion(Backend b, String regionId, String idOrCode) {
        for (JsonObject g = b.find("regions", "id", regionId); g != null; g = b.find("regions", "id", str(g, "parentId"))) {
            if (eq(g, "id", idOrCode) || eq(g, "code", idOrCode)) return true;
        }
        return false;
    }
}
