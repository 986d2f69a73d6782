package pdb.stub;

/*
 * Stand-in endpoints of the inbox notifications: the seed's "inboxNotifications" (each
 * with the user it is "to", the actors' ids in "users", its kind, text, target and link), newest
 * first, optionally of one kind; reading them clears the caller's "notificationUnread" in
 * "inboxUnread" (the count GET /api/v2/inbox/summary answers); an award notification can be
 * thanked once. Kept in memory.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class InboxRoutes {
  final ApiServer s;

  InboxRoutes(ApiServer s) {
    this.s = s;
    s.on("GET", "/api/v2/inbox/notifications", r -> {
      String me = TypologyRoutes.signedIn(r);
      String kind = r.q("kind", "");
      List<JsonObject> mine = new ArrayList<>();
      for (JsonObject n : notifications()) {
        if (!me.equals(ApiServer.opt(n, "to"))) continue;
        if (!kind.isEmpty() && !kind.equals(ApiServer.opt(n, "kind"))
            && !("reply".equals(kind) && "mention".equals(ApiServer.opt(n, "kind")))) continue;
        mine.add(n);
      }
      mine.sort(Comparator.comparingLong((JsonObject n) -> n.get("timestamp").getAsLong()).reversed());
      List<JsonElement> out = new ArrayList<>();
      for (JsonObject n : mine) out.add(view(n, me));
      return ApiServer.page(out, r, 20);
    });
    s.on("POST", "/api/v2/inbox/notifications/read", r -> {
      String me = TypologyRoutes.signedIn(r);
      for (JsonObject n : notifications()) if (me.equals(ApiServer.opt(n, "to"))) n.addProperty("isRead", true);
      JsonObject counts = HomeRoutes.unread(s).getAsJsonObject(me);
      if (counts != null) counts.addProperty("notificationUnread", 0);
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/inbox/notifications/{id}/thank", r -> {
      String me = TypologyRoutes.signedIn(r);
      JsonObject n = s.seedItem("inboxNotifications", r.p(1));
      if (n == null || !me.equals(ApiServer.opt(n, "to"))) throw new ApiServer.ApiError("E404020", "Notification not found");
      if (!n.has("awardThanked")) throw new ApiServer.ApiError("E400020", "Nothing to thank for");
      n.addProperty("awardThanked", true);
      return ApiServer.noData(null);
    });
  }

  List<JsonObject> notifications() {
    List<JsonObject> out = new ArrayList<>();
    if (s.seed.has("inboxNotifications")) {
      for (JsonElement e : s.seed.getAsJsonArray("inboxNotifications")) out.add(e.getAsJsonObject());
    }
    return out;
  }

  /** The notification as the app reads it: the actors as users {id, username, avatar}. */
  JsonObject view(JsonObject n, String caller) {
    JsonObject v = n.deepCopy();
    v.remove("to");
    JsonArray users = new JsonArray();
    for (JsonElement id : ApiServer.array(n, "users")) {
      String uid = id.getAsString();
      if ("0".equals(uid)) {
        JsonObject system = new JsonObject();
        system.addProperty("id", "0");
        system.addProperty("username", "PDB");
        users.add(system);
      } else if (s.users.containsKey(uid)) {
        users.add(s.view(s.user(uid), caller));
      }
    }
    v.add("users", users);
    return v;
  }
}
