package pdb.stub;

/*
 * Stand-in endpoints of the typology pages: a category page (its info, top subcategories
 * and its profiles in a sort order) over the seed's categories, subcategories and profiles with the
 * extra keys categoryInfo, typologySubcategories, typologyProfiles and profileStats; a profile list
 * (subcategory) page with its characters, casts (subcategoryCasts) and crews (subcategoryCrews), its
 * save by the signed-in user and the board opened for it; the user's collection folders
 * (collectionFolders) and the items put into them. Saves, boards and folder items live in memory.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TypologyRoutes {
  final ApiServer s;
  /** Subcategory id to the ids of the users who saved it. */
  final Map<String, Set<String>> saves = new HashMap<>();
  /** Subcategory id to the id of the board opened for it. */
  final Map<String, String> subcategoryBoards = new HashMap<>();
  /** "user/folder" to the items ({"source", "sourceID"}) put into it. */
  final Map<String, JsonArray> folderItems = new HashMap<>();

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
    s.on("GET", "/api/v2/subcategories/{id}", r -> ApiServer.ok(subcategoryDetail(r.p(1), r.caller)));
    s.on("GET", "/api/v2/subcategories/{id}/profiles", r -> {
      subcategory(r.p(1));
      List<JsonElement> list = new ArrayList<>();
      for (JsonObject p : profiles()) if (r.p(1).equals(ApiServer.opt(p, "subcatID"))) list.add(p);
      list.sort(order(r.q("sort", "hot")));
      return ApiServer.page(list, r, 20);
    });
    s.on("GET", "/api/v2/subcategories/{id}/casts", r -> {
      subcategory(r.p(1));
      List<JsonElement> list = new ArrayList<>();
      JsonObject casts = obj(s.seed, "subcategoryCasts");
      if (casts != null && casts.get(r.p(1)) instanceof JsonArray a) {
        for (JsonElement e : a) {
          JsonObject c = new JsonObject();
          c.add("characterProfile", profileById(ApiServer.opt(e.getAsJsonObject(), "characterProfile")));
          c.add("castProfile", e.getAsJsonObject().get("castProfile"));
          list.add(c);
        }
      }
      Comparator<JsonElement> o = order(r.q("sort", "hot"));
      list.sort((a, b) -> o.compare(a.getAsJsonObject().get("characterProfile"), b.getAsJsonObject().get("characterProfile")));
      return ApiServer.page(list, r, 20);
    });
    s.on("GET", "/api/v2/subcategories/{id}/crews", r -> {
      subcategory(r.p(1));
      JsonObject crews = obj(s.seed, "subcategoryCrews");
      return ApiServer.ok(crews != null && crews.get(r.p(1)) instanceof JsonArray a ? a : new JsonArray());
    });
    s.on("POST", "/api/v2/subcategories/{id}/save", r -> {
      subcategory(r.p(1));
      return ApiServer.noData(saves.computeIfAbsent(r.p(1), k -> new LinkedHashSet<>()).add(signedIn(r)));
    });
    s.on("POST", "/api/v2/subcategories/{id}/board", r -> {
      JsonObject sub = subcategory(r.p(1));
      signedIn(r);
      if (subcategoryBoards.containsKey(r.p(1))) throw new ApiServer.ApiError("E400004", "The list has a board already");
      JsonObject b = new JsonObject();
      b.addProperty("id", "b-" + r.p(1));
      b.addProperty("name", ApiServer.opt(sub, "name"));
      b.addProperty("description", "");
      s.seed.getAsJsonArray("boards").add(b);
      subcategoryBoards.put(r.p(1), "b-" + r.p(1));
      return ApiServer.noData(null);
    });
    s.on("GET", "/api/v2/users/{id}/collections/folders", r -> {
      s.user(r.p(1));
      JsonArray out = new JsonArray();
      for (JsonElement f : s.seed.getAsJsonArray("collectionFolders")) {
        JsonObject o = f.getAsJsonObject().deepCopy();
        JsonArray items = folderItems.get(r.p(1) + "/" + ApiServer.opt(o, "id"));
        o.addProperty("count", items == null ? 0 : items.size());
        out.add(o);
      }
      return ApiServer.ok(out);
    });
    s.on("POST", "/api/v2/users/{id}/collections/folders/{folder}/items", r -> {
      if (s.seedItem("collectionFolders", r.p(2)) == null) throw new ApiServer.ApiError("E404009", "Folder not found");
      JsonObject item = new JsonObject();
      item.add("source", ApiServer.need(r.body, "source"));
      item.add("sourceID", ApiServer.need(r.body, "sourceID"));
      folderItems.computeIfAbsent(r.p(1) + "/" + r.p(2), k -> new JsonArray()).add(item);
      return ApiServer.noData(null);
    });
  }

  static String signedIn(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  /** The subcategory [id]; unknown: E404008. */
  JsonObject subcategory(String id) {
    for (JsonObject o : subcategories()) if (id.equals(ApiServer.opt(o, "id"))) return o;
    throw new ApiServer.ApiError("E404008", "Profile list not found");
  }

  JsonElement profileById(String id) {
    for (JsonObject p : profiles()) if (id.equals(ApiServer.opt(p, "id"))) return p;
    return null;
  }

  /** The list page's detail: the subcategory with its counts as [caller] sees them, and its board. */
  JsonObject subcategoryDetail(String id, String caller) {
    JsonObject sub = subcategory(id).deepCopy();
    int count = 0;
    for (JsonObject p : profiles()) if (id.equals(ApiServer.opt(p, "subcatID"))) count++;
    sub.addProperty("profileCount", count);
    Set<String> savers = saves.getOrDefault(id, Set.of());
    sub.addProperty("savedCount", savers.size());
    sub.addProperty("beenSavedByMe", caller != null && savers.contains(caller));
    JsonObject cat = s.seedItem("categories", ApiServer.opt(sub, "categoryID"));
    if (cat != null) {
      JsonObject c = new JsonObject();
      c.add("name", cat.get("name"));
      sub.add("category", c);
    }
    JsonObject d = new JsonObject();
    d.addProperty("allowBoardConnecting", true);
    String board = subcategoryBoards.get(id);
    d.add("board", board == null ? null : s.boardView(board));
    d.add("subcategory", sub);
    return d;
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
