package pdb.stub;

/*
 * Instant chat's part of the stand-in server: a queue of users waiting to be matched with a
 * stranger. The second user to join is matched with the first; both entries then name a new
 * one-to-one chat channel of ChatRoutes ("messaging:instant-<n>", extra "channelType":
 * "instant_chat", which the chat screen tells an instant chat by).
 *
 * POST   /api/v2/instant_chats            join the queue (or get the caller's open entry):
 *                                         {"id", "status": "waiting"|"matched"|"closed",
 *                                         "channelType", "channelID", "targetUserID"}
 * GET    /api/v2/instant_chats/{id}       the caller's entry
 * POST   /api/v2/instant_chats/{id}/close the chat ends (both entries closed)
 * DELETE /api/v2/instant_chats/{id}       leave the queue or the chat (both entries closed)
 * Errors: E401002 no session, E404008 unknown entry.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

final class InstantRoutes {
  private final Map<String, JsonObject> entries = new LinkedHashMap<>(); // id -> entry
  private int seq;

  InstantRoutes(ApiServer s, ChatRoutes chat) {
    s.on("POST", "/api/v2/instant_chats", r -> {
      String me = me(r);
      for (JsonObject e : entries.values()) {
        if (me.equals(ApiServer.opt(e, "userID")) && !"closed".equals(ApiServer.opt(e, "status"))) return ApiServer.ok(e);
      }
      JsonObject mine = entry(me);
      JsonObject other = entries.values().stream().filter(e -> "waiting".equals(ApiServer.opt(e, "status"))
          && !me.equals(ApiServer.opt(e, "userID"))).findFirst().orElse(null);
      entries.put(ApiServer.opt(mine, "id"), mine);
      if (other != null) {
        String id = "instant-" + (++seq), otherId = ApiServer.opt(other, "userID");
        JsonObject c = new JsonObject(), extra = new JsonObject();
        c.addProperty("cid", "messaging:" + id);
        c.addProperty("type", "messaging");
        c.addProperty("id", id);
        c.addProperty("createdById", otherId);
        c.addProperty("createdAt", System.currentTimeMillis());
        c.addProperty("updatedAt", System.currentTimeMillis());
        JsonArray members = new JsonArray();
        members.add(member(otherId));
        members.add(member(me));
        c.add("members", members);
        extra.addProperty("channelType", "instant_chat");
        extra.addProperty("instantChatID", id);
        c.add("extraData", extra);
        chat.channels.put("messaging:" + id, c);
        match(other, id, me);
        match(mine, id, otherId);
      }
      return ApiServer.ok(mine);
    });
    s.on("GET", "/api/v2/instant_chats/{id}", r -> ApiServer.ok(own(r)));
    s.on("POST", "/api/v2/instant_chats/{id}/close", r -> ApiServer.noData(close(own(r))));
    s.on("DELETE", "/api/v2/instant_chats/{id}", r -> ApiServer.noData(close(own(r))));
  }

  private static String me(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  private JsonObject own(ApiServer.Req r) {
    JsonObject e = entries.get(r.p(1));
    if (e == null || !me(r).equals(ApiServer.opt(e, "userID"))) throw new ApiServer.ApiError("E404008", "Instant chat not found");
    return e;
  }

  private JsonObject entry(String me) {
    JsonObject e = new JsonObject();
    e.addProperty("id", "ic" + (entries.size() + 1));
    e.addProperty("userID", me);
    e.addProperty("status", "waiting");
    return e;
  }

  private static void match(JsonObject e, String channelId, String target) {
    e.addProperty("status", "matched");
    e.addProperty("channelType", "messaging");
    e.addProperty("channelID", channelId);
    e.addProperty("targetUserID", target);
  }

  /** Closes [e] and the entry matched with it. */
  private Object close(JsonObject e) {
    String channel = ApiServer.opt(e, "channelID");
    entries.values().stream().filter(x -> x == e || (!channel.isEmpty() && channel.equals(ApiServer.opt(x, "channelID"))))
        .forEach(x -> x.addProperty("status", "closed"));
    return null;
  }

  private static JsonObject member(String id) {
    JsonObject m = new JsonObject();
    m.addProperty("userId", id);
    m.addProperty("channelRole", "member");
    m.addProperty("createdAt", System.currentTimeMillis());
    return m;
  }
}
