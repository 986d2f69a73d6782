package pdb.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the moments tab of the user page: a post moment whose stored detail
 * lacks its author or board (the seed's, written before the post was) gets them from the seed's
 * "posts" before ApiServer's "GET /users/{id}/moments" answers, so the app reads it as a Post.
 */
final class MomentsRoutes {
  MomentsRoutes(ApiServer s) {
    String path = "/api/v2/users/{userId}/moments";
    Pattern pattern = Pattern.compile(path.replaceAll("\\{[^}]+}", "([^/]+)"));
    ApiServer.Route[] mine = new ApiServer.Route[1];
    mine[0] = new ApiServer.Route("GET", pattern, r -> {
      for (JsonElement m : ApiServer.array(s.user(r.p(1)), "moments")) {
        JsonObject moment = m.getAsJsonObject();
        if (!"post".equals(ApiServer.opt(moment, "momentType")) || !moment.has("detail")) continue;
        JsonObject detail = moment.getAsJsonObject("detail");
        for (JsonElement p : s.seed.getAsJsonArray("posts")) {
          JsonObject post = p.getAsJsonObject();
          if (!ApiServer.opt(post, "id").equals(ApiServer.opt(moment, "momentID"))) continue;
          if (!detail.has("author")) detail.add("author", s.view(s.user(ApiServer.opt(post, "userID")), r.caller));
          if (!detail.has("board")) detail.add("board", s.boardView(ApiServer.opt(post, "boardID")));
          if (!detail.has("content")) detail.addProperty("content", ApiServer.opt(post, "content"));
        }
      }
      for (ApiServer.Route next : List.copyOf(s.routes)) {
        if (next != mine[0] && next.method().equals("GET") && next.pattern().pattern().equals(pattern.pattern())) {
          return next.handler().apply(r);
        }
      }
      throw new ApiServer.ApiError("E404001", "Not found");
    });
    s.routes.add(0, mine[0]);
  }
}
