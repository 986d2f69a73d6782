package pdb.stub;

/*
 * Stand-in endpoints of the typology pages (issue 9): a category page (its info, top subcategories
 * and its profiles in a sort order) over the seed's categories, subcategories and profiles with the
 * extra keys categoryInfo, typologySubcategories, typologyProfiles and profileStats.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TypologyRoutes {
  final ApiServer s;

  TypologyRoutes(ApiServer s) {
    this.s = s;
    s.on("GET", "/api/v2/categories/{id}", r -> ApiServer.ok(category(r.p(1))));
    s.on("GET", "/api/v2/categories/{id}/subcategories", r -> {
      category(r.p(1));
      return ApiServer.page(inCategory(subcategories(), r.p(1)), r, 20);
    });
    s.on("GET", "/api/v2/categories/{id}/profiles", r -> {
      category(r.p(1));
      List<JsonElement> list = inCategory(profiles(), r.p(1));
      list.sort(order(r.q("sort", "hot")));
      return ApiServer.page(list, r, 20);
    });
  }

  /** The category [id] with its property, board and translations; unknown: E404007. */
  JsonObject category(String id) {
    JsonObject c = s.seedItem("categories", id);
    if (c == null) throw new ApiServer.ApiError("E404007", "Category not found");
    c = c.deepCopy();
    JsonObject info = obj(s.seed, "categoryInfo");
    JsonObject extra = info == null ? null : obj(info, id);
    if (extra != null) {
      String property = ApiServer.opt(extra, "propertyID");
      if (!property.isEmpty()) {
        JsonObject p = new JsonObject();
        p.addProperty("id", property);
        c.add("property", p);
      }
      String boardId = ApiServer.opt(extra, "boardID");
      if (!boardId.isEmpty()) {
        JsonObject b = s.boardView(boardId);
        b.add("memberCount", extra.get("memberCount"));
        c.add("board", b);
      }
      if (extra.has("i18n")) c.add("i18n", extra.get("i18n"));
    }
    return c;
  }

  /** The seed's subcategories and the extra ones. */
  List<JsonObject> subcategories() {
    List<JsonObject> all = new ArrayList<>();
    for (String key : new String[] {"subcategories", "typologySubcategories"}) {
      for (JsonElement e : s.seed.getAsJsonArray(key)) all.add(e.getAsJsonObject());
    }
    return all;
  }

  /** The seed's profiles and the extra ones, with their vote and comment counts and creation time. */
  List<JsonObject> profiles() {
    List<JsonObject> all = new ArrayList<>();
    JsonObject stats = obj(s.seed, "profileStats");
    for (String key : new String[] {"profiles", "typologyProfiles"}) {
      for (JsonElement e : s.seed.getAsJsonArray(key)) {
        JsonObject p = e.getAsJsonObject().deepCopy();
        JsonObject st = stats == null ? null : obj(stats, ApiServer.opt(p, "id"));
        if (st != null) st.entrySet().forEach(x -> p.add(x.getKey(), x.getValue()));
        all.add(p);
      }
    }
    return all;
  }

  static List<JsonElement> inCategory(List<JsonObject> items, String categoryId) {
    List<JsonElement> out = new ArrayList<>();
    for (JsonObject o : items) {
      if (categoryId.equals(ApiServer.opt(o, "categoryID"))) out.add(o);
    }
    return out;
  }

  /** The object at [key], or null. */
  static JsonObject obj(JsonObject o, String key) {
    return o.get(key) instanceof JsonObject x ? x : null;
  }

  static long num(JsonElement o, String key) {
    JsonElement v = o.getAsJsonObject().get(key);
    return v == null || v.isJsonNull() ? 0 : v.getAsLong();
  }

  /** hot: votes + 3 x comments; top: votes; new: latest first; az: by name. All high first, ties by name. */
  static Comparator<JsonElement> order(String sort) {
    Comparator<JsonElement> byName =
        Comparator.comparing(o -> ApiServer.opt(o.getAsJsonObject(), "name").toLowerCase());
    Comparator<JsonElement> first = switch (sort) {
      case "top" -> Comparator.comparingLong((JsonElement o) -> num(o, "voteCount")).reversed();
      case "new" -> Comparator.comparingLong((JsonElement o) -> num(o, "createDate")).reversed();
      case "az" -> byName;
      default -> Comparator.comparingLong((JsonElement o) -> num(o, "voteCount") + 3 * num(o, "commentCount")).reversed();
    };
    return first.thenComparing(byName);
  }
}
