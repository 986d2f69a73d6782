package pdb.stub;

/*
 * Stand-in endpoints of making posts: the boards a user can post to (the seed's
 * "boards", filtered by "keyword" in the name, any case; a board allows images unless it says
 * "canPostImage": false), a post's images (Base64 bytes kept in memory, answered with an address
 * under <baseUrl>uploads/post/, which is not served), posts made and edited (added to the seed's
 * "posts", so the community feeds of CommunityRoutes show them, newest first, and to the top of the
 * author's moments), a post deleted, and
 * a post's replies (made, edited, deleted, voted; kept in memory, counted in the post's
 * "replyCount"). Errors: E401002 without a session, E400001 an empty title, text or reply,
 * E404004 unknown board, E404010 unknown post, E404011 unknown reply, E403003 someone else's
 * post or reply. A post's page: a post by its id alone (as the community feeds show it,
 * with my vote) and its replies, newest first, paged (seed "postReplies", each with my vote).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PostRoutes {
  final ApiServer s;
  /** Image bytes by image id. */
  final Map<String, byte[]> images = new HashMap<>();
  /** Replies by reply id. */
  final Map<String, JsonObject> replies = new LinkedHashMap<>();
  /** My vote on each reply: "replyId>userId" -> 1 or -1. */
  final Map<String, Integer> replyVotes = new HashMap<>();

  PostRoutes(ApiServer s, CommunityRoutes community) {
    this.s = s;
    for (JsonElement e : community.seedList("postReplies")) replies.put(ApiServer.opt(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    s.on("GET", "/api/v2/posts/boards", r -> {
      String k = r.q("keyword", "").trim().toLowerCase();
      List<JsonElement> all = new ArrayList<>();
      for (JsonElement b : s.seed.getAsJsonArray("boards")) {
        String name = ApiServer.opt(b.getAsJsonObject(), "name");
        if (k.isEmpty() || (name != null && name.toLowerCase().contains(k))) all.add(board(ApiServer.opt(b.getAsJsonObject(), "id")));
      }
      return ApiServer.page(all, r, 20);
    });
    s.on("POST", "/api/v2/posts/images", r -> {
      caller(r);
      byte[] bytes = Base64.getDecoder().decode(ApiServer.need(r.body, "data").getAsString());
      String id = "img" + (images.size() + 1);
      images.put(id, bytes);
      JsonObject o = new JsonObject();
      o.addProperty("originUrl", s.baseUrl() + "uploads/post/" + id + ".jpg");
      o.addProperty("thumbUrl", s.baseUrl() + "uploads/post/" + id + ".jpg");
      o.addProperty("width", r.body.has("width") ? r.body.get("width").getAsInt() : 0);
      o.addProperty("height", r.body.has("height") ? r.body.get("height").getAsInt() : 0);
      return ApiServer.ok(o);
    });
    s.on("POST", "/api/v2/boards/{boardId}/posts", r -> {
      String me = caller(r);
      s.boardView(r.p(1));
      JsonObject p = new JsonObject();
      long now = System.currentTimeMillis();
      p.addProperty("id", "p" + now + s.random.nextInt(1000));
      p.addProperty("boardID", r.p(1));
      p.addProperty("userID", me);
      p.addProperty("type", "text");
      p.addProperty("createDate", now);
      p.addProperty("updateDate", now);
      p.addProperty("upVoteCount", 0);
      p.addProperty("downVoteCount", 0);
      p.addProperty("replyCount", 0);
      write(p, r.body);
      s.seed.getAsJsonArray("posts").add(p);
      JsonObject view = post(p, me), moment = new JsonObject();
      moment.addProperty("id", "m" + ApiServer.opt(p, "id"));
      moment.addProperty("momentID", ApiServer.opt(p, "id"));
      moment.addProperty("momentType", "post");
      moment.addProperty("userID", me);
      moment.addProperty("createTimestamp", now);
      moment.addProperty("updateTimestamp", now);
      moment.add("detail", view.deepCopy());
      ApiServer.array(s.user(me), "moments").asList().add(0, moment);
      return ApiServer.ok(ApiServer.wrap("post", view));
    });
    s.on("PUT", "/api/v2/boards/{boardId}/posts/{postId}", r -> {
      JsonObject p = own(r, post(r.p(2)), "userID");
      write(p, r.body);
      p.addProperty("updateDate", System.currentTimeMillis());
      return ApiServer.ok(ApiServer.wrap("post", post(p, r.caller)));
    });
    s.on("DELETE", "/api/v2/boards/{boardId}/posts/{postId}", r -> {
      JsonObject p = own(r, post(r.p(2)), "userID");
      s.seed.getAsJsonArray("posts").remove(p);
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/boards/{boardId}/posts/{postId}/replies", r -> {
      String me = caller(r);
      JsonObject p = post(r.p(2));
      JsonObject reply = new JsonObject();
      reply.addProperty("id", "pr" + (replies.size() + 1));
      reply.addProperty("boardId", r.p(1));
      reply.addProperty("postId", r.p(2));
      reply.addProperty("parents", ApiServer.opt(r.body, "parents"));
      reply.addProperty("userID", me);
      reply.addProperty("createDate", System.currentTimeMillis());
      writeReply(reply, r.body);
      replies.put(ApiServer.opt(reply, "id"), reply);
      p.addProperty("replyCount", p.get("replyCount").getAsInt() + 1);
      return ApiServer.ok(ApiServer.wrap("postReply", reply(reply, me)));
    });
    s.on("PUT", "/api/v2/boards/{boardId}/posts/{postId}/replies/{replyId}", r -> {
      JsonObject reply = own(r, reply(r.p(3)), "userID");
      writeReply(reply, r.body);
      return ApiServer.ok(ApiServer.wrap("postReply", reply(reply, r.caller)));
    });
    s.on("DELETE", "/api/v2/boards/{boardId}/posts/{postId}/replies/{replyId}", r -> {
      JsonObject reply = own(r, reply(r.p(3)), "userID");
      replies.remove(r.p(3));
      JsonObject p = post(ApiServer.opt(reply, "postId"));
      p.addProperty("replyCount", Math.max(0, p.get("replyCount").getAsInt() - 1));
      return ApiServer.noData(null);
    });
    // the caller's vote on a reply: voteType 1 (UP), -1 (DOWN) or 0 (NONE, cleared)
    s.on("PUT", "/api/v2/boards/{boardId}/posts/{postId}/replies/{replyId}/vote", r -> {
      String me = caller(r);
      reply(r.p(3));
      String key = r.p(3) + ">" + me;
      switch (r.q("voteType", "")) {
        case "1", "UP" -> replyVotes.put(key, 1);
        case "-1", "DOWN" -> replyVotes.put(key, -1);
        case "0", "NONE" -> replyVotes.remove(key);
        default -> throw new ApiServer.ApiError("E400001", "Bad vote type");
      }
      return ApiServer.noData(null);
    });
    // after "/api/v2/posts/boards": the first route that matches answers
    s.on("GET", "/api/v2/posts/{postId}", r -> ApiServer.ok(ApiServer.wrap("post", community.feedItem(post(r.p(1)), r.caller))));
    s.on("GET", "/api/v2/posts/{postId}/replies", r -> {
      post(r.p(1));
      List<JsonElement> all = new ArrayList<>();
      for (JsonObject reply : replies.values()) if (r.p(1).equals(ApiServer.opt(reply, "postId"))) all.add(0, reply(reply, r.caller));
      return ApiServer.page(all, r, 20);
    });
  }

  String caller(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  /** [o] when the caller wrote it (its [key] names the author). */
  JsonObject own(ApiServer.Req r, JsonObject o, String key) {
    if (!caller(r).equals(ApiServer.opt(o, key))) throw new ApiServer.ApiError("E403003", "Not yours");
    return o;
  }

  /** A seeded board as the picker lists it, with what its posts may hold. */
  JsonObject board(String id) {
    JsonObject b = s.boardView(id);
    if (!b.has("canPostImage")) b.addProperty("canPostImage", true);
    if (!b.has("canPostAudio")) b.addProperty("canPostAudio", false);
    return b;
  }

  JsonObject post(String id) {
    for (JsonElement p : s.seed.getAsJsonArray("posts")) {
      if (id.equals(ApiServer.opt(p.getAsJsonObject(), "id"))) return p.getAsJsonObject();
    }
    throw new ApiServer.ApiError("E404010", "Post not found");
  }

  JsonObject reply(String id) {
    JsonObject reply = replies.get(id);
    if (reply == null) throw new ApiServer.ApiError("E404011", "Reply not found");
    return reply;
  }

  /** Title, text and images of a post from the request body; an empty title or text is refused. */
  static void write(JsonObject p, JsonObject body) {
    String title = ApiServer.opt(body, "title"), content = ApiServer.opt(body, "content");
    if (title == null || title.isBlank() || content == null || content.isBlank()) {
      throw new ApiServer.ApiError("E400001", "A post needs a title and text");
    }
    p.addProperty("title", title.trim());
    p.addProperty("content", content.trim());
    p.add("images", body.has("images") ? body.getAsJsonArray("images").deepCopy() : new JsonArray());
  }

  static void writeReply(JsonObject reply, JsonObject body) {
    String content = ApiServer.opt(body, "content");
    if (content == null || content.isBlank()) throw new ApiServer.ApiError("E400001", "A reply needs text");
    reply.addProperty("content", content.trim());
    JsonArray images = new JsonArray();
    if (body.has("images")) {
      for (JsonElement url : body.getAsJsonArray("images")) {
        JsonObject image = new JsonObject();
        image.addProperty("originUrl", url.getAsString());
        images.add(image);
      }
    }
    reply.add("images", images);
    reply.add("audios", body.has("audios") ? body.get("audios").deepCopy() : new JsonArray());
  }

  /** A post as the app's Post reads it: board and author objects, counts, my vote. */
  JsonObject post(JsonObject p, String caller) {
    JsonObject o = new JsonObject();
    for (String k : new String[] {"id", "type", "title", "content"}) o.addProperty(k, ApiServer.opt(p, k));
    o.addProperty("createTimestamp", p.get("createDate").getAsLong());
    o.addProperty("updateTimestamp", p.get("updateDate").getAsLong());
    o.addProperty("likeCount", p.get("upVoteCount").getAsInt());
    o.addProperty("dislikeCount", p.get("downVoteCount").getAsInt());
    o.addProperty("commentCount", p.get("replyCount").getAsInt());
    o.addProperty("myLikeDislikeAction", 0);
    for (String k : new String[] {"isHidden", "isPinned", "isReported", "beenCommentedByMe", "beenSavedByMe"}) o.addProperty(k, false);
    o.add("images", p.get("images").deepCopy());
    o.add("audios", new JsonArray());
    o.add("hotReplies", new JsonArray());
    o.add("board", board(ApiServer.opt(p, "boardID")));
    o.add("author", s.view(s.user(ApiServer.opt(p, "userID")), caller));
    return o;
  }

  /** A reply as the app's PostReply reads it: author, counts and my vote. */
  JsonObject reply(JsonObject reply, String caller) {
    JsonObject o = reply.deepCopy();
    o.remove("userID");
    int mine = replyVotes.getOrDefault(ApiServer.opt(reply, "id") + ">" + caller, 0);
    o.addProperty("likeCount", (reply.has("upVoteCount") ? reply.get("upVoteCount").getAsInt() : 0) + (mine > 0 ? 1 : 0));
    o.addProperty("dislikeCount", (reply.has("downVoteCount") ? reply.get("downVoteCount").getAsInt() : 0) + (mine < 0 ? 1 : 0));
    o.addProperty("myLikeDislikeAction", mine);
    o.add("author", s.view(s.user(ApiServer.opt(reply, "userID")), caller));
    return o;
  }
}
