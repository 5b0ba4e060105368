package app.courseware.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.db.AtomicIdDao;
import app.mirodex.callback.MirodexExtras;
import app.mirodex.callback.MirodexListener;
import app.net.cmd.AtomicTagInfo;
import app.net.cmd.BaseCommand;
import app.net.cmd.DrawCommand;
import app.net.cmd.MessageCodec;
import app.room.control.RoomController;
import app.room.control.RoomMirodexController;
import app.room.user.RoomInfo;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.room.tools.RoomToolsView;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A classroom reduced to its courseware part: a plain activity hosting the room's CoursewaresView,
 * the room's controller and messaging SDK in the stand-in room, and the room's glue between them
 * as ClassRoomView has it (KV and pen callbacks to the courseware view, atomic ids for board
 * objects). Other members join the same room through {@link Peer}.
 */
class BoardRoom implements RoomController, MirodexListener {
    static final String COURSE = "c-9";
    static final int ROOM = 90;

    final ActivityController<AppCompatActivity> controller;
    final AppCompatActivity activity;
    final RoomMirodexController room;
    final PanoMirodexSdk sdk;
    final CoursewaresView cws;
    final List<DrawCommand.BoardDetail> pendingObjects = new ArrayList<>();
    /** Whether the room last showed its recording (answer board) state. */
    boolean recording;
    /** The status point the board last asked the room to show: x, y, page. */
    int[] statusPoint;

    /**
     * The order matters: the controller and SDK become the static instances before any view is
     * built, and the room is entered and idled before the board object id range is requested.
     */
    BoardRoom(int uid, int hostId) throws Exception {
        RoomInfo info = new RoomInfo();
        info.courseId = COURSE;
        info.uid = uid;
        info.hostId = hostId;
        info.mode = "CLASS";
        room = new RoomMirodexController(info);
        // The courseware views reach the room through these static instances; close() clears them
        // so a later test never reaches a destroyed room.
        RoomMirodexController.instance = room;
        room.view = this;
        sdk = new PanoMirodexSdk(new MirodexExtras() { });
        PanoMirodexSdk.instance = sdk;
        sdk.listener = this;
        sdk.start(RuntimeEnvironment.getApplication());

        // The host starts no content providers; the board's pictures load through Picasso's.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.welvavia.crm.com.squareup.picasso");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        cws = new CoursewaresView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        // The tests' coordinates rely on this 640x360 page: a tap at 320,180 is reported as 9600,
        // 5400, half of the 19200x10800 standard size.
        root.addView(cws, new FrameLayout.LayoutParams(640, 360));
        activity.setContentView(root);

        JSONObject params = new JSONObject().put("courseId", COURSE).put("roomId", ROOM).put("uid", uid)
                .put("userName", "u" + uid);
        sdk.enterRoom(params);
        idle();
        room.applyDrawObjIdRange();
        idle();
    }

    static void idle() {
        // The main looper is paused under Robolectric; this moves its clock 200 ms so posted and
        // delayed tasks up to that point run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    void close() {
        controller.pause().stop().destroy();
        sdk.destroy();
        PanoMirodexSdk.instance = null;
        RoomMirodexController.instance = null;
    }

    /** Gives this member the pen (hand raised) with the tool: 0 pen ... 6 drag, 7 erase. */
    void tool(int stageState) {
        room.handRaised = true;
        room.stageState = stageState;
    }

    BasePageView page() {
        return cws.getCurPageView();
    }

    WhiteboardView board() {
        return page().boardView;
    }

    /** What the page shows, drawn as the screen would. */
    Bitmap pixels() {
        // Idles first so pending layout and loads are applied before drawing, and again afterwards
        // for work the draw posts.
        idle();
        View page = page();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        idle();
        return bitmap;
    }

