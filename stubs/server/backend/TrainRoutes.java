// Stands in for the backend's tcPlay/ paths (training): categories, banner, coursewares and study logs per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.ApiError;
import static backend.Backend.copy;
import static backend.Backend.eq;
import static backend.Backend.obj;
import static backend.Backend.page;
import static backend.Backend.select;
import static backend.Backend.str;

final class TrainRoutes {

    static void register(final Backend b) {
        // Top categories as TrainBean, each with its coursewares and second-level categories.
        b.route("tcPlay/playList/", r -> {
            List<JsonObject> parents = new ArrayList<JsonObject>();
            for (JsonObject c : children(b, "")) {
                parents.add(obj("parentId", str(c, "id"), "parentName", str(c, "name"), "parentImgURL", str(c, "imgUrl"),
                        "coursewareList", courses(b, str(c, "id")), "secondLevelCategoryList", categories(b, str(c, "id"))));
            }
            return page(parents, r);
        });
        b.route("tcPlay/getBanner/", r -> {
            JsonArray banner = new JsonArray();
            for (JsonObject a : select(b.list("tcBanners"), a -> true)) banner.add(copy(a, "imgUrl", "name", "id"));
            return obj("banner", banner);
        });
        b.route("tcPlay/getChild/", r -> {
            if (b.find("tcCategories", "id", r.p("courseCategoryId")) == null) throw new ApiError(1, "分类不存在");
            return obj("childCategoryList", categories(b, r.p("courseCategoryId")),
                    "childCoursewareList", courses(b, r.p("courseCategoryId")));
        });
        // One courseware as CoursewareBean; the related list is the coursewares of the category it was opened from.
        b.route("tcPlay/playCourse/", r -> {
            JsonObject w = b.find("tcCoursewares", "id", r.p("coursewareId"));
            if (w == null) throw new ApiError(1, "课件不存在");
            JsonObject c = b.find("tcCategories", "id", str(w, "categoryId"));
            JsonObject d = new JsonObject();
            for (String k : new String[]{"code", "makeEmpName", "fileCode", "description", "imgUrl", "timeLength", "fileSize",
                    "askEmpName", "OSSFileUrl", "makeDate"}) d.addProperty(k, str(w, k));
            d.addProperty("coursewareId", str(w, "id"));
            d.addProperty("coursewareName", str(w, "name"));
            d.addProperty("categoryName", str(c, "name"));
            d.add("relatedCourseList", courses(b, r.p("parentId").isEmpty() ? str(w, "categoryId") : r.p("parentId")));
            return d;
        });
        // A study log: this user studied the courseware from beginTime to endTime.
        b.route("tcPlay/recordLog/", r -> {
            if (b.find("tcCoursewares", "id", r.p("coursewareId")) == null) throw new ApiError(1, "课件不存在");
            if (r.p("beginTime").isEmpty() || r.p("endTime").compareTo(r.p("beginTime")) < 0) throw new ApiError(1, "学习时间有误");
            b.list("tcLogs").add(obj("userId", str(r.user(), "id"), "coursewareId", r.p("coursewareId"),
                    "beginTime", r.p("beginTime"), "endTime", r.p("endTime")));
            return null;
        });
    }

    static List<JsonObject> children(Backend b, String parentId) {
        return select(b.list("tcCategories"), c -> eq(c, "parentId", parentId));
    }

    /** Child categories as SecCategoryBean. */
    static JsonArray categories(Backend b, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : children(b, parentId)) out.add(copy(c, "imgUrl", "name", "id"));
        return out;
    }

    /** Coursewares of a category as CourseBean (type "0" video, "1" PDF). */
    static JsonArray courses(Backend b, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonObject w : select(b.list("tcCoursewares"), w -> eq(w, "categoryId", categoryId))) {
            out.add(obj("imgUrl", str(w, "imgUrl"), "id", str(w, "id"), "name", str(w, "name"),
                    "timeLength", str(w, "timeLength"), "type", str(w, "type")));
        }
        return out;
    }
}
