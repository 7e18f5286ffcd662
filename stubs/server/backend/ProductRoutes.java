// Stands in for the backend's product/ paths: the chosen unit's products on sale, off sale (useStatus "1")
// or sold out (on sale with no stock), their stock and prices, the unit's recommended (hot) list; also the
// product pickers (tree/productCategory/, select/brandList/, select/productPropertyList/).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.contains;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.match;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;

final class ProductRoutes {

    /** The fields of a product row as the app's ProductBean reads them. */
    private static final String[] ROW = {"spId", "productId", "productName", "imgUrl", "distQty", "taxPrice",
            "settlementPrice", "rebateRate", "productCode", "productCategoryCode", "productCategoryName",
            "productBrandName"};

    static void register(final Backend b) {
        b.route("product/detailCount", r -> counts(b, r));
        // One state's products (productType 0 on sale, 2 off sale, 1 sold out), filtered and sorted as sent.
        b.route("product/list", r -> {
            String type = r.p("productType");
            List<JsonObject> found = select(products(b, r), p -> (type.isEmpty() || type.equals(state(p)))
                    && contains(p, r.p("productCondition"), "productName", "productCode", "barCode")
                    && str(p, "productCategoryCode").startsWith(r.p("productCategoryCode"))
                    && match(p, r, "productBrandId", "productPropertyId"));
            final String key = r.p("orderCondition");
            if (!key.isEmpty()) {
                Comparator<JsonObject> by = key.endsWith("Time") ? Comparator.comparing(p -> str(p, key))
                        : Comparator.comparing(p -> new BigDecimal("0" + str(p, key)));
                found.sort("desc".equals(r.p("orderConditionType")) ? by.reversed() : by);
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject p : found) rows.add(row(b, r, p));
            return page(rows, r);
        });
        // Takes the listed products off sale (useStatus "1") or puts them on sale ("0"); answers the counts.
        b.route("product/batchUpdate", r -> {
            String use = r.p("useStatus");
            if (!"0".equals(use) && !"1".equals(use)) throw new ApiError(1, "上下架状态有误");
            if (r.p("spIds").isEmpty()) throw new ApiError(1, "请选择商品");
            List<JsonObject> chosen = new ArrayList<JsonObject>();
            for (String spId : r.p("spIds").split(",")) chosen.add(product(b, r, spId.trim()));
            for (JsonObject p : chosen) p.addProperty("useStatus", use);
            return counts(b, r);
        });
        // Stock and prices of one product; the real price comes as unTaxPrice. Answers the counts.
        b.route("product/update", r -> {
            JsonObject p = product(b, r, r.p("spId"));
            if (!eq(p, "productId", r.p("productId"))) throw new ApiError(1, "商品不存在");
            if (!r.p("distQty").isEmpty() && number(r.p("distQty"), "库存").signum() < 0) throw new ApiError(1, "库存不能小于0");
            if (!r.p("taxPrice").isEmpty() && number(r.p("taxPrice"), "售价").signum() <= 0) throw new ApiError(1, "售价必须大于0");
            if (!r.p("distQty").isEmpty()) p.addProperty("distQty", r.p("distQty"));
            if (!r.p("taxPrice").isEmpty()) p.addProperty("taxPrice", r.p("taxPrice"));
            if (!r.p("unTaxPrice").isEmpty()) p.addProperty("settlementPrice", r.p("unTaxPrice"));
            return counts(b, r);
        });
        b.route("product/detail", r -> {
            JsonObject p = product(b, r, r.p("spId"));
            JsonObject d = row(b, r, p);
            for (String k : new String[]{"barCode", "spec", "unit", "pack", "fragQty"}) d.addProperty(k, str(p, k));
            JsonArray images = new JsonArray();
            JsonArray sizes = new JsonArray();
            sizes.add(str(p, "imgUrl").replace(".jpg", "-s.jpg"));
            sizes.add(str(p, "imgUrl"));
            images.add(sizes);
            d.add("imgUrls", images);
            d.addProperty("baseInfoUrl", r.base() + "/product/info/" + str(p, "productId") + ".html");
            return d;
        });

        // ---- the recommended list ----
        b.route("product/hotProducts/", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : hot(b, r)) {
                JsonObject p = mine(b, r, "productId", str(h, "productId"));
                JsonObject v = p == null ? new JsonObject() : row(b, r, p);
                v.addProperty("hotSaleId", str(h, "id"));
                v.addProperty("productId", str(h, "productId"));
                v.addProperty("productName", str(h, "productName"));
                out.add(v);
            }
            return out;
        });
        // With id and productName: renames that entry. With productId: recommends the product, or, when it
        // is recommended already, takes it off the list (answering id "0").
        b.route("product/updateHotProduct/", r -> {
            if (!r.p("id").isEmpty()) {
                JsonObject h = hotEntry(b, r, r.p("id"));
                if (r.p("productName").isEmpty()) throw new ApiError(1, "商品名称不能为空");
                h.addProperty("productName", r.p("productName"));
                return obj("id", str(h, "id"));
            }
            JsonObject p = mine(b, r, "productId", r.p("productId"));
            if (p == null) throw new ApiError(1, "商品不存在");
            List<JsonObject> list = hot(b, r);
            for (JsonObject h : list) {
                if (eq(h, "productId", r.p("productId"))) {
                    b.list("hotProducts").remove(h);
                    list.remove(h);
                    renumber(list);
                    return obj("id", "0");
                }
            }
            JsonObject h = obj("id", b.nextId("hotProducts"), "supplierId", r.supplierId(), "productId", str(p, "productId"),
                    "productName", str(p, "productName"), "orderNo", list.size());
            b.list("hotProducts").add(h);
            return obj("id", str(h, "id"));
        });
        // Moves one entry to the place orderNo (0 = first).
        b.route("product/updateSortHotProduct/", r -> {
            JsonObject h = hotEntry(b, r, r.p("id"));
            List<JsonObject> list = hot(b, r);
            int to = r.num("orderNo", -1);
            if (to < 0 || to >= list.size()) throw new ApiError(1, "排序位置有误");
            list.remove(h);
            list.add(to, h);
            renumber(list);
            return null;
        });

        // ---- pickers ----
        // The children of a category ("" for the top level).
        b.route("tree/productCategory/", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : select(b.list("productCategories"), c -> eq(c, "parentId", r.p("parentId")))) {
                final String id = str(c, "id");
                JsonObject o = copy(c, "id", "code", "name");
                o.addProperty("isParent", !select(b.list("productCategories"), x -> eq(x, "parentId", id)).isEmpty());
                out.add(o);
            }
            return out;
        });
        // Brands whose name or code holds the condition, ten a page.
        b.route("select/brandList/", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : select(b.list("brands"), o -> contains(o, r.p("condition"), "name", "code"))) {
                rows.add(copy(o, "id", "code", "name", "owner"));
            }
            return page(rows, r);
        });
        // A page, not a bare {list}: the app reads a lone list as an array, which this picker does not take.
        b.route("select/productPropertyList/", r -> page(select(b.list("productProperties"), o -> true), r));
    }

    /** "0" on sale, "1" sold out (on sale without stock), "2" off sale. */
    static String state(JsonObject p) {
        if (eq(p, "useStatus", "1")) return "2";
        return new BigDecimal("0" + str(p, "distQty")).signum() > 0 ? "0" : "1";
    }

    static JsonObject counts(Backend b, Req r) {
        int[] n = new int[3];
        for (JsonObject p : products(b, r)) n[Integer.parseInt(state(p))]++;
        return obj("salingCount", n[0], "sellOutCount", n[1], "underCount", n[2]);
    }

    static List<JsonObject> products(Backend b, Req r) {
        final String unit = r.supplierId();
        return select(b.list("products"), p -> eq(p, "supplierId", unit));
    }

    static JsonObject mine(Backend b, Req r, String key, String value) {
        for (JsonObject p : products(b, r)) {
            if (eq(p, key, value)) return p;
        }
        return null;
    }

    static JsonObject product(Backend b, Req r, String spId) {
        JsonObject p = mine(b, r, "spId", spId);
        if (p == null) throw new ApiError(1, "商品不存在");
        return p;
    }

    /** The product as a list row, with the id of its recommended entry ("0" when not recommended). */
    static JsonObject row(Backend b, Req r, JsonObject p) {
        JsonObject v = new JsonObject();
        for (String k : ROW) v.addProperty(k, str(p, k));
        v.addProperty("hotSaleProductId", "0");
        for (JsonObject h : hot(b, r)) {
            if (eq(h, "productId", str(p, "productId"))) v.addProperty("hotSaleProductId", str(h, "id"));
        }
        return v;
    }

    /** The unit's recommended entries in their order. */
    static List<JsonObject> hot(Backend b, Req r) {
        final String unit = r.supplierId();
        List<JsonObject> list = select(b.list("hotProducts"), h -> eq(h, "supplierId", unit));
        list.sort(Comparator.comparing(h -> h.get("orderNo").getAsInt()));
        return list;
    }

    static JsonObject hotEntry(Backend b, Req r, String id) {
        for (JsonObject h : hot(b, r)) {
            if (eq(h, "id", id)) return h;
        }
        throw new ApiError(1, "推荐商品不存在");
    }

    static void renumber(List<JsonObject> list) {
        for (int i = 0; i < list.size(); i++) list.get(i).addProperty("orderNo", i);
    }

    static BigDecimal number(String v, String what) {
        try {
            return new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw new ApiError(1, what + "格式有误");
        }
    }
}
