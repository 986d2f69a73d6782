package pdb.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of the analysis page and its replies (comments): an analysis by id,
 * its replies paged in a sort ("default": most up votes, "new", "old"), a reply's thread, replies
 * sent, edited and deleted, and my up/down vote on an analysis or reply. The analyses are
 * ApiServer's own (those written through the vote page) and the seed's "commentAnalyses"; the
 * replies start from the seed's "commentReplies". A reply {"id", "analysisID", "parentID",
 * "rootID", "authorID", "content", "createTimestamp", "upVoteCount", "downVoteCount"} answers
 * the analysis (parentID "") or a reply; rootID is the reply whose thread it is in.
 */
final class CommentRoutes {
  private final ApiServer s;
  /** The replies, in the order written. */
  final List<JsonObject> replies = new ArrayList<>();
  /** The seed's analyses, beside ApiServer's own. */
  final List<JsonObject> analyses = new ArrayList<>();
  /** My votes: "user>comment id" -> 1 up, -1 down. */
  final Map<String, Integer> votes = new LinkedHashMap<>();

  CommentRoutes(ApiServer s) {
    this.s = s;
    JsonArray seeded = s.seed.getAsJsonArray("commentAnalyses");
    if (seeded != null) seeded.forEach(a -> analyses.add(a.getAsJsonObject().deepCopy()));
    // The profile page's further analyses (ProfileDetailRoutes).
    JsonArray seededMore = s.seed.getAsJsonArray("profileAnalyses");
    if (seededMore != null) seededMore.forEach(a -> analyses.add(a.getAsJsonObject().deepCopy()));
    JsonArray seededReplies = s.seed.getAsJsonArray("commentReplies");
    if (seededReplies != null) seededReplies.forEach(a -> replies.add(a.getAsJsonObject().deepCopy()));

    s.on("GET", "/api/v2/analyses/{id}", r -> ApiServer.ok(view(find(r.p(1)), r.caller)));
    s.on("GET", "/api/v2/profiles/{profileId}/analyses/{id}", r -> ApiServer.ok(view(analysis(r.p(1), r.p(2)), r.caller)));
    s.on("GET", "/api/v2/profiles/{profileId}/analyses/{id}/replies", r -> {
      JsonObject a = analysis(r.p(1), r.p(2));
      String parent = r.q("parentID", ""), id = ApiServer.opt(a, "id");
      List<JsonObject> list = new ArrayList<>();
      for (JsonObject o : replies) {
        if (!id.equals(ApiServer.opt(o, "analysisID"))) continue;
        boolean top = parent.isEmpty() && ApiServer.opt(o, "parentID").isEmpty();
        boolean thread = !parent.isEmpty() && (parent.equals(ApiServer.opt(o, "parentID")) || parent.equals(ApiServer.opt(o, "rootID")));
        if (top || thread) list.add(o);
      }
      Comparator<JsonObject> byTime = Comparator.comparingLong(o -> o.get("createTimestamp").getAsLong());
      switch (r.q("sort", "default")) {
        case "new" -> list.sort(byTime.reversed());
        case "old" -> list.sort(byTime);
        default -> list.sort(Comparator.comparingInt((JsonObject o) -> count(o, 1)).reversed().thenComparing(byTime));
      }
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject o : list) views.add(view(o, r.caller));
      return ApiServer.page(views, r, 20);
    });
    s.on("POST", "/api/v2/profiles/{profileId}/analyses/{id}/replies", r -> {
      JsonObject a = analysis(r.p(1), r.p(2));
      signedIn(r);
      String content = ApiServer.opt(r.body, "content").trim();
      if (content.isEmpty()) throw new ApiServer.ApiError("E400001", "Empty reply");
      String parent = ApiServer.opt(r.body, "parentID");
      if (!parent.isEmpty()) reply(parent);
      JsonObject o = new JsonObject();
      o.addProperty("id", "re" + (replies.size() + 1));
      o.addProperty("analysisID", ApiServer.opt(a, "id"));
      o.addProperty("parentID", parent);
      o.addProperty("rootID", ApiServer.opt(r.body, "rootID"));
      o.addProperty("authorID", r.caller);
      o.addProperty("content", content);
      o.addProperty("createTimestamp", System.currentTimeMillis());
      replies.add(o);
      return ApiServer.ok(view(o, r.caller));
    });
    s.on("PUT", "/api/v2/profiles/{profileId}/analyses/{id}/replies/{replyId}", r -> {
      JsonObject o = own(r, reply(r.p(3)));
      String content = ApiServer.opt(r.body, "content").trim();
      if (content.isEmpty()) throw new ApiServer.ApiError("E400001", "Empty reply");
      o.addProperty("content", content);
      return ApiServer.ok(view(o, r.caller));
    });
    s.on("DELETE", "/api/v2/profiles/{profileId}/analyses/{id}/replies/{replyId}", r -> {
      replies.remove(own(r, reply(r.p(3))));
      return ApiServer.noData(null);
    });
    s.on("PUT", "/api/v2/profiles/{profileId}/analyses/{id}/vote", r -> {
      String target = voteTarget(r);
      int vote = Integer.parseInt(r.q("voteType", "0"));
      if (vote == 0) votes.remove(r.caller + ">" + target);
      else if (vote == 1 || vote == -1) votes.put(r.caller + ">" + target, vote);
      else throw new ApiServer.ApiError("E400001", "Unknown vote " + vote);
      return ApiServer.noData(null);
    });
    s.on("DELETE", "/api/v2/profiles/{profileId}/analyses/{id}/vote", r -> {
      votes.remove(r.caller + ">" + voteTarget(r));
      return ApiServer.noData(null);
    });
  }

  /** A copy of the replies written so far (for tests and tools). */
  synchronized List<JsonObject> replies() {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject o : replies) out.add(o.deepCopy());
    return out;
  }

  private void signedIn(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
  }

  private JsonObject own(ApiServer.Req r, JsonObject o) {
    signedIn(r);
    if (!r.caller.equals(ApiServer.opt(o, "authorID"))) throw new ApiServer.ApiError("E403002", "Not your reply");
    return o;
  }

  /** The signed-in voter's target: the reply commentID of the analysis, or the analysis itself. */
  private String voteTarget(ApiServer.Req r) {
    JsonObject a = analysis(r.p(1), r.p(2));
    signedIn(r);
    String comment = r.q("commentID", "");
    if (comment.isEmpty()) return ApiServer.opt(a, "id");
    reply(comment);
    return comment;
  }

  private JsonObject analysis(String profileId, String id) {
    s.profile(profileId);
    return allAnalyses().stream().filter(a -> id.equals(ApiServer.opt(a, "id")) && profileId.equals(ApiServer.opt(a, "profileID")))
        .findFirst().orElseThrow(() -> new ApiServer.ApiError("E404005", "Analysis not found"));
  }

  private List<JsonObject> allAnalyses() {
    List<JsonObject> all = new ArrayList<>(s.analyses);
    all.addAll(analyses);
    return all;
  }

  private JsonObject reply(String id) {
    return replies.stream().filter(o -> id.equals(ApiServer.opt(o, "id"))).findFirst()
        .orElseThrow(() -> new ApiServer.ApiError("E404007", "Reply not found"));
  }

  /** An analysis or a reply by its id alone. */
  private JsonObject find(String id) {
    for (JsonObject a : allAnalyses()) if (id.equals(ApiServer.opt(a, "id"))) return a;
    return reply(id);
  }

  /** Up (1) or down (-1) votes on [o]: its seeded count plus the votes cast here. */
  private int count(JsonObject o, int vote) {
    String key = vote == 1 ? "upVoteCount" : "downVoteCount", id = ApiServer.opt(o, "id");
    int n = o.has(key) ? o.get(key).getAsInt() : 0;
    for (Map.Entry<String, Integer> e : votes.entrySet()) if (e.getKey().endsWith(">" + id) && e.getValue() == vote) n++;
    return n;
  }

  /** An analysis or reply as the app reads it (AnalysisDetailData), relative to [caller]. */
  private JsonObject view(JsonObject o, String caller) {
    boolean isReply = o.has("analysisID");
    String id = ApiServer.opt(o, "id");
    String analysisId = isReply ? ApiServer.opt(o, "analysisID") : id;
    JsonObject analysis = isReply ? find(analysisId) : o;
    JsonObject v = new JsonObject();
    v.addProperty("id", id);
    v.add("profile", s.seedItem("profiles", ApiServer.opt(analysis, "profileID")).deepCopy());
    if (isReply) {
      v.addProperty("analysisID", analysisId);
      v.addProperty("parentID", ApiServer.opt(o, "parentID"));
      JsonObject parent = ApiServer.opt(o, "parentID").isEmpty() ? null : reply(ApiServer.opt(o, "parentID"));
      if (parent != null) v.addProperty("replyUserName", ApiServer.opt(s.user(ApiServer.opt(parent, "authorID")), "username"));
    }
    v.addProperty("content", ApiServer.opt(o, "content"));
    JsonObject author = s.users.get(ApiServer.opt(o, "authorID"));
    if (author != null) v.add("author", s.view(author, caller));
    v.addProperty("createTimestamp", o.has("createTimestamp") ? o.get("createTimestamp").getAsLong() : 0);
    v.addProperty("upVoteCount", count(o, 1));
    v.addProperty("downVoteCount", count(o, -1));
    // The counts hold my vote too; the app moves them from my vote when I change it.
    Integer mine = caller == null ? null : votes.get(caller + ">" + id);
    v.addProperty("voteType", mine == null ? 0 : mine);
    int replyCount = 0;
    for (JsonObject x : replies) {
      if (isReply ? id.equals(ApiServer.opt(x, "rootID")) || id.equals(ApiServer.opt(x, "parentID"))
          : analysisId.equals(ApiServer.opt(x, "analysisID")) && ApiServer.opt(x, "parentID").isEmpty()) replyCount++;
    }
    v.addProperty("replyCount", replyCount);
    return v;
  }
}
