/*
 * Walks the app from its launcher activity through at most ten activities, one per loop round.
 * Each activity is built and set up, then the main looper is advanced in 100 ms steps until it
 * starts another activity or the settle time runs out, and the screen is saved to a numbered PNG.
 * The intent found becomes the next round's activity, so the run ends when a screen starts nothing
 * or after the tenth screen. save lays the view out at the window's size before drawing, or at
 * 1080 by 2340 when the window has no size.
 */
package com.welvavia.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.PrefsStore;

import stubs.backend.Backend;

/**
 * The app's start command (see README), not a test: starts the backend stand-in and points the
 * pref "server_url" at it, launches the manifest's launcher activity under Robolectric, runs the
 * main looper, follows each activity the app starts, and saves a PNG of each screen shown to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    /** How long a screen may stay before the run ends, in main-looper time. */
    static final int SETTLE_SECONDS = Integer.getInteger("start.settle", 8);

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Backend backend = Backend.start();
        // commit writes synchronously, so the URL is stored before the launcher activity reads
        // prefs.
        PrefsStore.PrefsStoreHolder.INSTANCE.prefs.edit().putString("server_url", backend.url()).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is resolved from the manifest, so the run starts at whatever entry activity
        // the app declares.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Screens are numbered from 1, so the files sort as 01-, 02- and so on; the cap of 10 ends
        // a run whose screens keep starting new activities.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Cleared so the inner loop polls only for this activity's next start, and the outer
            // loop ends if there is none.
            intent = null;
            // SETTLE_SECONDS * 10 rounds of 100 ms: with the default of 8 that is 80 rounds, 8 s
            // of looper time, and the start.settle system property changes it.
            for (int i = 0; i < SETTLE_SECONDS * 10 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // Saved after settling, so the PNG shows the screen as it stood when the app moved on
            // or the time ran out.
            save(activity, new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName())));
        }
        backend.stop();
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out has zero size, so fixed fallbacks keep the bitmap from
        // being empty.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 2340;
        // Measuring and laying out at exactly w by h lets draw render the whole tree even if the
        // window never did a layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
