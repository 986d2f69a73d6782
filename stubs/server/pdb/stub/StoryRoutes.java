package pdb.stub;

/*
 * Stand-in endpoints of stories (issue 15): the IRL feed's filters (IRLApi). The filters and
 * their default selections come from seed.json's "irlFilters"; each user's own selections are
 * kept in memory ("irlFilterSelections", user id -> {filter id: option id}).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

final class StoryRoutes {
  StoryRoutes(ApiServer s) {
    // {"results": filters} with the caller's selections; E401002 without a session.
    s.on("GET", "/api/v2/irl/filters", r -> ApiServer.ok(filters(s, caller(r))));
    // Body {filter id: option id}; an unknown filter or option is E400001. Answers as the GET.
    s.on("PUT", "/api/v2/irl/filters", r -> {
      String uid = caller(r);
      for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
        JsonObject filter = filter(s, e.getKey());
        String option = e.getValue().getAsString();
        if (filter == null || display(filter, option) == null) {
          throw new ApiServer.ApiError("E400001", "Unknown filter option");
        }
        selections(s, uid).addProperty(e.getKey(), option);
      }
      return ApiServer.ok(filters(s, uid));
    });
  }

  static String caller(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  /** The caller's selections by filter id (kept in the server's seed copy). */
  static JsonObject selections(ApiServer s, String uid) {
    if (!s.seed.has("irlFilterSelections")) s.seed.add("irlFilterSelections", new JsonObject());
    JsonObject all = s.seed.getAsJsonObject("irlFilterSelections");
    if (!all.has(uid)) all.add(uid, new JsonObject());
    return all.getAsJsonObject(uid);
  }

  static JsonObject filter(ApiServer s, String id) {
    for (JsonElement f : s.seed.getAsJsonArray("irlFilters")) {
      if (f.getAsJsonObject().get("id").getAsString().equals(id)) return f.getAsJsonObject();
    }
    return null;
  }

  static String display(JsonObject filter, String optionId) {
    for (JsonElement o : filter.getAsJsonArray("options")) {
      if (o.getAsJsonObject().get("id").getAsString().equals(optionId)) {
        return o.getAsJsonObject().get("display").getAsString();
      }
    }
    return null;
  }

  /** {"results": every filter with "selected" and "display" of the user's choice}. */
  static JsonObject filters(ApiServer s, String uid) {
    JsonObject mine = selections(s, uid);
    JsonArray out = new JsonArray();
    for (JsonElement f : s.seed.getAsJsonArray("irlFilters")) {
      JsonObject filter = f.getAsJsonObject().deepCopy();
      if (mine.has(filter.get("id").getAsString())) {
        filter.add("selected", mine.get(filter.get("id").getAsString()));
      }
      filter.addProperty("display", display(filter, filter.get("selected").getAsString()));
      out.add(filter);
    }
    return ApiServer.wrap("results", out);
  }
}
