package pdb.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of the PDB profile page ("/user/profile"): the profile with its
 * community board (seed "profilePages": {"profileID", "boardID", "description", "isPDBPage",
 * "contributorID"}) and its analyses paged in a sort ("new", "top" in a range "day"/"week"/
 * "month"/"all", "best", "debate", "mime" (the caller's own), "award"). The analyses are
 * ApiServer's own, the seed's "commentAnalyses" and "profileAnalyses" (which CommentRoutes reads
 * too, so the analysis page knows them); each is answered as the analysis page answers it
 * (CommentRoutes, through GET /api/v2/analyses/{id}), and its award points are MoneyRoutes'.
 */
final class ProfileDetailRoutes {
  private static final long DAY = 24L * 3600 * 1000;
  private final ApiServer s;

  ProfileDetailRoutes(ApiServer s) {
    this.s = s;
    s.on("GET", "/api/v2/profiles/{id}", r -> {
      String id = r.p(1);
      JsonObject p = s.seedItem("profiles", id);
      if (p == null && s.seed.has("typologyProfiles")) p = s.seedItem("typologyProfiles", id);
      if (p == null) throw new ApiServer.ApiError("E404006", "Profile not found");
      JsonObject profile = p.deepCopy();
      JsonObject page = pageOf(id);
      JsonObject d = new JsonObject();
      if (page != null) {
        profile.addProperty("description", ApiServer.opt(page, "description"));
        profile.addProperty("isPDBPage", page.has("isPDBPage") && page.get("isPDBPage").getAsBoolean());
        JsonObject contributor = s.users.get(ApiServer.opt(page, "contributorID"));
        if (contributor != null) profile.add("contributor", s.view(contributor, r.caller));
        String boardId = ApiServer.opt(page, "boardID");
        if (!boardId.isEmpty()) d.add("board", board(boardId, r.caller));
      }
      profile.addProperty("commentCount", analysesOf(id).size());
      d.add("profile", profile);
      return ApiServer.ok(d);
    });
    s.on("GET", "/api/v2/profiles/{profileId}/analyses", r -> {
      String profileId = s.profile(r.p(1));
      String auth = session(r.caller);
      long now = System.currentTimeMillis();
      long since = switch (r.q("range", "all")) {
        case "day" -> now - DAY;
        case "week" -> now - 7 * DAY;
        case "month" -> now - 30 * DAY;
        default -> Long.MIN_VALUE;
      };
      String sort = r.q("sort", "new");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject a : analysesOf(profileId)) {
        JsonObject v = s.answer("GET", "/api/v2/analyses/" + ApiServer.opt(a, "id"), null, auth, "").getAsJsonObject("data");
        if ("top".equals(sort) && v.get("createTimestamp").getAsLong() < since) continue;
        if ("mime".equals(sort) && !ApiServer.opt(a, "authorID").equals(r.caller)) continue;
        if ("award".equals(sort) && points(v) == 0) continue;
        views.add(v);
      }
      Comparator<JsonObject> byTime = Comparator.comparingLong(v -> v.get("createTimestamp").getAsLong());
      Comparator<JsonObject> order = switch (sort) {
        case "top" -> Comparator.comparingInt((JsonObject v) -> v.get("upVoteCount").getAsInt()).reversed();
        case "best" -> Comparator.comparingInt((JsonObject v) -> v.get("upVoteCount").getAsInt() - v.get("downVoteCount").getAsInt()).reversed();
        case "debate" -> Comparator.comparingInt((JsonObject v) -> v.get("replyCount").getAsInt()).reversed();
        case "award" -> Comparator.comparingInt(this::points).reversed();
        default -> byTime.reversed();
      };
      views.sort(order.thenComparing(byTime.reversed()));
      return ApiServer.page(views, r, 20);
    });
  }

  private JsonObject pageOf(String profileId) {
    JsonArray pages = s.seed.getAsJsonArray("profilePages");
    if (pages == null) return null;
    for (JsonElement e : pages) {
      if (profileId.equals(ApiServer.opt(e.getAsJsonObject(), "profileID"))) return e.getAsJsonObject();
    }
    return null;
  }

  /** The board as the board page answers it, with whether [caller] follows it (seed "boardFollows"). */
  private JsonObject board(String boardId, String caller) {
    JsonObject b = s.boardView(boardId);
    JsonObject follows = s.seed.has("boardFollows") ? s.seed.getAsJsonObject("boardFollows") : new JsonObject();
    boolean joined = false;
    if (caller != null && follows.has(caller)) {
      for (JsonElement id : follows.getAsJsonArray(caller)) joined |= boardId.equals(id.getAsString());
    }
    b.addProperty("isJoined", joined);
    return b;
  }

  /** Every analysis written on [profileId]: ApiServer's own and the seed's. */
  private List<JsonObject> analysesOf(String profileId) {
    List<JsonObject> all = new ArrayList<>(s.analyses);
    for (String key : new String[] {"commentAnalyses", "profileAnalyses"}) {
      JsonArray seeded = s.seed.getAsJsonArray(key);
      if (seeded != null) seeded.forEach(a -> all.add(a.getAsJsonObject()));
    }
    all.removeIf(a -> !profileId.equals(ApiServer.opt(a, "profileID")));
    return all;
  }

  /** The award points an analysis received. */
  private int points(JsonObject view) {
    JsonObject pin = s.answer("GET", "/api/v2/awards/pin", "source=analysis&sourceID=" + ApiServer.opt(view, "id"), null, "")
        .getAsJsonObject("data");
    return pin == null ? 0 : pin.get("points").getAsInt();
  }

  /** A session of [userId], so that an analysis is answered with that user's own vote. */
  private String session(String userId) {
    if (userId == null) return null;
    for (Map.Entry<String, String> e : s.sessions.entrySet()) {
      if (userId.equals(e.getValue())) return "Bearer " + e.getKey();
    }
    return null;
  }
}
