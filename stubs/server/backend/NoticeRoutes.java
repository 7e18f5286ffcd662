// Stands in for the backend's notice/ paths: notices of all units or of the chosen one, read marks per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static backend.Backend.Req;
import static backend.Backend.eq;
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
        JsonArray readers = n.has("readBy") ? n.getAsJsonArray("readBy") : new JsonArray();
        v.remove("readBy");
        v.addProperty("readStatus", readers.contains(new JsonPrimitive(str(r.user(), "id"))) ? "1" : "0");
        return v;
    }
}
