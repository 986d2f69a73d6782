package pdb.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in endpoints of the user page's tabs: a user's database (the profiles and
 * profile lists of the seed's "userDatabase", by user id), the boards a user joined (the seed's
 * "boardFollows", with the seed's "boardJoins" added to it) and joining or leaving a board, and
 * deleting a post (a moment on it goes too). The moments and visits lists are ApiServer's.
 */
final class UserTabsRoutes {
  private final ApiServer s;

  UserTabsRoutes(ApiServer s) {
    this.s = s;
    JsonObject joins = s.seed.getAsJsonObject("boardJoins");
    if (joins != null) {
      joins.entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(b -> {
        JsonArray mine = follows(e.getKey());
        if (!mine.contains(b)) mine.add(b.deepCopy());
      }));
    }
    s.on("GET", "/api/v2/users/{userId}/database/profiles", r -> {
      List<JsonElement> list = new ArrayList<>();
      for (JsonElement id : database(r.p(1), "profiles")) {
        JsonObject p = s.seedItem("profiles", id.getAsString());
        if (p != null) list.add(p);
      }
      if ("new".equals(r.q("sort", ""))) Collections.reverse(list);
      return ApiServer.page(list, r, 20);
    });
    s.on("GET", "/api/v2/users/{userId}/database/profile_lists", r -> {
      List<JsonElement> list = new ArrayList<>();
      for (JsonElement id : database(r.p(1), "profileLists")) {
        JsonObject sub = s.seedItem("subcategories", id.getAsString());
        if (sub == null) continue;
        JsonObject o = new JsonObject();
        o.add("id", sub.get("id"));
        o.add("name", sub.get("name"));
        int count = 0;
        for (JsonElement p : s.seed.getAsJsonArray("profiles")) {
          if (id.getAsString().equals(ApiServer.opt(p.getAsJsonObject(), "subcatID"))) count++;
        }
        o.addProperty("profileCount", count);
        list.add(o);
      }
      return ApiServer.page(list, r, 20);
    });
    s.on("GET", "/api/v2/users/{userId}/boards/joined", r -> {
      s.user(r.p(1));
      List<JsonElement> list = new ArrayList<>();
      for (JsonElement id : follows(r.p(1))) {
        JsonObject b = s.boardView(id.getAsString());
        b.addProperty("isJoined", r.caller != null && follows(r.caller).contains(id));
        list.add(b);
      }
      return ApiServer.page(list, r, 20);
    });
    s.on("PUT", "/api/v2/boards/{boardId}/join", r -> {
      if (r.caller == null) throw new ApiServer.ApiError("E401001", "Sign in first");
      s.boardView(r.p(1));
      JsonArray mine = follows(r.caller);
      JsonElement id = new com.google.gson.JsonPrimitive(r.p(1));
      mine.remove(id);
      if (ApiServer.need(r.body, "join").getAsBoolean()) mine.add(id);
      return ApiServer.noData(null);
    });
    s.on("DELETE", "/api/v2/boards/{boardId}/posts/{postId}", r -> {
      String id = r.p(2);
      JsonObject post = s.seedItem("posts", id);
      if (post == null) throw new ApiServer.ApiError("E404005", "Post not found");
      if (!ApiServer.opt(post, "userID").equals(r.caller)) throw new ApiServer.ApiError("E403001", "Not your post");
      s.seed.getAsJsonArray("posts").remove(post);
      ApiServer.array(s.user(r.caller), "moments").asList().removeIf(m -> id.equals(ApiServer.opt(m.getAsJsonObject(), "momentID")));
      return ApiServer.noData(null);
    });
  }

  /** The board ids [userId] joined (kept in the seed's "boardFollows"). */
  private JsonArray follows(String userId) {
    if (!s.seed.has("boardFollows")) s.seed.add("boardFollows", new JsonObject());
    JsonObject all = s.seed.getAsJsonObject("boardFollows");
    if (!all.has(userId)) all.add(userId, new JsonArray());
    return all.getAsJsonArray(userId);
  }

  private JsonArray database(String userId, String key) {
    s.user(userId);
    JsonObject all = s.seed.getAsJsonObject("userDatabase");
    JsonObject mine = all == null ? null : all.getAsJsonObject(userId);
    return mine != null && mine.has(key) ? mine.getAsJsonArray(key) : new JsonArray();
  }
}
