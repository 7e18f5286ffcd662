// Stands in for the backend's settle/ paths: the chosen unit's profit entries (kind "percentage" sales
// commission, "standard" first-order award), an admin seeing the unit's and a salesman his own.
package backend;

import com.google.gson.JsonObject;

import java.util.List;

import static backend.Backend.eq;
import static backend.Backend.money;
import static backend.Backend.obj;
import static backend.Backend.select;
import static backend.Backend.sum;

final class SettleRoutes {

    static void register(final Backend b) {
        b.route("settle/myProfitsOfYesterday/", r -> {
            final String yesterday = Backend.day(1);
            List<JsonObject> profits = select(b.list("profits"), p -> r.mine(p) && eq(p, "bizDate", yesterday));
            List<JsonObject> percentage = select(profits, p -> eq(p, "kind", "percentage"));
            List<JsonObject> standard = select(profits, p -> eq(p, "kind", "standard"));
            return obj("chanceSubCustomerNumber", CustomerRoutes.chanceStores(b, r).size(),
                    "totalProfitsAmount", money(sum(profits, "amount")),
                    "percentageAmountOfYesterday", money(sum(percentage, "amount")),
                    "firstOrderStandardAmountOfYesterday", money(sum(standard, "amount")));
        });
    }
}
