package app.classroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import com.google.gson.JsonObject;
import com.welvavia.crm.Steps;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/**
 * Steps the room tests share: entering from the course list, a second member, taps, list rows and
 * what the messaging server tells the room.
 */
final class RoomSteps {
    static final int HOST = 7;
    static final int GUEST = 8;

    private RoomSteps() {
    }

    /** Signs in the account whose id is the uid, as enterCourse reads uid and nickName from it. */
    static void signInAs(Backend backend, int uid, String name) throws Exception {
        Accounts.Account account = backend.accounts.add("1380000" + uid, 86, null, "secret1", name);
        account.id = String.valueOf(uid);
        Steps.signIn(backend, account);
    }

    /**
     * The intent the course list starts for a course in this mode (MEET, CLASS): CoursePresenter
     * parses the meet/join reply and enterCourse builds the "crm_param" extra for the signed-in user.
     */
    static Intent courseIntent(String mode) throws Exception {
        return courseIntent(mode, "SMALL", 3600);
    }

    /** The same for a room type and a class that ends this many seconds from now. */
    static Intent courseIntent(String mode, String roomType, long endsIn) throws Exception {
        JSONObject mirodexInfo = new JSONObject().put("mirodexIp", "127.0.0.1").put("mirodexPort", 9000)
                .put("mirodexInnerIp", "127.0.0.1").put("mirodexInnerPort", 9001).put("rnIp", "127.0.0.1")
                .put("rnPort", 9002).put("rnType", 0).put("mirodexToken", "mtoken");
        JSONObject joinInfo = new JSONObject().put("mirodexInfo", mirodexInfo).put("token", "ptoken")
                .put("meetId", "m-1").put("channelId", "ch-1");
        JSONObject host = new JSONObject().put("id", HOST).put("nickName", "Hana");
        long now = System.currentTimeMillis() / 1000;
        JSONObject reply = new JSONObject().put("id", "m-1").put("scheduleId", "c-1").put("name", "Weekly sync")
                .put("mirodexId", 55).put("mode", mode).put("startTime", now - 60).put("endTime", now + endsIn)
                .put("scheduleNum", "123456789").put("code", "k1").put("roomType", roomType).put("password", "")
                .put("payload", new JSONObject().put("host", host).put("joinInfo", joinInfo));
        CoursePresenter presenter = new CoursePresenter(null);
        CourseRoom course = CoursePresenter.parseCourse(presenter, reply);
        // enterCourse wants 600 MB free on the external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        Activity courseList = Robolectric.buildActivity(Activity.class).setup().get();
        presenter.enterCourse(courseList, course);
        return shadowOf(courseList).getNextStartedActivity();
    }

    /**
     * Another member of the room, on its own messaging client in the stand-in room: it sees
     * what the room sends it and can act as the host or a participant does.
     */
    static class Peer implements MirodexListener {
        final PanoMirodexSdk sdk = new PanoMirodexSdk(new MirodexExtras() { });
        final List<String> ctrl = new ArrayList<>();
        final List<String> chat = new ArrayList<>();
        /** The state bits of each user, as the room last told this member. */
        final Map<Integer, Integer> bits = new HashMap<>();

        Peer(int uid, String name) throws Exception {
            sdk.listener = this;
            sdk.start(RuntimeEnvironment.getApplication());
            JSONObject params = new JSONObject();
            params.put("courseId", "c-1");
            params.put("roomId", 55);
            params.put("uid", uid);
            params.put("userName", name);
            assertEquals(0, sdk.enterRoom(params));
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public void onCtrlMessage(int from, int to, int msgId, byte[] data, int len) {
            ctrl.add(from + ":" + new String(data));
        }

        @Override
        public void onUserStateNotify(int op, int target, int state) {
            bits.put(target, state);
        }

        @Override
        public void onWaitRoomChatMessage(int from, int to, int msgId, byte[] data) {
            chat.add("notice:" + new String(data));
        }

        @Override
        public void onChatMessage(int from, int to, int msgId, byte[] data) {
            chat.add(from + ":" + new String(data));
        }

        static byte[] chatJson(int uid, String msg) throws Exception {
            ChatCommand command = new ChatCommand();
            command.uid = uid;
            command.msg = msg;
            JsonObject json = new JsonObject();
            MessageCodec.encode(command, json);
            return json.toString().getBytes();
        }

        void leave() {
            sdk.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list showing this item (a uid in most lists), laid out. */
    static <T> View row(RecyclerView list, BaseRecyclerAdapter<T> adapter, T item) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list.findViewHolderForAdapterPosition(adapter.data.indexOf(item)).itemView;
    }

    /** What the messaging server tells the room, through the SDK's callback as libSlk calls it. */
    static void server(String callback, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(PanoMirodexSdk.instance, callback, args);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
