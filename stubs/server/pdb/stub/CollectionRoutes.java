package pdb.stub;

/*
 * Stand-in endpoints of the collection page: the seed's "collections" (name,
 * description, author, who liked it, and its items: a type and the id of a seeded profile,
 * profile list or post; an item whose target is gone is sent as removed), liked, edited and
 * deleted by its author, items removed by its author; and a user's saved profiles (seed
 * "savedProfiles", sorted by a sort option id over "profileStats") and saved profile lists (seed
 * "savedSubcategories"). Kept in memory.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CollectionRoutes {
  final ApiServer s;

  CollectionRoutes(ApiServer s) {
    this.s = s;
    s.on("GET", "/api/v2/collections/{id}", r -> ApiServer.ok(info(collection(r.p(1)), r.caller)));
    s.on("GET", "/api/v2/collections/{id}/items", r -> {
      List<JsonElement> out = new ArrayList<>();
      for (JsonElement e : ApiServer.array(collection(r.p(1)), "items")) out.add(item(e.getAsJsonObject()));
      return ApiServer.page(out, r, 20);
    });
    s.on("DELETE", "/api/v2/collections/{id}/items/{item}", r -> {
      JsonObject c = own(r);
      JsonArray items = ApiServer.array(c, "items");
      for (int i = 0; i < items.size(); i++) {
        if (r.p(2).equals(ApiServer.opt(items.get(i).getAsJsonObject(), "id"))) {
          items.remove(i);
          c.addProperty("updateTimestamp", System.currentTimeMillis());
          return ApiServer.noData(null);
        }
      }
      throw new ApiServer.ApiError("E404022", "Item not found");
    });
    s.on("POST", "/api/v2/collections/{id}/like", r -> {
      String me = TypologyRoutes.signedIn(r);
      JsonArray likedBy = ApiServer.array(collection(r.p(1)), "likedBy");
      boolean like = ApiServer.need(r.body, "like").getAsBoolean();
      JsonArray next = new JsonArray();
      for (JsonElement e : likedBy) if (!me.equals(e.getAsString())) next.add(e);
      if (like) next.add(me);
      collection(r.p(1)).add("likedBy", next);
      return ApiServer.noData(null);
    });
    s.on("PUT", "/api/v2/collections/{id}", r -> {
      JsonObject c = own(r);
      String name = ApiServer.need(r.body, "name").getAsString().trim();
      if (name.isEmpty()) throw new ApiServer.ApiError("E400001", "Empty text");
      c.addProperty("name", name);
      c.add("description", r.body.get("description"));
      c.addProperty("updateTimestamp", System.currentTimeMillis());
      return ApiServer.noData(null);
    });
    s.on("DELETE", "/api/v2/collections/{id}", r -> {
      JsonObject c = own(r);
      s.seed.getAsJsonArray("collections").remove(c);
      return ApiServer.noData(null);
    });
    s.on("GET", "/api/v2/users/{id}/collections/profiles", r -> {
      s.user(r.p(1));
      List<JsonObject> out = new ArrayList<>();
      for (JsonElement id : savedOf("savedProfiles", r.p(1))) {
        JsonObject p = s.seedItem("profiles", id.getAsString());
        if (p != null) out.add(p);
      }
      int sort = Integer.parseInt(r.q("sort", "238"));
      String key = switch (sort) {
        case 231, 232 -> "voteCount";
        case 235 -> "commentCount";
        case 237, 239 -> "createDate";
        default -> null;
      };
      if (key != null) out.sort(Comparator.comparingLong((JsonObject p) -> stat(p, key)).reversed());
      return ApiServer.page(new ArrayList<JsonElement>(out), r, 20);
    });
    s.on("GET", "/api/v2/users/{id}/collections/subcategories", r -> {
      s.user(r.p(1));
      List<JsonElement> out = new ArrayList<>();
      for (JsonElement id : savedOf("savedSubcategories", r.p(1))) {
        JsonObject sub = s.seedItem("subcategories", id.getAsString());
        if (sub != null) out.add(sub);
      }
      return ApiServer.page(out, r, 20);
    });
  }

  JsonObject collection(String id) {
    JsonObject c = s.seed.has("collections") ? s.seedItem("collections", id) : null;
    if (c == null) throw new ApiServer.ApiError("E404021", "Collection not found");
    return c;
  }

  /** The collection [r.p(1)] when the caller is its author; else E403020. */
  JsonObject own(ApiServer.Req r) {
    String me = TypologyRoutes.signedIn(r);
    JsonObject c = collection(r.p(1));
    if (!me.equals(ApiServer.opt(c, "authorID"))) throw new ApiServer.ApiError("E403020", "Not your collection");
    return c;
  }

  JsonObject info(JsonObject c, String caller) {
    JsonObject o = new JsonObject();
    for (String k : new String[] {"id", "name", "description", "authorID", "updateTimestamp"}) o.add(k, c.get(k));
    JsonObject author = s.user(ApiServer.opt(c, "authorID"));
    o.addProperty("authorName", ApiServer.opt(author, "username"));
    o.add("authorImage", author.get("avatar"));
    o.addProperty("itemCount", ApiServer.array(c, "items").size());
    JsonArray likedBy = ApiServer.array(c, "likedBy");
    o.addProperty("likedCount", likedBy.size());
    boolean liked = false;
    for (JsonElement e : likedBy) liked |= e.getAsString().equals(caller);
    o.addProperty("isLiked", liked);
    return o;
  }

  /** An item with its target; a target no longer seeded makes it removed. */
  JsonObject item(JsonObject i) {
    JsonObject o = new JsonObject();
    String type = ApiServer.opt(i, "type");
    o.add("id", i.get("id"));
    o.addProperty("type", type);
    o.add("createTimestamp", i.get("createTimestamp"));
    String key = switch (type) {
      case "profile" -> "profiles";
      case "subcategory" -> "subcategories";
      case "post" -> "posts";
      default -> null;
    };
    JsonObject target = key == null ? null : s.seedItem(key, ApiServer.opt(i, "targetID"));
    o.add("target", target == null ? null : target.deepCopy());
    o.addProperty("isRemoved", key != null && target == null);
    return o;
  }

  JsonArray savedOf(String seedKey, String userId) {
    JsonObject saved = s.seed.has(seedKey) ? s.seed.getAsJsonObject(seedKey) : new JsonObject();
    return saved.has(userId) ? saved.getAsJsonArray(userId) : new JsonArray();
  }

  long stat(JsonObject profile, String key) {
    JsonObject stats = s.seed.has("profileStats") ? s.seed.getAsJsonObject("profileStats") : new JsonObject();
    JsonObject st = stats.has(ApiServer.opt(profile, "id")) ? stats.getAsJsonObject(ApiServer.opt(profile, "id")) : null;
    return st != null && st.has(key) ? st.get(key).getAsLong() : 0;
  }
}
