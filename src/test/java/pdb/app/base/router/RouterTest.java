/*
 * Checks that Router sends web links to WebBrowserActivity; RouteNavigator is initialised before
 * each test. The first test serves a small HTML page from a JDK HttpServer on a loopback port and
 * routes its URL. It then builds the started browser activity and checks three things: the loaded
 * URL, one reload per refresh click, and a share chooser wrapping a SEND intent with the URL as
 * its text. After each test the server is stopped if one was started.
 */
package pdb.app.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pdb.app.base.R;
import pdb.app.base.web.WebBrowserActivity;
import unnamed.RouteNavigator;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private HttpServer server;

  @Before
  public void initRouter() {
    RouteNavigator.INSTANCE.init(app);
  }

  @After
  public void stopServer() {
    if (server != null) server.stop(0);
  }

  @Test
  public void webLinkOpensTheInAppBrowserWhichRefreshesAndShares() throws Exception {
    // Port 0 lets the system choose a free port, and the real port is read back from getAddress
    // when the URL is built.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/page", exchange -> {
      byte[] body = "<html><title>Local page</title></html>".getBytes(StandardCharsets.UTF_8);
      // The content length is the byte length of the UTF-8 body; it equals the string length here
      // only because the text is ASCII.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";

    // tryRoute returns true for a handled link, and the intent it started is read from the
    // application's shadow.
    assertTrue(Router.INSTANCE.tryRoute(url, true, false, true));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(WebBrowserActivity.class.getName(), started.getComponent().getClassName());

    WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, started).setup().get();
    // Idling lets the browser's startup work run, so the WebView's last loaded URL is set before
    // it is read.
    shadowOf(Looper.getMainLooper()).idle();
    WebView webView = activity.findViewById(R.id.webView);
    assertEquals(url, shadowOf(webView).getLastLoadedUrl());

    activity.findViewById(R.id.ivNavRefresh).performClick();
    assertEquals(1, shadowOf(webView).getReloadInvocations());

    activity.findViewById(R.id.appTopBarShare).performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void appDomainLinkWithoutPathOpensTheInAppBrowserAndCountsAsHandled() {
    // A bare https link on the app's domain, with no path, still counts as handled and opens the
    // in-app browser.
    assertTrue(Router.INSTANCE.tryRoute("https://pdbcommunity.com", true, false, true));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(WebBrowserActivity.class.getName(), started.getComponent().getClassName());
  }
}
