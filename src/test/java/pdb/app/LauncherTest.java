package pdb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import pdb.app.common.UserContext;
import pdb.app.login.LauncherActivity;
import pdb.app.repo.user.UserInfo;
import unnamed.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
  @Test
  public void manifestLauncherAndAppLinksReachTheLauncher() {
    Context app = RuntimeEnvironment.getApplication();
    Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pdb:///get_premium/6")).setPackage(app.getPackageName());
    // Both intents must resolve to the launcher. With no user signed in, the launcher stays open
    // instead of finishing.
    for (Intent i : new Intent[] {main, link}) {
      String name = app.getPackageManager().resolveActivity(i, 0).activityInfo.name;
      assertEquals(LauncherActivity.class.getName(), name);
      Activity a = Robolectric.buildActivity(LauncherActivity.class, i).setup().get();
      assertFalse(a.isFinishing());
    }
  }

  @Test
  public void signedInUserIsSentHomeWithTheLink() {
    UserInfo me = JsonUtils.INSTANCE.gson().fromJson("{\"id\":\"u1\"}", UserInfo.class);
    UserContext.Companion.signIn(me, "session");
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pdb:///user/42"));
    Activity a = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
    Intent started = Shadows.shadowOf(a).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    // The link's Uri is passed on unchanged as the deeplinkUrl extra, and the launcher finishes
    // itself after starting home.
    assertEquals(link.getData(), started.getParcelableExtra("deeplinkUrl"));
    assertTrue(a.isFinishing());
    UserContext.Companion.clear();
  }
}
