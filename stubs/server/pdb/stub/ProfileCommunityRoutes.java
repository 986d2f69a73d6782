package pdb.stub;

/**
 * Stand-in routes of a PDB profile's community tab: the posts of one board (seed "posts", key
 * "boardID"), newest first, one page, each as the community feeds show it (CommunityRoutes).
 */
final class ProfileCommunityRoutes {
  ProfileCommunityRoutes(ApiServer s, CommunityRoutes community) {
    s.on("GET", "/api/v2/boards/{boardId}/posts", r -> {
      String board = r.p(1);
      return community.feedPage(r, p -> board.equals(ApiServer.opt(p, "boardID")));
    });
  }
}
