package pdb.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.appcompat.app.AppCompatDelegate;
import mbti.test.mental.health.personality.App;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.LocalPrefs;
import unnamed.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class AppCreateTest {
  @After
  public void resetNightMode() {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
  }

  /**
   * Screens that earlier test classes in this JVM left open stay registered with AppCompat; the night
   * mode applied here would recreate them without their test's user or server.
   */
  private static void dropDelegatesOfEarlierTests() throws Exception {
    java.lang.reflect.Field f = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
    f.setAccessible(true);
    ((java.util.Collection<?>) f.get(null)).clear();
  }

  @Test
  public void onCreateStoresTheVersionOnFirstRunAndAppliesTheNightMode() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof App);
    assertEquals(757, VersionInfo.INSTANCE.versionCode());
    // The uncaught-exception handler is the last thing onCreate sets.
    assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(App.class.getName()));
    LocalPrefs prefs = LocalPrefs.Companion.instance();
    // Nothing of the start's launched work has run yet: it waits on the main looper.
    assertEquals(0, prefs.getInt("PDBAppVersionCode", 0));
    prefs.putInt("dark_mode", AppCompatDelegate.MODE_NIGHT_YES);
    dropDelegatesOfEarlierTests();

    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(757, prefs.getInt("PDBAppVersionCode", 0));
    assertEquals(1, prefs.getInt("PDBAppUpdateInstallCount", 0));
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    assertTrue(new java.io.File(app.getFilesDir(), "mmkv/pdb_local_prefs").isFile());
  }
}
