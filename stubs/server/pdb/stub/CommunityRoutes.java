package pdb.stub;

/*
 * Stand-in endpoints of the community tab (issue 10): the home personality feed (the seed's
 * "feedAnalyses" and every analysis written since, newest first), the caller's recently saved
 * profiles (seed "savedProfiles": user id -> profile ids) and the CMS banner over the feeds
 * (seed "cmsBanners"; a banner dismissed by a user is no longer sent to that user).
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
