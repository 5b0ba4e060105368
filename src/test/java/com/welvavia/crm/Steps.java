package com.welvavia.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.cache.JsonUtils;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.net.cmd.UserProfile;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.welvavia.crm.base.FgtActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/**
 * What the job tests share: the backend stand-in with the app pointed at it, and waiting on the
 * main looper for what the app's background tasks post back.
 */
public final class Steps {

    /**
     * Starts the stand-in and sets the pref "server_url" to it. The app's singletons outlive one
     * test in Robolectric, so their prefs and session start empty here.
     */
    public static Backend backend() throws Exception {
        Backend backend = Backend.start();
        // Clearing before the put leaves no pref from an earlier test. commit() writes
        // synchronously, so the URL is stored before any app code reads it.
        PrefsStore.PrefsStoreHolder.INSTANCE.prefs.edit().clear().putString("server_url", backend.url()).commit();
        ServerConfig.Holder.INSTANCE.clearSession();
        // env lives on the same long-lived holder as the session, so it is set back as well.
        ServerConfig.Holder.INSTANCE.env = 0;
        return backend;
    }

    /** Signs the account in as a login does: the session the server returns, stored. */
    public static UserProfile signIn(Backend backend, Accounts.Account account) throws Exception {
        UserProfile user = JsonUtils.fromJson(backend.accounts.issue(account).toString(), UserProfile.class);
        // Set in memory and saved too: code that reads the holder and code that reads stored prefs
        // both see the signed-in user.
        ServerConfig.Holder.INSTANCE.session = user;
        ServerConfig.Holder.INSTANCE.saveSession(user);
        return user;
    }


    /** Runs the main looper until the condition holds, as the app's tasks finish in time. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds advance the looper clock by 20 s in all, and sleep at least 4 s of real time
        // (200 x 20 ms) before timing out.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // idleFor only moves the paused looper's clock. The real sleep gives background
            // threads time to finish and post back.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until the activity (or, with null, the application) starts another. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // The lambda cannot assign a local, so the array holds the result. getNextStartedActivity
        // removes the intent it returns, so each poll's result has to be kept.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = activity == null
                ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the FgtActivity the intent names and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(Intent intent) {
        FgtActivity fgt = Robolectric.buildActivity(FgtActivity.class, intent).setup().get();
        // Runs what setup left posted before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) fgt.getSupportFragmentManager().findFragmentById(R.id.v_container);
    }

    /** Opens FgtActivity on fragment id with these arguments, as FgtActivity.startFragmentWithArgs does. */
    public static <T extends Fragment> T open(int id, android.os.Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FgtActivity.class)
                .putExtra("fragment_id", id).putExtra("arguments", args);
        return open(intent);
    }

    /**
     * Runs what a pull on the refresh layout runs: its refresh listener, or with more its
     * load-more listener. The drag itself needs a laid-out screen and a header, which aren't here.
     */
    public static void pull(SmartRefreshLayout layout, boolean more) throws Exception {
        // These are the library's private field names, so a rename there fails here. With no
        // listener set, get returns null and the call below throws.
        Field listener = SmartRefreshLayout.class.getDeclaredField(more ? "mLoadMoreListener" : "mRefreshListener");
        listener.setAccessible(true);
        if (more) {
            ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
        } else {
            ((OnRefreshListener) listener.get(layout)).onRefresh(layout);
        }
    }

    private Steps() {
    }
}
