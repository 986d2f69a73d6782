package pdb.app.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import pdb.app.user.UserProfileActivity;
import unnamed.RouteNavigator;

// Its own sandbox (other instrumented packages), so the router is not yet initialised here
// whatever ran before: Router remembers a successful init for the rest of the class loader. A plain
// Application stands in for App, whose start readies the router.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pdb.app.base.router", application = Application.class)
public class RouterPendingLinkTest {
  @Test
  public void linkBeforeTheRouterIsReadyIsParkedAndRetried() {
    Application app = RuntimeEnvironment.getApplication();
    assertFalse(Router.INSTANCE.tryRoute("pdb:///user/7", true, false, true));
    assertNull(shadowOf(app).getNextStartedActivity());

    RouteNavigator.INSTANCE.init(app);
    Router.INSTANCE.retryLatestPendingUri();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("7", started.getStringExtra("id"));
  }
}
