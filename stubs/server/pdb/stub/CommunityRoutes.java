package pdb.stub;

/*
 * Stand-in endpoints of the community tab: the home personality feed (the seed's
 * "feedAnalyses" and every analysis written since, newest first), the caller's recently saved
 * profiles (seed "savedProfiles": user id -> profile ids) and the CMS banner over the feeds
 * (seed "cmsBanners"; a banner dismissed by a user is no longer sent to that user); the community
 * feeds over the seed's "posts" (newest first): home (all), following (posts of users the caller
 * follows), region (posts of users of the caller's region), and the boards the caller follows
 * (seed "boardFollows": user id -> board ids, "trendingBoardImage").
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommunityRoutes {
  final ApiServer s;
  /** My vote on each post: "postId>userId" -> 1 or -1. */
  final Map<String, Integer> postVotes = new HashMap<>();
  /** Banner ids each user dismissed. */
  final Map<String, Set<String>> dismissed = new HashMap<>();

  CommunityRoutes(ApiServer s) {
    this.s = s;
    s.on("GET", "/api/v2/feeds/personality", r -> {
      List<JsonElement> all = new ArrayList<>();
      for (int i = s.analyses.size() - 1; i >= 0; i--) all.add(analysis(s.analyses.get(i), r.caller));
      for (JsonElement a : seedList("feedAnalyses")) all.add(analysis(a.getAsJsonObject(), r.caller));
      return ApiServer.page(all, r, 20);
    });
    s.on("GET", "/api/v2/profiles/saved", r -> {
      List<JsonElement> all = new ArrayList<>();
      JsonObject saved = s.seed.has("savedProfiles") ? s.seed.getAsJsonObject("savedProfiles") : new JsonObject();
      if (r.caller != null && saved.has(r.caller)) {
        for (JsonElement id : saved.getAsJsonArray(r.caller)) {
          JsonObject p = s.seedItem("profiles", id.getAsString());
          if (p != null) all.add(p);
        }
      }
      return ApiServer.page(all, r, 20);
    });
    s.on("GET", "/api/v2/cms/banners", r -> {
      JsonArray out = new JsonArray();
      Set<String> gone = dismissed.getOrDefault(r.caller, Set.of());
      for (JsonElement b : seedList("cmsBanners")) {
        JsonObject o = b.getAsJsonObject();
        if (r.q("position", "").equals(ApiServer.opt(o, "position")) && !gone.contains(ApiServer.opt(o, "id"))) out.add(o);
      }
      return ApiServer.ok(out);
    });
    s.on("POST", "/api/v2/users/{userId}/cms/banners/{id}/dismiss", r ->
        ApiServer.noData(dismissed.computeIfAbsent(r.p(1), k -> new HashSet<>()).add(r.p(2))));
    feeds();
  }

  void feeds() {
    s.on("GET", "/api/v2/feeds/home", r -> feedPage(r, p -> true));
    s.on("GET", "/api/v2/feeds/following", r -> feedPage(r, p -> "following".equals(s.followStatus(r.caller, ApiServer.opt(p, "userID")))
        || "friends".equals(s.followStatus(r.caller, ApiServer.opt(p, "userID")))));
    s.on("GET", "/api/v2/feeds/region", r -> {
      JsonObject me = r.caller == null ? null : s.users.get(r.caller);
      String code = me == null ? "" : ApiServer.opt(ApiServer.region(me.deepCopy()), "regionCode");
      return feedPage(r, p -> {
        JsonObject u = s.users.get(ApiServer.opt(p, "userID"));
        return u != null && !code.isEmpty() && code.equals(ApiServer.opt(ApiServer.region(u.deepCopy()), "regionCode"));
      });
    });
    // the caller's vote on a post: voteType 1 (UP), -1 (DOWN) or 0 (NONE, cleared)
    s.on("PUT", "/api/v2/boards/{boardId}/posts/{postId}/vote", r -> {
      if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
      if (seedList("posts").asList().stream().noneMatch(p -> r.p(2).equals(ApiServer.opt(p.getAsJsonObject(), "id")))) {
        throw new ApiServer.ApiError("E404010", "Post not found");
      }
      String type = r.q("voteType", "");
      String key = r.p(2) + ">" + r.caller;
      switch (type) {
        case "1", "UP" -> postVotes.put(key, 1);
        case "-1", "DOWN" -> postVotes.put(key, -1);
        case "0", "NONE" -> postVotes.remove(key);
        default -> throw new ApiServer.ApiError("E400001", "Bad vote type");
      }
      return ApiServer.noData(null);
    });
    s.on("GET", "/api/v2/feeds/award_sent", r -> ApiServer.ok(ApiServer.wrap("post", com.google.gson.JsonNull.INSTANCE)));
    s.on("GET", "/api/v2/community/boards/followed", r -> {
      List<JsonElement> all = new ArrayList<>();
      JsonObject follows = s.seed.has("boardFollows") ? s.seed.getAsJsonObject("boardFollows") : new JsonObject();
      if (r.caller != null && follows.has(r.caller)) {
        for (JsonElement id : follows.getAsJsonArray(r.caller)) all.add(s.boardView(id.getAsString()));
      }
      JsonObject page = ApiServer.page(all, r, 20).getAsJsonObject("data");
      JsonObject d = new JsonObject();
      d.add("cursor", page.get("cursor"));
      d.add("boards", page.get("results"));
      JsonObject img = new JsonObject();
      img.addProperty("picURL", s.seed.has("trendingBoardImage") ? s.seed.get("trendingBoardImage").getAsString() : "");
      d.add("trendingImage", img);
      return ApiServer.ok(d);
    });
  }

  /** The seeded posts that [keep] lets through, newest first, one page, each as the feed shows it. */
  JsonObject feedPage(ApiServer.Req r, java.util.function.Predicate<JsonObject> keep) {
    List<JsonObject> posts = new ArrayList<>();
    for (JsonElement p : seedList("posts")) if (keep.test(p.getAsJsonObject())) posts.add(p.getAsJsonObject());
    posts.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
    List<JsonElement> all = new ArrayList<>();
    for (JsonObject p : posts) all.add(feedItem(p, r.caller));
    return ApiServer.page(all, r, 20);
  }

  /** A seeded post with the keys of the app's FeedData: its board and author objects, counts and my vote. */
  JsonObject feedItem(JsonObject p, String caller) {
    JsonObject o = new JsonObject();
    o.addProperty("id", ApiServer.opt(p, "id"));
    o.addProperty("type", ApiServer.opt(p, "type"));
    o.addProperty("title", ApiServer.opt(p, "title"));
    o.addProperty("content", ApiServer.opt(p, "content"));
    o.addProperty("createTimestamp", p.get("createDate").getAsLong());
    o.addProperty("updateTimestamp", p.has("updateDate") ? p.get("updateDate").getAsLong() : p.get("createDate").getAsLong());
    int mine = postVotes.getOrDefault(ApiServer.opt(p, "id") + ">" + caller, 0);
    o.addProperty("likeCount", (p.has("upVoteCount") ? p.get("upVoteCount").getAsInt() : 0) + (mine > 0 ? 1 : 0));
    o.addProperty("dislikeCount", (p.has("downVoteCount") ? p.get("downVoteCount").getAsInt() : 0) + (mine < 0 ? 1 : 0));
    o.addProperty("commentCount", p.has("replyCount") ? p.get("replyCount").getAsInt() : 0);
    o.addProperty("savedCount", 0);
    o.addProperty("myLikeDislikeAction", mine);
    o.addProperty("beenCommentedByMe", false);
    o.addProperty("beenSavedByMe", false);
    o.addProperty("isHidden", false);
    o.addProperty("isPinned", false);
    o.addProperty("showQuoteBoard", false);
    o.add("images", p.has("images") ? p.get("images").deepCopy() : new JsonArray());
    o.add("audios", new JsonArray());
    o.add("hotReplies", new JsonArray());
    o.add("board", s.boardView(ApiServer.opt(p, "boardID")));
    JsonObject author = s.users.get(ApiServer.opt(p, "userID"));
    if (author != null) o.add("author", s.view(author, caller));
    return o;
  }

  JsonArray seedList(String key) {
    return s.seed.has(key) ? s.seed.getAsJsonArray(key) : new JsonArray();
  }

  /** An analysis as the feed shows it: its profile and author objects beside the text and counts. */
  JsonObject analysis(JsonObject a, String caller) {
    JsonObject o = a.deepCopy();
    JsonObject profile = s.seedItem("profiles", ApiServer.opt(a, "profileID"));
    if (profile != null) o.add("profile", profile.deepCopy());
    JsonObject author = s.users.get(ApiServer.opt(a, "authorID"));
    if (author != null) o.add("author", s.view(author, caller));
    return o;
  }
}
