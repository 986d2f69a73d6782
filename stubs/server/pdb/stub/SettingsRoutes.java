package pdb.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Stand-in endpoints of the edit-profile screens: the personality systems a user shows a
 * typing of ({@code GET /api/v2/personality/systems}, ids "1", "2" over ApiServer's vote systems),
 * profession and school kept with the "display" line the profile shows, an empty username refused
 * (E400001), and the voice message's upload form ({@code POST .../voice_endpoints}). The seed key
 * "profileSettings" (user id to fields) adds what only the owner's account holds, such as
 * "birthYearRecorded" and "canEditVoiceMessage". These routes are matched before ApiServer's own.
 * Manage account: {@code POST .../deletion} schedules the signed-in account's deletion in
 * 30 days (data {"deleteAt": ms}, kept on the user and sent to its owner), {@code DELETE .../deletion}
 * cancels it (reactivation); a sign-in after "deleteAt" finds no account (E401001, E401003). A
 * Google sign-in keeps "googleEmail" on the user, which its owner is sent.
 */
final class SettingsRoutes {
  private final ApiServer s;

  SettingsRoutes(ApiServer s) {
    this.s = s;
    JsonObject extra = s.seed.getAsJsonObject("profileSettings");
    if (extra != null) {
      extra.entrySet().forEach(e -> e.getValue().getAsJsonObject().entrySet()
          .forEach(f -> s.user(e.getKey()).add(f.getKey(), f.getValue().deepCopy())));
    }
    s.users.values().forEach(u -> {
      if (u.get("userWorks") instanceof JsonObject w) workDisplay(w);
      if (u.get("userInstitution") instanceof JsonObject i) i.add("display", i.get("name"));
    });
    first("GET", "/api/v2/personality/systems", r -> {
      JsonArray systems = new JsonArray();
      int id = 1;
      for (JsonElement e : ApiServer.voteSystems()) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id++));
        o.add("name", e.getAsJsonObject().get("system"));
        o.add("types", e.getAsJsonObject().get("types"));
        systems.add(o);
      }
      return ApiServer.ok(ApiServer.wrap("systems", systems));
    });
    first("PUT", "/api/v2/users/{id}/works", r -> {
      JsonObject w = new JsonObject();
      w.addProperty("job", ApiServer.need(r.body, "job").getAsString().trim());
      w.addProperty("company", ApiServer.opt(r.body, "company").trim());
      if (ApiServer.opt(w, "job").isEmpty()) throw new ApiServer.ApiError("E400001", "Job can't be empty");
      return ApiServer.noData(s.set(r, "userWorks", workDisplay(w)));
    });
    first("PUT", "/api/v2/users/{id}/institution", r -> {
      String name = ApiServer.need(r.body, "name").getAsString().trim();
      if (name.isEmpty()) throw new ApiServer.ApiError("E400001", "School can't be empty");
      JsonObject i = new JsonObject();
      i.addProperty("name", name);
      i.addProperty("display", name);
      return ApiServer.noData(s.set(r, "userInstitution", i));
    });
    first("PUT", "/api/v2/users/{userId}/username/", r -> {
      if (ApiServer.need(r.body, "username").getAsString().isBlank()) {
        throw new ApiServer.ApiError("E400001", "Username can't be empty");
      }
      return null;
    });
    first("POST", "/api/v2/users/{userId}/deletion", r -> {
      long deleteAt = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
      s.user(r.p(1)).addProperty("deleteAt", deleteAt);
      return ApiServer.ok(ApiServer.wrap("deleteAt", new com.google.gson.JsonPrimitive(deleteAt)));
    });
    first("DELETE", "/api/v2/users/{userId}/deletion", r -> ApiServer.noData(s.user(r.p(1)).remove("deleteAt")));
    first("POST", "/api/v2/auth/email", r -> signIn(s.account(ApiServer.opt(r.body, "email")), null));
    first("POST", "/api/v2/auth/google", r -> {
      String token = ApiServer.opt(r.body, "idToken");
      return token.startsWith("google:") ? signIn(s.account(token.substring(7)), token.substring(7)) : null;
    });
    first("POST", "/api/v2/users/{userId}/voice_endpoints", r -> ApiServer.ok(s.uploadForm(r, "voices")));
  }

  /**
   * Before ApiServer's sign-in: an account whose deletion is due is deleted (the sign-in then finds
   * none); a Google sign-in keeps its email on the account. Hands the request on.
   */
  private JsonObject signIn(JsonObject u, String googleEmail) {
    if (u == null) return null;
    if (u.has("deleteAt") && u.get("deleteAt").getAsLong() <= System.currentTimeMillis()) {
      s.users.remove(ApiServer.opt(u, "id"));
    } else if (googleEmail != null) {
      u.addProperty("googleEmail", googleEmail);
    }
    return null;
  }

  /** Adds "display" ("Engineer at Analytical Co") to a profession. */
  private static JsonObject workDisplay(JsonObject w) {
    String job = ApiServer.opt(w, "job"), company = ApiServer.opt(w, "company");
    w.addProperty("display", company.isEmpty() ? job : job + " at " + company);
    return w;
  }

  /** Answers before ApiServer's route of the same path; a null answer hands the request on. */
  private void first(String method, String path, Function<ApiServer.Req, JsonObject> handler) {
    Pattern pattern = Pattern.compile(path.replaceAll("\\{[^}]+}", "([^/]+)"));
    ApiServer.Route[] mine = new ApiServer.Route[1];
    mine[0] = new ApiServer.Route(method, pattern, r -> {
      JsonObject answer = handler.apply(r);
      if (answer != null) return answer;
      for (ApiServer.Route next : java.util.List.copyOf(s.routes)) {
        if (next != mine[0] && next.method().equals(method) && next.pattern().pattern().equals(pattern.pattern())) {
          return next.handler().apply(r);
        }
      }
      throw new ApiServer.ApiError("E404000", "No such endpoint");
    });
    s.routes.add(0, mine[0]);
  }
}
