package pdb.stub;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in API server's rules: sessions guard writes, writes are read back, lists page. */
public class ApiServerTest {
  private ApiServer server;
  private String session = "";

  @Before
  public void start() throws Exception {
    server = ApiServer.start();
  }

  @After
  public void stop() {
    server.stop();
  }

  private JsonObject call(String method, String path, String body) throws Exception {
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path.substring(1)))
        .method(method, HttpRequest.BodyPublishers.ofString(body))
        .header("Authorization", "Bearer " + session);
    HttpResponse<String> r = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(200, r.statusCode());
    return JsonParser.parseString(r.body()).getAsJsonObject();
  }

  private static String code(JsonObject result) {
    return result.getAsJsonObject("error").get("code").getAsString();
  }

  @Test
  public void signInGuardsWritesAndWritesAreReadBack() throws Exception {
    assertEquals("E401001", code(call("POST", "/api/v2/auth/email", "{\"email\":\"ada@example.com\",\"password\":\"x\"}")));
    assertEquals("E401002", code(call("PUT", "/api/v2/users/u1/bio", "{\"bio\":\"hi\"}")));
    JsonObject in = call("POST", "/api/v2/auth/email", "{\"email\":\"ada@example.com\",\"password\":\"ada-pass\"}");
    session = in.getAsJsonObject("data").get("sessionID").getAsString();
    assertEquals(false, in.getAsJsonObject("data").getAsJsonObject("user").has("password"));
    assertEquals("", code(call("PUT", "/api/v2/users/u1/bio", "{\"bio\":\"hi\"}")));
    assertEquals("hi", call("GET", "/api/v2/users/u1", "").getAsJsonObject("data").get("bio").getAsString());
    assertEquals("E401002", code(call("PUT", "/api/v2/users/u2/bio", "{\"bio\":\"hi\"}")));
    assertEquals("E404001", code(call("GET", "/api/v2/users/nobody", "")));
  }

  @Test
  public void followShowsInBothListsAndPages() throws Exception {
    JsonObject in = call("POST", "/api/v2/auth/email", "{\"email\":\"cleo@example.com\",\"password\":\"cleo-pass\"}");
    session = in.getAsJsonObject("data").get("sessionID").getAsString();
    JsonObject f = call("POST", "/api/v2/users/u3/following", "{\"userID\":\"u2\"}");
    assertEquals("following", f.getAsJsonObject("data").get("followRelationStatus").getAsString());
    JsonObject page = call("GET", "/api/v2/users/u3/following?nextCursor=&limit=1", "").getAsJsonObject("data");
    assertEquals(2, page.get("total").getAsInt());
    assertEquals("u2", page.getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsString());
    assertEquals("1", page.getAsJsonObject("cursor").get("nextCursor").getAsString());
    page = call("GET", "/api/v2/users/u3/following?nextCursor=1&limit=1", "").getAsJsonObject("data");
    assertEquals("", page.getAsJsonObject("cursor").get("nextCursor").getAsString());
    assertEquals("u3", call("GET", "/api/v2/users/u2/followers?nextCursor=", "").getAsJsonObject("data")
        .getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsString());
    assertEquals("following", call("GET", "/api/v2/users/u2", "").getAsJsonObject("data")
        .get("followRelationStatus").getAsString());
    call("DELETE", "/api/v2/users/u3/following/u2", "");
    assertEquals(1, call("GET", "/api/v2/users/u2/followers?nextCursor=", "").getAsJsonObject("data").get("total").getAsInt());
  }
}
