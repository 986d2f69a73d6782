package pdb.stub;

/*
 * The chat service's part of the stand-in server: it stands in for Stream Chat's backend, which the
 * stand-in chat client (stubs/io/getstream/...) calls over HTTP so that every account shares the
 * same channels, members, messages, reads, reactions, hidden channels and mutes. All calls need a
 * session ("Authorization: Bearer <sessionID>", E401002 otherwise) and see the store as that user.
 *
 * GET  /api/v2/chat/channels?messages=30            {"me", "channels": [the user's channels], "mutedCids"}
 * POST /api/v2/chat/channels/{type}/{id}            get or create ({"members": [ids], "extraData": {}});
 *                                                   "messaging" ids "<a>-<b>" name their members
 * GET  /api/v2/chat/channels/{type}/{id}?before=<message id>&messages=20   a channel, older messages
 * POST .../{type}/{id}/messages {"message"}, POST .../read, POST .../hide {"clearHistory"},
 * POST .../show, POST .../mute, POST .../unmute, POST .../partial {"set": {}, "unset": []},
 * POST .../typing {"typing"}, POST .../delete, POST .../members {"add": [], "remove": []}
 * GET  /api/v2/chat/messages/{id}, POST /api/v2/chat/messages/{id}/delete,
 * POST /api/v2/chat/messages/{id}/reactions {"reaction": {"type", "score"}, "enforceUnique"},
 * POST /api/v2/chat/messages/{id}/reactions/{type}/delete, POST /api/v2/chat/devices {"token", "provider"}
 * Errors: E404007 unknown channel or message, E403002 not a member, E400001 bad body.
 * Dates are epoch milliseconds; the JSON keys are the chat client's model fields.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatRoutes {
  private final ApiServer s;
  final Map<String, JsonObject> channels = new LinkedHashMap<>(); // cid -> channel
  final Map<String, List<JsonObject>> messages = new HashMap<>(); // cid -> messages, oldest first
  final Map<String, Long> reads = new HashMap<>(); // "cid|uid" -> last read
  final Map<String, Long> hidden = new HashMap<>(); // "cid|uid" -> history cleared before (0 = kept)
  final Set<String> mutes = new LinkedHashSet<>(); // "cid|uid"
  final Map<String, Long> typing = new HashMap<>(); // "cid|uid" -> since
  final Map<String, Set<String>> devices = new HashMap<>(); // uid -> tokens
  private long seq;

  ChatRoutes(ApiServer s) {
    this.s = s;
    s.on("GET", "/api/v2/chat/channels", r -> {
      String me = me(r);
      int limit = Integer.parseInt(r.q("messages", "30"));
      JsonArray list = new JsonArray(), muted = new JsonArray();
      // Every channel the caller belongs to is listed here, hidden ones included, with their state
      // carried only in each view's "hidden" flag; Stream Chat instead leaves hidden channels out
      // of a channel query unless it asks for them.
      channels.values().stream().filter(c -> memberIds(c).contains(me))
          .sorted((a, b) -> Long.compare(lastAt(b), lastAt(a)))
          .forEach(c -> list.add(view(c, me, null, limit)));
      mutes.stream().filter(k -> k.endsWith("|" + me)).forEach(k -> muted.add(k.substring(0, k.lastIndexOf('|'))));
      JsonObject d = new JsonObject();
      d.add("me", chatUser(me));
      d.add("channels", list);
      d.add("mutedCids", muted);
      return ApiServer.ok(d);
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}", r -> {
      String me = me(r), cid = r.p(1) + ":" + r.p(2);
      JsonObject c = channels.get(cid);
      if (c == null) c = create(r, me, cid);
      return ApiServer.ok(view(member(c, me), me, null, 30));
    });
    s.on("GET", "/api/v2/chat/channels/{type}/{id}", r -> {
      String me = me(r);
      JsonObject c = member(channel(r), me);
      return ApiServer.ok(view(c, me, r.query.get("before"), Integer.parseInt(r.q("messages", "30"))));
    });
    // the chat screen: latest prompts (seed "chatPrompts"), a request accepted (the one-to-one chat
    // becomes a friend chat) or ignored
    s.on("GET", "/api/v2/chat/prompts/latest", r -> {
      JsonObject d = new JsonObject();
      d.add("results", s.seed.has("chatPrompts") ? s.seed.get("chatPrompts").deepCopy() : new JsonArray());
      return ApiServer.ok(d);
    });
    s.on("POST", "/api/v2/chat/requests/{answer}", r -> {
      String me = me(r), other = ApiServer.opt(r.body, "targetUserID");
      JsonObject c = channels.get("messaging:" + (me.compareTo(other) < 0 ? me + "-" + other : other + "-" + me));
      if (c == null) throw new ApiServer.ApiError("E404007", "Chat not found");
      ApiServer.child(c, "extraData").addProperty(r.p(1).equals("accept") ? "channelType" : "requestIgnored",
          r.p(1).equals("accept") ? "friend_channel" : "true");
      return ApiServer.ok(new JsonObject());
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/messages", r -> {
      String me = me(r);
      JsonObject c = member(channel(r), me), m = ApiServer.child(r.body, "message");
      String text = ApiServer.opt(m, "text");
      if (text.isBlank() && ApiServer.array(m, "attachments").isEmpty()) {
        throw new ApiServer.ApiError("E400001", "Empty message");
      }
      long now = now();
      JsonObject stored = m.deepCopy();
      for (String k : new String[] {"user", "latestReactions", "ownReactions", "reactionCounts",
          "reactionScores", "replyTo", "createdAt", "updatedAt", "deletedAt", "syncStatus"}) stored.remove(k);
      if (ApiServer.opt(stored, "id").isEmpty()) {
        stored.addProperty("id", "msg" + (++seq));
      }
      stored.addProperty("cid", ApiServer.opt(c, "cid"));
      stored.addProperty("userId", me);
      stored.addProperty("createdAt", now);
      stored.addProperty("updatedAt", now);
      if (ApiServer.opt(stored, "type").isEmpty()) stored.addProperty("type", "regular");
      stored.add("reactions", new JsonArray());
      messages.computeIfAbsent(ApiServer.opt(c, "cid"), k -> new ArrayList<>()).add(stored);
      c.addProperty("lastMessageAt", now);
      c.addProperty("updatedAt", now);
      reads.put(ApiServer.opt(c, "cid") + "|" + me, now);
      typing.remove(ApiServer.opt(c, "cid") + "|" + me);
      // a new message brings a hidden channel back for everyone
      memberIds(c).forEach(u -> hidden.computeIfPresent(ApiServer.opt(c, "cid") + "|" + u, (k, v) -> null));
      return ApiServer.ok(message(stored, me, true));
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/read", r -> {
      String me = me(r);
      JsonObject c = member(channel(r), me);
      reads.put(ApiServer.opt(c, "cid") + "|" + me, now());
      return ApiServer.ok(view(c, me, null, 30));
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/hide", r -> {
      String me = me(r);
      JsonObject c = member(channel(r), me);
      boolean clear = r.body.has("clearHistory") && r.body.get("clearHistory").getAsBoolean();
      hidden.put(ApiServer.opt(c, "cid") + "|" + me, clear ? now() : 0L);
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/show", r -> {
      String me = me(r);
      hidden.remove(ApiServer.opt(member(channel(r), me), "cid") + "|" + me);
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/mute", r -> {
      String me = me(r);
      return ApiServer.noData(mutes.add(ApiServer.opt(member(channel(r), me), "cid") + "|" + me));
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/unmute", r -> {
      String me = me(r);
      return ApiServer.noData(mutes.remove(ApiServer.opt(member(channel(r), me), "cid") + "|" + me));
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/partial", r -> {
      String me = me(r);
      JsonObject c = member(channel(r), me), extra = ApiServer.child(c, "extraData");
      if (r.body.has("set")) r.body.getAsJsonObject("set").entrySet().forEach(e -> extra.add(e.getKey(), e.getValue()));
      if (r.body.has("unset")) r.body.getAsJsonArray("unset").forEach(k -> extra.remove(k.getAsString()));
      c.addProperty("updatedAt", now());
      return ApiServer.ok(view(c, me, null, 30));
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/typing", r -> {
      String me = me(r), key = ApiServer.opt(member(channel(r), me), "cid") + "|" + me;
      if (r.body.has("typing") && r.body.get("typing").getAsBoolean()) typing.put(key, now());
      else typing.remove(key);
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/delete", r -> {
      String me = me(r);
      JsonObject c = member(channel(r), me);
      if (!me.equals(ApiServer.opt(c, "createdById"))) throw new ApiServer.ApiError("E403002", "Only the owner can delete");
      channels.remove(ApiServer.opt(c, "cid"));
      messages.remove(ApiServer.opt(c, "cid"));
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/chat/channels/{type}/{id}/members", r -> {
      String me = me(r);
      JsonObject c = member(channel(r), me);
      JsonArray members = c.getAsJsonArray("members");
      for (JsonElement id : ApiServer.array(r.body, "add")) {
        s.user(id.getAsString());
        if (!memberIds(c).contains(id.getAsString())) members.add(memberEntry(id.getAsString(), "member"));
      }
      Set<String> remove = new LinkedHashSet<>();
      ApiServer.array(r.body, "remove").forEach(id -> remove.add(id.getAsString()));
      for (int i = members.size() - 1; i >= 0; i--) {
        if (remove.contains(ApiServer.opt(members.get(i).getAsJsonObject(), "userId"))) members.remove(i);
      }
      return ApiServer.ok(view(c, me, null, 30));
    });
    s.on("GET", "/api/v2/chat/messages/{id}", r -> {
      String me = me(r);
      return ApiServer.ok(message(find(r.p(1), me), me, true));
    });
    s.on("POST", "/api/v2/chat/messages/{id}/delete", r -> {
      String me = me(r);
      JsonObject m = find(r.p(1), me);
      if (!me.equals(ApiServer.opt(m, "userId"))) throw new ApiServer.ApiError("E403002", "Not your message");
      m.addProperty("deletedAt", now());
      m.addProperty("type", "deleted");
      m.addProperty("updatedAt", now());
      return ApiServer.ok(message(m, me, true));
    });
    s.on("POST", "/api/v2/chat/messages/{id}/reactions", r -> {
      String me = me(r);
      JsonObject m = find(r.p(1), me), given = ApiServer.child(r.body, "reaction");
      String type = ApiServer.need(given, "type").getAsString();
      boolean unique = r.body.has("enforceUnique") && r.body.get("enforceUnique").getAsBoolean();
      JsonArray list = m.getAsJsonArray("reactions");
      for (int i = list.size() - 1; i >= 0; i--) {
        JsonObject x = list.get(i).getAsJsonObject();
        if (me.equals(ApiServer.opt(x, "userId")) && (unique || type.equals(ApiServer.opt(x, "type")))) list.remove(i);
      }
      JsonObject reaction = new JsonObject();
      reaction.addProperty("messageId", ApiServer.opt(m, "id"));
      reaction.addProperty("type", type);
      reaction.addProperty("score", given.has("score") ? given.get("score").getAsInt() : 1);
      reaction.addProperty("userId", me);
      reaction.addProperty("createdAt", now());
      list.add(reaction);
      m.addProperty("updatedAt", now());
      return ApiServer.ok(message(m, me, true));
    });
    s.on("POST", "/api/v2/chat/messages/{id}/reactions/{type}/delete", r -> {
      String me = me(r);
      JsonObject m = find(r.p(1), me);
      JsonArray list = m.getAsJsonArray("reactions");
      for (int i = list.size() - 1; i >= 0; i--) {
        JsonObject x = list.get(i).getAsJsonObject();
        if (me.equals(ApiServer.opt(x, "userId")) && r.p(2).equals(ApiServer.opt(x, "type"))) list.remove(i);
      }
      m.addProperty("updatedAt", now());
      return ApiServer.ok(message(m, me, true));
    });
    s.on("POST", "/api/v2/chat/devices", r -> {
      String me = me(r);
      return ApiServer.noData(devices.computeIfAbsent(me, k -> new LinkedHashSet<>())
          .add(ApiServer.need(r.body, "token").getAsString()));
    });
  }

  // ---- the store ----

  private long now() {
    return Math.max(System.currentTimeMillis(), ++seq);
  }

  private String me(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  private JsonObject channel(ApiServer.Req r) {
    JsonObject c = channels.get(r.p(1) + ":" + r.p(2));
    if (c == null) throw new ApiServer.ApiError("E404007", "Channel not found");
    return c;
  }

  private JsonObject member(JsonObject c, String me) {
    if (!memberIds(c).contains(me)) throw new ApiServer.ApiError("E403002", "Not a member of this channel");
    return c;
  }

  private JsonObject find(String messageId, String me) {
    for (Map.Entry<String, List<JsonObject>> e : messages.entrySet()) {
      for (JsonObject m : e.getValue()) {
        if (messageId.equals(ApiServer.opt(m, "id"))) {
          member(channels.get(e.getKey()), me);
          return m;
        }
      }
    }
    throw new ApiServer.ApiError("E404007", "Message not found");
  }

  private JsonObject create(ApiServer.Req r, String me, String cid) {
    Set<String> ids = new LinkedHashSet<>();
    ids.add(me);
    if (r.p(1).equals("messaging") && !r.body.has("members")) ids.addAll(List.of(r.p(2).split("-")));
    ApiServer.array(r.body, "members").forEach(x -> ids.add(x.getAsString()));
    ids.forEach(s::user);
    JsonObject c = new JsonObject();
    c.addProperty("cid", cid);
    c.addProperty("type", r.p(1));
    c.addProperty("id", r.p(2));
    c.addProperty("createdById", me);
    c.addProperty("createdAt", now());
    c.addProperty("updatedAt", now());
    if (r.body.has("name")) c.add("name", r.body.get("name"));
    JsonArray members = new JsonArray();
    ids.forEach(id -> members.add(memberEntry(id, id.equals(me) ? "owner" : "member")));
    c.add("members", members);
    JsonObject extra = r.body.has("extraData") ? r.body.getAsJsonObject("extraData").deepCopy() : new JsonObject();
    // a one-to-one chat is a friend chat between users who follow each other, else a request
    if (r.p(1).equals("messaging") && ids.size() == 2 && !extra.has("channelType")) {
      String other = ids.stream().filter(x -> !x.equals(me)).findFirst().orElse(me);
      boolean friends = s.follows.contains(me + ">" + other) && s.follows.contains(other + ">" + me);
      extra.addProperty("channelType", friends ? "friend_channel" : "request_channel");
    }
    c.add("extraData", extra);
    channels.put(cid, c);
    return c;
  }

  private JsonObject memberEntry(String id, String role) {
    JsonObject m = new JsonObject();
    m.addProperty("userId", id);
    m.addProperty("channelRole", role);
    m.addProperty("createdAt", now());
    return m;
  }

  private static List<String> memberIds(JsonObject c) {
    List<String> ids = new ArrayList<>();
    c.getAsJsonArray("members").forEach(m -> ids.add(ApiServer.opt(m.getAsJsonObject(), "userId")));
    return ids;
  }

  private static long lastAt(JsonObject c) {
    return c.has("lastMessageAt") ? c.get("lastMessageAt").getAsLong() : c.get("createdAt").getAsLong();
  }

  /** A user as chat shows it: id, name, image, online. */
  JsonObject chatUser(String id) {
    JsonObject u = s.users.get(id), v = new JsonObject();
    v.addProperty("id", id);
    if (u == null) return v;
    v.addProperty("name", ApiServer.opt(u, "username"));
    JsonObject image = u.has("image") && u.get("image").isJsonObject() ? u.getAsJsonObject("image") : null;
    if (image != null && !ApiServer.opt(image, "picURL").isEmpty()) v.addProperty("image", ApiServer.opt(image, "picURL"));
    // A user counts as online here only while they have a typing entry in some channel; Stream
    // Chat instead reports a user as online while they hold an open connection.
    v.addProperty("online", typing.keySet().stream().anyMatch(k -> k.endsWith("|" + id)));
    if (u.has("lastSeen") && u.get("lastSeen").getAsLong() > 0) v.addProperty("lastActive", u.get("lastSeen").getAsLong());
    return v;
  }

  /** A stored message as [me] sees it, with its user, reactions and (once) the message it replies to. */
  JsonObject message(JsonObject m, String me, boolean withReply) {
    JsonObject v = m.deepCopy();
    v.remove("reactions");
    v.remove("userId");
    v.add("user", chatUser(ApiServer.opt(m, "userId")));
    JsonArray latest = new JsonArray(), own = new JsonArray();
    JsonObject counts = new JsonObject(), scores = new JsonObject();
    for (JsonElement e : m.getAsJsonArray("reactions")) {
      JsonObject x = e.getAsJsonObject().deepCopy();
      String type = ApiServer.opt(x, "type");
      x.add("user", chatUser(ApiServer.opt(x, "userId")));
      latest.add(x);
      if (me.equals(ApiServer.opt(x, "userId"))) own.add(x);
      counts.addProperty(type, (counts.has(type) ? counts.get(type).getAsInt() : 0) + 1);
      scores.addProperty(type, (scores.has(type) ? scores.get(type).getAsInt() : 0) + x.get("score").getAsInt());
    }
    v.add("latestReactions", latest);
    v.add("ownReactions", own);
    v.add("reactionCounts", counts);
    v.add("reactionScores", scores);
    if (m.has("deletedAt")) v.addProperty("text", "");
    String reply = ApiServer.opt(m, "replyMessageId");
    if (withReply && !reply.isEmpty()) {
      messages.getOrDefault(ApiServer.opt(m, "cid"), List.of()).stream()
          .filter(x -> reply.equals(ApiServer.opt(x, "id"))).findFirst()
          .ifPresent(x -> v.add("replyTo", message(x, me, false)));
    }
    return v;
  }

  /** A channel as [me] sees it: members, reads with unread counts, at most [limit] messages before [before]. */
  JsonObject view(JsonObject c, String me, String before, int limit) {
    String cid = ApiServer.opt(c, "cid");
    List<JsonObject> all = new ArrayList<>(messages.getOrDefault(cid, List.of()));
    Long cleared = hidden.get(cid + "|" + me);
    if (cleared != null && cleared > 0) all.removeIf(m -> m.get("createdAt").getAsLong() <= cleared);
    int end = all.size();
    if (before != null) {
      for (int i = 0; i < all.size(); i++) if (before.equals(ApiServer.opt(all.get(i), "id"))) end = i;
    }
    JsonArray shown = new JsonArray();
    all.subList(Math.max(0, end - limit), end).forEach(m -> shown.add(message(m, me, true)));
    JsonObject v = new JsonObject();
    for (String k : new String[] {"id", "type", "name", "createdAt", "updatedAt", "lastMessageAt"}) {
      if (c.has(k)) v.add(k, c.get(k));
    }
    v.add("createdBy", chatUser(ApiServer.opt(c, "createdById")));
    v.add("extraData", c.getAsJsonObject("extraData").deepCopy());
    JsonArray members = new JsonArray(), read = new JsonArray();
    for (JsonElement e : c.getAsJsonArray("members")) {
      JsonObject m = e.getAsJsonObject(), mv = m.deepCopy();
      String uid = ApiServer.opt(m, "userId");
      mv.remove("userId");
      mv.add("user", chatUser(uid));
      members.add(mv);
      if (uid.equals(me)) v.add("membership", mv.deepCopy());
      long last = reads.getOrDefault(cid + "|" + uid, 0L);
      JsonObject rv = new JsonObject();
      rv.add("user", chatUser(uid));
      rv.addProperty("lastRead", last);
      rv.addProperty("unreadMessages", messages.getOrDefault(cid, List.of()).stream()
          .filter(m2 -> !uid.equals(ApiServer.opt(m2, "userId")) && !m2.has("deletedAt")
              && m2.get("createdAt").getAsLong() > last).count());
      read.add(rv);
      if (uid.equals(me)) v.add("unreadCount", rv.get("unreadMessages"));
    }
    v.add("members", members);
    v.addProperty("memberCount", members.size());
    v.add("read", read);
    v.add("messages", shown);
    v.addProperty("hidden", hidden.containsKey(cid + "|" + me));
    JsonArray watchers = new JsonArray();
    typing.keySet().stream().filter(k -> k.startsWith(cid + "|") && !k.endsWith("|" + me))
        .forEach(k -> watchers.add(chatUser(k.substring(k.lastIndexOf('|') + 1))));
    v.add("typing", watchers);
    return v;
  }
}
