// Stands in for the backend's user/ paths: version check, sign-in (password, SMS code, silent randomCode),
// choice of supplying unit, sign-out and password changes.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import static backend.Backend.ApiError;
import static backend.Backend.Req;
import static backend.Backend.Session;
import static backend.Backend.contains;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.str;

final class UserRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final Backend b) {
        b.publicRoute("user/version/", r -> {
            JsonObject v = b.state().getAsJsonObject("version");
            return obj("version", str(v, "version"), "description", str(v, "description"),
                    "downloadUrl", r.base() + "/" + str(v, "file"));
        });
        b.publicRoute("user/sendPhoneCode/", r -> {
            if (r.p("loginId").isEmpty()) throw new ApiError(1, "请输入手机号");
            JsonObject u = user(b, r.p("loginId"));
            if (u == null || !eq(u, "mobilePhone", r.p("loginId"))) throw new ApiError(1, "该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            b.smsCodes.put(r.p("loginId"), code);
            System.out.println("[backend] SMS code for " + r.p("loginId") + ": " + code);
            return null;
        });
        b.publicRoute("user/login/", r -> login(b, r));
        b.route("user/supplierList/", r -> {
            List<JsonObject> units = new ArrayList<JsonObject>();
            for (JsonElement id : r.user().getAsJsonArray("units")) {
                JsonObject s = b.find("suppliers", "id", id.getAsString());
                if (s != null && contains(s, r.p("condition"), "name", "code")) units.add(copy(s, "id", "code", "name"));
            }
            return page(units, r);
        });
        b.route("user/selectSupplier/", r -> {
            JsonObject s = unit(b, r.user(), r.p("supplierId"));
            if (s == null) throw new ApiError(1, "您不属于该供货单位");
            r.session.supplierId = str(s, "id");
            JsonObject d = copy(b.state().getAsJsonObject("oss"), "ossAccessKeyId", "ossAccessKeySecret", "ossBucketName",
                    "ossUploadPath");
            d.addProperty("ossCustomerUploadPath", str(d, "ossUploadPath") + str(s, "code") + "/");
            // The storage stand-in is served here too (StorageRoutes), path style under the bucket.
            d.addProperty("ossEndpoint", r.base());
            d.addProperty("ossImgUrl", r.base() + "/" + str(d, "ossBucketName"));
            d.addProperty("jsessionid", r.session.id);
            d.addProperty("supplierId", str(s, "id"));
            d.addProperty("supplierName", str(s, "name"));
            d.addProperty("service", str(s, "service"));
            d.addProperty("serviceTelPhone", str(s, "serviceTelPhone"));
            return d;
        });
        b.route("user/logOut/", r -> {
            b.sessions.remove(r.session.id);
            return null;
        });
        b.route("user/updatePassword/", r -> changePassword(r, "password"));
        b.route("user/updateCashOutPwd/", r -> changePassword(r, "cashOutPassword"));
    }

    /** The user signing in under this account name or mobile phone. */
    private static JsonObject user(Backend b, String loginId) {
        JsonObject u = b.find("users", "loginId", loginId);
        return u != null || loginId.isEmpty() ? u : b.find("users", "mobilePhone", loginId);
    }

    /** The supplying unit with this id, if the user belongs to it. */
    private static JsonObject unit(Backend b, JsonObject user, String id) {
        for (JsonElement e : user.getAsJsonArray("units")) {
            if (e.getAsString().equals(id)) return b.find("suppliers", "id", id);
        }
        return null;
    }

    private static JsonElement login(Backend b, Req r) {
        String type = r.p("loginType");
        String pwd = r.p("password");
        if (r.p("loginId").isEmpty() || pwd.isEmpty()) throw new ApiError(1, "账号和密码不能为空");
        JsonObject u = user(b, r.p("loginId"));
        if ("1".equals(type)) {
            if (u == null || !eq(u, "password", pwd)) throw new ApiError(1, "用户名或密码错误");
        } else if ("2".equals(type)) {
            String phone = str(u, "mobilePhone");
            if (u == null || !pwd.equals(b.smsCodes.get(phone))) throw new ApiError(1, "验证码错误或已失效");
            b.smsCodes.remove(phone);
        } else if ("3".equals(type)) {
            if (u == null || !eq(u, "randomCode", pwd)) throw new ApiError(1, "登录信息已过期，请重新登录");
        } else {
            throw new ApiError(1, "不支持的登录方式");
        }
        if (eq(u, "useStatus", "1")) throw new ApiError(1, "该账号已停用");
        int size = u.getAsJsonArray("units").size();
        JsonObject s = unit(b, u, r.p("supplierId"));
        if (s == null && size == 1) s = unit(b, u, u.getAsJsonArray("units").get(0).getAsString());
        String randomCode = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        u.addProperty("randomCode", randomCode);
        Session session = b.newSession(u, s == null ? null : str(s, "id"));
        return obj("jsessionid", session.id, "randomCode", randomCode, "providerUserId", str(u, "id"),
                "providerUserName", str(u, "name"), "providerUserMobilePhone", str(u, "mobilePhone"),
                "imId", str(u, "imId"), "isHaveTcAuth", str(u, "isHaveTcAuth"), "admin", str(u, "admin"),
                "supplierId", str(s, "id"), "supplierName", str(s, "name"), "size", size);
    }

    private static JsonElement changePassword(Req r, String field) {
        if (!eq(r.user(), field, r.p("oldPassword"))) throw new ApiError(1, "原密码错误");
        if (r.p("newPassword").isEmpty()) throw new ApiError(1, "新密码不能为空");
        if (!r.p("newPassword").equals(r.p("confirmPassword"))) throw new ApiError(1, "两次密码输入不一致");
        r.user().addProperty(field, r.p("newPassword"));
        return null;
    }
}
