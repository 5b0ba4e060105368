package video.pano.rtc.impl;

import android.content.Context;

/**
 * The application context, kept for SDK code that runs without a context of its own.
 */
public class GlobalRef {

    public static Context applicationContext;

    private GlobalRef() {
    }

    public static void init(Context context) {
        // Keeps the application context so a passed Activity is not retained.
        applicationContext = context.getApplicationContext();
    }
}
