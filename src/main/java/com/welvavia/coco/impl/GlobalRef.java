package com.welvavia.coco.impl;

import android.content.Context;

/**
 * Application context for the capture ("coco") layer, set once by RtcEngineImpl or UnityWrapper
 * before any capture object is created.
 */
public class GlobalRef {
    /**
     * Null until init runs, so capture code that reads it earlier gets null.
     */
    public static Context applicationContext;

    /**
     * Keeps the application context, never the given Activity, so capture code holds no Activity.
     */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
