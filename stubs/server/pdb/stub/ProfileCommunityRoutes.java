package pdb.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in routes of a PDB profile's community tab: the posts of one board (seed "posts", key
 * "boardID"), newest first, one page, each as the community feeds show it (CommunityRoutes); a
 * board opened for a profile that has none (seed "boards", linked in "profilePages").
 */
final class ProfileCommunityRoutes {
  ProfileCommunityRoutes(ApiServer s, CommunityRoutes community) {
    s.on("GET", "/api/v2/boards/{boardId}/posts", r -> {
      String board = r.p(1);
      return community.feedPage(r, p -> board.equals(ApiServer.opt(p, "boardID")));
    });
    s.on("POST", "/api/v2/profiles/{id}/board", r -> {
      String id = s.profile(r.p(1));
      JsonArray pages = s.seed.getAsJsonArray("profilePages");
      JsonObject page = null;
      for (JsonElement e : pages) if (id.equals(ApiServer.opt(e.getAsJsonObject(), "profileID"))) page = e.getAsJsonObject();
      if (page == null) {
        page = new JsonObject();
        page.addProperty("profileID", id);
        pages.add(page);
      }
      if (ApiServer.opt(page, "boardID").isEmpty()) {
        JsonObject board = new JsonObject();
        board.addProperty("id", "b-" + id);
        board.addProperty("name", ApiServer.opt(s.seedItem("profiles", id), "name"));
        board.addProperty("description", "");
        s.seed.getAsJsonArray("boards").add(board);
        page.addProperty("boardID", "b-" + id);
      }
      return ApiServer.noData(null);
    });
  }
}
