/*
 * Launches the splash activity on a fresh install, with the app pointed at a new test backend and
 * no session. It checks that the splash starts FgtActivity on fragment id 257 and that the
 * container then holds the welcome login fragment.
 */
package com.welvavia.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.account.register.WelcomeLoginFragment;

import com.welvavia.crm.base.FgtActivity;
import com.welvavia.crm.ui.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Runs the main looper until the activity starts another one, as the splash does in time. */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        // 200 rounds of 100 ms looper time, each followed by a 20 ms real pause, give the splash
        // up to 20 s of looper time before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real pause lets work on other threads move on between looper rounds.
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void freshInstallShowsTheLoginScreen() throws Exception {
        Backend backend = Steps.backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();

        Intent next = nextStarted(startup);
        assertEquals(FgtActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(257, next.getIntExtra("fragment_id", 0));

        FgtActivity fgt = Robolectric.buildActivity(FgtActivity.class, next).setup().get();
        // Idling again lets the fragment transaction posted during setup commit before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fgt.getSupportFragmentManager().findFragmentById(R.id.v_container)
                instanceof WelcomeLoginFragment);
        backend.stop();
    }
}
