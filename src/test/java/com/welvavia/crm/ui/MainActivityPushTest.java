package com.welvavia.crm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.WebsocketKeeper;

import com.welvavia.crm.Steps;
import com.welvavia.crm.app.App;
import com.welvavia.crm.service.AppService;
import com.welvavia.reliable.ReliableApi;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/**
 * The push notifier after sign-in: the step MainActivity.onCreate runs (WebsocketKeeper) connects
 * through App.connectWebServer and ReliableApi to the session's pusher, AppService logs in on the
 * connection, and a forced-logout notice becomes the FinishActivity broadcast MainActivity turns
 * into the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPushTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void connectsAfterSignInAndForwardsAForcedLogout() throws Exception {
        Steps.signIn(backend, backend.accounts.add("13800000012", 86, null, "secret", "Pia"));
        // Signing in queues an AppService start. Robolectric does not run started services, so the
        // queued intent is taken and the service is created by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AppService.class, service).create();

        // Runs the keeper directly on the test thread instead of through MainActivity.onCreate.
        new WebsocketKeeper(App.instance).run();
        Steps.until(() -> AppService.loginStatus == 5);

        // No wait follows, so the test relies on the broadcast being sent during this call.
        ReliableApi.on_error(2);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, because earlier ones may already be in the list.
        assertEquals("FinishActivity", sent.get(sent.size() - 1).getAction());
    }
}
