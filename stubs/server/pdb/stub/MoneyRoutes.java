package pdb.stub;

/*
 * Stand-in endpoints of the money area (issue 16): the premium product and its plans, the
 * introductory offer, purchase redeeming. Nothing here grants premium, coins or a purchase: a
 * store purchase token cannot be checked with the store, so redeeming always fails.
 * Seed keys: "premiumProduct", "premiumList" (added to the users' configs), "premiumOffer".
 */

import static pdb.stub.ApiServer.err;
import static pdb.stub.ApiServer.noData;
import static pdb.stub.ApiServer.ok;
import static pdb.stub.ApiServer.opt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class MoneyRoutes {
  private final ApiServer s;

  MoneyRoutes(ApiServer s) {
    this.s = s;
    s.seed.getAsJsonObject("configs").add("premiumList", s.seed.get("premiumList").deepCopy());
    premium();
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
}
