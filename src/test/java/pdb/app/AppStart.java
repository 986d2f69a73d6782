package pdb.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric hosts the app. It creates the application from the manifest, launches the
 * manifest's launcher activity (with -Dlink=pdb://... handed to it as a VIEW intent, the way
 * Android delivers an app link; with -Dsignin=email:password as a returning signed-in user), prints the view tree and, where native graphics load, saves a
 * screenshot to target/screenshots/start.png. The stand-in API server (stubs/server) runs beside it,
 * and the app's API domain setting points at it. Run by `mvn -q test-compile exec:exec@start`; not a
 * test that `mvn test` picks up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  public static void main(String[] args) {
    Result r = new JUnitCore().run(Request.method(AppStart.class, "withScreenshot"));
    if (!r.wasSuccessful()) {
      r.getFailures().forEach(f -> System.out.println("native graphics: " + f.getMessage()));
      r = new JUnitCore().run(Request.method(AppStart.class, "viewTreeOnly"));
      r.getFailures().forEach(f -> f.getException().printStackTrace());
    }
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void withScreenshot() throws Exception {
    View root = launch();
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File("target/screenshots/start.png");
    out.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream f = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
    }
    System.out.println("screenshot: " + out.getAbsolutePath());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.LEGACY)
  public void viewTreeOnly() throws Exception {
    launch();
  }

  @SuppressWarnings("unchecked")
  private static View launch() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    System.out.println("application: " + app.getClass().getName());
    // The app's API domain setting points at the stand-in server, started here.
    String api = StandInServerKt.startStandInServer().baseUrl();
    System.out.println("API server: " + api);
    // -Dsignin=email:password: a returning user, whose session is stored before the launcher starts.
    String signin = System.getProperty("signin", "");
    if (!signin.isEmpty()) {
      int colon = signin.indexOf(':');
      StandInServerKt.signInOnServer(signin.substring(0, colon), signin.substring(colon + 1));
      System.out.println("signed in: " + signin.substring(0, colon));
    }
    String link = System.getProperty("link", "");
    Intent intent = link.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
    ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    intent.setClassName(app, cls.getName());
    Activity a = Robolectric.buildActivity(cls, intent).setup().get();
    settle();
    Activity shown = a;
    Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    while (next != null) {
      System.out.println("started: " + next);
      Class<? extends Activity> nc = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
      shown = Robolectric.buildActivity(nc, next).setup().get();
      settle();
      next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
    }
    View root = shown.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    System.out.println("on screen: " + shown.getClass().getName());
    dump(root, "");
    return root;
  }

  /** Runs the main looper for about two seconds, so that the stand-in server's answers show. */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 40; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(50);
    }
  }

  private static void dump(View v, String indent) {
    String id = v.getId() > 0 ? " id=" + entryName(v) : "";
    String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getName() + id + text);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
  }

  private static String entryName(View v) {
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return String.valueOf(v.getId());
    }
  }
}
