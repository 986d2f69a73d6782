package pdb.stub;

/*
 * Stand-in for the app's API server, which can't be had. A small HTTP server on 127.0.0.1 that
 * keeps its data in memory, seeded from seed.json (next to this package in stubs/server), and
 * serves the endpoints of the app's Retrofit interfaces (unnamed.UserApi and the sign-in of
 * pdb.app.repo.auth.AuthApi) with the paths, methods and parameters they declare.
 *
 * JSON conventions: every answer is HTTP 200 with JSON. Success {"data": ..., "error": {"code": "",
 * "message": ""}}; failure {"data": null, "error": {"code": "E404001", "message": "User not found"}};
 * calls without data answer {"error": {...}}; paged lists answer data {"total", "cursor": {"limit",
 * "nextCursor"}, "results"}, where nextCursor is the next offset ("" = start, or no more).
 * Writes under /api/v2/users/{id}/ need the header "Authorization: Bearer <sessionID>" of user id.
 *
 * Larger areas keep their endpoints in their own class of this package, registered at the end of
 * routes(). From code: ApiServer.start() (a free port), baseUrl(), stop(). Standalone: main([port]).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
  /** Keys of a stored user that are never sent back. */
  static final Set<String> HIDDEN = Set.of("email", "password", "coins", "transactions",
      "settings", "moments", "visits", "from", "pageVoteApply", "relationshipStatus", "divisionID",
      "needOnboarding", "googleEmail", "deleteAt");
  /** Hidden keys that the user's own account is sent (manage account, sign-in). */
  static final Set<String> OWNER_ONLY = Set.of("email", "googleEmail", "deleteAt");
  static final Pattern OWN = Pattern.compile("^/api/v2/users/([^/]+)/");
  static final Gson GSON = new GsonBuilder().serializeNulls().create();

  final HttpServer http;
  final JsonObject seed;
  final Map<String, JsonObject> users = new LinkedHashMap<>();
  final Map<String, String> sessions = new HashMap<>(); // sessionID -> userID
  final Set<String> follows = new LinkedHashSet<>(); // "from>to"
  final Set<String> blocks = new LinkedHashSet<>(); // "blocker>blocked"
  final List<Route> routes = new ArrayList<>();
  final SecureRandom random = new SecureRandom();

  record Route(String method, Pattern pattern, Function<Req, JsonObject> handler) {}

  static final class Req {
    Matcher path;
    Map<String, String> query = new HashMap<>();
    JsonObject body;
    String raw; // the body as sent (an upload's bytes or form are not JSON)
    String caller; // the signed-in user's id, or null

    String p(int i) {
      return path.group(i);
    }

    String q(String key, String def) {
      String v = query.get(key);
      return v == null ? def : v;
    }
  }

  /** A failed call: answered as the error shape with [code]. */
  static final class ApiError extends RuntimeException {
    final String code;

    ApiError(String code, String message) {
      super(message);
      this.code = code;
    }
  }

  public static ApiServer start() throws IOException {
    return start(0);
  }

  public static ApiServer start(int port) throws IOException {
    return new ApiServer(port);
  }

  public static void main(String[] args) throws IOException {
    ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("API server (stand-in) at " + s.baseUrl());
  }

  ApiServer(int port) throws IOException {
    try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
      if (in == null) throw new IOException("pdb/stub/seed.json is not on the class path");
      seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
    for (JsonElement u : seed.getAsJsonArray("users")) {
      users.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject().deepCopy());
    }
    for (JsonElement f : seed.getAsJsonArray("follows")) follows.add(pair(f));
    for (JsonElement b : seed.getAsJsonArray("blocks")) blocks.add(pair(b));
    routes();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    http.createContext("/", this::serve);
    http.start();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  public void stop() {
    http.stop(0);
  }

  // ---- the endpoints ----

  void routes() {
    on("POST", "/api/v2/auth/email", r -> {
      String email = opt(r.body, "email"), password = opt(r.body, "password");
      JsonObject u = account(email);
      if (u == null || !password.equals(opt(u, "password"))) throw new ApiError("E401001", "Wrong email or password");
      return ok(session(u));
    });
    // The sign-in stand-in's token is "google:<email>"; Google would vouch for the email.
    on("POST", "/api/v2/auth/google", r -> {
      String token = opt(r.body, "idToken");
      JsonObject u = token.startsWith("google:") ? account(token.substring(7)) : null;
      if (u == null) throw new ApiError("E401003", "No account for this Google sign-in");
      return ok(session(u));
    });
    on("GET", "/api/v2/users/{user_id}", r -> ok(view(user(r.p(1)), r.caller)));
    on("PUT", "/api/v2/users/{userId}/bio", r -> updated(r, "bio"));
    on("PUT", "/api/v2/users/{userId}/username/", r -> updated(r, "username"));
    on("PUT", "/api/v2/users/{userId}/from", r -> updated(r, "from"));
    on("POST", "/api/v2/users/{userId}/avatar_endpoints", r -> ok(uploadForm(r, "avatars")));
    on("POST", "/api/v2/users/{userId}/bg_image_endpoints", r -> ok(uploadForm(r, "backgrounds")));
    on("PUT", "/api/v2/users/{userId}/avatar", r -> ok(set(r, "image", need(r.body, "image"))));
    on("PUT", "/api/v2/users/{userId}/bg_image", r -> ok(set(r, "backgroundImage", need(r.body, "image"))));
    on("PUT", "/api/v2/users/{userId}/feeling", r -> {
      JsonObject status = new JsonObject();
      status.add("id", need(r.body, "status"));
      return ok(set(r, "relationshipStatus", status));
    });
    on("PUT", "/api/v2/users/{userId}/pronouns", r -> {
      JsonArray list = new JsonArray();
      list.add(need(r.body, "pronouns"));
      child(user(r.p(1)), "genderStatus").add("pronouns", list);
      return ok(wrap("genderStatus", user(r.p(1)).get("genderStatus")));
    });
    on("PUT", "/api/v2/users/{userId}/gender", r -> {
      child(user(r.p(1)), "genderStatus").add("gender", need(r.body, "gender"));
      return ok(wrap("genderStatus", user(r.p(1)).get("genderStatus")));
    });
    on("PUT", "/api/v2/users/{userId}/age_shown", r -> {
      child(user(r.p(1)), "ageStatus").add("shown", need(r.body, "shown"));
      return ok(wrap("ageStatus", user(r.p(1)).get("ageStatus")));
    });
    on("PUT", "/api/v2/users/{userId}/birthYear", r -> {
      int age = Year.now().getValue() - need(r.body, "birthYear").getAsInt();
      child(user(r.p(1)), "ageStatus").addProperty("age", age);
      return ok(wrap("ageStatus", user(r.p(1)).get("ageStatus")));
    });
    on("PUT", "/api/v2/users/{userId}/region_shown", r -> {
      JsonObject region = region(user(r.p(1)));
      region.add("shown", need(r.body, "shown"));
      return ok(wrap("region", region));
    });
    on("GET", "/api/v2/users/{userId}/admin_divisions", r -> {
      user(r.p(1));
      return ok(seed.getAsJsonObject("divisions").deepCopy());
    });
    on("PUT", "/api/v2/users/{userId}/admin_divisions", r -> {
      String id = need(r.body, "divisionID").getAsString();
      JsonObject division = null;
      for (JsonElement d : seed.getAsJsonObject("divisions").getAsJsonArray("divisions")) {
        if (id.equals(opt(d.getAsJsonObject(), "id"))) division = d.getAsJsonObject();
      }
      if (division == null) throw new ApiError("E404002", "Division not found");
      user(r.p(1)).addProperty("divisionID", id);
      region(user(r.p(1))).add("displayDivision", division.get("name"));
      JsonArray list = new JsonArray();
      list.add(division.deepCopy());
      return ok(wrap("divisions", list));
    });
    on("GET", "/api/v2/users/{id}/works", r -> ok(orEmpty(user(r.p(1)).get("userWorks"), "job", "company")));
    on("PUT", "/api/v2/users/{id}/works", r -> noData(set(r, "userWorks", r.body.deepCopy())));
    on("GET", "/api/v2/users/{id}/institution", r -> ok(orEmpty(user(r.p(1)).get("userInstitution"))));
    on("PUT", "/api/v2/users/{id}/institution", r -> noData(set(r, "userInstitution", wrap("name", need(r.body, "name")))));
    on("PUT", "/api/v2/users/{userId}/show_online", r -> noData(set(r, "showOnline", need(r.body, "show"))));
    on("PUT", "/api/v2/users/{userId}/page_vote_apply", r -> noData(set(r, "pageVoteApply", need(r.body, "applied"))));
    on("PUT", "/api/v2/users/{userId}/locale", r -> {
      child(child(user(r.p(1)), "userLocale"), "settings").add("ISO6391", need(r.body, "ISO6391"));
      return noData(null);
    });
    on("GET", "/api/v2/users/{userId}/settings", r -> ok(wrap("settings", child(user(r.p(1)), "settings"))));
    on("PUT", "/api/v2/users/{userId}/settings", r -> {
      JsonObject settings = child(user(r.p(1)), "settings");
      need(r.body, "settings").getAsJsonObject().entrySet().stream()
          .filter(e -> !e.getValue().isJsonNull()).forEach(e -> settings.add(e.getKey(), e.getValue()));
      return noData(null);
    });
    on("PUT", "/api/v2/users/{userId}/chat_translation", r -> {
      child(user(r.p(1)), "settings").add("chatTranslation", need(r.body, "enable"));
      return noData(null);
    });
    on("PUT", "/api/v2/users/{userId}/voice_message", r -> {
      JsonObject audio = new JsonObject();
      audio.add("url", need(r.body, "url"));
      audio.add("duration", need(r.body, "duration"));
      JsonArray list = new JsonArray();
      list.add(audio);
      set(r, "voiceMessageAudios", list);
      return ok(wrap("audio", audio));
    });
    on("PUT", "/api/v2/users/{userId}/personality", r -> {
      String system = need(r.body, "system").getAsString();
      JsonArray list = array(user(r.p(1)), "personalities");
      list.asList().removeIf(p -> system.equals(opt(p.getAsJsonObject(), "system")));
      list.add(r.body.deepCopy());
      return noData(null);
    });
    on("GET", "/api/v2/users/{id}/edit_profile_progress", r -> {
      JsonObject u = user(r.p(1));
      String[] keys = {"bio", "image", "backgroundImage", "personalities", "userWorks", "userInstitution",
          "interests", "voiceMessageAudios"};
      long filled = Arrays.stream(keys).filter(k -> filled(u.get(k))).count();
      return ok(wrap("progress", new JsonPrimitive(filled * 100 / keys.length)));
    });
    on("GET", "/api/v2/users/{userId}/interests", r -> page(array(user(r.p(1)), "interests").asList(), r, 10));
    on("GET", "/api/v2/users/{userId}/following", r -> page(related(r, true), r, 10));
    on("GET", "/api/v2/users/{userId}/followers", r -> page(related(r, false), r, 10));
    on("POST", "/api/v2/users/{userId}/following", r -> {
      String me = r.p(1), other = target(r, need(r.body, "userID").getAsString());
      if (!"none".equals(blockStatus(me, other))) throw new ApiError("E403001", "You can't follow this user");
      follows.add(me + ">" + other);
      return ok(wrap("followRelationStatus", new JsonPrimitive(followStatus(me, other))));
    });
    on("DELETE", "/api/v2/users/{userId}/following/{targetUserId}", r -> {
      String me = r.p(1), other = target(r, r.p(2));
      follows.remove(me + ">" + other);
      return ok(wrap("followRelationStatus", new JsonPrimitive(followStatus(me, other))));
    });
    on("POST", "/api/v2/users/{myUid}/blocked", r -> {
      String me = r.p(1), other = target(r, need(r.body, "userID").getAsString());
      blocks.add(me + ">" + other);
      follows.remove(me + ">" + other);
      follows.remove(other + ">" + me);
      return ok(relation(me, other));
    });
    on("DELETE", "/api/v2/users/{myUid}/blocked/{blockedUid}", r -> {
      String me = r.p(1), other = target(r, r.p(2));
      blocks.remove(me + ">" + other);
      return ok(relation(me, other));
    });
    on("GET", "/api/v2/users/{userId}/visits", r -> {
      List<JsonObject> visits = new ArrayList<>();
      for (JsonElement v : array(user(r.p(1)), "visits")) {
        JsonObject visitor = users.get(opt(v.getAsJsonObject(), "userID"));
        if (visitor == null) continue;
        JsonObject o = new JsonObject();
        o.add("user", view(visitor, r.caller));
        o.add("times", v.getAsJsonObject().get("times"));
        o.add("visitDate", v.getAsJsonObject().get("visitDate"));
        visits.add(o);
      }
      String key = "times".equals(r.q("sort", "")) ? "times" : "visitDate";
      visits.sort(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed());
      return page(visits, r, 10);
    });
    on("GET", "/api/v2/users/{userId}/moments", r -> page(array(user(r.p(1)), "moments").asList(), r, 10));
    on("DELETE", "/api/v2/users/{userId}/moments/{momentId}", r -> {
      String id = r.p(2);
      if (!array(user(r.p(1)), "moments").asList().removeIf(m ->
          id.equals(opt(m.getAsJsonObject(), "id")) || id.equals(opt(m.getAsJsonObject(), "momentID")))) {
        throw new ApiError("E404003", "Moment not found");
      }
      return noData(null);
    });
    on("GET", "/api/v2/users/{user_id}/activities", r -> {
      String id = opt(user(r.p(1)), "id");
      long posts = seed.getAsJsonArray("posts").asList().stream()
          .filter(p -> id.equals(opt(p.getAsJsonObject(), "userID"))).count();
      JsonObject d = new JsonObject();
      d.addProperty("postCount", posts);
      d.addProperty("commentCount", 0);
      d.addProperty("voteCount", 0);
      return ok(d);
    });
    on("GET", "/api/v2/users/{userId}/configs", r -> {
      user(r.p(1));
      return ok(seed.getAsJsonObject("configs").deepCopy());
    });
    on("GET", "/api/v2/onboarding/check", r -> ok(wrap("needOnboarding",
        new JsonPrimitive(r.caller != null && "true".equals(opt(users.get(r.caller), "needOnboarding"))))));
    on("GET", "/api/v2/coins/{userId}", r -> ok(wrap("coins", orZero(user(r.p(1)).get("coins")))));
    on("GET", "/api/v2/coins/{userId}/transactions", r -> page(array(user(r.p(1)), "transactions").asList(), r, 20));
    on("GET", "/api/v2/users/list/details", r -> {
      List<JsonElement> list = new ArrayList<>();
      users.values().stream().filter(u -> !opt(u, "id").equals(r.caller)).forEach(u -> list.add(view(u, r.caller)));
      JsonObject paged = page(list, r, 20).getAsJsonObject("data"), d = new JsonObject();
      d.addProperty("chatSource", r.q("source", ""));
      d.add("cursor", paged.get("cursor"));
      d.add("users", paged.get("results"));
      return ok(d);
    });
    on("GET", "/api/v2/similar_roles/{userId}", r -> {
      JsonObject d = new JsonObject();
      d.add("cards", new JsonArray());
      d.addProperty("id", r.p(1));
      d.addProperty("title", "Similar roles");
      d.add("user", view(user(r.p(1)), r.caller));
      d.add("similarRolesLink", JsonNull.INSTANCE);
      return ok(d);
    });
    // ---- push token, translator, report ----
    // A device's push token, kept for the signed-in user the body names.
    on("POST", "/api/v2/notifications/fcm_token", r -> {
      String id = opt(r.body, "userID");
      if (r.caller == null || !r.caller.equals(id)) throw new ApiError("E401002", "Sign in again");
      fcmTokens.put(id, opt(r.body, "token"));
      JsonObject o = noData(null);
      o.addProperty("message", "Token registered");
      return o;
    });
    // The translator: languages named in the asked language (English when unknown), and a word by
    // word translation from English with the seed's dictionary (unknown words stay as they are).
    on("GET", "/api/v2/translate/languages", r -> {
      JsonObject names = languageNames(r.q("lang", "en"));
      JsonArray out = new JsonArray();
      for (String code : names.keySet()) {
        JsonObject l = new JsonObject();
        l.addProperty("code", code);
        l.addProperty("name", names.get(code).getAsString());
        out.add(l);
      }
      return ok(out);
    });
    on("POST", "/api/v2/translate", r -> {
      String target = opt(r.body, "target"), content = opt(r.body, "content");
      JsonObject dict = seed.getAsJsonObject("translator").getAsJsonObject("dictionary").getAsJsonObject(target);
      if (dict == null) throw new ApiError("E400003", "Unsupported language: " + target);
      Matcher m = Pattern.compile("\\p{L}+").matcher(content);
      StringBuilder text = new StringBuilder();
      while (m.find()) {
        String w = m.group(), t = dict.has(w.toLowerCase()) ? dict.get(w.toLowerCase()).getAsString() : w;
        if (Character.isUpperCase(w.charAt(0))) t = Character.toUpperCase(t.charAt(0)) + t.substring(1);
        m.appendReplacement(text, Matcher.quoteReplacement(t));
      }
      m.appendTail(text);
      JsonObject d = new JsonObject();
      d.addProperty("name", languageNames("en").get(target).getAsString());
      d.addProperty("text", text.toString());
      return ok(d);
    });
    // ---- onboarding ----
    on("GET", "/api/v2/onboarding/categories", r -> ok(wrap("categories", onboardingCategories())));
    on("PUT", "/api/v2/users/{userId}/onboarding/categories", r ->
        noData(set(r, "onboardingCategories", knownIds(need(r.body, "ids"), seed.getAsJsonArray("categories")))));
    on("PUT", "/api/v2/users/{userId}/onboarding/interests", r ->
        noData(set(r, "onboardingInterests", knownIds(need(r.body, "ids"), seed.getAsJsonArray("subcategories")))));
    on("GET", "/api/v2/onboarding/planets", r -> {
      JsonObject d = new JsonObject();
      d.addProperty("title", "Planets");
      d.add("results", seed.getAsJsonArray("planets").deepCopy());
      return ok(d);
    });
    on("PUT", "/api/v2/users/{userId}/onboarding/planet", r -> {
      JsonArray one = new JsonArray();
      one.add(need(r.body, "planetID"));
      return noData(set(r, "planetID", knownIds(one, seed.getAsJsonArray("planets")).get(0)));
    });
    on("PUT", "/api/v2/users/{userId}/onboarding", r -> noData(set(r, "userOnboarding", r.body.deepCopy())));
    // ---- report ----
    // The report rules (the seed's reportRules, the same for every kind of content), and a report
    // of the signed-in user, kept in memory against a known rule.
    on("GET", "/api/v2/report/rules", r -> ok(wrap("rules", seed.getAsJsonObject("reportRules").deepCopy())));
    on("POST", "/api/v2/report", r -> {
      if (r.caller == null) throw new ApiError("E401002", "Sign in again");
      JsonObject report = new JsonObject();
      report.addProperty("reporter", r.caller);
      for (String k : new String[] {"source", "sourceID", "ruleID"}) report.add(k, need(r.body, k));
      if (!reportRuleIds().contains(opt(report, "ruleID"))) throw new ApiError("E400001", "Unknown rule");
      report.addProperty("reason", opt(r.body, "reason"));
      reports.add(report);
      return noData(null);
    });
    // ---- board ----
    // A seeded board with its post count; what the caller may post there (signed in, not
    // banned); the board's share link (source "board", a known board id, else found false).
    on("GET", "/api/v2/boards/{id}", r -> ok(boardView(r.p(1))));
    on("GET", "/api/v2/boards/{id}/post_permission", r -> {
      JsonObject b = boardView(r.p(1)), d = new JsonObject();
      boolean can = r.caller != null && !"true".equals(opt(b, "isBanned"));
      d.addProperty("canMakePost", can);
      d.addProperty("message", can ? "" : "Sign in to post");
      d.addProperty("canPostImage", can && "true".equals(opt(b, "canPostImage")));
      d.addProperty("canPostAudio", can && "true".equals(opt(b, "canPostAudio")));
      return ok(d);
    });
    on("GET", "/api/v2/share/link", r -> {
      JsonObject d = new JsonObject();
      String id = r.q("id", "");
      boolean found = "board".equals(r.q("source", "")) && seedItem("boards", id) != null;
      d.addProperty("found", found);
      d.addProperty("link", found ? "https://pdb.example/board/" + id : "");
      return ok(d);
    });
    // ---- search ----
    // Users whose name holds the keyword (any case), as the caller sees them: a plain list and a page.
    on("GET", "/api/v2/search/users", r -> {
      JsonArray list = new JsonArray();
      searchUsers(r).forEach(list::add);
      return ok(list);
    });
    on("GET", "/api/v2/search/users/paged", r -> page(searchUsers(r), r, 20));
    // The profiles, subcategories and boards of the seed whose name holds the keyword.
    on("GET", "/api/v2/search/top", r -> {
      JsonObject d = new JsonObject();
      d.add("profiles", named(r, "profiles"));
      d.add("subcategories", named(r, "subcategories"));
      d.add("boards", named(r, "boards"));
      return ok(d);
    });
    // ---- analysis votes ----
    // A profile's typing vote (the systems of voteSystems(), one pick per system and user) and the
    // signed-in user's own analyses of it, kept in memory.
    on("GET", "/api/v2/profiles/{profileId}/votes", r -> ok(profileVotes(profile(r.p(1)), r.caller)));
    on("POST", "/api/v2/profiles/{profileId}/votes", r -> {
      String profileId = profile(r.p(1));
      if (r.caller == null) throw new ApiError("E401002", "Sign in again");
      String system = opt(r.body, "system"), type = opt(r.body, "personalityID");
      if (voteType(system, type) == null) throw new ApiError("E400001", "Unknown typing " + system + " " + type);
      votes.put(r.caller + ">" + profileId + ">" + system, type);
      return ok(profileVotes(profileId, r.caller));
    });
    on("GET", "/api/v2/profiles/{profileId}/analyses/mine", r -> {
      String profileId = profile(r.p(1));
      JsonArray mine = new JsonArray();
      for (JsonObject a : analyses) {
        if (profileId.equals(opt(a, "profileID")) && opt(a, "authorID").equals(r.caller)) mine.add(analysisView(a));
      }
      return ok(mine);
    });
    on("POST", "/api/v2/profiles/{profileId}/analyses", r -> {
      String profileId = profile(r.p(1));
      if (r.caller == null) throw new ApiError("E401002", "Sign in again");
      JsonObject a = new JsonObject();
      a.addProperty("id", "an" + (analyses.size() + 1));
      a.addProperty("profileID", profileId);
      a.addProperty("authorID", r.caller);
      a.addProperty("content", analysisContent(r));
      analyses.add(a);
      return ok(analysisView(a));
    });
    on("PUT", "/api/v2/profiles/{profileId}/analyses/{id}", r -> {
      String profileId = profile(r.p(1));
      if (r.caller == null) throw new ApiError("E401002", "Sign in again");
      JsonObject a = analyses.stream().filter(x -> r.p(2).equals(opt(x, "id")) && profileId.equals(opt(x, "profileID"))
          && r.caller.equals(opt(x, "authorID"))).findFirst().orElseThrow(() -> new ApiError("E404005", "Analysis not found"));
      a.addProperty("content", analysisContent(r));
      return ok(analysisView(a));
    });
    // ---- areas whose endpoints stand in their own class of this package (one line each) ----
    new MoneyRoutes(this);
    new TypologyRoutes(this);
    new UserRoutes(this);
    ChatRoutes chat = new ChatRoutes(this);
    new HomeRoutes(this);
    new ExploreRoutes(this);
    CommunityRoutes community = new CommunityRoutes(this);
    new CommentRoutes(this);
    new StoryRoutes(this);
    new GroupRoutes(this, chat);
    new ProfileDetailRoutes(this);
    new PostRoutes(this, community);
    new SearchRoutes(this);
    new UserTabsRoutes(this);
    new InboxRoutes(this);
    new CollectionRoutes(this);
    new MomentsRoutes(this);
    new ProfileCommunityRoutes(this, community);
    new SettingsRoutes(this);
    new InstantRoutes(this, chat);
    new AiFriendRoutes(this);
  }

  JsonObject account(String email) {
    return users.values().stream().filter(x -> email.equalsIgnoreCase(opt(x, "email"))).findFirst().orElse(null);
  }

  /** A new session of user u: {"userID", "sessionID", "user"}. */
  JsonObject session(JsonObject u) {
    byte[] b = new byte[24];
    random.nextBytes(b);
    String session = HexFormat.of().formatHex(b), id = opt(u, "id");
    sessions.put(session, id);
    JsonObject d = new JsonObject();
    d.addProperty("userID", id);
    d.addProperty("sessionID", session);
    d.add("user", view(u, id));
    return d;
  }

  /** Registers a handler; a {name} segment of [path] matches one path segment. */
  void on(String method, String path, Function<Req, JsonObject> handler) {
    routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{[^}]+}", "([^/]+)")), handler));
  }

  // ---- HTTP ----

  void serve(HttpExchange ex) throws IOException {
    try (ex) {
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] out = GSON.toJson(answer(ex.getRequestMethod(), ex.getRequestURI().getPath(),
          ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Authorization"), body))
          .getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      ex.sendResponseHeaders(200, out.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(out);
      }
    }
  }

  synchronized JsonObject answer(String method, String path, String query, String auth, String body) {
    try {
      for (Route route : routes) {
        Matcher m = route.pattern.matcher(path);
        if (!route.method.equals(method) || !m.matches()) continue;
        Req r = new Req();
        r.path = m;
        if (query != null) {
          for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
          }
        }
        r.raw = body;
        r.body = body.isBlank() || !body.trim().startsWith("{") ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (auth != null && auth.startsWith("Bearer ")) r.caller = sessions.get(auth.substring(7).trim());
        Matcher own = OWN.matcher(path);
        if (!method.equals("GET") && own.lookingAt()) {
          user(own.group(1));
          if (!own.group(1).equals(r.caller)) throw new ApiError("E401002", "Sign in again");
        }
        return route.handler.apply(r);
      }
      throw new ApiError("E404000", "No such endpoint: " + method + " " + path);
    } catch (ApiError e) {
      return err(e.code, e.getMessage());
    } catch (RuntimeException e) {
      return err("E400001", "Bad request: " + e.getMessage());
    }
  }

  static String decode(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  // ---- answers ----

  static JsonObject error(String code, String message) {
    JsonObject e = new JsonObject();
    e.addProperty("code", code);
    e.addProperty("message", message);
    return e;
  }

  static JsonObject ok(JsonElement data) {
    JsonObject o = new JsonObject();
    o.add("data", data);
    o.add("error", error("", ""));
    return o;
  }

  static JsonObject err(String code, String message) {
    JsonObject o = new JsonObject();
    o.add("data", JsonNull.INSTANCE);
    o.add("error", error(code, message));
    return o;
  }

  /** The answer of a call without data; [ignored] lets a store call sit in the same expression. */
  static JsonObject noData(Object ignored) {
    JsonObject o = new JsonObject();
    o.add("error", error("", ""));
    return o;
  }

  /** One page of [all]: from offset nextCursor ("" = 0), at most limit items. */
  static JsonObject page(List<? extends JsonElement> all, Req r, int defaultLimit) {
    String cursor = r.q("nextCursor", "");
    int from = Math.min(cursor.isEmpty() ? 0 : Integer.parseInt(cursor), all.size());
    int limit = Integer.parseInt(r.q("limit", String.valueOf(defaultLimit)));
    if (limit <= 0) limit = defaultLimit;
    int to = Math.min(from + limit, all.size());
    JsonArray results = new JsonArray();
    all.subList(from, to).forEach(e -> results.add(e.deepCopy()));
    JsonObject c = new JsonObject(), d = new JsonObject();
    c.addProperty("limit", limit);
    c.addProperty("nextCursor", to < all.size() ? String.valueOf(to) : "");
    d.addProperty("total", all.size());
    d.add("cursor", c);
    d.add("results", results);
    return ok(d);
  }

  // ---- the store ----

  JsonObject user(String id) {
    JsonObject u = users.get(id);
    if (u == null) throw new ApiError("E404001", "User not found");
    return u;
  }

  /** The other user of a follow or block by the signed-in user r.p(1). */
  String target(Req r, String id) {
    user(id);
    if (id.equals(r.p(1))) throw new ApiError("E400002", "Not possible with yourself");
    return id;
  }

  /** A user as [caller] sees it: no account secrets, relations relative to the caller. */
  JsonObject view(JsonObject u, String caller) {
    JsonObject v = u.deepCopy();
    HIDDEN.forEach(v::remove);
    if (caller != null && caller.equals(opt(u, "id"))) {
      OWNER_ONLY.forEach(k -> { if (u.has(k)) v.add(k, u.get(k)); });
      // The owner's stored switches, under the names of the user object.
      JsonObject settings = u.has("settings") ? u.getAsJsonObject("settings") : new JsonObject();
      if (settings.has("chatTranslation")) v.add("chatTranslationEnabled", settings.get("chatTranslation"));
      if (settings.has("enableAIReply")) v.add("enableAIReply", settings.get("enableAIReply"));
    }
    v.addProperty("followRelationStatus", followStatus(caller, opt(u, "id")));
    v.addProperty("blockRelationStatus", blockStatus(caller, opt(u, "id")));
    return v;
  }

  String followStatus(String me, String other) {
    boolean out = follows.contains(me + ">" + other), in = follows.contains(other + ">" + me);
    return me == null ? "none" : out && in ? "friends" : out ? "following" : in ? "follower" : "none";
  }

  String blockStatus(String me, String other) {
    boolean out = blocks.contains(me + ">" + other), in = blocks.contains(other + ">" + me);
    return me == null ? "none" : out && in ? "enemies" : out ? "blocking" : in ? "blocked" : "none";
  }

  JsonObject relation(String me, String other) {
    JsonObject o = new JsonObject();
    o.addProperty("relationStatus", followStatus(me, other));
    o.addProperty("blockRelationStatus", blockStatus(me, other));
    return o;
  }

  /** The users that r.p(1) follows ([following]) or that follow r.p(1), newest first, filtered by query. */
  List<JsonElement> related(Req r, boolean following) {
    String id = opt(user(r.p(1)), "id"), query = r.q("query", "").toLowerCase();
    List<JsonElement> list = new ArrayList<>();
    for (String f : follows) {
      String[] p = f.split(">");
      String other = following ? (p[0].equals(id) ? p[1] : null) : (p[1].equals(id) ? p[0] : null);
      if (other == null || !opt(users.get(other), "username").toLowerCase().contains(query)) continue;
      list.add(0, view(users.get(other), r.caller));
    }
    return list;
  }

  JsonObject updated(Req r, String key) {
    set(r, key, need(r.body, key));
    return ok(view(user(r.p(1)), r.caller));
  }

  /** Stores [value] under [key] of user r.p(1) and answers {key: value}. */
  JsonObject set(Req r, String key, JsonElement value) {
    user(r.p(1)).add(key, value);
    return wrap(key, value);
  }

  JsonObject uploadForm(Req r, String folder) {
    byte[] b = new byte[8];
    random.nextBytes(b);
    JsonObject form = new JsonObject(), endpoint = new JsonObject(), d = new JsonObject();
    form.addProperty("key", folder + "/" + r.p(1) + "/" + HexFormat.of().formatHex(b));
    form.addProperty("Content-Type", opt(r.body, "contentType"));
    endpoint.addProperty("url", baseUrl() + "uploads/");
    endpoint.add("formData", form);
    d.addProperty("s3Endpoint", baseUrl() + "uploads/");
    d.add("uploadEndpoint", endpoint);
    return d;
  }

  static JsonObject region(JsonObject u) {
    JsonObject region = child(u, "region");
    if (!region.has("regionCode")) region.addProperty("regionCode", "");
    if (!region.has("wording")) region.addProperty("wording", "");
    if (!region.has("shown")) region.addProperty("shown", false);
    return region;
  }

  // ---- JSON helpers ----

  static String pair(JsonElement e) {
    return opt(e.getAsJsonObject(), "from") + ">" + opt(e.getAsJsonObject(), "to");
  }

  static JsonObject wrap(String key, JsonElement value) {
    JsonObject o = new JsonObject();
    o.add(key, value);
    return o;
  }

  /** The string at [key], or "" when absent or null. */
  static String opt(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  /** The value at [key] of a request body; a bad request when it is missing. */
  static JsonElement need(JsonObject body, String key) {
    JsonElement e = body.get(key);
    if (e == null || e.isJsonNull()) throw new ApiError("E400001", "Missing " + key);
    return e;
  }

  /** The object at [key], created when absent or null. */
  static JsonObject child(JsonObject o, String key) {
    if (!(o.get(key) instanceof JsonObject)) o.add(key, new JsonObject());
    return o.getAsJsonObject(key);
  }

  /** The array at [key], created when absent or null. */
  static JsonArray array(JsonObject o, String key) {
    if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
    return o.getAsJsonArray(key);
  }

  static boolean filled(JsonElement e) {
    if (e == null || e.isJsonNull()) return false;
    if (e.isJsonArray()) return !e.getAsJsonArray().isEmpty();
    return !e.isJsonPrimitive() || !e.getAsString().isEmpty();
  }

  static JsonElement orEmpty(JsonElement e, String... keys) {
    if (e instanceof JsonObject) return e.deepCopy();
    JsonObject o = new JsonObject();
    for (String k : keys) o.addProperty(k, "");
    return o;
  }

  static JsonElement orZero(JsonElement e) {
    return e == null || e.isJsonNull() ? new JsonPrimitive(0) : e;
  }

  // ---- push token and translator helpers ----
  /** Push tokens by user id. */
  final Map<String, String> fcmTokens = new HashMap<>();

  /** The translator's language names in [lang], English when the seed has none in it. */
  JsonObject languageNames(String lang) {
    JsonObject all = seed.getAsJsonObject("translator").getAsJsonObject("languages");
    return all.has(lang) ? all.getAsJsonObject(lang) : all.getAsJsonObject("en");
  }

  // ---- onboarding helpers ----

  /** The seed's categories, each with its subcategories under "subcategories". */
  JsonArray onboardingCategories() {
    JsonArray list = new JsonArray();
    for (JsonElement c : seed.getAsJsonArray("categories")) {
      JsonObject cat = c.getAsJsonObject().deepCopy();
      JsonArray subs = new JsonArray();
      for (JsonElement sc : seed.getAsJsonArray("subcategories")) {
        if (opt(cat, "id").equals(opt(sc.getAsJsonObject(), "categoryID"))) subs.add(sc.deepCopy());
      }
      cat.add("subcategories", subs);
      list.add(cat);
    }
    return list;
  }

  /** [ids] when each names an item of [known] by "id", else E400001. */
  static JsonArray knownIds(JsonElement ids, JsonArray known) {
    if (!ids.isJsonArray()) throw new ApiError("E400001", "Bad request body");
    for (JsonElement id : ids.getAsJsonArray()) {
      boolean found = false;
      for (JsonElement k : known) found |= id.getAsString().equals(opt(k.getAsJsonObject(), "id"));
      if (!found) throw new ApiError("E400001", "Unknown id " + id.getAsString());
    }
    return ids.getAsJsonArray().deepCopy();
  }

  // ---- report helpers ----
  /** The reports sent, in order: {"reporter", "source", "sourceID", "ruleID", "reason"}. */
  final List<JsonObject> reports = new ArrayList<>();

  /** A copy of the reports sent so far (for tests and tools). */
  public synchronized List<JsonObject> reports() {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject o : reports) out.add(o.deepCopy());
    return out;
  }

  /** The ids of every rule in the seed's reportRules. */
  Set<String> reportRuleIds() {
    Set<String> ids = new LinkedHashSet<>();
    for (JsonElement section : seed.getAsJsonObject("reportRules").getAsJsonArray("items")) {
      for (JsonElement rule : array(section.getAsJsonObject(), "rules")) ids.add(opt(rule.getAsJsonObject(), "id"));
    }
    return ids;
  }
  // ---- board helpers ----
  /** The item of the seed's list [key] with this id, or null. */
  JsonObject seedItem(String key, String id) {
    for (JsonElement e : seed.getAsJsonArray(key)) {
      if (id.equals(opt(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
    }
    return null;
  }

  /** The seeded board [id] with "postCount" (its seeded posts); unknown: E404004. */
  JsonObject boardView(String id) {
    JsonObject b = seedItem("boards", id);
    if (b == null) throw new ApiError("E404004", "Board not found");
    b = b.deepCopy();
    int posts = 0;
    for (JsonElement p : seed.getAsJsonArray("posts")) {
      if (id.equals(opt(p.getAsJsonObject(), "boardID"))) posts++;
    }
    b.addProperty("postCount", posts);
    return b;
  }

  // ---- search helpers ----
  /** True when [name] holds the query parameter "keyword" (any case); a blank keyword matches nothing. */
  static boolean matches(Req r, String name) {
    String k = r.q("keyword", "").trim().toLowerCase();
    return !k.isEmpty() && name != null && name.toLowerCase().contains(k);
  }

  /** The seeded users whose username matches the keyword, leaving out blocks either way. */
  List<JsonElement> searchUsers(Req r) {
    List<JsonElement> list = new ArrayList<>();
    for (JsonObject u : users.values()) {
      if (matches(r, opt(u, "username")) && "none".equals(blockStatus(r.caller, opt(u, "id")))) list.add(view(u, r.caller));
    }
    return list;
  }

  /** Copies of the seed's [key] items whose "name" matches the keyword; a list without one gets []. */
  JsonArray named(Req r, String key) {
    JsonArray list = new JsonArray();
    for (JsonElement e : seed.getAsJsonArray(key)) {
      JsonObject o = e.getAsJsonObject().deepCopy();
      if (!matches(r, opt(o, "name"))) continue;
      if ("profiles".equals(key) && !o.has("personalities")) o.add("personalities", new JsonArray());
      list.add(o);
    }
    return list;
  }

  // ---- analysis vote helpers ----
  /** Votes: "user>profile>system" -> the id of the typing picked. */
  final Map<String, String> votes = new LinkedHashMap<>();
  /** Analyses: {"id", "profileID", "authorID", "content"}. */
  final List<JsonObject> analyses = new ArrayList<>();

  /** A copy of the votes so far, "user>profile>system" -> typing id (for tests and tools). */
  public synchronized Map<String, String> votes() {
    return new LinkedHashMap<>(votes);
  }

  /** A copy of the analyses written so far (for tests and tools). */
  public synchronized List<JsonObject> analyses() {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject o : analyses) out.add(o.deepCopy());
    return out;
  }

  /** The id of a seeded profile, else error E404006. */
  String profile(String id) {
    if (seedItem("profiles", id) == null) throw new ApiError("E404006", "Profile not found");
    return id;
  }

  /** The systems one votes in, each with its types {"id", "personality", "system"}. */
  static JsonArray voteSystems() {
    String[][] systems = {
        {"Four Letter", "INTJ", "INTP", "ENTJ", "ENTP", "INFJ", "INFP", "ENFJ", "ENFP",
            "ISTJ", "ISFJ", "ESTJ", "ESFJ", "ISTP", "ISFP", "ESTP", "ESFP"},
        {"Enneagram", "1w9", "1w2", "2w1", "2w3", "3w2", "3w4", "4w3", "4w5", "5w4", "5w6",
            "6w5", "6w7", "7w6", "7w8", "8w7", "8w9", "9w8", "9w1"},
    };
    JsonArray out = new JsonArray();
    for (String[] s : systems) {
      JsonArray types = new JsonArray();
      for (int i = 1; i < s.length; i++) {
        JsonObject t = new JsonObject();
        t.addProperty("id", s[0].replace(" ", "").toLowerCase() + "-" + s[i].toLowerCase());
        t.addProperty("personality", s[i]);
        t.addProperty("system", s[0]);
        types.add(t);
      }
      JsonObject o = new JsonObject();
      o.addProperty("system", s[0]);
      o.add("types", types);
      out.add(o);
    }
    return out;
  }

  /** The type of [system] with id [type], or null. */
  static JsonObject voteType(String system, String type) {
    for (JsonElement s : voteSystems()) {
      if (!system.equals(opt(s.getAsJsonObject(), "system"))) continue;
      for (JsonElement t : array(s.getAsJsonObject(), "types")) if (type.equals(opt(t.getAsJsonObject(), "id"))) return t.getAsJsonObject();
    }
    return null;
  }

  /** {"systems", "picked": the caller's typings of this profile, one a system}. */
  JsonObject profileVotes(String profileId, String caller) {
    JsonArray picked = new JsonArray();
    if (caller != null) {
      for (JsonElement s : voteSystems()) {
        String system = opt(s.getAsJsonObject(), "system");
        String type = votes.get(caller + ">" + profileId + ">" + system);
        if (type != null) picked.add(voteType(system, type));
      }
    }
    JsonObject d = new JsonObject();
    d.add("systems", voteSystems());
    d.add("picked", picked);
    return d;
  }

  /** The analysis text of the body: not blank, else E400001. */
  static String analysisContent(Req r) {
    String content = opt(r.body, "content").trim();
    if (content.isEmpty()) throw new ApiError("E400001", "Empty analysis");
    return content;
  }

  /** An analysis as the app reads it: {"id", "profileID", "content"}. */
  static JsonObject analysisView(JsonObject a) {
    JsonObject o = new JsonObject();
    for (String k : new String[] {"id", "profileID", "content"}) o.add(k, a.get(k));
    return o;
  }
}
