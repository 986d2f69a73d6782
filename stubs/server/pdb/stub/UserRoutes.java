package pdb.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Stand-in endpoints of the user page: the user with the page's counts (followers,
 * visits), similar roles from the seed's "similarRoles" (user id to profile ids), moments of the
 * seed's "userMoments" (added to those users' moments), the birth year recorded, the say-hi chat
 * channel (E403114 while the caller's age is unknown), and user share links. The two GETs refine
 * ApiServer's own and so are matched first.
 */
final class UserRoutes {
  private final ApiServer s;

  UserRoutes(ApiServer s) {
    this.s = s;
    JsonObject extra = s.seed.getAsJsonObject("userMoments");
    if (extra != null) {
      extra.entrySet().forEach(e -> e.getValue().getAsJsonArray()
          .forEach(m -> ApiServer.array(s.user(e.getKey()), "moments").add(m.deepCopy())));
    }
    first("GET", "/api/v2/users/{user_id}", r -> {
      JsonObject u = s.user(r.p(1)), v = s.view(u, r.caller);
      String id = r.p(1);
      v.addProperty("followers", s.follows.stream().filter(f -> f.endsWith(">" + id)).count());
      JsonObject visits = new JsonObject();
      visits.addProperty("count", ApiServer.array(u, "visits").size());
      visits.add("latestVisits", new JsonArray());
      v.add("visitStatus", visits);
      v.addProperty("isActive", true);
      if (!v.has("showChatIcon")) v.addProperty("showChatIcon", r.caller != null && !r.caller.equals(id));
      return ApiServer.ok(v);
    });
    first("GET", "/api/v2/similar_roles/{userId}", r -> {
      JsonObject d = new JsonObject();
      JsonArray cards = new JsonArray();
      JsonObject map = s.seed.getAsJsonObject("similarRoles");
      JsonElement ids = map == null ? null : map.get(r.p(1));
      if (ids != null) {
        for (JsonElement pid : ids.getAsJsonArray()) {
          JsonObject profile = s.seedItem("profiles", pid.getAsString());
          if (profile == null) continue;
          JsonObject role = new JsonObject();
          role.add("profileID", pid);
          role.add("profile", profile.deepCopy());
          cards.add(role);
        }
      }
      d.add("cards", cards);
      d.addProperty("id", r.p(1));
      d.addProperty("title", "Similar roles");
      d.add("user", s.view(s.user(r.p(1)), r.caller));
      d.add("similarRolesLink", com.google.gson.JsonNull.INSTANCE);
      return ApiServer.ok(d);
    });
    first("GET", "/api/v2/share/link", r -> {
      if (!"user".equals(r.q("source", ""))) return null;
      String id = r.q("id", "");
      JsonObject d = new JsonObject();
      boolean found = s.users.containsKey(id);
      d.addProperty("found", found);
      d.addProperty("link", found ? "https://pdb.example/user/" + id : "");
      return ApiServer.ok(d);
    });
    // A birth year sent is recorded on the user (ApiServer's route answers with the age).
    first("PUT", "/api/v2/users/{userId}/birthYear", r -> {
      s.user(r.p(1)).addProperty("birthYearRecorded", true);
      return null;
    });
    // The one-to-one channel "messaging:<the two ids, sorted, joined by '-'>" with the target user.
    s.on("GET", "/api/v2/users/{userId}/chat_info", r -> {
      String me = r.p(1), other = s.target(r, r.q("targetUserID", ""));
      if (!"none".equals(s.blockStatus(me, other))) throw new ApiServer.ApiError("E403001", "Not possible across a block");
      // A caller whose age is unknown and who never confirmed a birth year is asked for it first.
      JsonObject caller = s.user(me), age = caller.get("ageStatus") instanceof JsonObject a ? a : new JsonObject();
      if (!caller.has("birthYearRecorded") && ApiServer.opt(age, "age").matches("0?")) {
        throw new ApiServer.ApiError("E403114", "Confirm your birth year to chat");
      }
      JsonObject channel = new JsonObject();
      channel.addProperty("type", "messaging");
      channel.addProperty("channelID", me.compareTo(other) < 0 ? me + "-" + other : other + "-" + me);
      JsonObject d = new JsonObject();
      d.add("chatChannelInfo", channel);
      d.add("targetUser", s.view(s.user(other), me));
      d.addProperty("token", "standin-chat-" + me);
      return ApiServer.ok(d);
    });
  }

  /** A route matched before ApiServer's; a handler answering null passes the request on. */
  private void first(String method, String path, Function<ApiServer.Req, JsonObject> handler) {
    Pattern pattern = Pattern.compile(path.replaceAll("\\{[^}]+}", "([^/]+)"));
    ApiServer.Route[] mine = new ApiServer.Route[1];
    mine[0] = new ApiServer.Route(method, pattern, r -> {
      JsonObject answer = handler.apply(r);
      if (answer != null) return answer;
      for (ApiServer.Route next : List.copyOf(s.routes)) {
        if (next != mine[0] && next.method().equals(method) && next.pattern().pattern().equals(pattern.pattern())) {
          return next.handler().apply(r);
        }
      }
      throw new ApiServer.ApiError("E404000", "No such endpoint");
    });
    s.routes.add(0, mine[0]);
  }
}
