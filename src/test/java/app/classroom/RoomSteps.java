package app.classroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account.presenter.CoursePresenter;
import app.adapter.base.BaseRecyclerAdapter;
import app.mirodex.callback.MirodexExtras;
import app.mirodex.callback.MirodexListener;
import app.net.cmd.ChatCommand;
import app.net.cmd.CourseRoom;
import app.net.cmd.MessageCodec;
import app.settings.ui.EnterRoomFragment;

import com.google.gson.JsonObject;
import com.welvavia.crm.Steps;
import com.welvavia.mirodex.PanoMirodexSdk;
import com.welvavia.rtc.api.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Courses;

/**
 * Steps the room tests share: entering from the course list, a second member, taps, list rows and
 * what the messaging server tells the room.
 */
final class RoomSteps {
    /**
     * The host's uid: course() makes the course under this account, so the member with this uid
     * enters as its host.
     */
    static final int HOST = 7;
    static final int GUEST = 8;

    private RoomSteps() {
    }

    /** The course the room tests meet in, made by {@link #course}, and the backend that keeps it. */
    static Backend backend;
    static Courses.Course course;

    /** The account whose id is the uid, made on first use. */
    static Accounts.Account account(Backend backend, int uid, String name) {
        // Looked up under the same key it is added with, so a second call for the same uid returns
        // the first account instead of adding another.
        Accounts.Account account = backend.accounts.find("1380000" + uid);
        if (account == null) {
            account = backend.accounts.add("1380000" + uid, 86, null, "secret1", name);
            // The id is set only when the account is made; it makes the uid enterCourse reads
            // equal HOST or GUEST.
            account.id = String.valueOf(uid);
        }
        return account;
    }

    /** Signs in the account whose id is the uid, as enterCourse reads uid and nickName from it. */
    static void signInAs(Backend backend, int uid, String name) throws Exception {
        Steps.signIn(backend, account(backend, uid, name));
    }

    /**
     * A course in this mode (MEET, CLASS) that the host (uid HOST) made on the backend, begun a
     * minute ago and running for an hour. The user has allowed what the RTC engine asks for.
     */
    static Courses.Course course(Backend backend, String mode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                RtcEngine.checkPermission(RuntimeEnvironment.getApplication()).toArray(new String[0]));
        // Seconds, not milliseconds. With now = 1000 the course runs from 940 to 4600, so it has
        // already begun when a member enters.
        long now = System.currentTimeMillis() / 1000;
        // Peer reads this field and course, so course() must run before any Peer is made.
        RoomSteps.backend = backend;
        course = backend.courses.add(account(backend, HOST, "Hana"), "Weekly sync", mode, now - 60, now + 3600);
        return course;
    }

    /**
     * The intent the signed-in user starts for the course from the course list's join page: its
     * number typed in, meet/join on the backend, then CoursePresenter.enterCourse.
     */
    static Intent courseIntent() throws Exception {
        // enterCourse wants 600 MB free on the external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        Bundle args = new Bundle();
        args.putBoolean("fragment_free", true);
        EnterRoomFragment join = Steps.open(18, args);
        join.roomIdInput.setText(course.scheduleNum);
        join.enterButton.performClick();
        // The next started intent is returned, not launched, so the test decides how to start the
        // room.
        return Steps.nextStarted(join.requireActivity());
    }

    /**
     * Another member of the room, on its own messaging client in the stand-in room: it sees
     * what the room sends it and can act as the host or a participant does.
     */
    static class Peer implements MirodexListener {
        /**
         * Each peer has its own SDK object, apart from PanoMirodexSdk.instance; server() reaches
         * only the app's instance, never a peer's.
         */
        final PanoMirodexSdk sdk = new PanoMirodexSdk(new MirodexExtras() { });
        final List<String> ctrl = new ArrayList<>();
        final List<String> chat = new ArrayList<>();
        /** The state bits of each user, as the room last told this member. */
        final Map<Integer, Integer> bits = new HashMap<>();

        Peer(int uid, String name) throws Exception {
            // Set before start and enterRoom so callbacks raised while entering already reach this
            // peer.
            sdk.listener = this;
            sdk.start(RuntimeEnvironment.getApplication());
            // It enters with what meet/join gives its account, as the app does.
            CourseRoom room = CoursePresenter.parseCourse(new CoursePresenter(null),
                    backend.courses.joined(course, account(backend, uid, name)));
            JSONObject params = new JSONObject();
            params.put("courseId", room.courseId);
            params.put("roomId", room.mirodexId);
            params.put("uid", uid);
            params.put("userName", name);
            params.put("token", room.joinInfo.mirodexToken);
            // enterRoom returns 0 when it succeeds; any other value fails the test here.
            assertEquals(0, sdk.enterRoom(params));
            // Runs what entering posted, so the room knows of this member before the constructor
            // returns.
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public void onCtrlMessage(int from, int to, int msgId, byte[] data, int len) {
            ctrl.add(from + ":" + new String(data));
        }

        @Override
        public void onUserStateNotify(int op, int target, int state) {
            // Only the latest state per target is kept; the op is not recorded.
            bits.put(target, state);
        }

        @Override
        public void onWaitRoomChatMessage(int from, int to, int msgId, byte[] data) {
            // The prefix "notice:" keeps waiting-room messages apart from room chat, which starts
            // with the sender's uid.
            chat.add("notice:" + new String(data));
        }

        @Override
        public void onChatMessage(int from, int to, int msgId, byte[] data) {
            chat.add(from + ":" + new String(data));
        }

        /**
         * The same JSON the app writes through MessageCodec, in the platform's default charset.
         */
        static byte[] chatJson(int uid, String msg) throws Exception {
            ChatCommand command = new ChatCommand();
            command.uid = uid;
            command.msg = msg;
            JsonObject json = new JsonObject();
            MessageCodec.encode(command, json);
            return json.toString().getBytes();
        }

        void leave() {
            // Idles so the room handles this member leaving before the test goes on.
            sdk.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up 10 ms apart at (1, 1) read as a tap. Sending touch events, not performClick,
        // makes the view's touch handling run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list showing this item (a uid in most lists), laid out. */
    static <T> View row(RecyclerView list, BaseRecyclerAdapter<T> adapter, T item) {
        // RecyclerView binds rows only during layout, so the list is measured and laid out at 600
        // by 1200 first. An item that is not in the data, or whose row falls below 1200 px, gives
        // no view holder, and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list.findViewHolderForAdapterPosition(adapter.data.indexOf(item)).itemView;
    }

    /** What the messaging server tells the room, through the SDK's callback as libSlk calls it. */
    static void server(String callback, ClassParameter<?>... args) {
        // Calls the named callback by reflection, so it can be private; PanoMirodexSdk.instance
        // must be set. The idle delivers what the callback posts.
        ReflectionHelpers.callInstanceMethod(PanoMirodexSdk.instance, callback, args);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
