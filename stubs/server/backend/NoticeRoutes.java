// Stands in for the backend's notice/ paths: notices of all units or of the chosen one, read marks per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.match;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;

final class NoticeRoutes {

    static void register(final Backend b) {
        // The home ticker: the five newest published notices, pinned ones first.
        b.route("notice/wheelPlatingList/", r -> {
            List<JsonObject> notices = visible(b, r);
            notices.sort((x, y) -> (str(y, "putTop") + str(y, "createTime")).compareTo(str(x, "putTop") + str(x, "createTime")));
            JsonArray out = new JsonArray();
            for (JsonObject n : notices.subList(0, Math.min(5, notices.size()))) out.add(view(n, r));
            return out;
        });
        // The list of one tag (all tags when empty), optionally of one brand; unread count and brands of the tag.
        b.route("notice/noticeList/", r -> {
            List<JsonObject> tagged = select(visible(b, r), n -> match(n, r, "tagId"));
            tagged.sort((x, y) -> (str(y, "putTop") + str(y, "createTime")).compareTo(str(x, "putTop") + str(x, "createTime")));
            List<JsonObject> shown = new ArrayList<JsonObject>();
            int unread = 0;
            Map<String, JsonObject> brands = new LinkedHashMap<String, JsonObject>();
            for (JsonObject n : tagged) {
                if (!read(n, r)) unread++;
                if (match(n, r, "brandId")) shown.add(view(n, r));
                if (str(n, "brandId").isEmpty()) continue;
                JsonObject brand = brands.get(str(n, "brandId"));
                if (brand == null) brands.put(str(n, "brandId"), brand = obj("brandName", str(n, "brandName"), "hasUnRead", "0", "brandId", str(n, "brandId")));
                if (!read(n, r)) brand.addProperty("hasUnRead", "1");
            }
            JsonArray brandsInfo = new JsonArray();
            if (!brands.isEmpty()) brandsInfo.add(obj("brandName", "全部品牌", "hasUnRead", unread > 0 ? "1" : "0", "brandId", ""));
            for (JsonObject brand : brands.values()) brandsInfo.add(brand);
            JsonObject data = page(shown, r);
            data.addProperty("unReadNum", unread);
            data.add("brandsInfo", brandsInfo);
            return data;
        });
        b.route("notice/setAllRead/", r -> {
            int marked = 0;
            for (JsonObject n : visible(b, r)) {
                if (!read(n, r)) marked++;
                markRead(n, r);
            }
            return obj("readNum", marked);
        });
        // A material notice as SellmaterialBean; opening it marks it read.
        b.route("notice/noticeDetail/", r -> {
            JsonObject n = opened(b, r);
            JsonObject m = copy(n, "id", "title", "description", "content", "materialType", "putTop", "sourceLink",
                    "published", "createTime");
            m.add("noticeMaterialImgs", n.has("noticeMaterialImgs") ? n.get("noticeMaterialImgs").deepCopy() : new JsonArray());
            m.addProperty("mainImgUrl", str(n, "mainImgUrl"));
            m.addProperty("createEmpId", str(n, "createEmpId"));
            m.addProperty("readCount", n.getAsJsonArray("readBy").size());
            return m;
        });
        // A notice opened from a push message; opening it marks it read.
        b.route("notice/noticeDetailById", r -> view(opened(b, r), r));
    }

    /** Published notices addressed to every unit ("" supplierId) or to the chosen one. */
    static List<JsonObject> visible(Backend b, Req r) {
        final String unit = r.supplierId();
        return select(b.list("notices"), n -> eq(n, "published", "0")
                && (eq(n, "supplierId", "") || eq(n, "supplierId", unit)));
    }

    /** The notice as MsgBean, readStatus "1" when this user has read it. */
    static JsonObject view(JsonObject n, Req r) {
        JsonObject v = n.deepCopy();
        v.remove("readBy");
        v.addProperty("readStatus", read(n, r) ? "1" : "0");
        return v;
    }

    static boolean read(JsonObject n, Req r) {
        return n.has("readBy") && n.getAsJsonArray("readBy").contains(new JsonPrimitive(str(r.user(), "id")));
    }

    static void markRead(JsonObject n, Req r) {
        if (!n.has("readBy")) n.add("readBy", new JsonArray());
        if (!read(n, r)) n.getAsJsonArray("readBy").add(str(r.user(), "id"));
    }

    /** The visible notice with the sent id, marked read by this user. */
    static JsonObject opened(Backend b, Req r) {
        for (JsonObject n : visible(b, r)) {
            if (eq(n, "id", r.p("id"))) {
                markRead(n, r);
                return n;
            }
        }
        throw new ApiError(1, "公告不存在或已下架");
    }
}
