package pdb.stub;

/*
 * Group chats' part of the stand-in server. A group is the chat channel "team:<group id>" of
 * ChatRoutes' store (seeded from "groups" in seed.json), so its members are that channel's members
 * and joining a group makes the user a member of the channel that the chat client then loads.
 *
 * GET  /api/v2/groups/recommend?nextCursor=&limit=10   public groups, a page of
 *                                                      {"groupChat", "needWatch", "showAward"}
 * POST /api/v2/groups/{groupId}/join {"content"}       the caller becomes a member
 * Errors: E401002 no session, E404007 unknown group.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupRoutes {
  private final ChatRoutes chat;
  final Map<String, JsonObject> groups = new LinkedHashMap<>(); // id -> group

  GroupRoutes(ApiServer s, ChatRoutes chat) {
    this.chat = chat;
    for (JsonElement e : s.seed.getAsJsonArray("groups")) {
      JsonObject g = e.getAsJsonObject().deepCopy();
      JsonObject c = new JsonObject(), extra = new JsonObject();
      c.addProperty("cid", "team:" + ApiServer.opt(g, "id"));
      c.addProperty("type", "team");
      c.addProperty("id", ApiServer.opt(g, "id"));
      c.addProperty("createdById", ApiServer.opt(g, "createdBy"));
      c.addProperty("createdAt", g.get("createdAt").getAsLong());
      c.addProperty("updatedAt", g.get("createdAt").getAsLong());
      c.addProperty("name", ApiServer.opt(g, "name"));
      JsonArray members = new JsonArray();
      for (JsonElement id : g.getAsJsonArray("members")) {
        members.add(member(id.getAsString(), id.getAsString().equals(ApiServer.opt(g, "createdBy")) ? "owner" : "member"));
      }
      c.add("members", members);
      extra.addProperty("groupID", ApiServer.opt(g, "id"));
      c.add("extraData", extra);
      chat.channels.put("team:" + ApiServer.opt(g, "id"), c);
      groups.put(ApiServer.opt(g, "id"), g);
    }
    s.on("GET", "/api/v2/groups/recommend", r -> {
      me(r);
      List<JsonObject> list = new ArrayList<>();
      groups.values().stream().filter(g -> g.get("isPublic").getAsBoolean()).forEach(g -> {
        JsonObject item = new JsonObject();
        item.add("groupChat", view(g));
        item.addProperty("needWatch", false);
        item.addProperty("showAward", true);
        list.add(item);
      });
      return ApiServer.page(list, r, 10);
    });
    s.on("POST", "/api/v2/groups/{groupId}/join", r -> {
      String me = me(r);
      JsonObject c = channel(r.p(1));
      boolean joined = c.getAsJsonArray("members").asList().stream()
          .anyMatch(m -> me.equals(ApiServer.opt(m.getAsJsonObject(), "userId")));
      if (!joined) c.getAsJsonArray("members").add(member(me, "member"));
      return ApiServer.noData(null);
    });
  }

  private String me(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  private JsonObject channel(String groupId) {
    JsonObject c = groups.containsKey(groupId) ? chat.channels.get("team:" + groupId) : null;
    if (c == null) throw new ApiServer.ApiError("E404007", "Group not found");
    return c;
  }

  private static JsonObject member(String id, String role) {
    JsonObject m = new JsonObject();
    m.addProperty("userId", id);
    m.addProperty("channelRole", role);
    m.addProperty("createdAt", System.currentTimeMillis());
    return m;
  }

  /** A group as the app reads it (GroupChatInfo), its member count and last message from its channel. */
  private JsonObject view(JsonObject g) {
    String id = ApiServer.opt(g, "id");
    JsonObject v = new JsonObject(), icon = new JsonObject(), last = new JsonObject();
    v.addProperty("id", id);
    v.addProperty("name", ApiServer.opt(g, "name"));
    icon.addProperty("picURL", ApiServer.opt(g, "icon"));
    v.add("icon", icon);
    v.addProperty("channelID", id);
    v.addProperty("channelType", "team");
    v.addProperty("memberCount", channel(id).getAsJsonArray("members").size());
    v.add("topic", tag(ApiServer.opt(g, "topic")));
    v.add("language", tag(ApiServer.opt(g, "language")));
    List<JsonObject> messages = chat.messages.getOrDefault("team:" + id, List.of());
    last.addProperty("text", messages.isEmpty() ? ApiServer.opt(g, "intro") : ApiServer.opt(messages.get(messages.size() - 1), "text"));
    v.add("lastMessage", last);
    return v;
  }

  private static JsonObject tag(String name) {
    JsonObject t = new JsonObject();
    t.addProperty("id", name);
    t.addProperty("name", name);
    return t;
  }
}
