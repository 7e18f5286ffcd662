// Stands in for the backend's fund paths (cashOut/, distaccount/): the chosen unit's fund account kept as a
// plain ledger that moves no real money: its bound phone, bank cards, balance movements and withdrawals, the
// e-contract, and the user's cash-out password. SMS codes are kept like user/sendPhoneCode/'s (lastSmsCode).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.between;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.match;
import static backend.Backend.money;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;

final class FundRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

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

        b.route("distaccount/list", r -> {
            JsonObject a = account(b, r);
            JsonObject m = copy(a, "legalName", "legalPhone", "companyName", "status", "phone", "parentBankName");
            m.addProperty("privacyPhone", mask(str(a, "phone")));
            m.addProperty("privacylegalPhone", mask(str(a, "legalPhone")));
            return obj("memberInfo", m);
        });
        // type "1": a code to bind this phone; "0": a code to unbind the bound one.
        b.route("distaccount/sendverificationcode", r -> {
            JsonObject a = ready(b, r);
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的手机号");
            if ("0".equals(r.p("type")) && !eq(a, "phone", phone)) throw new ApiError(1, "该手机号未绑定");
            if ("1".equals(r.p("type")) && !str(a, "phone").isEmpty()) throw new ApiError(1, "已绑定手机号，请先解绑");
            sms(b, phone);
            return null;
        });
        b.route("distaccount/bindphone", r -> {
            JsonObject a = ready(b, r);
            if (!str(a, "phone").isEmpty()) throw new ApiError(1, "已绑定手机号，请先解绑");
            code(b, r.p("phone"), r.p("verificationCode"));
            a.addProperty("phone", r.p("phone"));
            a.addProperty("bindingPhoneStatus", "1");
            return null;
        });
        b.route("distaccount/un/bindphone", r -> {
            JsonObject a = ready(b, r);
            if (!eq(a, "phone", r.p("phone"))) throw new ApiError(1, "该手机号未绑定");
            code(b, r.p("phone"), r.p("verificationCode"));
            a.addProperty("phone", "");
            a.addProperty("bindingPhoneStatus", "0");
            return null;
        });

        b.route("distaccount/getbanktype", r -> copy(bin(b, r.p("cardNo")), "bankName", "cartType"));
        // First step of adding a card: checks the holder and sends an SMS code to the card's phone.
        b.route("distaccount/bindbankcard", r -> {
            JsonObject a = ready(b, r);
            JsonObject bin = bin(b, r.p("cardNo"));
            if (!eq(a, "legalName", r.p("name"))) throw new ApiError(1, "只能绑定企业法人的银行卡");
            if (!r.p("phone").matches("1\\d{10}")) throw new ApiError(1, "请输入正确的预留手机号");
            if (!r.p("identityNo").matches("\\d{17}[\\dXx]")) throw new ApiError(1, "请输入正确的身份证号");
            if (card(b, r, r.p("cardNo")) != null) throw new ApiError(1, "该银行卡已绑定");
            String tranceNum = "T" + b.nextId("cardBindings");
            JsonObject binding = obj("id", tranceNum.substring(1), "tranceNum", tranceNum, "supplierId", r.supplierId(),
                    "cardNo", r.p("cardNo"), "phone", r.p("phone"), "bankName", str(bin, "bankName"),
                    "cartType", str(bin, "cartType"));
            b.list("cardBindings").add(binding);
            sms(b, r.p("phone"));
            return obj("tranceNum", tranceNum, "transDate", new SimpleDateFormat("yyyyMMdd").format(new Date()),
                    "bankName", str(bin, "bankName"), "cartType", str(bin, "cartType"), "bankCardNo", r.p("cardNo"));
        });
        b.route("distaccount/confirmBindBankCard", r -> {
            JsonObject a = ready(b, r);
            JsonObject binding = null;
            for (JsonObject o : select(b.list("cardBindings"), o -> eq(o, "tranceNum", r.p("tranceNum")))) binding = o;
            if (binding == null || !eq(binding, "supplierId", r.supplierId()) || !eq(binding, "cardNo", r.p("cardNo"))
                    || !eq(binding, "phone", r.p("phone"))) throw new ApiError(1, "请先获取验证码");
            code(b, r.p("phone"), r.p("verificationCode"));
            b.list("cardBindings").remove(binding);
            b.list("bankCards").add(obj("supplierId", r.supplierId(), "bankCardNo", r.p("cardNo"),
                    "bankName", str(binding, "bankName"), "cartType", str(binding, "cartType"), "bankCardPro", "0",
                    "legalName", str(a, "legalName"), "companyName", str(a, "companyName"),
                    "bankAppLogo", "", "bankBackGround", ""));
            a.addProperty("bindingBankIdStatus", "1");
            return null;
        });
        b.route("cashOut/bankCardList", r -> {
            JsonArray cards = new JsonArray();
            for (JsonObject c : select(b.list("bankCards"), c -> eq(c, "supplierId", r.supplierId()))) {
                JsonObject v = c.deepCopy();
                String no = str(c, "bankCardNo");
                v.addProperty("desBankCardNo", "**** **** **** " + no.substring(no.length() - 4));
                v.addProperty("desBankCardId", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4));
                cards.add(v);
            }
            return cards;
        });

        // The e-contract: the stand-in signs it at once and answers the URL of the signed contract page (contract()).
        b.route("distaccount/signContract", r -> {
            JsonObject a = account(b, r);
            if (!eq(a, "status", "2")) throw new ApiError(1, "企业信息审核未通过");
            a.addProperty("agreementStatus", "1");
            return obj("signContract", r.base() + "/contract/" + r.supplierId() + "?memberType=" + r.p("memberType"));
        });

        b.route("cashOut/queryBalance", r -> {
            JsonObject a = account(b, r);
            List<JsonObject> logs = newest(select(b.list("balanceLogs"), l -> eq(l, "supplierId", r.supplierId())
                    && between(str(l, "createTime"), r.p("begDate"), r.p("endDate"))));
            JsonObject p = page(logs, r);
            p.add("balanceInfo", copy(a, "amountBalance", "accountBalance", "minCashOutBalance"));
            return p;
        });
        b.route("cashOut/cashOutList", r -> page(newest(select(b.list("cashOuts"), c -> eq(c, "supplierId", r.supplierId())
                && match(c, r, "status") && between(str(c, "createTime"), r.p("begDate"), r.p("endDate")))), r));
        b.route("cashOut/withdraw", r -> {
            JsonObject a = ready(b, r);
            if (!eq(a, "bindingPhoneStatus", "1") || !eq(a, "agreementStatus", "1")) {
                throw new ApiError(1, "请先绑定手机号并签订电子服务协议");
            }
            JsonObject c = card(b, r, r.p("bankNo"));
            if (c == null) throw new ApiError(1, "请选择已绑定的银行卡");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.p("amount"));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "请输入提现金额");
            }
            BigDecimal balance = new BigDecimal(str(a, "amountBalance"));
            // accountBalance: the part of the balance that can be withdrawn.
            BigDecimal withdrawable = new BigDecimal(str(a, "accountBalance"));
            if (amount.compareTo(new BigDecimal(str(a, "minCashOutBalance"))) < 0) {
                throw new ApiError(1, "提现金额不能低于" + str(a, "minCashOutBalance") + "元");
            }
            if (amount.compareTo(withdrawable) > 0) throw new ApiError(1, "可提现余额不足");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            a.addProperty("amountBalance", money(balance.subtract(amount)));
            a.addProperty("accountBalance", money(withdrawable.subtract(amount)));
            b.list("balanceLogs").add(obj("supplierId", r.supplierId(), "categoryName", "提现", "changeDirection", "0",
                    "changeAmount", money(amount), "balance", str(a, "amountBalance"), "createTime", now));
            String id = b.nextId("cashOuts");
            String no = str(c, "bankCardNo");
            b.list("cashOuts").add(obj("id", id, "supplierId", r.supplierId(), "amount", money(amount),
                    "createTime", now, "status", "0", "createName", str(r.user(), "name"),
                    "toTransferName", str(c, "legalName"), "toBankName", str(c, "bankName"),
                    "toBankNo", "**** **** **** " + no.substring(no.length() - 4)));
            return obj("id", id);
        });
    }

    /** GET /contract/<unit>: the unit's e-contract as a plain page, from its fund account; 404 for a unit without one. */
    static void contract(Backend b, HttpExchange ex) throws IOException {
        try {
            String unit = ex.getRequestURI().getPath().replaceFirst("^/contract/", "");
            String page;
            synchronized (b) {
                JsonObject a = b.find("accounts", "supplierId", unit);
                JsonObject s = b.find("suppliers", "id", unit);
                page = a == null ? null : "<html><head><meta charset=\"utf-8\"><title>电子服务协议</title></head><body>"
                        + "<h3>电子服务协议</h3><p>甲方（供货单位）：" + str(s, "name") + "</p><p>企业名称：" + str(a, "companyName")
                        + "</p><p>法定代表人：" + str(a, "legalName") + "</p><p>开户银行：" + str(a, "parentBankName")
                        + "</p><p>签约状态：" + (eq(a, "agreementStatus", "1") ? "已签订" : "未签订") + "</p></body></html>";
            }
            if (page == null) {
                Backend.send(ex, 404, "text/plain", ("no contract " + unit).getBytes(StandardCharsets.UTF_8));
            } else {
                Backend.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** The chosen unit's fund account; a unit without one reads as all "0". */
    static JsonObject account(Backend b, Req r) {
        JsonObject a = b.find("accounts", "supplierId", r.supplierId());
        return a != null ? a : obj("bindingPhoneStatus", "0", "bindingBankIdStatus", "0", "enterpriseAuthStatus", "0",
                "status", "0", "agreementStatus", "0", "amountBalance", "0.00", "accountBalance", "0.00",
                "minCashOutBalance", "0.00", "settleAmount", "0.00", "serviceToSupplierAmount", "0.00");
    }

    /** The account, if its enterprise is verified and approved (phones and cards are bound only then). */
    private static JsonObject ready(Backend b, Req r) {
        JsonObject a = account(b, r);
        if (!eq(a, "enterpriseAuthStatus", "1") || !eq(a, "status", "2")) throw new ApiError(1, "企业信息审核未通过");
        return a;
    }

    private static JsonObject card(Backend b, Req r, String no) {
        for (JsonObject c : select(b.list("bankCards"), c -> eq(c, "supplierId", r.supplierId()) && eq(c, "bankCardNo", no))) {
            return c;
        }
        return null;
    }

    /** The card's bank from its leading digits (the seed's bankBins). */
    private static JsonObject bin(Backend b, String cardNo) {
        if (!cardNo.matches("\\d{16,19}")) throw new ApiError(1, "请输入正确的银行卡号");
        for (JsonObject o : select(b.list("bankBins"), o -> cardNo.startsWith(str(o, "prefix")))) return o;
        throw new ApiError(1, "暂不支持该银行的银行卡");
    }

    private static void sms(Backend b, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        b.smsCodes.put(phone, code);
        // No SMS is sent here: the code is only stored for code() to check and printed to standard
        // output, whereas a real send-code path delivers it to the phone.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
    }

    /** The code last sent to this phone is used up by a match; anything else is refused. */
    private static void code(Backend b, String phone, String code) {
        if (code.isEmpty() || !code.equals(b.smsCodes.get(phone))) throw new ApiError(1, "验证码错误或已失效");
        b.smsCodes.remove(phone);
    }

    private static String mask(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static List<JsonObject> newest(List<JsonObject> items) {
        items.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        return items;
    }
}
