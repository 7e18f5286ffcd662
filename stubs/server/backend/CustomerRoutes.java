// Stands in for the backend's customerManager/ paths: the stores (sub-customers) the chosen unit supplies,
// each kept by a salesman (providerUserId) and in one of the unit's store categories; also the stores'
// receive addresses (receiveAddress/), store categories (subCustomerCategory/), the customers' staff, the
// unit's own staff (user/list|detail|add/), the pickers (select/, supplier/list/) and the region tree (tree/).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.between;
import static backend.Backend.contains;
import static backend.Backend.copy;
import static backend.Backend.day;
import static backend.Backend.eq;
import static backend.Backend.match;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;

final class CustomerRoutes {

    /** Every field of the app's CustomerBean: its Kotlin fields are non-null, so all are sent ("" when unset). */
    private static final String[] BEAN = {"isDefault", "code", "name", "admin", "id", "mobilePhone", "contactorName",
            "customerAddress", "customerName", "status", "dataAuthString", "customerId", "roleId", "description",
            "telephone", "title", "dataAuthType", "subName", "roleName", "position", "department", "email",
            "providerUserName", "subCustomerAreaName", "subCustomerShortName", "customerAreaId",
            "subCustomerProviderUserId", "customerContactName", "subCustomerId", "subCustomerName", "memberLevel",
            "receiveRegionId", "receiveMobilePhone", "customerAreaName", "receiveAddress", "receiverName",
            "customerTelephone", "subCustomerAreaId", "customerShortName", "receiveRegionName", "subCustomerMobilePhone",
            "subCustomerProviderUserName", "customerMobilePhone", "customerUserMobilePhone", "subCustomerTelephone",
            "receiveTelephone", "subCustomerAddress", "subCustomerContactName", "createTime", "subCustomerDataAuthType",
            "useStatus", "subCustomerCategoryOfSupplierName", "subCustomerCategoryOfSupplierId",
            "subCustomerCategoryOfSupplierCode", "licenseImgUrl", "doorHeadImgUrl", "storeInternalImgUrl",
            "idCardFrontImgUrl", "idCardBackGroundImgUrl", "businessArea", "firstOrderTime", "lastOrderTime"};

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

        // ---- stores ----
        b.route("customerManager/storeList/", r -> page(storeList(b, r), r));
        b.route("customerManager/subDetail/", r -> detail(b, store(b, r, r.p("id"))));
        b.route("customerManager/addStore/", r -> {
            JsonObject s = newStore(b, r, null);
            address(b, r, s, r.p("subCustomerContactName"), r.p("subCustomerMobilePhone"), "");
            return obj("id", str(s, "id"));
        });
        b.route("customerManager/updateSub/", r -> {
            JsonObject s = store(b, r, r.p("id"));
            storeFields(b, r, s);
            s.addProperty("useStatus", r.p("useStatus").isEmpty() ? str(s, "useStatus") : r.p("useStatus"));
            return obj("id", str(s, "id"));
        });
        // An ordering unit under an existing customer (add, or edit when id is sent).
        b.route("customerManager/addSub/", r -> {
            customer(b, r, r.p("customerId"));
            JsonObject s = newStore(b, r, r.p("customerId"));
            s.addProperty("useStatus", r.p("useStatus").isEmpty() ? "0" : r.p("useStatus"));
            address(b, r, s, r.p("receiverName"), r.p("receiveMobilePhone"), r.p("receiveTelephone"));
            return obj("id", str(s, "id"));
        });
        b.route("customerManager/updateSubCustomer/", r -> {
            JsonObject s = store(b, r, r.p("id"));
            if (!r.p("customerId").isEmpty()) s.addProperty("customerId", str(customer(b, r, r.p("customerId")), "id"));
            storeFields(b, r, s);
            for (String k : new String[]{"subCustomerTelephone", "subCustomerAddress", "useStatus"}) {
                if (!r.p(k).isEmpty()) s.addProperty(k, r.p(k));
            }
            if (!r.p("subCustomerAreaId").isEmpty()) s.addProperty("receiveRegionId", r.p("subCustomerAreaId"));
            return obj("id", str(s, "id"));
        });

