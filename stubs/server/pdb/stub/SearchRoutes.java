package pdb.stub;

/*
 * Stand-in endpoints of the search result page: each tab's results over the seed in
 * memory, paged (nextCursor, limit): profiles (seed "profiles" and "typologyProfiles") narrowed by
 * the keyword, by up to two filters (a category or subcategory id each) and by the search context
 * (contextType "category"/"subcategory" and contextID, where a blank keyword lists the whole
 * context); profile lists ("subcategories", "typologySubcategories"); boards; the profile filters
 * (categories of the seeded profiles with their subcategories); keyword suggestions while typing;
 * every category (the search page's category list); the premium users who power the server.
 * A blank keyword without a context matches nothing.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SearchRoutes {
  final ApiServer s;

  SearchRoutes(ApiServer s) {
    this.s = s;
    s.on("GET", "/api/v2/search/profiles", r -> {
      List<JsonElement> list = new ArrayList<>();
      String f1 = r.q("filter1", ""), f2 = r.q("filter2", "");
      String type = r.q("contextType", ""), ctx = r.q("contextID", "");
      for (JsonObject p : items("profiles", "typologyProfiles")) {
        boolean inContext = ctx.isEmpty()
            || ("category".equals(type) && ctx.equals(ApiServer.opt(p, "categoryID")))
            || ("subcategory".equals(type) && ctx.equals(ApiServer.opt(p, "subcatID")));
        boolean named = ApiServer.matches(r, ApiServer.opt(p, "name"))
            || (!ctx.isEmpty() && r.q("keyword", "").trim().isEmpty());
        if (inContext && named && filtered(p, f1) && filtered(p, f2)) {
          JsonObject o = p.deepCopy();
          if (!o.has("personalities")) o.add("personalities", new JsonArray());
          list.add(o);
        }
      }
      return ApiServer.page(list, r, 20);
    });
    s.on("GET", "/api/v2/search/profiles/filters", r -> {
      JsonArray results = new JsonArray();
      for (JsonObject p : items("profiles", "typologyProfiles")) {
        String cid = ApiServer.opt(p, "categoryID"), sid = ApiServer.opt(p, "subcatID");
        JsonObject cat = cid == null ? null : ExploreRoutes.filter(results, "category", cid, s.seedItem("categories", cid));
        JsonObject sub = sid == null ? null : first(sid, "subcategories", "typologySubcategories");
        if (cat != null && sub != null) ExploreRoutes.filter(cat.getAsJsonArray("subFilters"), "subcategory", sid, sub);
      }
      return ApiServer.ok(results);
    });
    s.on("GET", "/api/v2/search/subcategories", r -> ApiServer.page(named(r, "subcategories", "typologySubcategories"), r, 20));
    s.on("GET", "/api/v2/search/boards", r -> ApiServer.page(named(r, "boards"), r, 20));
    s.on("GET", "/api/v2/search/suggestions", r -> {
      JsonArray list = new JsonArray();
      for (JsonElement e : named(r, "profiles", "typologyProfiles", "subcategories", "typologySubcategories", "boards")) {
        JsonObject k = new JsonObject();
        k.addProperty("keyword", ApiServer.opt(e.getAsJsonObject(), "name"));
        if (list.size() < 10 && !list.contains(k)) list.add(k);
      }
      return ApiServer.ok(list);
    });
    s.on("GET", "/api/v2/search/categories", r -> {
      List<JsonElement> list = new ArrayList<>(items("categories", "discoveryCategories"));
      return ApiServer.page(list, r, 20);
    });
    s.on("GET", "/api/v2/search/power_server", r -> {
      JsonObject d = new JsonObject();
      JsonArray users = new JsonArray();
      for (JsonObject u : s.users.values()) {
        if (MoneyRoutes.isPro(u)) users.add(s.view(u, r.caller));
      }
      d.addProperty("days", 0);
      d.add("users", users);
      return ApiServer.ok(d);
    });
  }

  /** The items of the seed lists [keys], the first of each id kept. */
  List<JsonObject> items(String... keys) {
    Map<String, JsonObject> all = new LinkedHashMap<>();
    for (String key : keys) {
      for (JsonElement e : s.seed.getAsJsonArray(key)) all.putIfAbsent(ApiServer.opt(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }
    return new ArrayList<>(all.values());
  }

  List<JsonElement> named(ApiServer.Req r, String... keys) {
    List<JsonElement> list = new ArrayList<>();
    for (JsonObject o : items(keys)) if (ApiServer.matches(r, ApiServer.opt(o, "name"))) list.add(o.deepCopy());
    return list;
  }

  JsonObject first(String id, String... keys) {
    for (JsonObject o : items(keys)) if (id.equals(ApiServer.opt(o, "id"))) return o;
    return null;
  }

  /** A blank filter lets every profile pass; else its category or subcategory is the filter. */
  static boolean filtered(JsonObject p, String filter) {
    return filter.isEmpty() || filter.equals(ApiServer.opt(p, "categoryID")) || filter.equals(ApiServer.opt(p, "subcatID"));
  }
}
