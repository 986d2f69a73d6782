package pdb.stub;

/*
 * Stand-in endpoints of home: the signed-in user's unread counts, which the home tab
 * badges show. Seeded from seed.json's "inboxUnread" (user id -> counts); a user without an entry
 * has nothing unread.
 */

import com.google.gson.JsonObject;

final class HomeRoutes {
  HomeRoutes(ApiServer s) {
    // {"chatUnread", "notificationUnread"} of the caller; E401002 without a session.
    s.on("GET", "/api/v2/inbox/summary", r -> {
      if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
      JsonObject counts = unread(s).getAsJsonObject(r.caller);
      JsonObject d = new JsonObject();
      d.addProperty("chatUnread", counts == null || !counts.has("chatUnread") ? 0 : counts.get("chatUnread").getAsInt());
      d.addProperty("notificationUnread",
          counts == null || !counts.has("notificationUnread") ? 0 : counts.get("notificationUnread").getAsInt());
      return ApiServer.ok(d);
    });
  }

  /** The unread counts by user id, kept in the server's seed copy (tests may change them). */
  static JsonObject unread(ApiServer s) {
    if (!s.seed.has("inboxUnread")) s.seed.add("inboxUnread", new JsonObject());
    return s.seed.getAsJsonObject("inboxUnread");
  }
}
