/*
 * Keeps each group as two linked JSON objects: the group record in groups, and a livestream
 * channel stored under "livestream:<id>" in the ChatRoutes channels map, built both from the seed
 * at construction and by POST /api/v2/groups. Membership is read only from that channel's members
 * array, while the mods and banned id lists sit on the group record and ids creates them empty on
 * first use. Guarded routes resolve the caller through me, the group through group or channel
 * (channel raises E404007 once either the map entry or the channel is gone), and rights through
 * role and allow, so a creator who has left the channel no longer counts as admin. Removing users
 * through the members route skips the creator and adds each removed id to banned, and
 * removeMembers also drops removed users from mods. The view and info answers are rebuilt on each
 * request from the current channel, stored messages and mutes.
 */
package pdb.stub;

/*
 * Group chats' part of the stand-in server. A group is the chat channel "livestream:<group id>" of
 * ChatRoutes' store (seeded from "groups" in seed.json; the chats list and the chat screen tell a
 * group by that type and its extra "groupChatID"), so its members are that channel's members and
 * joining a group makes the user a member of the channel that the chat client then loads.
 *
 * GET  /api/v2/groups/recommend?nextCursor=&limit=10   public groups, a page of
 *                                                      {"groupChat", "needWatch", "showAward"}
 * POST /api/v2/groups/{groupId}/join {"content"}       the caller becomes a member
 * POST /api/v2/groups {"name", "icon", "relatedSource", "language", "isPublic"}   a new group, the
 *                                                      caller its admin (GroupInfo)
 * GET  /api/v2/groups/{groupId}                        {"groupChat", "role", "isMuted"}; role is the
 *                                                      caller's: admin, mod, member or null
 * PUT  /api/v2/groups/{groupId} {"name"?, "icon"?, "isPublic"?}   admin only
 * DELETE /api/v2/groups/{groupId}                      disband (admin only)
 * POST /api/v2/groups/{groupId}/leave {"report"}       the caller leaves (a report is kept)
 * GET  /api/v2/groups/{groupId}/invite_link            {"link": "pdb:///join_group?id=<groupId>"}
 * GET  /api/v2/groups/{groupId}/members                [{"id", "name", "cover", "mbti", "role"}]
 * GET  /api/v2/groups/{groupId}/candidates             users the caller follows or is followed by,
 *                                                      not yet members
 * POST /api/v2/groups/{groupId}/members {"add", "remove"}   admin or mod; a removed user is banned
 * POST /api/v2/groups/{groupId}/mods {"add", "remove"}      admin only
 * GET  /api/v2/groups/{groupId}/banned, POST /api/v2/groups/{groupId}/unban {"remove"}   admin or mod
 * Errors: E401002 no session, E404007 unknown group, E400001 blank name, E403003 not allowed,
 * E403004 banned from the group.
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
  private final ApiServer s;
  final Map<String, JsonObject> groups = new LinkedHashMap<>(); // id -> group
  final List<JsonObject> leaveReports = new ArrayList<>();
  private int created;

  GroupRoutes(ApiServer s, ChatRoutes chat) {
    this.chat = chat;
    this.s = s;
    for (JsonElement e : s.seed.getAsJsonArray("groups")) {
      JsonObject g = e.getAsJsonObject().deepCopy();
      JsonObject c = new JsonObject(), extra = new JsonObject();
      c.addProperty("cid", "livestream:" + ApiServer.opt(g, "id"));
      c.addProperty("type", "livestream");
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
      extra.addProperty("groupChatID", ApiServer.opt(g, "id"));
      c.add("extraData", extra);
      chat.channels.put("livestream:" + ApiServer.opt(g, "id"), c);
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
      if (ids(groups.get(r.p(1)), "banned").contains(new com.google.gson.JsonPrimitive(me))) throw new ApiServer.ApiError("E403004", "You were removed from this group");
      if (!memberIds(c).contains(me)) c.getAsJsonArray("members").add(member(me, "member"));
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/groups", r -> {
      String me = me(r);
      String name = ApiServer.opt(r.body, "name");
      if (name == null || name.isBlank()) throw new ApiServer.ApiError("E400001", "Name the group");
      String id = "ng" + (++created);
      JsonObject g = new JsonObject(), c = new JsonObject(), extra = new JsonObject();
      g.addProperty("id", id);
      g.addProperty("name", name.trim());
      g.addProperty("icon", ApiServer.opt(r.body, "icon"));
      g.addProperty("language", ApiServer.opt(r.body, "language"));
      JsonObject related = r.body.has("relatedSource") && r.body.get("relatedSource").isJsonObject() ? r.body.getAsJsonObject("relatedSource") : null;
      g.addProperty("topic", related == null ? null : ApiServer.opt(related, "name"));
      if (related != null) g.add("relatedSource", related);
      g.addProperty("intro", "Welcome to " + name.trim());
      g.addProperty("createdBy", me);
      g.addProperty("isPublic", !r.body.has("isPublic") || r.body.get("isPublic").getAsBoolean());
      g.addProperty("createdAt", System.currentTimeMillis());
      c.addProperty("cid", "livestream:" + id);
      c.addProperty("type", "livestream");
      c.addProperty("id", id);
      c.addProperty("createdById", me);
      c.addProperty("createdAt", System.currentTimeMillis());
      c.addProperty("updatedAt", System.currentTimeMillis());
      c.addProperty("name", name.trim());
      JsonArray members = new JsonArray();
      members.add(member(me, "owner"));
      c.add("members", members);
      extra.addProperty("groupID", id);
      extra.addProperty("groupChatID", id);
      c.add("extraData", extra);
      chat.channels.put("livestream:" + id, c);
      groups.put(id, g);
      return ApiServer.ok(info(g, me));
    });
    s.on("GET", "/api/v2/groups/{groupId}", r -> ApiServer.ok(info(group(r.p(1)), me(r))));
    s.on("PUT", "/api/v2/groups/{groupId}", r -> {
      String me = me(r);
      JsonObject g = group(r.p(1));
      allow(g, me, false);
      if (r.body.has("name")) {
        String name = ApiServer.opt(r.body, "name");
        if (name == null || name.isBlank()) throw new ApiServer.ApiError("E400001", "Name the group");
        g.addProperty("name", name.trim());
        channel(r.p(1)).addProperty("name", name.trim());
      }
      if (r.body.has("icon")) g.addProperty("icon", ApiServer.opt(r.body, "icon"));
      if (r.body.has("isPublic")) g.addProperty("isPublic", r.body.get("isPublic").getAsBoolean());
      return ApiServer.ok(info(g, me));
    });
    s.on("DELETE", "/api/v2/groups/{groupId}", r -> {
      allow(group(r.p(1)), me(r), false);
      chat.channels.remove("livestream:" + r.p(1));
      chat.messages.remove("livestream:" + r.p(1));
      groups.remove(r.p(1));
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/groups/{groupId}/leave", r -> {
      String me = me(r);
      group(r.p(1));
      removeMembers(r.p(1), List.of(me));
      if (r.body != null && r.body.has("report") && r.body.get("report").getAsBoolean()) {
        JsonObject report = new JsonObject();
        report.addProperty("groupID", r.p(1));
        report.addProperty("userID", me);
        leaveReports.add(report);
      }
      return ApiServer.noData(null);
    });
    s.on("GET", "/api/v2/groups/{groupId}/invite_link", r -> {
      me(r);
      group(r.p(1));
      JsonObject link = new JsonObject();
      link.addProperty("link", "pdb:///join_group?id=" + r.p(1));
      return ApiServer.ok(link);
    });
    s.on("GET", "/api/v2/groups/{groupId}/members", r -> {
      me(r);
      return ApiServer.ok(members(group(r.p(1)), memberIds(channel(r.p(1)))));
    });
    s.on("GET", "/api/v2/groups/{groupId}/candidates", r -> {
      String me = me(r);
      List<String> in = memberIds(channel(r.p(1)));
      List<String> ids = new ArrayList<>();
      for (String f : s.follows) {
        String[] p = f.split(">");
        String other = p[0].equals(me) ? p[1] : p[1].equals(me) ? p[0] : null;
        if (other != null && !in.contains(other) && !ids.contains(other)) ids.add(other);
      }
      return ApiServer.ok(members(group(r.p(1)), ids));
    });
    s.on("POST", "/api/v2/groups/{groupId}/members", r -> {
      JsonObject g = group(r.p(1));
      allow(g, me(r), true);
      JsonObject c = channel(r.p(1));
      for (JsonElement id : ApiServer.array(r.body, "add")) {
        s.user(id.getAsString());
        if (!memberIds(c).contains(id.getAsString())) c.getAsJsonArray("members").add(member(id.getAsString(), "member"));
        ids(g, "banned").remove(id);
      }
      List<String> remove = new ArrayList<>();
      ApiServer.array(r.body, "remove").forEach(id -> {
        if (!id.getAsString().equals(ApiServer.opt(g, "createdBy"))) remove.add(id.getAsString());
      });
      removeMembers(r.p(1), remove);
      remove.forEach(id -> ids(g, "banned").add(id));
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/groups/{groupId}/mods", r -> {
      JsonObject g = group(r.p(1));
      allow(g, me(r), false);
      List<String> in = memberIds(channel(r.p(1)));
      for (JsonElement id : ApiServer.array(r.body, "add")) {
        if (in.contains(id.getAsString()) && !ids(g, "mods").contains(id)) ids(g, "mods").add(id);
      }
      ApiServer.array(r.body, "remove").forEach(id -> ids(g, "mods").remove(id));
      return ApiServer.noData(null);
    });
    s.on("GET", "/api/v2/groups/{groupId}/banned", r -> {
      JsonObject g = group(r.p(1));
      allow(g, me(r), true);
      List<String> banned = new ArrayList<>();
      ids(g, "banned").forEach(id -> banned.add(id.getAsString()));
      return ApiServer.ok(members(g, banned));
    });
    s.on("POST", "/api/v2/groups/{groupId}/unban", r -> {
      JsonObject g = group(r.p(1));
      allow(g, me(r), true);
      ApiServer.array(r.body, "remove").forEach(id -> ids(g, "banned").remove(id));
      return ApiServer.noData(null);
    });
  }

  private JsonObject group(String groupId) {
    JsonObject g = groups.get(groupId);
    if (g == null) throw new ApiServer.ApiError("E404007", "Group not found");
    return g;
  }

  private static JsonArray ids(JsonObject g, String key) {
    if (!g.has(key)) g.add(key, new JsonArray());
    return g.getAsJsonArray(key);
  }

  private static List<String> memberIds(JsonObject c) {
    List<String> ids = new ArrayList<>();
    c.getAsJsonArray("members").forEach(m -> ids.add(ApiServer.opt(m.getAsJsonObject(), "userId")));
    return ids;
  }

  private void removeMembers(String groupId, List<String> remove) {
    JsonArray members = channel(groupId).getAsJsonArray("members");
    for (int i = members.size() - 1; i >= 0; i--) {
      if (remove.contains(ApiServer.opt(members.get(i).getAsJsonObject(), "userId"))) members.remove(i);
    }
    remove.forEach(id -> ids(groups.get(groupId), "mods").remove(new com.google.gson.JsonPrimitive(id)));
  }

  /** The caller's role in the group: admin (its creator), mod, member, or null when not in it. */
  private String role(JsonObject g, String me) {
    String id = ApiServer.opt(g, "id");
    if (!memberIds(channel(id)).contains(me)) return null;
    if (me.equals(ApiServer.opt(g, "createdBy"))) return "admin";
    return ids(g, "mods").contains(new com.google.gson.JsonPrimitive(me)) ? "mod" : "member";
  }

  private void allow(JsonObject g, String me, boolean mods) {
    String role = role(g, me);
    if (!"admin".equals(role) && !(mods && "mod".equals(role))) {
      throw new ApiServer.ApiError("E403003", "Only the group's admin can do this");
    }
  }

  private JsonObject info(JsonObject g, String me) {
    JsonObject i = new JsonObject();
    i.add("groupChat", view(g));
    i.addProperty("role", role(g, me));
    i.addProperty("isMuted", chat.mutes.contains("livestream:" + ApiServer.opt(g, "id") + "|" + me));
    return i;
  }

  private JsonArray members(JsonObject g, List<String> ids) {
    JsonArray list = new JsonArray();
    for (String id : ids) {
      JsonObject u = s.user(id), m = new JsonObject();
      m.addProperty("id", id);
      m.addProperty("name", ApiServer.opt(u, "username"));
      m.addProperty("cover", u.has("image") && u.get("image").isJsonObject() ? ApiServer.opt(u.getAsJsonObject("image"), "picURL") : null);
      JsonArray ps = u.has("personalities") && u.get("personalities").isJsonArray() ? u.getAsJsonArray("personalities") : new JsonArray();
      m.addProperty("mbti", ps.isEmpty() ? null : ApiServer.opt(ps.get(0).getAsJsonObject(), "personality"));
      String creator = ApiServer.opt(g, "createdBy");
      m.addProperty("role", id.equals(creator) ? "admin" : ids(g, "mods").contains(new com.google.gson.JsonPrimitive(id)) ? "mod" : "member");
      list.add(m);
    }
    return list;
  }

  private String me(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  private JsonObject channel(String groupId) {
    JsonObject c = groups.containsKey(groupId) ? chat.channels.get("livestream:" + groupId) : null;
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
    v.addProperty("channelType", "livestream");
    v.addProperty("memberCount", channel(id).getAsJsonArray("members").size());
    v.add("topic", tag(ApiServer.opt(g, "topic")));
    v.add("language", tag(ApiServer.opt(g, "language")));
    List<JsonObject> messages = chat.messages.getOrDefault("livestream:" + id, List.of());
    last.addProperty("text", messages.isEmpty() ? ApiServer.opt(g, "intro") : ApiServer.opt(messages.get(messages.size() - 1), "text"));
    v.add("lastMessage", last);
    v.addProperty("isPublic", g.get("isPublic").getAsBoolean());
    if (g.has("relatedSource")) v.add("relatedSource", g.get("relatedSource"));
    return v;
  }

  private static JsonObject tag(String name) {
    JsonObject t = new JsonObject();
    t.addProperty("id", name);
    t.addProperty("name", name);
    return t;
  }
}
