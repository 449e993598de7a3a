/*
 * Walks the app's start-up screens under Robolectric against a local backend seeded from a file,
 * and writes a screenshot of each one. Each screen is built from the Intent the previous one
 * started, so the test follows the app's own navigation instead of choosing screens itself. Server
 * calls run on background threads and post back to the paused main looper, so the test alternates
 * real sleeps with idling that looper.
 */
package com.main.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.main.assistant.app.MyApplication;
import com.main.assistant.ui.BackendWait;
import com.main.assistant.ui.C_login;
import com.main.assistant.ui.C_main;
import com.main.assistant.ui.InFrontOfStart;
import com.main.assistant.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import backend.Backend;

/**
 * Starts the program: the backend replacement with stubs/seed.json, then the launcher on a first run, walked through
 * the guide, the splash and the login screen as a guest into the resident main screen. Each screen reached is saved
 * as a PNG under target/screens/. Run it with
 * {@code mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void run() throws Exception {
        // The backend starts before any screen so their first server calls reach it; the finally
        // block stops it even when a step fails.
        Backend backend = Backend.start(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        try {
            InFrontOfStart front = Robolectric.buildActivity(InFrontOfStart.class).setup().get();
            ViewPager guide = front.findViewById(R.id.infrontof_fragment_container);
            for (int page = 0; page < guide.getAdapter().getCount(); page++) {
                // The page changes without a smooth scroll, and the looper then runs what the
                // change posted before the shot is taken.
                guide.setCurrentItem(page, false);
                shadowOf(Looper.getMainLooper()).idle();
                save(front, "1-guide-" + (page + 1));
            }
            front.findViewById(R.id.in_front_of_start_fou_goInto).performClick();

            // getNextStartedActivity takes the Intent the go-into button started, so the splash
            // screen receives exactly what the guide sent.
            StartActivity splash = Robolectric.buildActivity(StartActivity.class, shadowOf(front).getNextStartedActivity()).setup().get();
            save(splash, "2-splash");
            // The splash screen opens the login screen only later, so BackendWait runs the looper
            // until that Intent appears.
            C_login login = Robolectric.buildActivity(C_login.class, BackendWait.nextStarted(splash)).setup().get();
            save(login, "3-login");
            login.findViewById(R.id.c_login_guest).performClick();

            // The Intent is read right after the click with no wait, so the guest path must start
            // the main screen directly from the click.
            Intent toMain = shadowOf(login).getNextStartedActivity();
            C_main main = Robolectric.buildActivity(C_main.class, toMain).setup().get();
            // A fixed wait with no end condition: 20 rounds of 100 ms real sleep for the threads
            // plus 500 ms of looper time each, about 2 s real and 10 s simulated.
            for (int i = 0; i < 20; i++) { // the home tab's server calls
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            save(main, "4-main");
        } finally {
            backend.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at the exact display size so the whole window
        // fits the bitmap. With the w360dp-h640dp-xhdpi qualifiers that is 720 by 1280 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, display.widthPixels, display.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ": target/screens/" + name + ".png");
    }
}