    /** A one-finger gesture on the board through the points given as x, y pairs. */
    void drag(View view, int... xy) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // xy needs an even length of at least two; a single pair gives a tap with no moves.
        for (int i = 2; i < xy.length; i += 2) {
            // The board throttles by the wall clock, which the looper's clock does not move.
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                xy[n - 2], xy[n - 1], 0));
        idle();
    }

    /**
     * Runs a fling to its end a frame at a time. The fling re-posts itself at once, and the
     * looper's clock stands still while it idles, so the frames are stepped here instead.
     */
    static void settle(BasePageView page) throws InterruptedException {
        app.cache.FlingScroller fling = page.scroller;
        // Each pass moves the system clock one 16 ms frame and runs one scroll step by hand.
        while (!fling.scroller.isFinished()) {
            fling.handler.removeCallbacks(fling.scrollTask);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            // The page sends its position at most every 50 ms of wall time.
            Thread.sleep(5);
            fling.scrollTask.run();
        }
        // Drops the fling's last re-post so a later idle does not run it again.
        fling.handler.removeCallbacks(fling.scrollTask);
    }

    void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Writes a KV pair as another client sends it, as JSON text. */
    static void setKv(PanoMirodexSdk sdk, long key, int owner, String json) {
        // onKvOp decodes with new String(data), so both sides use the platform default charset.
        byte[] bytes = json.getBytes();
        sdk.setKv2(key, owner, 0, bytes, bytes.length);
        idle();
    }

    /** Writes a KV pair as a member's client does. */
    static void setKv(PanoMirodexSdk sdk, long key, int owner, BaseCommand command) throws Exception {
        JsonObject json = new JsonObject();
        MessageCodec.encode(command, json);
        byte[] bytes = json.toString().getBytes();
        sdk.setKv2(key, owner, 0, bytes, bytes.length);
        idle();
    }

    // RoomController, as ClassRoomView answers the courseware views.

    @Override
    public CoursewaresView getCoursewaresView() {
        return cws;
    }

    @Override
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /** A finished board object waits for its z order, an atomic id of tag 1. */
    @Override
    public void addPendingBoardObject(DrawCommand.BoardDetail detail) {
        pendingObjects.add(detail);
        // Asks for one id of tag 1 for each pending object; onAtomicIdNotify answers them first
        // in, first out.
        sdk.reqAtomicId(1, 1);
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void updateStatus(int x, int y, int page) {
        statusPoint = new int[]{x, y, page};
    }

    @Override
    public boolean isSharing() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setMicOn(int uid, boolean on) {
    }

    /** A local page switch is applied to this member's own view as a KV operation. */
    @Override
    public void sendMessage(int op, long key, byte[] data) {
        // Nothing is sent through the SDK from here.
        cws.onCourseOperation(op, key, room.localUid, new String(data));
    }

    @Override
    public void setCameraOn(int uid, boolean on) {
    }

    @Override
    public RoomToolsView getToolsView() {
        return null;
    }

    // MirodexListener, as ClassRoomView routes the courseware messages.

    @Override
    public void onKvOp(int op, long key, int owner, int ver, byte[] data) {
        // The key's version is recorded before the courseware view handles the operation.
        room.setKvVersion(key, ver);
        cws.onCourseOperation(op, key, owner, new String(data));
    }

    @Override
    public void onKvSync(int status, long key, int owner, int ver, byte[] data) {
        room.setKvVersion(key, ver);
        cws.onSyncCourseOperation(status, key, owner, new String(data));
    }

    @Override
    public void onCoursewareMessage(int type, byte[] data) {
        cws.onLocalPenData(type, data);
    }

    @Override
    public void onAtomicIdNotify(int tag, int start, int end) {
        // Tag 0 is this member's board object id range, kept in its course record. lastPos is
        // never lowered: with lastPos 5 and a range of 10 to 20 it becomes 10, and a lastPos of 15
        // stays 15.
        if (tag == 0) {
            AtomicIdDao dao = room.courseDb;
            AtomicTagInfo record = dao.query2(COURSE, String.valueOf(room.localUid));
            record.startPos = start;
            record.limitPos = end;
            record.lastPos = Math.max(record.lastPos, start);
            dao.update(record);
        } else if (tag == 1 && !pendingObjects.isEmpty()) {
            DrawCommand.BoardDetail detail = pendingObjects.remove(0);
            // The id becomes the object's z order before it is drawn here and sent to the room.
            detail.z = start;
            cws.onLocalGraphObj(detail);
            cws.sendShapeObject(detail);
        }
    }

    /** Another member of the room on its own messaging client; it records the KV pairs it hears. */
    static class Peer implements MirodexListener {
        final PanoMirodexSdk sdk = new PanoMirodexSdk(new MirodexExtras() { });
        final List<String> kv = new ArrayList<>();
        final List<byte[]> pens = new ArrayList<>();

        Peer(int uid) throws Exception {
            sdk.listener = this;
            sdk.start(RuntimeEnvironment.getApplication());
            sdk.enterRoom(new JSONObject().put("courseId", COURSE).put("roomId", ROOM).put("uid", uid)
                    .put("userName", "u" + uid));
            idle();
        }

        /** Sends pen data as the board does. */
        void pen(whiteboard.pen.codec.PenMessage message) {
            // The buffer holds 50 bytes; only the encoded length, buffer.position(), is sent.
            java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(50);
            whiteboard.pen.codec.PenMessageCodec.encode(message, buffer);
            sdk.sendPenData(1, buffer.array(), buffer.position());
            idle();
        }

        @Override
        public void onKvOp(int op, long key, int owner, int ver, byte[] data) {
            // Entries read "op:key:data", which the tests match with prefixes such as "2:".
            kv.add(op + ":" + key + ":" + new String(data));
        }

        @Override
        public void onCoursewareMessage(int type, byte[] data) {
            pens.add(data);
        }
    }
}
