package pdb.stub;

/*
 * Stand-in endpoints of stories: the IRL feed's filters (IRLApi). The filters and
 * their default selections come from seed.json's "irlFilters"; each user's own selections are
 * kept in memory ("irlFilterSelections", user id -> {filter id: option id}).
 * Stories (StoryApi): seed "irlStories" (each {"id", "userID", "labelMetadata", "imagePreviewUrl",
 * "imageOriginUrl"}), created and updated by their owner; a user's stories, track and the caller's
 * reaction (GET /api/v2/irl/users/{id}); the story feed (GET /api/v2/irl/feeds, paged): other users
 * with stories (a four-letter type with its personality page's id), not blocked either way, matching the caller's "gender" filter (by pronouns: she/her
 * is female, he/him male) and "region" filter (region code); reactions ("irlReactions", caller ->
 * user ids). Uploads (UploadApi and ImageUploader2): POST /api/v2/uploads/form names a storage
 * address (PUT of the bytes, kept by key) and a confirm address (POST of the form, answers the
 * stored file's address under <baseUrl>uploads/irl/, not served). Errors: E401002 no session,
 * E404008 unknown story, E403003 someone else's story, E40641 a preview that was not uploaded,
 * E40642 a label with a word of seed "irlBlockedWords" (content block), E400004 unknown upload.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StoryRoutes {
  StoryRoutes(ApiServer s) {
    // {"results": filters} with the caller's selections; E401002 without a session.
    s.on("GET", "/api/v2/irl/filters", r -> ApiServer.ok(filters(s, caller(r))));
    // Body {filter id: option id}; an unknown filter or option is E400001. Answers as the GET.
    s.on("PUT", "/api/v2/irl/filters", r -> {
      String uid = caller(r);
      for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
        JsonObject filter = filter(s, e.getKey());
        String option = e.getValue().getAsString();
        if (filter == null || display(filter, option) == null) {
          throw new ApiServer.ApiError("E400001", "Unknown filter option");
        }
        selections(s, uid).addProperty(e.getKey(), option);
      }
      return ApiServer.ok(filters(s, uid));
    });

    s.on("POST", "/api/v2/uploads/form", r -> {
      caller(r);
      String key = "k" + (uploads(s).size() + 1) + "_" + ApiServer.opt(r.body, "bizType");
      uploads(s).addProperty(key, -1);
      JsonObject form = new JsonObject();
      form.addProperty("key", key);
      JsonObject endpoint = new JsonObject();
      endpoint.addProperty("url", s.baseUrl() + "api/v2/uploads/confirm");
      endpoint.add("formData", form);
      JsonObject d = new JsonObject();
      d.addProperty("s3Endpoint", s.baseUrl() + "api/v2/uploads/s3/" + key);
      d.add("uploadEndpoint", endpoint);
      return ApiServer.ok(d);
    });
    s.on("PUT", "/api/v2/uploads/s3/([^/]+)", r -> {
      if (!uploads(s).has(r.p(1))) throw new ApiServer.ApiError("E400004", "Unknown upload");
      uploads(s).addProperty(r.p(1), r.raw.length());
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/uploads/confirm", r -> {
      Matcher m = KEY.matcher(r.raw);
      if (!m.find() || !uploads(s).has(m.group(1)) || uploads(s).get(m.group(1)).getAsInt() < 0) {
        throw new ApiServer.ApiError("E400004", "Unknown upload");
      }
      return ApiServer.ok(ApiServer.wrap("metadata", new com.google.gson.JsonPrimitive(fileUrl(s, m.group(1)))));
    });

    s.on("POST", "/api/v2/irl/stories", r -> {
      String uid = caller(r);
      JsonObject story = new JsonObject();
      story.addProperty("id", "st" + (stories(s).size() + 1));
      story.addProperty("userID", uid);
      fill(s, story, r.body);
      stories(s).add(story);
      return ApiServer.ok(story);
    });
    s.on("PUT", "/api/v2/irl/stories/([^/]+)", r -> {
      String uid = caller(r);
      JsonObject story = null;
      for (JsonElement e : stories(s)) {
        if (e.getAsJsonObject().get("id").getAsString().equals(r.p(1))) story = e.getAsJsonObject();
      }
      if (story == null) throw new ApiServer.ApiError("E404008", "Story not found");
      if (!story.get("userID").getAsString().equals(uid)) throw new ApiServer.ApiError("E403003", "Not your story");
      fill(s, story, r.body);
      return ApiServer.ok(story);
    });
    s.on("GET", "/api/v2/irl/users/([^/]+)", r -> ApiServer.ok(ApiServer.wrap("profile", feed(s, s.user(r.p(1)), r.caller))));
    s.on("PUT", "/api/v2/irl/users/([^/]+)/track", r -> {
      if (!r.p(1).equals(caller(r))) throw new ApiServer.ApiError("E401002", "Sign in again");
      tracks(s).add(r.p(1), r.body.deepCopy());
      return ApiServer.noData(null);
    });
    s.on("POST", "/api/v2/irl/users/([^/]+)/reaction", r -> {
      String uid = caller(r);
      s.user(r.p(1));
      JsonArray mine = reactions(s, uid);
      JsonPrimitiveRemover.remove(mine, r.p(1));
      if (r.body.has("react") && r.body.get("react").getAsBoolean()) mine.add(r.p(1));
      return ApiServer.noData(null);
    });
    s.on("GET", "/api/v2/irl/feeds", r -> {
      String uid = caller(r);
      JsonObject mine = selections(s, uid);
      String gender = selected(s, mine, "gender"), region = selected(s, mine, "region");
      List<JsonElement> out = new ArrayList<>();
      for (JsonObject u : s.users.values()) {
        String id = u.get("id").getAsString();
        if (id.equals(uid) || s.blocks.contains(uid + ">" + id) || s.blocks.contains(id + ">" + uid)) continue;
        if (storiesOf(s, id).isEmpty()) continue;
        if (!"all".equals(gender) && !gender.equals(gender(u))) continue;
        if (!"global".equals(region) && !region.equals(regionCode(u))) continue;
        out.add(feed(s, u, uid));
      }
      return ApiServer.page(out, r, 10);
    });
  }

  static final Pattern KEY = Pattern.compile("\\\\?\"key\\\\?\"\\s*:\\s*\\\\?\"([^\"\\\\]+)");
  /** Uploads by key: the bytes' length once put, else -1 (kept in the server's seed copy). */
  static JsonObject uploads(ApiServer s) {
    if (!s.seed.has("irlUploads")) s.seed.add("irlUploads", new JsonObject());
    return s.seed.getAsJsonObject("irlUploads");
  }

  static JsonObject tracks(ApiServer s) {
    if (!s.seed.has("irlTracks")) s.seed.add("irlTracks", new JsonObject());
    return s.seed.getAsJsonObject("irlTracks");
  }

  static String fileUrl(ApiServer s, String key) {
    return s.baseUrl() + "uploads/irl/" + key + ".jpeg";
  }

  /** Sets a story's images and labels from an IRLBody, after the upload and content checks. */
  static void fill(ApiServer s, JsonObject story, JsonObject body) {
    String preview = ApiServer.opt(body, "imagePreviewUrl");
    boolean uploaded = false;
    for (String key : uploads(s).keySet()) {
      if (uploads(s).get(key).getAsInt() >= 0 && fileUrl(s, key).equals(preview)) uploaded = true;
    }
    if (!uploaded) throw new ApiServer.ApiError("E40641", "The image could not be read, upload it again");
    String stickers = ApiServer.opt(body, "stickers");
    if (s.seed.has("irlBlockedWords") && stickers != null) {
      for (JsonElement w : s.seed.getAsJsonArray("irlBlockedWords")) {
        if (stickers.toLowerCase().contains(w.getAsString())) {
          throw new ApiServer.ApiError("E40642", "This story breaks the community guidelines");
        }
      }
    }
    story.addProperty("labelMetadata", stickers);
    story.addProperty("imagePreviewUrl", preview);
    story.addProperty("imageOriginUrl", ApiServer.opt(body, "imageOriginUrl"));
  }

  static JsonArray stories(ApiServer s) {
    if (!s.seed.has("irlStories")) s.seed.add("irlStories", new JsonArray());
    return s.seed.getAsJsonArray("irlStories");
  }

  static JsonArray storiesOf(ApiServer s, String uid) {
    JsonArray out = new JsonArray();
    for (JsonElement e : stories(s)) {
      if (e.getAsJsonObject().get("userID").getAsString().equals(uid)) out.add(e);
    }
    return out;
  }

  static JsonArray reactions(ApiServer s, String uid) {
    if (!s.seed.has("irlReactions")) s.seed.add("irlReactions", new JsonObject());
    JsonObject all = s.seed.getAsJsonObject("irlReactions");
    if (!all.has(uid)) all.add(uid, new JsonArray());
    return all.getAsJsonArray(uid);
  }

  /** An IRLFeed: the user as the caller sees them, their stories, the caller's reaction, the track. */
  static JsonObject feed(ApiServer s, JsonObject u, String caller) {
    String id = u.get("id").getAsString();
    JsonObject f = new JsonObject();
    JsonObject user = s.view(u, caller);
    // a four-letter type carries its personality page's id (seed "personalities", by title)
    if (user.has("personalities") && user.get("personalities").isJsonArray()) {
      for (JsonElement p : user.getAsJsonArray("personalities")) {
        for (JsonElement page : s.seed.getAsJsonArray("personalities")) {
          if (page.getAsJsonObject().get("title").getAsString().equals(ApiServer.opt(p.getAsJsonObject(), "personality"))) {
            p.getAsJsonObject().add("id", page.getAsJsonObject().get("id"));
          }
        }
      }
    }
    f.add("user", user);
    f.add("irls", storiesOf(s, id));
    f.addProperty("voted", caller != null && reactions(s, caller).contains(new com.google.gson.JsonPrimitive(id)));
    if (tracks(s).has(id)) f.add("track", tracks(s).get(id));
    return f;
  }

  static String selected(ApiServer s, JsonObject mine, String filterId) {
    if (mine != null && mine.has(filterId)) return mine.get(filterId).getAsString();
    JsonObject f = filter(s, filterId);
    return f == null ? "" : f.get("selected").getAsString();
  }

  static String gender(JsonObject u) {
    if (!u.has("genderStatus") || !u.get("genderStatus").isJsonObject()) return "";
    JsonObject g = u.getAsJsonObject("genderStatus");
    String p = g.has("pronouns") ? g.get("pronouns").toString() : "";
    return p.contains("she/") ? "female" : p.contains("he/") ? "male" : "";
  }

  static String regionCode(JsonObject u) {
    return u.has("region") && u.get("region").isJsonObject() ? ApiServer.opt(u.getAsJsonObject("region"), "regionCode") : "";
  }

  /** Removes a string from a JSON array. */
  static final class JsonPrimitiveRemover {
    static void remove(JsonArray a, String value) {
      for (int i = a.size() - 1; i >= 0; i--) {
        if (a.get(i).getAsString().equals(value)) a.remove(i);
      }
    }
  }

  static String caller(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return r.caller;
  }

  /** The caller's selections by filter id (kept in the server's seed copy). */
  static JsonObject selections(ApiServer s, String uid) {
    if (!s.seed.has("irlFilterSelections")) s.seed.add("irlFilterSelections", new JsonObject());
    JsonObject all = s.seed.getAsJsonObject("irlFilterSelections");
    if (!all.has(uid)) all.add(uid, new JsonObject());
    return all.getAsJsonObject(uid);
  }

  static JsonObject filter(ApiServer s, String id) {
    for (JsonElement f : s.seed.getAsJsonArray("irlFilters")) {
      if (f.getAsJsonObject().get("id").getAsString().equals(id)) return f.getAsJsonObject();
    }
    return null;
  }

  static String display(JsonObject filter, String optionId) {
    for (JsonElement o : filter.getAsJsonArray("options")) {
      if (o.getAsJsonObject().get("id").getAsString().equals(optionId)) {
        return o.getAsJsonObject().get("display").getAsString();
      }
    }
    return null;
  }

  /** {"results": every filter with "selected" and "display" of the user's choice}. */
  static JsonObject filters(ApiServer s, String uid) {
    JsonObject mine = selections(s, uid);
    JsonArray out = new JsonArray();
    for (JsonElement f : s.seed.getAsJsonArray("irlFilters")) {
      JsonObject filter = f.getAsJsonObject().deepCopy();
      if (mine.has(filter.get("id").getAsString())) {
        filter.add("selected", mine.get(filter.get("id").getAsString()));
      }
      filter.addProperty("display", display(filter, filter.get("selected").getAsString()));
      out.add(filter);
    }
    return ApiServer.wrap("results", out);
  }
}
