package pdb.stub;

/*
 * Stand-in endpoints of explore: the personality (planet) page. Seeded from seed.json's
 * "personalities" (one per planet id: title, banners, the planets beside it and the ids of the
 * profiles typed as it). The wall's filters are the categories of those profiles, each with its
 * subcategories; a filter narrows the wall to one category or subcategory.
 * The discovery tab's page is built from seed.json's "discovery" (its sections' order and texts): the
 * category groups name ids of "categories" or "discoveryCategories", the trending rows ids of
 * "profiles", and the planets are the seed's "planets".
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class ExploreRoutes {
  ExploreRoutes(ApiServer s) {
    // The discovery tab: {"tabs", "backgroundImage", "categories", "trendingProfiles", "planets", ...}.
    s.on("GET", "/api/v2/discovery", r -> {
      JsonObject seed = s.seed.getAsJsonObject("discovery"), d = seed.deepCopy();
      JsonArray tabs = new JsonArray(), groups = new JsonArray(), rows = new JsonArray();
      for (JsonElement t : seed.getAsJsonArray("tabs")) {
        JsonObject tab = new JsonObject();
        tab.add("type", t);
        tabs.add(tab);
      }
      for (JsonElement g : seed.getAsJsonArray("categoryGroups")) {
        JsonObject group = new JsonObject();
        JsonArray cats = new JsonArray();
        for (JsonElement id : ApiServer.array(g.getAsJsonObject(), "categoryIDs")) {
          JsonObject c = s.seedItem("categories", id.getAsString());
          cats.add(c != null ? c : s.seedItem("discoveryCategories", id.getAsString()));
        }
        group.add("title", g.getAsJsonObject().get("title"));
        group.add("categories", cats);
        groups.add(group);
      }
      for (JsonElement g : seed.getAsJsonArray("trending")) {
        JsonObject row = g.getAsJsonObject().deepCopy();
        JsonArray profiles = new JsonArray();
        for (JsonElement id : row.remove("profileIDs").getAsJsonArray()) profiles.add(s.seedItem("profiles", id.getAsString()));
        row.add("profiles", profiles);
        rows.add(row);
      }
      JsonObject trending = new JsonObject(), planets = new JsonObject();
      trending.add("titles", rows);
      planets.addProperty("title", "Planets");
      planets.add("results", s.seed.getAsJsonArray("planets").deepCopy());
      for (String k : new String[] {"categoryGroups", "trending"}) d.remove(k);
      d.add("tabs", tabs);
      d.add("categories", groups);
      d.add("trendingProfiles", trending);
      d.add("planets", planets);
      return ApiServer.ok(d);
    });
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
