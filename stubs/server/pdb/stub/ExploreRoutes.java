package pdb.stub;

/*
 * Stand-in endpoints of explore (issue 8): the personality (planet) page. Seeded from seed.json's
 * "personalities" (one per planet id: title, banners, the planets beside it and the ids of the
 * profiles typed as it). The wall's filters are the categories of those profiles, each with its
 * subcategories; a filter narrows the wall to one category or subcategory.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class ExploreRoutes {
  ExploreRoutes(ApiServer s) {
    // The page's header (data {"personality": {...}}); E404007 for an unknown personality.
    s.on("GET", "/api/v2/personalities/{id}", r -> {
      JsonObject p = personality(s, r.p(1)).deepCopy();
      p.remove("profileIDs");
      JsonObject d = new JsonObject();
      d.add("personality", p);
      return ApiServer.ok(d);
    });
    // {"results": [category filters with their subcategory subFilters], "selectedPropertyIndex": null}
    s.on("GET", "/api/v2/personalities/{id}/filters", r -> {
      JsonArray results = new JsonArray();
      for (JsonObject profile : profiles(s, personality(s, r.p(1)))) {
        String cid = ApiServer.opt(profile, "categoryID"), sid = ApiServer.opt(profile, "subcatID");
        JsonObject cat = cid == null ? null : filter(results, "category", cid, s.seedItem("categories", cid));
        if (cat != null && sid != null) filter(cat.getAsJsonArray("subFilters"), "subcategory", sid, s.seedItem("subcategories", sid));
      }
      JsonObject d = new JsonObject();
      d.add("results", results);
      d.add("selectedPropertyIndex", JsonNull.INSTANCE);
      return ApiServer.ok(d);
    });
    // A page of the profiles typed as the personality, within the filter ?source=&sourceID= if given.
    s.on("GET", "/api/v2/personalities/{id}/profiles", r -> {
      String source = r.q("source", ""), sourceId = r.q("sourceID", "");
      List<JsonElement> list = new ArrayList<>();
      for (JsonObject profile : profiles(s, personality(s, r.p(1)))) {
        boolean in = sourceId.isEmpty()
            || ("category".equals(source) && sourceId.equals(ApiServer.opt(profile, "categoryID")))
            || ("subcategory".equals(source) && sourceId.equals(ApiServer.opt(profile, "subcatID")));
        if (in) list.add(profile);
      }
      return ApiServer.page(list, r, 20);
    });
  }

  static JsonObject personality(ApiServer s, String id) {
    JsonObject p = s.seedItem("personalities", id);
    if (p == null) throw new ApiServer.ApiError("E404007", "Personality not found");
    return p;
  }

  static List<JsonObject> profiles(ApiServer s, JsonObject personality) {
    List<JsonObject> list = new ArrayList<>();
    for (JsonElement id : ApiServer.array(personality, "profileIDs")) {
      JsonObject profile = s.seedItem("profiles", id.getAsString());
      if (profile != null) list.add(profile);
    }
    return list;
  }

  /** The filter of [item] in [into], added when it is not there yet; null without an item. */
  static JsonObject filter(JsonArray into, String source, String id, JsonObject item) {
    if (item == null) return null;
    for (JsonElement e : into) {
      if (id.equals(ApiServer.opt(e.getAsJsonObject(), "sourceID"))) return e.getAsJsonObject();
    }
    JsonObject f = new JsonObject();
    f.addProperty("source", source);
    f.addProperty("sourceID", id);
    f.addProperty("name", ApiServer.opt(item, "name"));
    f.add("image", JsonNull.INSTANCE);
    f.add("catIcon", JsonNull.INSTANCE);
    f.add("subFilters", new JsonArray());
    into.add(f);
    return f;
  }
}
