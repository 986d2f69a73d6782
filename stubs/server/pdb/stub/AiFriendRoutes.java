package pdb.stub;

/*
 * Stand-in endpoints of the AI friends a user makes: read, create, edit and delete, kept
 * in memory. Anyone may read a friend (its page); only its creator ("creatorID") may
 * change it (E404001 otherwise).
 * Seed key: "aiFriends".
 */

import static pdb.stub.ApiServer.err;
import static pdb.stub.ApiServer.noData;
import static pdb.stub.ApiServer.ok;
import static pdb.stub.ApiServer.opt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class AiFriendRoutes {
  private static final Set<String> EDITABLE =
      Set.of("name", "bio", "profession", "instruction", "avatar", "storyTropesEnabled");
  private final Map<String, JsonObject> friends = new LinkedHashMap<>();
  private int next = 1;

  AiFriendRoutes(ApiServer s) {
    for (JsonElement e : s.seed.getAsJsonArray("aiFriends")) {
      friends.put(opt(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
    }
    s.on("GET", "/api/v2/ai_friends/{id}", r -> {
      JsonObject f = friends.get(r.p(1));
      return f == null ? err("E404001", "AI friend not found") : ok(f.deepCopy());
    });
    s.on("POST", "/api/v2/ai_friends", r -> {
      if (r.caller == null) return err("E401002", "Sign in again");
      JsonObject f = r.body.deepCopy();
      String id = "ai" + (next++);
      while (friends.containsKey(id)) id = "ai" + (next++);
      f.addProperty("id", id);
      f.addProperty("creatorID", r.caller);
      friends.put(id, f);
      return ok(f.deepCopy());
    });
    s.on("PUT", "/api/v2/ai_friends/{id}", r -> {
      JsonObject f = own(r, r.p(1));
      if (f == null) return err("E404001", "AI friend not found");
      r.body.entrySet().stream().filter(e -> EDITABLE.contains(e.getKey()))
          .forEach(e -> f.add(e.getKey(), e.getValue().deepCopy()));
      return ok(f.deepCopy());
    });
    s.on("DELETE", "/api/v2/ai_friends/{id}", r -> {
      if (own(r, r.p(1)) == null) return err("E404001", "AI friend not found");
      friends.remove(r.p(1));
      return noData(null);
    });
  }

  private JsonObject own(ApiServer.Req r, String id) {
    JsonObject f = friends.get(id);
    return f != null && r.caller != null && r.caller.equals(opt(f, "creatorID")) ? f : null;
  }

  /** The AI friend [id] as stored now, or null (for tests). */
  public JsonObject friend(String id) {
    return friends.get(id);
  }
}
