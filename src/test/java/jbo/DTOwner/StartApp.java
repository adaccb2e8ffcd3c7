package jbo.DTOwner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): `mvn -B -q test -Dtest=StartApp` (the name matches no test
 * pattern, so the normal suite leaves it out). Robolectric is the host: the stub API and dispatch
 * servers start, the manifest's launcher activity starts as Android starts it, and each screen's
 * startActivity is followed to the next screen. Every screen reached is printed and saved as
 * target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ScreensSupport servers = new ScreensSupport(true);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // MAIN / LAUNCHER, resolved from the manifest by the package manager
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; intent != null && intent.getComponent() != null; n++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // the app runs (5 s of its time) until it starts the next screen
                intent = null;
                for (int i = 0; i < 50 && intent == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                View decor = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
                png.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen " + n + ": " + activity.getClass().getName() + " -> " + png);
            }
        } finally {
            servers.stop();
        }
    }
}
