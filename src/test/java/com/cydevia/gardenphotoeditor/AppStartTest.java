/*
 * Runs the launch path end to end under Robolectric. It resolves the single launcher activity
 * declared for the app's package and starts it with the launcher intent. It then lets the main
 * looper run five seconds of delayed work so the splash can hand off, starts whatever activity the
 * splash asked for, and checks that it is the main screen. Last, it draws the shown window into a
 * bitmap and writes it as a PNG under target, giving a picture of the first screen.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Starts the app as a launcher does (README's start command): the splash, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashThenMainScreen() throws Exception {
        // setPackage limits the query to this app, so launcher activities of other packages in the
        // test environment are not counted.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry is expected; with two, the class chosen below would depend on
        // query order.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Idling five seconds of virtual time runs the splash's posted delays. If the splash
        // waited longer, nothing would have been started and next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next activity is built from the class name in the splash's own intent rather than a
        // fixed class, so the assertion checks what the splash really asked for.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Shown after the splash: " + shown.getClass().getSimpleName());
        assertEquals(gpe_Main2Activity.class, shown.getClass());

        View screen = shown.getWindow().getDecorView();
        // The size comes from the decor view as laid out by setup; a zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        // The path is relative to the test run's working directory, and the target folder must
        // already exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }
}
