package com.welvavia.crm.app;

import androidx.core.content.FileProvider;

import app.core.ActivityStack;
import app.login.input.SensitiveWordFilter;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application Robolectric makes for every test (its name is "Test" and the manifest's). The
 * app's classes stay loaded from one test to the next, so each test starts here as a fresh process
 * does: with the JVM's own default handler, so the crash handler App installs is never chained to
 * the one an earlier test installed, that is to itself; and with no activities open, no word list
 * loaded and no file provider roots of an earlier test's folders.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // Reset before super.onCreate, so the handler App installs wraps the JVM default and not
        // one left by the previous test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        ActivityStack.activityStack.clear();
        SensitiveWordFilter.keywordMap = null;
        // sCache is static, so without this an earlier test's provider roots would survive. This
        // and every reset above run before App.onCreate sees the state.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        super.onCreate();
    }
}
