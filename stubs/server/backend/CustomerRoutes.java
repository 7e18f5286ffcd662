// Stands in for the backend's customerManager/ paths: the stores (sub-customers) the chosen unit supplies,
// each kept by a salesman (providerUserId) and in one of the unit's store categories.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.Req;
import static backend.Backend.eq;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;

final class CustomerRoutes {

    static void register(final Backend b) {
        // Stores that have not ordered yet; isHomePage=4 asks for the first four.
        b.route("customerManager/chanceOfFirstOrderStandardStoreList/", r -> {
            List<JsonObject> stores = new ArrayList<JsonObject>();
            for (JsonObject s : chanceStores(b, r)) stores.add(view(b, s));
            if ("4".equals(r.p("isHomePage"))) {
                r.params.put("pageIndex", "1");
                r.params.put("pageSize", "4");
            }
            return page(stores, r);
        });
    }

    /** The user's enabled stores without a first order, newest first. */
    static List<JsonObject> chanceStores(Backend b, Req r) {
        List<JsonObject> stores = select(b.list("stores"), s -> r.mine(s) && eq(s, "useStatus", "0")
                && eq(s, "firstOrderTime", ""));
        stores.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        return stores;
    }

    /** The store with its salesman's name and its category's code and name. */
    static JsonObject view(Backend b, JsonObject s) {
        JsonObject v = s.deepCopy();
        v.addProperty("providerUserName", str(b.find("users", "id", str(s, "providerUserId")), "name"));
        JsonObject c = b.find("categories", "id", str(s, "subCustomerCategoryOfSupplierId"));
        v.addProperty("subCustomerCategoryOfSupplierCode", str(c, "code"));
        v.addProperty("subCustomerCategoryOfSupplierName", str(c, "name"));
        return v;
    }
}
