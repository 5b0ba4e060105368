/*
 * Exercises the main whiteboard with BoardRoom as this member and BoardRoom.Peer as another
 * member. Local tools must leave as pen data or KV writes that the peer records. What the peer
 * sends must change the drawn page, its objects or its scroll position. Pixels come from bitmaps
 * rendered under native graphics, and some are saved as PNG files. Each test builds its own room,
 * and tearDown closes only what the test created.
 */
package app.courseware.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.board.media.BoardView;
import app.core.ServerConfig;
import app.net.cmd.DrawCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.backend.Backend;
import stubs.backend.Files;

import whiteboard.pen.codec.CoordinateConverter;
import whiteboard.pen.codec.PointerPenEvent;
import whiteboard.pen.codec.WritingPenEvent;

import java.io.FileOutputStream;

import com.welvavia.crm.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main whiteboard: what a member draws goes out through the messaging room and what comes back
 * is drawn on the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WhiteboardTest {
    /**
     * Both stay null unless a test sets them; only tests that serve files start a backend.
     */
    BoardRoom me;
    Backend backend;

    @After
    public void tearDown() {
        if (me != null) {
            me.close();
        }
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Writes target/screens/<name>.png, creating the directory first. The tests only write these
     * images and never read them back.
     */
    static void save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A two-finger gesture through the frames given, each as x0, y0, x1, y1. */
    static void pinch(View view, int[]... frames) {
        // The first finger goes down with ACTION_DOWN. Then every event carries both pointers: a
        // pointer-down for index 1, one move per frame, and a pointer-up for index 1. A final
        // ACTION_UP follows at the last frame's first point.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
        }
        int last = frames.length - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, frames[0][0], frames[0][1], 0));
        for (int f = 0; f <= last + 2; f++) {
            // The frame index is clamped so that the pointer-down and the first move both use
            // frames[0], and the pointer-up repeats the last frame. With three frames, f runs 0 to
            // 4 and uses frames 0, 0, 1, 2, 2.
            int[] frame = frames[Math.min(Math.max(f - 1, 0), last)];
            // Index 1 is shifted into the action, so only the second finger goes down and up
            // between the first finger's DOWN and UP.
            int action = f == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : f == last + 2 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = frame[i * 2];
                coords[i].y = frame[i * 2 + 1];
            }
            // Events are 20 ms apart in event time, so three frames put the final ACTION_UP at (2
            // + 3) * 20 = 100 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + f * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        int[] end = frames[last];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + (last + 3) * 20, MotionEvent.ACTION_UP, end[0], end[1], 0));
    }

    static int color(Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(x, y);
    }

    @Test
    public void localToolsGoOutThroughTheRoom() throws Exception {
        backend = Steps.backend();
        Files files = new Files(backend);
        ServerConfig.Holder.INSTANCE.session.id = "7";
        me = new BoardRoom(7, 7);
        BoardRoom.Peer peer = new BoardRoom.Peer(8);
        WhiteboardView board = me.board();
        View page = me.page();
        // 175,130 is the midpoint of the pen's segment from 150,120 to 200,140, so it is sampled
        // before anything is drawn there.
        int background = me.pixels().getPixel(175, 130);

        // Pen: each segment goes out as pen data and is drawn.
        me.tool(0);
        // Four points give three moves, and the test expects one pen message for each.
        me.drag(page, 100, 100, 150, 120, 200, 140, 300, 200);
        assertEquals(3, peer.pens.size());
        Bitmap pen = me.pixels();
        save(pen, "whiteboard-pen");
        assertNotEquals(background, pen.getPixel(175, 130));
        assertNotEquals(background, pen.getPixel(250, 170));

        // Status point: a tap reports the point in standard units and the page.
        me.tool(1);
        // 320,180 is the centre of the 640 by 360 page, which is 9600,5400 in the 19200 by 10800
        // standard units, on page 0.
        me.drag(page, 320, 180);
        assertArrayEquals(new int[]{9600, 5400, 0}, me.statusPoint);

        // Line, arrow, ellipse and rectangle: each is stored in the room as a shape object and
        // comes back onto the board.
        int[][] boxes = {{20, 250, 120, 300}, {140, 250, 240, 300}, {260, 250, 360, 300}, {400, 40, 500, 140}};
        for (int tool = 2; tool <= 5; tool++) {
            int[] b = boxes[tool - 2];
            me.tool(tool);
            me.drag(page, b[0], b[1], (b[0] + b[2]) / 2, (b[1] + b[3]) / 2, b[2], b[3]);
        }
        assertEquals(4, peer.kv.size());
        assertEquals(4, board.objectsById.size());
        List<Integer> types = new ArrayList<>();
        for (DrawCommand.BoardDetail shape : board.objectsById.values()) {
            types.add(shape.type);
        }
        Collections.sort(types);
        assertEquals(List.of(1, 2, 3, 4), types);
        Bitmap shapes = me.pixels();
        save(shapes, "whiteboard-shapes");
        // 400,90 lies on the rectangle's left edge, the fourth box.
        assertNotEquals(background, shapes.getPixel(400, 90));

        // Drag: the rectangle follows the finger and its new place is stored in the room.
        DrawCommand.BoardDetail rect = null;
        for (DrawCommand.BoardDetail shape : board.objectsById.values()) {
            if (shape.type == 4) {
                rect = shape;
            }
        }
        int kvBefore = peer.kv.size();
        me.tool(6);
        // The press at 400,90 catches the rectangle. The drag ends at x 440, and point1.x must
        // equal 440 converted to standard units. The rectangle is read again by its id so the
        // assertion sees the map's current entry.
        me.drag(page, 400, 90, 420, 100, 440, 110);
        rect = board.objectsById.get(rect.object_id);
        assertEquals(CoordinateConverter.localToStdX(640, 440), rect.point1.x);
        assertTrue(peer.kv.size() > kvBefore);
        assertTrue(peer.kv.get(peer.kv.size() - 1).contains("\"type\":4"));

        // Erase: the eraser deletes a shape from the room and sends an erase for a stroke.
        int pens = peer.pens.size();
        kvBefore = peer.kv.size();
        me.tool(7);
        // 70,275 is the midpoint of the line from 20,250 to 120,300, so the line is erased as a
        // shape with an op 2 write. The path then reaches 175,130 on the pen stroke, which goes
        // out as pen data.
        me.drag(page, 70, 275, 72, 276, 175, 130);
        assertTrue(peer.pens.size() > pens);
        assertTrue(peer.kv.size() > kvBefore);
        assertTrue(peer.kv.get(peer.kv.size() - 1).startsWith("2:"));
        assertEquals(3, board.objectsById.size());

        // A picture another member puts on the board loads from its URL; once selected, a tap on
        // its rotate icon turns it by 90 degrees and two fingers moving apart scale it.
        DrawCommand.BoardDetail picture = new DrawCommand.BoardDetail();
        picture.object_type = 2;
        picture.object_id = 900;
        picture.creator_id = 8;
        picture.z = 5;
        picture.path = files.courseware("board.png", Files.picture(40, 40, 0xFF0000));
        picture.pos_x = CoordinateConverter.localToStdX(640, 100);
        picture.pos_y = CoordinateConverter.localToStdY(360, 40);
        picture.width = CoordinateConverter.localToStdX(640, 200);
        picture.height = CoordinateConverter.localToStdY(360, 200);
        DrawCommand draw = new DrawCommand();
        draw.cw_id = 1;
        draw.cw_cmd_type = 1;
        draw.detailBoard = picture;
        BoardRoom.setKv(peer.sdk, picture.getGlobalId(), 8, draw);
        // The image loads off the test thread, so the test waits for its bitmap.
        Steps.until(() -> board.objectsById.get(900L).image != null);
        assertEquals(Color.RED, me.pixels().getPixel(200, 140));
        // The selection frame and its rotate icon are drawn while the finger is down.
        me.tool(6);
        // A press at the picture's centre selects it by object id. The page is rendered while the
        // finger is down, and rotateIconRect is read after that render.
        me.touch(page, MotionEvent.ACTION_DOWN, 200, 140);
        assertEquals(900, board.draggedObjId);
        me.pixels();
        me.touch(page, MotionEvent.ACTION_UP, 200, 140);
        BoardRoom.idle();
        android.graphics.Rect icon = board.rotateIconRect;
        me.touch(page, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
        me.touch(page, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY());
        // One tap on the icon turns the picture from 0 to 90 degrees.
        assertEquals(90, board.objectsById.get(900L).angle);
        int width = board.objectsById.get(900L).width;
        // A device whose locale writes a decimal comma pinches the same.
        Locale locale = Locale.getDefault();
        // The default locale changes only for the pinch and is restored in finally, so later code
        // runs with the original locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The fingers start 100 px apart and end 140 px apart, so the picture's width must
            // grow.
            pinch(page, new int[]{150, 140, 250, 140}, new int[]{130, 140, 270, 140});
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(board.objectsById.get(900L).width > width);
    }

    @Test
    public void remoteStrokesCursorsPointersAndTextAreDrawn() throws Exception {
        // Host id 8 makes the peer the host and this member a student.
        me = new BoardRoom(7, 8);
        BoardRoom.Peer teacher = new BoardRoom.Peer(8);
        Bitmap before = me.pixels();

        // The stroke runs from 3000,6000 to 12000,6000 in standard units. On the 640 by 360 page
        // that is local 100,200 to 400,200, so pixel 240,200 lies on it.
        WritingPenEvent stroke = new WritingPenEvent();
        stroke.boardId = 1;
        stroke.flag = 4;
        stroke.color = 2;
        stroke.width = 2;
        stroke.unitId = 5;
        stroke.uid = 8;
        stroke.operatorId = 8;
        stroke.x1 = 3000;
        stroke.y1 = 6000;
        stroke.x2 = 12000;
        stroke.y2 = 6000;
        teacher.pen(stroke);
        // The laser point is kept per operator in standard units, so the board listener's entry
        // for 8 holds x 15000.
        PointerPenEvent laser = new PointerPenEvent();
        laser.boardId = 1;
        laser.operatorId = 8;
        laser.x = 15000;
        laser.y = 2000;
        teacher.pen(laser);

        // A text object with id 31 is written under its global id and must come back with its
        // value.
        DrawCommand.BoardDetail text = new DrawCommand.BoardDetail();
        text.object_type = 1;
        text.object_id = 31;
        text.creator_id = 8;
        text.z = 3;
        text.value = "Hello";
        text.font_size = 30;
        text.pos_x = 1000;
        text.pos_y = 8000;
        text.width = 200;
        text.height = 40;
        DrawCommand draw = new DrawCommand();
        draw.cw_id = 1;
        draw.cw_cmd_type = 1;
        draw.detailBoard = text;
        BoardRoom.setKv(teacher.sdk, text.getGlobalId(), 8, draw);

        Bitmap after = me.pixels();
        save(after, "whiteboard-remote");
        assertNotEquals(before.getPixel(240, 200), after.getPixel(240, 200));
        assertTrue(me.board().penCursors.containsKey(8));
        assertEquals(15000, ((BoardView) me.board().boardListener).pointMap.get(8).x);
        assertEquals("Hello", me.board().objectsById.get(31L).value);
    }

    /**
     * Each page is the view's 360 px height and 10800 standard units, and the board has 50 pages.
     */
    @Test
    public void pagesTurnAndScrollForTheWholeRoom() throws Exception {
        me = new BoardRoom(7, 7);
        BoardRoom.Peer peer = new BoardRoom.Peer(8);
        BasePageView page = me.page();
        WhiteboardView board = me.board();
        PageOpView op = page.pageOpView;
        me.pixels();
        assertEquals("1/50", op.pageInfoText.getText().toString());

        // Next and previous move to the top of the page, here and in the room.
        op.nextButton.performClick();
        me.pixels();
        assertEquals("2/50", op.pageInfoText.getText().toString());
        assertEquals(360, board.getScrollY());
        // Next scrolls one page, 360 px, and stores pos 10800 in the room.
        assertTrue(peer.kv.get(peer.kv.size() - 1).contains("\"pos\":10800"));
        // Wall time, not looper time, passes before the previous click, because the page's
        // throttles run on the wall clock.
        Thread.sleep(510);
        op.previousButton.performClick();
        me.pixels();
        assertEquals("1/50", op.pageInfoText.getText().toString());

        // Another member turns to page 4.
        DrawCommand turn = new DrawCommand();
        turn.cw_id = 1;
        turn.cw_cmd_type = 2;
        turn.width = 19200;
        turn.height = 10800;
        turn.detailMainBoard = new DrawCommand.MainBoardDetail();
        turn.detailMainBoard.pos = 3 * 10800;
        BoardRoom.setKv(peer.sdk, 1, 8, turn);
        me.pixels();
        assertEquals("4/50", op.pageInfoText.getText().toString());
        assertEquals(3 * 360, board.getScrollY());

        // Two fingers drag the board down the pages; a fling carries it further.
        int kv = peer.kv.size();
        // Both fingers move up 200 px in total, which scrolls the board further down. settle then
        // steps any fling that follows.
        pinch(page, new int[]{200, 300, 300, 300}, new int[]{200, 250, 300, 250}, new int[]{200, 100, 300, 100});
        BoardRoom.settle(page);
        me.pixels();
        assertTrue(peer.kv.size() > kv);
        int scrolled = board.getScrollY();
        assertTrue(scrolled > 3 * 360);
        // Waits past the page's 50 ms wall-time limit, so the next pinch can send its position.
        Thread.sleep(60);
        // A longer, faster swipe of 320 px leaves a fling running after the fingers lift, which is
        // checked before settle ends it.
        pinch(page, new int[]{200, 340, 300, 340}, new int[]{200, 200, 300, 200}, new int[]{200, 20, 300, 20});
        assertFalse(page.scroller.scroller.isFinished());
        BoardRoom.settle(page);
        me.pixels();
        assertTrue(board.getScrollY() > scrolled + 200);
        // The page label follows the scroll: scrollY / 360 + 1.
        assertEquals(board.getScrollY() / 360 + 1 + "/50", op.pageInfoText.getText().toString());
    }

    @Test
    public void mediaItemsOnTheBoard() throws Exception {
        backend = Steps.backend();
        Files files = new Files(backend);
        me = new BoardRoom(7, 8);
        BoardRoom.Peer teacher = new BoardRoom.Peer(8);
        me.pixels();
        // Object types 5, 6 and 7 become audio, image and video item views, keyed by object ids 40
        // to 42. They are laid 6000 units apart in x, and all of them use the photo's URL as their
        // icon.
        int[] types = {5, 6, 7};
        String[] urls = {backend.url() + "/talk.mp3", files.courseware("photo.png", Files.picture(40, 40, 0x00FF00)),
                backend.url() + "/clip.mp4"};
        for (int i = 0; i < 3; i++) {
            DrawCommand.BoardDetail item = new DrawCommand.BoardDetail();
            item.object_type = types[i];
            item.object_id = 40 + i;
            item.creator_id = 8;
            item.z = 10 + i;
            item.name = "item" + i;
            item.url = urls[i];
            item.path = urls[i];
            item.icon = urls[1];
            item.pos = -1;
            item.pos_x = 1000 + i * 6000;
            item.pos_y = 1000;
            item.width = 5000;
            item.height = 3000;
            DrawCommand draw = new DrawCommand();
            draw.cw_id = 1;
            draw.cw_cmd_type = 1;
            draw.detailBoard = item;
            BoardRoom.setKv(teacher.sdk, item.getGlobalId(), 8, draw);
        }
        BoardView media = (BoardView) me.board().boardListener;
        BoardRoom.idle();
        assertTrue(media.viewCacheMap.get(40L) instanceof app.board.media.AudioItemView);
        assertTrue(media.viewCacheMap.get(41L) instanceof app.board.media.ImageItemView);
        assertTrue(media.viewCacheMap.get(42L) instanceof app.board.media.VideoItemView);
        assertEquals(View.VISIBLE, media.viewCacheMap.get(42L).getVisibility());
    }

    @Test
    public void answerBoardOpensForTheStudentAndCloses() throws Exception {
        me = new BoardRoom(7, 8);
        BoardRoom.Peer teacher = new BoardRoom.Peer(8);
        me.pixels();
        // The board key is 0x08000000 ORed with board id 1001. The members go to 0x0A000000 ORed
        // with each uid, with their pages.
        long key = 0x08000000L | 1001;
        int[][] members = {{7, 0}, {9, 1}};
        // The teacher's client sends the answer board's members with their pages, opens it and
        // shows the second member's page; the app only receives these.
        for (int[] member : members) {
            BoardRoom.setKv(teacher.sdk, 0x0A000000L | member[0], 8, "{\"ver\":1,\"type\":40,\"data\":{\"id\":"
                    + member[0] + ",\"page\":" + member[1] + "}}");
        }
        BoardRoom.setKv(teacher.sdk, key, 8, "{\"ver\":1,\"type\":41,\"data\":{\"boardId\":1001}}");
        BoardRoom.setKv(teacher.sdk, 0x0B000000L, 8, "{\"ver\":1,\"type\":42,\"data\":{\"action\":1,\"page\":1}}");

        BoardContainerView answers = me.cws.answerBoards.get(1001);
        assertTrue(me.cws.answerBoardActive);
        assertEquals(me.cws, answers.getParent());
        assertTrue(answers.board.myAnswerMode);
        // This student, uid 7, stays on page 0, the page listed for it, even though the teacher's
        // show command names page 1.
        assertEquals(0, answers.currPage);
        assertEquals("Answer paper ing", answers.titleView.getText().toString());
        // The answer board sets recording on through BoardRoom.setRecording.
        assertTrue(me.recording);

        // The student's strokes go to the answer board.
        me.tool(0);
        // Three points give two moves, so the teacher gets two pen messages, drawn on the answer
        // board itself.
        me.drag(answers.board, 100, 100, 150, 120, 200, 140);
        assertEquals(2, teacher.pens.size());
        assertFalse(answers.board.strokesByKey.isEmpty());

        // The teacher closes it.
        teacher.sdk.delKv(key);
        BoardRoom.idle();
        assertFalse(me.cws.answerBoardActive);
        assertNull(answers.getParent());
        assertFalse(me.recording);
    }
}
