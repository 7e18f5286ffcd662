// Stands in for the backend's fund paths (cashOut/, distaccount/): the chosen unit's fund account and the
// user's cash-out password.
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.obj;

final class FundRoutes {

    static void register(final Backend b) {
        b.route("cashOut/checkpwd/", r -> {
            if (r.p("password").isEmpty() || !eq(r.user(), "cashOutPassword", r.p("password"))) {
                throw new ApiError(1, "提现密码错误");
            }
            return obj("verified", "1");
        });
        b.route("cashOut/checkstatus", r -> copy(account(b, r), "bindingPhoneStatus", "bindingBankIdStatus",
                "enterpriseAuthStatus", "status", "agreementStatus"));
        b.route("distaccount/list/info", r -> copy(account(b, r), "amountBalance", "accountBalance",
                "minCashOutBalance", "settleAmount", "serviceToSupplierAmount"));
    }

    /** The chosen unit's fund account; a unit without one reads as all "0". */
    static JsonObject account(Backend b, Req r) {
        JsonObject a = b.find("accounts", "supplierId", r.supplierId());
        return a != null ? a : obj("bindingPhoneStatus", "0", "bindingBankIdStatus", "0", "enterpriseAuthStatus", "0",
                "status", "0", "agreementStatus", "0", "amountBalance", "0.00", "accountBalance", "0.00",
                "minCashOutBalance", "0.00", "settleAmount", "0.00", "serviceToSupplierAmount", "0.00");
    }
}
