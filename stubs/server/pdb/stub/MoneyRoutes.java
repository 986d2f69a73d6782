package pdb.stub;

/*
 * Stand-in endpoints of the money area: the premium product and its plans, the
 * introductory offer, purchase redeeming. Nothing here grants premium, coins or a purchase: a
 * store purchase token cannot be checked with the store, so redeeming always fails.
 * Awards: giving one costs the giver its price in coins (E402002 when short) and is kept in
 * memory; the receiver is the user given to or the owner of the post given to.
 * Coins: a daily check-in (once a UTC day, the rewards of "coinCheckIns" day by day in a cycle)
 * adds its reward to the balance and a transaction; the ways to earn ("coinPacks") and the store's
 * coin products ("coinProducts") are listed, never paid out here.
 * Seed keys: "premiumProduct", "premiumList" (added to the users' configs), "premiumOffer",
 * "awards", "coinCheckIns", "coinPacks", "coinProducts".
 */

import static pdb.stub.ApiServer.err;
import static pdb.stub.ApiServer.noData;
import static pdb.stub.ApiServer.ok;
import static pdb.stub.ApiServer.opt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MoneyRoutes {
  private final ApiServer s;
  private final List<JsonObject> given = new ArrayList<>();
  /** Per user: the days checked in this cycle and the day of the last check-in. */
  private final Map<String, Object[]> checkIns = new HashMap<>();

  MoneyRoutes(ApiServer s) {
    this.s = s;
    s.seed.getAsJsonObject("configs").add("premiumList", s.seed.get("premiumList").deepCopy());
    premium();
    awards();
    coins();
  }

  private JsonObject caller(ApiServer.Req r) {
    if (r.caller == null) throw new ApiServer.ApiError("E401002", "Sign in again");
    return s.user(r.caller);
  }

  /** Whether user [id] is premium on the server (for tests: nothing here sets it). */
  public static boolean isPremium(ApiServer s, String id) {
    synchronized (s) {
      return isPro(s.user(id));
    }
  }

  /** Makes user [id] premium on the server; only a test's own call does this. */
  public static void setPremium(ApiServer s, String id, boolean pro) {
    synchronized (s) {
      JsonObject status = new JsonObject();
      status.addProperty("isPro", pro);
      s.user(id).add("proStatus", status);
    }
  }

  static boolean isPro(JsonObject u) {
    JsonElement p = u.get("proStatus");
    return p != null && p.isJsonObject() && p.getAsJsonObject().has("isPro")
        && p.getAsJsonObject().get("isPro").getAsBoolean();
  }

  private void premium() {
    s.on("GET", "/api/v2/premium/product", r -> ok(s.seed.get("premiumProduct").deepCopy()));
    s.on("GET", "/api/v2/premium/power", r -> {
      JsonArray users = new JsonArray();
      s.users.values().stream().filter(MoneyRoutes::isPro).forEach(u -> users.add(s.view(u, r.caller)));
      JsonObject d = new JsonObject();
      d.add("users", users);
      return ok(d);
    });
    // The offer is for signed-in users who are not premium; others get none.
    s.on("GET", "/api/v2/premium/offer", r -> {
      JsonObject d = s.seed.getAsJsonObject("premiumOffer").deepCopy();
      if (isPro(caller(r))) d.add("introductoryOffer", JsonNull.INSTANCE);
      return ok(d);
    });
    s.on("POST", "/api/v2/premium/status", r -> noData(caller(r)));
    s.on("POST", "/api/v2/premium/redeem", r -> {
      caller(r);
      ApiServer.need(r.body, "purchaseToken");
      return err("E402001", "Purchase not verified: " + opt(r.body, "productID"));
    });
  }

  private JsonObject award(String id) {
    for (JsonElement a : s.seed.getAsJsonArray("awards")) {
      if (opt(a.getAsJsonObject(), "id").equals(id)) return a.getAsJsonObject();
    }
    throw new ApiServer.ApiError("E404007", "Award not found");
  }

  /** The user an award to [sourceId] of kind [source] goes to. */
  private String receiver(String source, String sourceId) {
    if (source.equals("user")) return opt(s.user(sourceId), "id");
    for (JsonElement p : s.seed.getAsJsonArray("posts")) {
      JsonObject o = p.getAsJsonObject();
      if (opt(o, "id").equals(sourceId)) return opt(o, "userID");
    }
    return "";
  }

  private List<JsonElement> givenWhere(String key, String value) {
    List<JsonElement> list = new ArrayList<>();
    for (JsonObject g : given) {
      if (value.equals(opt(g, key))) list.add(0, g);
    }
    return list;
  }

  /** Points given to [source]/[sourceId], by giver, most first. */
  private List<JsonElement> givers(String source, String sourceId) {
    Map<String, Integer> points = new LinkedHashMap<>();
    for (JsonObject g : given) {
      if (!source.equals(opt(g, "source")) || !sourceId.equals(opt(g, "sourceID"))) continue;
      String from = opt(g.getAsJsonObject("sender"), "id");
      points.merge(from, g.getAsJsonObject("award").get("points").getAsInt(), Integer::sum);
    }
    List<JsonElement> list = new ArrayList<>();
    points.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
      JsonObject u = new JsonObject();
      u.add("user", s.view(s.user(e.getKey()), null));
      u.addProperty("points", e.getValue());
      list.add(u);
    });
    return list;
  }

  private void awards() {
    s.on("GET", "/api/v2/awards/list", r -> ApiServer.page(s.seed.getAsJsonArray("awards").asList(), r, 50));
    s.on("GET", "/api/v2/awards/user/{userId}/received", r -> {
      s.user(r.p(1));
      return ApiServer.page(givenWhere("receiverID", r.p(1)), r, 10);
    });
    s.on("GET", "/api/v2/awards/user/{userId}/sent", r -> {
      s.user(r.p(1));
      List<JsonElement> list = new ArrayList<>();
      for (JsonObject g : given) {
        if (r.p(1).equals(opt(g.getAsJsonObject("sender"), "id"))) list.add(0, g);
      }
      return ApiServer.page(list, r, 10);
    });
    s.on("GET", "/api/v2/awards/user/{userId}/ranking", r -> {
      s.user(r.p(1));
      return ApiServer.page(givers("user", r.p(1)), r, 10);
    });
    s.on("GET", "/api/v2/awards/pin", r -> {
      JsonArray awards = new JsonArray();
      int points = 0;
      for (JsonObject g : given) {
        if (!r.q("source", "").equals(opt(g, "source")) || !r.q("sourceID", "").equals(opt(g, "sourceID"))) continue;
        awards.add(g.get("award").deepCopy());
        points += g.getAsJsonObject("award").get("points").getAsInt();
      }
      JsonObject d = new JsonObject();
      d.add("awards", awards);
      d.addProperty("points", points);
      if ("profile".equals(r.q("source", ""))) {
        // A profile's pinned analysis: the one of it that received the most award points (none: null).
        JsonObject top = s.answer("GET", "/api/v2/profiles/" + r.q("sourceID", "") + "/analyses", "sort=award&limit=1", null, "");
        JsonArray results = top.get("data").isJsonObject() ? top.getAsJsonObject("data").getAsJsonArray("results") : new JsonArray();
        d.add("analysis", results.isEmpty() ? JsonNull.INSTANCE : results.get(0));
      }
      return ok(d);
    });
    s.on("GET", "/api/v2/awards/user_list/summary", r -> {
      List<JsonElement> list = givers(r.q("source", ""), r.q("sourceID", ""));
      JsonArray users = new JsonArray();
      list.stream().limit(3).forEach(users::add);
      JsonObject d = new JsonObject();
      d.add("users", users);
      d.addProperty("total", list.size());
      return ok(d);
    });
    s.on("GET", "/api/v2/awards/user_list/details", r -> {
      JsonObject page = ApiServer.page(givers(r.q("source", ""), r.q("sourceID", "")), r, 10).getAsJsonObject("data");
      JsonObject d = new JsonObject();
      d.add("users", page.get("results"));
      d.add("nextCursor", page.getAsJsonObject("cursor").get("nextCursor"));
      return ok(d);
    });
    s.on("POST", "/api/v2/awards/thanks/{id}", r -> noData(caller(r)));
    s.on("GET", "/api/v2/awards/{id}", r -> ok(award(r.p(1)).deepCopy()));
    s.on("POST", "/api/v2/awards/apply", r -> {
      JsonObject me = caller(r);
      JsonObject a = award(ApiServer.need(r.body, "awardID").getAsString());
      String source = ApiServer.need(r.body, "source").getAsString();
      String sourceId = ApiServer.need(r.body, "sourceID").getAsString();
      String to = receiver(source, sourceId);
      int coins = me.has("coins") ? me.get("coins").getAsInt() : 0, price = a.get("price").getAsInt();
      if (coins < price) return err("E402002", "Not enough coins");
      me.addProperty("coins", coins - price);
      JsonObject g = new JsonObject();
      g.addProperty("id", "aw" + (given.size() + 1));
      g.add("award", a.deepCopy());
      g.add("sender", s.view(me, null));
      g.addProperty("receiverID", to);
      g.addProperty("source", source);
      g.addProperty("sourceID", sourceId);
      g.addProperty("createTime", System.currentTimeMillis());
      given.add(g);
      JsonObject d = a.deepCopy();
      d.add("types", new JsonPrimitive(1));
      return ok(d);
    });
  }

  /** The caller's own check-in strip (path user r.p(1) must be the caller). */
  private JsonObject checkInStrip(String uid) {
    Object[] c = checkIns.getOrDefault(uid, new Object[] {0, ""});
    JsonArray rewards = s.seed.getAsJsonArray("coinCheckIns");
    int done = (Integer) c[0];
    boolean available = !LocalDate.now(ZoneOffset.UTC).toString().equals(c[1]);
    if (done >= rewards.size() && available) done = 0;
    JsonArray results = new JsonArray();
    for (int i = 0; i < rewards.size(); i++) {
      JsonObject day = new JsonObject();
      day.addProperty("day", i + 1);
      day.add("coins", rewards.get(i));
      day.addProperty("status", i < done ? "collected" : i == done && available ? "ready" : "pending");
      results.add(day);
    }
    JsonObject d = new JsonObject();
    d.add("results", results);
    d.addProperty("available", available);
    return d;
  }

  private String own(ApiServer.Req r) {
    String uid = opt(caller(r), "id");
    if (!uid.equals(r.p(1))) throw new ApiServer.ApiError("E403001", "Not your coins");
    return uid;
  }

  private void coins() {
    s.on("GET", "/api/v2/coin_packs", r -> ok(s.seed.get("coinPacks").deepCopy()));
    s.on("GET", "/api/v2/coin_products", r -> ok(ApiServer.wrap("products", s.seed.get("coinProducts").deepCopy())));
    s.on("GET", "/api/v2/coins/{userId}/check_ins", r -> ok(checkInStrip(own(r))));
    s.on("POST", "/api/v2/coins/{userId}/check_ins", r -> {
      String uid = own(r);
      JsonObject strip = checkInStrip(uid);
      if (!strip.get("available").getAsBoolean()) return err("E409003", "Already checked in today");
      int day = 0;
      for (JsonElement e : strip.getAsJsonArray("results")) {
        if (opt(e.getAsJsonObject(), "status").equals("ready")) day = e.getAsJsonObject().get("day").getAsInt();
      }
      int reward = s.seed.getAsJsonArray("coinCheckIns").get(day - 1).getAsInt();
      checkIns.put(uid, new Object[] {day, LocalDate.now(ZoneOffset.UTC).toString()});
      JsonObject me = s.user(uid);
      int coins = (me.has("coins") ? me.get("coins").getAsInt() : 0) + reward;
      me.addProperty("coins", coins);
      JsonObject t = new JsonObject();
      JsonArray list = ApiServer.array(me, "transactions");
      t.addProperty("id", uid + "-t" + (list.size() + 1));
      t.addProperty("amount", reward);
      t.addProperty("reason", "Daily check-in");
      t.addProperty("createdAt", System.currentTimeMillis());
      list.add(t);
      JsonObject d = new JsonObject();
      d.addProperty("reward", reward);
      d.addProperty("coins", coins);
      return ok(d);
    });
  }
}