        // ---- customers (a customer with its first store, receive address and account) ----
        b.route("customerManager/add/", r -> {
            required(r, "customerName", "客户名称", "customerContactName", "客户联系人", "customerMobilePhone", "客户手机号");
            mobile(r.p("customerMobilePhone"));
            JsonObject c = obj("id", b.nextId("customers"), "supplierId", r.supplierId(), "status", "0", "memberLevel", "1");
            customerFields(r, c);
            b.list("customers").add(c);
            JsonObject s = newStore(b, r, str(c, "id"));
            address(b, r, s, r.p("receiverName"), r.p("receiveMobilePhone"), r.p("receiveTelephone"));
            if (!r.p("customerUserMobilePhone").isEmpty()) {
                mobile(r.p("customerUserMobilePhone"));
                b.list("customerUsers").add(obj("id", b.nextId("customerUsers"), "supplierId", r.supplierId(),
                        "customerId", str(c, "id"), "name", r.p("customerContactName"),
                        "mobilePhone", r.p("customerUserMobilePhone"), "roleId", "", "dataAuthType", "0", "dataAuthString", ""));
            }
            return obj("id", str(s, "id"), "customerId", str(c, "id"));
        });
        b.route("customerManager/update/", r -> {
            JsonObject c = customer(b, r, r.p("customerId"));
            required(r, "customerName", "客户名称", "customerContactName", "客户联系人", "customerMobilePhone", "客户手机号");
            mobile(r.p("customerMobilePhone"));
            customerFields(r, c);
            return obj("customerId", str(c, "id"));
        });
        // The unit's stores with the customer each belongs to (a store without one shows itself).
        b.route("customerManager/list/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject s : myStores(b, r)) {
                JsonObject c = b.find("customers", "id", str(s, "customerId"));
                JsonObject v = obj("id", str(s, "id"), "status", str(s, "status"),
                        "customerName", c == null ? str(s, "subCustomerName") : str(c, "customerName"),
                        "contactorName", c == null ? str(s, "subCustomerContactName") : str(c, "customerContactName"),
                        "mobilePhone", c == null ? str(s, "subCustomerMobilePhone") : str(c, "customerMobilePhone"),
                        "customerAddress", c == null ? str(s, "subCustomerAddress") : str(c, "customerAddress"));
                if (contains(v, r.p("searchCondition"), "customerName", "contactorName", "mobilePhone")
                        || contains(s, r.p("searchCondition"), "subCustomerName", "subCustomerMobilePhone")) rows.add(bean(v));
            }
            return page(rows, r);
        });

        // ---- customers' staff ----
        b.route("customerManager/customerUsers/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject u : select(b.list("customerUsers"), u -> eq(u, "supplierId", r.supplierId()))) {
                JsonObject v = customerUser(b, u);
                if (contains(v, r.p("searchCondition"), "customerName", "name", "mobilePhone")) rows.add(v);
            }
            rows.sort((x, y) -> Long.compare(Long.parseLong(str(y, "id")), Long.parseLong(str(x, "id"))));
            return page(rows, r);
        });
        b.route("customerManager/userDetail/", r -> customerUser(b, customerUserOf(b, r, r.p("id"))));
        b.route("customerManager/addUser/", r -> {
            JsonObject u = r.p("id").isEmpty() ? null : customerUserOf(b, r, r.p("id"));
            required(r, "customerId", "所属客户", "name", "姓名", "mobilePhone", "手机号", "ccbRoleId", "用户权限");
            mobile(r.p("mobilePhone"));
            customer(b, r, r.p("customerId"));
            for (JsonObject o : select(b.list("customerUsers"), o -> eq(o, "mobilePhone", r.p("mobilePhone")))) {
                if (o != u) throw new ApiError(1, "该手机号已被其他人员使用");
            }
            if ("1".equals(r.p("ccbDataAuthType")) && r.p("ccbDataAuthString").isEmpty()) throw new ApiError(1, "请选择订货单位");
            if (u == null) {
                u = obj("id", b.nextId("customerUsers"), "supplierId", r.supplierId());
                b.list("customerUsers").add(u);
            }
            u.addProperty("customerId", r.p("customerId"));
            u.addProperty("name", r.p("name"));
            u.addProperty("mobilePhone", r.p("mobilePhone"));
            u.addProperty("roleId", r.p("ccbRoleId"));
            u.addProperty("dataAuthType", r.p("ccbDataAuthType"));
            u.addProperty("dataAuthString", "1".equals(r.p("ccbDataAuthType")) ? r.p("ccbDataAuthString") : "");
            return obj("id", str(u, "id"));
        });

        // ---- the unit's own staff ----
        b.route("user/list/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject u : unitUsers(b, r)) {
                if (match(u, r, "useStatus") && contains(u, r.p("searchCondition"), "name", "mobilePhone")) {
                    rows.add(copy(u, "id", "name", "mobilePhone", "admin", "useStatus"));
                }
            }
            return page(rows, r);
        });
        b.route("user/detail/", r -> {
            JsonObject u = unitUser(b, r, r.p("id"));
            JsonObject v = u.deepCopy();
            v.remove("password");
            v.remove("cashOutPassword");
            v.remove("randomCode");
            v.remove("units");
            v.addProperty("roleName", str(b.find("scbRoles", "id", str(u, "roleId")), "name"));
            v.addProperty("subName", str(b.find("suppliers", "id", str(u, "dataAuthString")), "name"));
            return bean(v);
        });
        b.route("user/add/", r -> {
            if (!r.admin()) throw new ApiError(1, "只有管理员可以维护本单位人员");
            JsonObject u = r.p("id").isEmpty() ? null : unitUser(b, r, r.p("id"));
            required(r, "name", "姓名", "mobilePhone", "手机号");
            mobile(r.p("mobilePhone"));
            for (JsonObject o : select(b.list("users"), o -> eq(o, "mobilePhone", r.p("mobilePhone")) || eq(o, "loginId", r.p("mobilePhone")))) {
                if (o != u) throw new ApiError(1, "该手机号已被其他人员使用");
            }
            if ("1".equals(r.p("scbDataAuthType")) && r.p("scbDataAuthString").isEmpty()) throw new ApiError(1, "请选择供货单位");
            if (u == null) {
                JsonArray units = new JsonArray();
                units.add(r.supplierId());
                u = obj("id", b.nextId("users"), "loginId", r.p("mobilePhone"), "admin", "0", "units", units);
                b.list("users").add(u);
            } else if (u == r.user() && "1".equals(r.p("useStatus"))) {
                throw new ApiError(1, "不能停用自己的账号");
            }
            for (String k : new String[]{"name", "mobilePhone", "telephone", "email", "department", "title", "position",
                    "description", "subCustomerDataAuthType"}) {
                u.addProperty(k, r.p(k));
            }
            u.addProperty("roleId", r.p("scbRoleId"));
            u.addProperty("dataAuthType", r.p("scbDataAuthType"));
            u.addProperty("dataAuthString", "1".equals(r.p("scbDataAuthType")) ? r.p("scbDataAuthString") : "");
            u.addProperty("useStatus", r.p("useStatus").isEmpty() ? "0" : r.p("useStatus"));
            return obj("id", str(u, "id"));
        });

        // ---- store categories ----
        b.route("subCustomerCategory/list", r -> page(categories(b, r), r));
        b.route("subCustomerCategory/add/", r -> {
            JsonObject c = obj("id", b.nextId("categories"), "supplierId", r.supplierId(), "useStatus", "0", "isDefault", "1");
            categoryFields(b, r, c);
            b.list("categories").add(c);
            return c;
        });
        b.route("subCustomerCategory/update/", r -> {
            JsonObject c = select(b.list("categories"), o -> eq(o, "id", r.p("id")) && eq(o, "supplierId", r.supplierId()))
                    .stream().findFirst().orElseThrow(() -> new ApiError(1, "门店类别不存在"));
            if ("0".equals(str(c, "isDefault"))) throw new ApiError(1, "默认类别不能修改");
            categoryFields(b, r, c);
            if (!r.p("useStatus").isEmpty()) c.addProperty("useStatus", r.p("useStatus"));
            return c;
        });

        // ---- receive addresses of a store (subCustomerId carries the store's id) ----
        b.route("receiveAddress/list", r -> {
            store(b, r, r.p("subCustomerId"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject a : select(b.list("addresses"), a -> eq(a, "subCustomerId", r.p("subCustomerId")))) {
                rows.add(addressView(b, a));
            }
            rows.sort((x, y) -> str(y, "isDefault").compareTo(str(x, "isDefault")));
            if (r.p("pageSize").isEmpty()) r.params.put("pageSize", String.valueOf(Math.max(1, rows.size())));
            return page(rows, r);
        });
        b.route("receiveAddress/detail/", r -> addressView(b, addressOf(b, r, r.p("id"))));
        b.route("receiveAddress/add/", r -> {
            JsonObject s = store(b, r, r.p("subCustomerId"));
            JsonObject a = obj("id", b.nextId("addresses"), "subCustomerId", str(s, "id"));
            addressFields(b, r, a);
            b.list("addresses").add(a);
            defaults(b, a);
            return null;
        });
        b.route("receiveAddress/update/", r -> {
            JsonObject a = addressOf(b, r, r.p("id"));
            if (eq(a, "isDefault", "1") && "0".equals(r.p("isDefault"))) throw new ApiError(1, "必须拥有默认地址");
            addressFields(b, r, a);
            defaults(b, a);
            return null;
        });
        b.route("receiveAddress/delete/", r -> {
            JsonObject a = addressOf(b, r, r.p("id"));
            b.list("addresses").remove(a);
            List<JsonObject> left = select(b.list("addresses"), o -> eq(o, "subCustomerId", str(a, "subCustomerId")));
            if (eq(a, "isDefault", "1") && !left.isEmpty()) left.get(0).addProperty("isDefault", "1");
            return null;
        });

        // ---- pickers ----
        b.route("select/subCustomerCategoryList/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : categories(b, r)) rows.add(bean(copy(c, "id", "code", "name", "useStatus")));
            JsonArray out = new JsonArray();
            for (JsonElement e : page(rows, r).getAsJsonArray("list")) out.add(e);
            return out;
        });
        // Salesmen a store may be given to: the unit's staff in use.
        b.route("select/providerUsers/", r -> page(providers(b, r, false), r));
        // Salesmen the user may filter by: all for the admin, else only the user.
        b.route("select/authProviderUsers/", r -> page(providers(b, r, true), r));
        b.route("select/customers/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : select(b.list("customers"), c -> eq(c, "supplierId", r.supplierId()))) {
                rows.add(obj("id", str(c, "id"), "name", str(c, "customerName")));
            }
            return page(rows, r);
        });
        // The unit's stores as sub-customers (id = subCustomerId), of one customer when customerId is sent.
        b.route("select/subcustomerList/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject s : myStores(b, r)) {
                if (!match(s, r, "customerId") || !contains(s, r.p("condition"), "subCustomerName")) continue;
                rows.add(obj("id", str(s, "subCustomerId"), "code", "S" + str(s, "subCustomerId"), "name", str(s, "subCustomerName"),
                        "area", regionName(b, str(s, "receiveRegionId")), "useStatus", Integer.parseInt("0" + str(s, "useStatus")),
                        "useStatusName", eq(s, "useStatus", "0") ? "在用" : "停用"));
            }
            return page(rows, r);
        });
        b.route("select/ccbRoles/", r -> page(select(b.list("ccbRoles"), o -> true), r));
        b.route("select/scbRoles/", r -> page(select(b.list("scbRoles"), o -> true), r));
        b.route("supplier/list/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement id : r.user().getAsJsonArray("units")) {
                rows.add(copy(b.find("suppliers", "id", id.getAsString()), "id", "code", "name"));
            }
            return page(rows, r);
        });
        b.route("tree/region/", r -> children(b, r.p("parentId")));
        b.route("tree/area/", r -> children(b, r.p("parentId")));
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

    /** The user's stores, newest first. */
    private static List<JsonObject> myStores(Backend b, Req r) {
        List<JsonObject> stores = select(b.list("stores"), r::mine);
        stores.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        return stores;
    }

    /**
     * The store list filtered by keyword (name, phone, salesman), order chip ("0" never ordered, N = no order in
     * the last N days), creation dates, salesman, area (the store's region or one above it), name, category and
     * member level.
     */
    private static List<JsonObject> storeList(Backend b, Req r) {
        String status = r.p("orderStatus");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : myStores(b, r)) {
            JsonObject v = view(b, s);
            String last = str(s, "lastOrderTime");
            boolean chip = status.isEmpty() || ("0".equals(status) ? str(s, "firstOrderTime").isEmpty()
                    : last.isEmpty() || last.compareTo(day(Integer.parseInt(status))) < 0);
            if (chip && contains(v, r.p("searchCondition"), "subCustomerName", "subCustomerMobilePhone", "providerUserName")
                    && between(str(s, "createTime"), r.p("begDate"), r.p("endDate"))
                    && match(s, r, "providerUserId", "subCustomerCategoryOfSupplierId", "memberLevel")
                    && contains(s, r.p("subcustomerName"), "subCustomerName")
                    && (r.p("subCustomerAreaId").isEmpty() || inRegion(b, str(s, "receiveRegionId"), r.p("subCustomerAreaId")))) {
                out.add(bean(v));
            }
        }
        return out;
    }

    /** The region or one of its parents has this id or code. */
    private static boolean inRegion(Backend b, String regionId, String idOrCode) {
        for (JsonObject g = b.find("regions", "id", regionId); g != null; g = b.find("regions", "id", str(g, "parentId"))) {
            if (eq(g, "id", idOrCode) || eq(g, "code", idOrCode)) return true;
        }
        return false;
    }

    /** Province, city and district names joined, as the region picker shows them. */
    private static String regionName(Backend b, String regionId) {
        String name = "";
        for (JsonObject g = b.find("regions", "id", regionId); g != null; g = b.find("regions", "id", str(g, "parentId"))) {
            name = str(g, "name") + name;
        }
        return name;
    }

    /** One level of the region tree (parentId "" = provinces). */
    private static JsonArray children(Backend b, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject g : select(b.list("regions"), g -> eq(g, "parentId", parentId))) {
            JsonObject v = copy(g, "id", "code", "name");
            v.addProperty("isParent", b.find("regions", "parentId", str(g, "id")) != null);
            out.add(v);
        }
        return out;
    }

    private static JsonObject store(Backend b, Req r, String id) {
        JsonObject s = b.find("stores", "id", id);
        if (s == null || !r.mine(s)) throw new ApiError(1, "门店不存在");
        return s;
    }

    private static JsonObject customer(Backend b, Req r, String id) {
        JsonObject c = b.find("customers", "id", id);
        if (c == null || !eq(c, "supplierId", r.supplierId())) throw new ApiError(1, "请选择所属客户");
        return c;
    }

    /** A store's detail: the store, its customer, its default receive address and the names of what it refers to. */
    private static JsonObject detail(Backend b, JsonObject s) {
        JsonObject v = view(b, s);
        v.addProperty("subCustomerProviderUserId", str(s, "providerUserId"));
        v.addProperty("subCustomerProviderUserName", str(v, "providerUserName"));
        v.addProperty("subCustomerAreaId", str(s, "receiveRegionId"));
        v.addProperty("subCustomerAreaName", regionName(b, str(s, "receiveRegionId")));
        JsonObject c = b.find("customers", "id", str(s, "customerId"));
        if (c != null) {
            for (String k : new String[]{"customerName", "customerContactName", "customerMobilePhone", "customerTelephone",
                    "customerAddress", "customerAreaId"}) {
                v.addProperty(k, str(c, k));
            }
            v.addProperty("customerAreaName", regionName(b, str(c, "customerAreaId")));
        }
        for (JsonObject a : select(b.list("addresses"), a -> eq(a, "subCustomerId", str(s, "id")) && eq(a, "isDefault", "1"))) {
            v.addProperty("receiverName", str(a, "receiver"));
            v.addProperty("receiveMobilePhone", str(a, "receiveMobilePhone"));
            v.addProperty("receiveTelephone", str(a, "receiveTelePhone"));
            v.addProperty("receiveAddress", str(a, "receiveAddress"));
            v.addProperty("receiveRegionName", regionName(b, str(a, "receiveRegionId")));
        }
        return bean(v);
    }

    /** A new store of the unit from the form's store fields (kept by the chosen salesman, else the user). */
    private static JsonObject newStore(Backend b, Req r, String customerId) {
        long sub = 0;
        for (JsonElement e : b.list("stores")) sub = Math.max(sub, Long.parseLong("0" + str(e.getAsJsonObject(), "subCustomerId")));
        JsonObject s = obj("id", b.nextId("stores"), "supplierId", r.supplierId(), "subCustomerId", String.valueOf(sub + 1),
                "customerId", customerId == null ? "" : customerId, "memberLevel", "1", "status", "0", "useStatus", "0",
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "firstOrderTime", "", "lastOrderTime", "");
        storeFields(b, r, s);
        String region = r.p("subCustomerAreaId").isEmpty() ? r.p("receiveRegionId") : r.p("subCustomerAreaId");
        if (b.find("regions", "id", region) == null) throw new ApiError(1, "请选择门店地区");
        s.addProperty("receiveRegionId", region);
        s.addProperty("subCustomerAddress", r.p("subCustomerAddress").isEmpty() ? r.p("receiveAddress") : r.p("subCustomerAddress"));
        if (str(s, "subCustomerAddress").isEmpty()) throw new ApiError(1, "详细地址不能为空");
        s.addProperty("subCustomerTelephone", r.p("subCustomerTelephone"));
        b.list("stores").add(s);
        return s;
    }

    /** Name, contact, mobile, salesman, category and photos, as an add or update sends them. */
    private static void storeFields(Backend b, Req r, JsonObject s) {
        required(r, "subCustomerName", "门店名称", "subCustomerContactName", "联系人", "subCustomerMobilePhone", "手机号");
        mobile(r.p("subCustomerMobilePhone"));
        s.addProperty("subCustomerName", r.p("subCustomerName"));
        s.addProperty("subCustomerContactName", r.p("subCustomerContactName"));
        s.addProperty("subCustomerMobilePhone", r.p("subCustomerMobilePhone"));
        String salesman = r.p("subCustomerProviderUserId").isEmpty() ? str(s, "providerUserId") : r.p("subCustomerProviderUserId");
        if (salesman.isEmpty()) salesman = str(r.user(), "id");
        JsonObject u = b.find("users", "id", salesman);
        if (u == null || !u.getAsJsonArray("units").toString().contains("\"" + r.supplierId() + "\"")) {
            throw new ApiError(1, "请选择客户经理");
        }
        s.addProperty("providerUserId", salesman);
        if (!r.p("subCustomerCategoryId").isEmpty()) {
            JsonObject c = b.find("categories", "id", r.p("subCustomerCategoryId"));
            if (c == null || !eq(c, "supplierId", r.supplierId())) throw new ApiError(1, "请选择门店类别");
            s.addProperty("subCustomerCategoryOfSupplierId", str(c, "id"));
        }
        for (String k : new String[]{"licenseImgUrl", "doorHeadImgUrl", "storeInternalImgUrl", "idCardFrontImgUrl",
                "idCardBackGroundImgUrl", "businessArea"}) {
            if (r.params.containsKey(k)) s.addProperty(k, r.p(k));
        }
    }

    private static void customerFields(Req r, JsonObject c) {
        for (String k : new String[]{"customerName", "customerContactName", "customerMobilePhone", "customerTelephone",
                "customerAddress", "customerAreaId"}) {
            c.addProperty(k, r.p(k));
        }
    }

    /** The store's first receive address, at the store's region and address; it is the default. */
    private static void address(Backend b, Req r, JsonObject s, String receiver, String phone, String tel) {
        String region = r.p("receiveRegionId").isEmpty() ? str(s, "receiveRegionId") : r.p("receiveRegionId");
        String address = r.p("receiveAddress").isEmpty() ? str(s, "subCustomerAddress") : r.p("receiveAddress");
        b.list("addresses").add(obj("id", b.nextId("addresses"), "subCustomerId", str(s, "id"),
                "receiver", receiver.isEmpty() ? str(s, "subCustomerContactName") : receiver,
                "receiveMobilePhone", phone.isEmpty() ? str(s, "subCustomerMobilePhone") : phone, "receiveTelePhone", tel,
                "receiveRegionId", region, "receiveAddress", address, "isDefault", "1"));
    }

    private static JsonObject addressOf(Backend b, Req r, String id) {
        JsonObject a = b.find("addresses", "id", id);
        if (a == null) throw new ApiError(1, "收货地址不存在");
        store(b, r, str(a, "subCustomerId"));
        return a;
    }

    private static void addressFields(Backend b, Req r, JsonObject a) {
        required(r, "receiver", "收货人", "receiveMobilePhone", "手机号", "receiveRegionId", "所在地区", "receiveAddress", "详细地址");
        mobile(r.p("receiveMobilePhone"));
        if (b.find("regions", "id", r.p("receiveRegionId")) == null) throw new ApiError(1, "请选择所在地区");
        for (String k : new String[]{"receiver", "receiveMobilePhone", "receiveTelePhone", "receiveRegionId", "receiveAddress"}) {
            a.addProperty(k, r.p(k));
        }
        a.addProperty("isDefault", "1".equals(r.p("isDefault")) ? "1" : "0");
    }

    /** One default per store: a new default clears the others; a store's only address is its default. */
    private static void defaults(Backend b, JsonObject a) {
        List<JsonObject> all = select(b.list("addresses"), o -> eq(o, "subCustomerId", str(a, "subCustomerId")));
        if (all.size() == 1) a.addProperty("isDefault", "1");
        if (!eq(a, "isDefault", "1")) return;
        for (JsonObject o : all) {
            if (o != a) o.addProperty("isDefault", "0");
        }
    }

    private static JsonObject addressView(Backend b, JsonObject a) {
        JsonObject v = a.deepCopy();
        v.addProperty("receiveRegionName", regionName(b, str(a, "receiveRegionId")));
        v.addProperty("fullAddress", str(v, "receiveRegionName") + str(a, "receiveAddress"));
        return v;
    }

    /** The unit's categories, filtered by status and by code or name. */
    private static List<JsonObject> categories(Backend b, Req r) {
        return select(b.list("categories"), c -> eq(c, "supplierId", r.supplierId()) && match(c, r, "useStatus")
                && contains(c, r.p("searchCondition"), "code", "name"));
    }

    private static void categoryFields(Backend b, Req r, JsonObject c) {
        required(r, "code", "类别编号", "name", "类别名称");
        for (JsonObject o : select(b.list("categories"), o -> eq(o, "supplierId", r.supplierId()) && o != c)) {
            if (eq(o, "code", r.p("code"))) throw new ApiError(1, "类别编号已存在");
            if (eq(o, "name", r.p("name"))) throw new ApiError(1, "类别名称已存在");
        }
        c.addProperty("code", r.p("code"));
        c.addProperty("name", r.p("name"));
    }

    private static JsonObject customerUserOf(Backend b, Req r, String id) {
        JsonObject u = b.find("customerUsers", "id", id);
        if (u == null || !eq(u, "supplierId", r.supplierId())) throw new ApiError(1, "客户人员不存在");
        return u;
    }

    private static JsonObject customerUser(Backend b, JsonObject u) {
        JsonObject c = b.find("customers", "id", str(u, "customerId"));
        JsonObject v = u.deepCopy();
        v.addProperty("customerName", str(c, "customerName"));
        v.addProperty("memberLevel", str(c, "memberLevel"));
        v.addProperty("roleName", str(b.find("ccbRoles", "id", str(u, "roleId")), "name"));
        v.addProperty("subName", str(b.find("stores", "subCustomerId", str(u, "dataAuthString")), "subCustomerName"));
        return bean(v);
    }

    /** The unit's staff, in list order. */
    private static List<JsonObject> unitUsers(Backend b, Req r) {
        String unit = "\"" + r.supplierId() + "\"";
        return select(b.list("users"), u -> u.getAsJsonArray("units").toString().contains(unit));
    }

    private static JsonObject unitUser(Backend b, Req r, String id) {
        for (JsonObject u : unitUsers(b, r)) {
            if (eq(u, "id", id)) return u;
        }
        throw new ApiError(1, "人员不存在");
    }

    private static List<JsonObject> providers(Backend b, Req r, boolean auth) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject u : unitUsers(b, r)) {
            if (eq(u, "useStatus", "0") && (!auth || r.admin() || u == r.user())
                    && contains(u, r.p("searchCondition"), "name", "loginId")) {
                out.add(obj("id", str(u, "id"), "code", str(u, "loginId"), "name", str(u, "name")));
            }
        }
        return out;
    }

    /** Refuses the request when one of the named fields (key, label pairs) was sent empty. */
    private static void required(Req r, String... keyLabels) {
        for (int i = 0; i < keyLabels.length; i += 2) {
            if (r.p(keyLabels[i]).isEmpty()) throw new ApiError(1, keyLabels[i + 1] + "不能为空");
        }
    }

    private static void mobile(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ApiError(1, "手机号格式不正确");
    }

    /** The item with every CustomerBean field present. */
    private static JsonObject bean(JsonObject o) {
        for (String k : BEAN) {
            if (!o.has(k) || o.get(k).isJsonNull()) o.addProperty(k, "");
        }
        return o;
    }
}
