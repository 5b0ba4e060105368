package app.classroom;

import static app.classroom.RoomSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import app.cache.FileUtils;
import app.courseware.view.WhiteboardView;
import app.net.cmd.DrawCommand;
import app.room.dialog.CloudDiskDialog;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.activity.AppCameraActivity;
import com.welvavia.crm.ui.activity.AppCameraActivityTest;
import com.welvavia.crm.views.appcamera.SmartCameraView;
import com.welvavia.crm.ui.activity.CourseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Disk;
import stubs.backend.Files;

/**
 * Inserting into the board of a class from inside the room: a picture or a document from the
 * cloud disk, and a photo taken in class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BoardInsertTest {
    Backend backend;
    ActivityController<CourseActivity> controller;
    CourseActivity activity;
    ClassRoomPage room;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        course(backend, "CLASS");
        // Built only for what it does to the backend; the instance is not kept.
        new Files(backend);
        // The host starts no content providers; the board's pictures load through Picasso's.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.welvavia.crm.com.squareup.picasso");
    }

    @After
    public void tearDown() {
        // Null when a test failed before enter, or never entered.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    void enter() throws Exception {
        signInAs(backend, HOST, "Hana");
        controller = Robolectric.buildActivity(CourseActivity.class, courseIntent()).setup();
        activity = controller.get();
        room = (ClassRoomPage) activity.courseController;
        // Every test step assumes the room's channel is joined.
        Steps.until(() -> room.avController.channelJoined);
    }

    /** The cloud disk dialog once it lists the root folder. */
    CloudDiskDialog openDisk() throws Exception {
        room.toolsView.cloudDiskButton.performClick();
        // Lets the dialog's posted show run before the dialog field is read.
        shadowOf(Looper.getMainLooper()).idle();
        CloudDiskDialog disk = room.cloudDiskDialog;
        // The root listing arrives asynchronously; an empty list means it has not come yet.
        Steps.until(() -> !disk.items.isEmpty());
        return disk;
    }

    /** Taps the disk row of the file with this name. */
    static void tap(CloudDiskDialog disk, String name) {
        // Taps every item with that name, so duplicates are tapped more than once and a missing
        // name taps nothing.
        for (app.net.cmd.FileItem item : disk.items) {
            if (item.name.equals(name)) {
                row(disk.diskList, disk.diskAdapter, item).performClick();
            }
        }
    }

    /** A student in the room who keeps what the room stores (board objects among it). */
    static class Student extends Peer {
        final List<String> kv = new ArrayList<>();

        Student() throws Exception {
            super(GUEST, "Gus");
        }

        @Override
        public void onKvOp(int globalIdHigh, long key, int oper, int ver, byte[] data) {
            // Every stored value is kept as text, decoded with the platform default charset, so
            // tests can search it for JSON fields.
            kv.add(new String(data));
        }
    }

    /**
     * The room's whiteboard is opened (its state stored by another client) and the room gives the
     * teacher the pen (bit 16), so the board asks for object ids.
     */
    void openBoard(Student student) throws Exception {
        // The board-open record as another client stores it.
        byte[] open = "{\"ver\":1,\"type\":43,\"data\":{\"state_bits\":1,\"master\":7}}".getBytes();
        student.sdk.setKv2(150994944L, HOST, 1, open, open.length);
        // The OR keeps the user's other state bits and adds only bit 16.
        server("jnicb_onMirodexUserStateNotify", ClassParameter.from(int.class, HOST),
                ClassParameter.from(int.class, HOST), ClassParameter.from(int.class, room.getCurrentUser().state_bits | 16));
        // Drawing starts only after the board stops reporting picture overflow.
        Steps.until(() -> !room.coursewaresView.isPictureOverflow());
    }

    /** A rectangle drawn with the shape tool shows on the board and is stored in the room. */
    @Test
    public void shapeOntoBoard() throws Exception {
        enter();
        Student student = new Student();
        openBoard(student);
        activity.findViewById(R.id.tools_shape_rect).performClick();
        WhiteboardView board = room.coursewaresView.getCurPageView().getBoardView();
        ClassRoomTest.drag(board, 200, 150, 400, 300);
        // The rectangle is stored with object_type 3. The board's first object must carry the same
        // type.
        Steps.until(() -> student.kv.stream().anyMatch(kv -> kv.contains("\"object_type\":3")));
        assertEquals(3, board.objectsById.values().iterator().next().object_type);
        student.leave();
    }

    /**
     * From the cloud disk dialog, a picture is fitted onto the current board page and a
     * transcoded document is opened as courseware, each stored in the room for the students.
     */
    @Test
    public void cloudDiskPictureAndDocumentIntoRoom() throws Exception {
        enter();
        Student student = new Student();
        Accounts.Account me = backend.accounts.find("13800007");
        // A 400 by 200 picture. It must land with a non-zero size fitted to the page.
        Disk.Item map = backend.disk.add(me, 0, "map.png", false, Files.picture(400, 200, 0x3366cc));
        CloudDiskDialog disk = openDisk();
        tap(disk, map.name);
        WhiteboardView board = room.coursewaresView.getCurPageView().getBoardView();
        Steps.until(() -> !board.objectsById.isEmpty());
        DrawCommand.BoardDetail picture = board.objectsById.values().iterator().next();
        assertEquals(2, picture.object_type);
        assertEquals(map.originalUrl, picture.path);
        assertTrue(picture.width > 0 && picture.height > 0);
        Steps.until(() -> student.kv.stream().anyMatch(kv -> kv.contains(map.originalUrl)));
        // The dialog closes once the picture is placed.
        assertFalse(disk.isAdded());

        // A transcoded document is opened as courseware, for the students too.
        Disk.Item notes = backend.disk.add(me, 0, "notes.pdf", false, "%PDF-1.4".getBytes());
        notes.transStatus = 3;
        // The count before the tap. The new courseware is expected at exactly this index.
        int open = room.coursewaresView.getCwMetaList().size();
        CloudDiskDialog again = openDisk();
        // map.png and notes.pdf.
        Steps.until(() -> again.items.size() == 2);
        tap(again, notes.name);
        Steps.until(() -> room.coursewaresView.getCwMetaList().size() == open + 1);
        assertEquals("notes.pdf", room.coursewaresView.getCwMetaList().get(open).cw_name);
        assertEquals(notes.originalUrl, room.coursewaresView.getCwMetaList().get(open).cw_ori_url);
        Steps.until(() -> student.kv.stream().anyMatch(kv -> kv.contains("\"cw_name\":\"notes.pdf\"")));

        // Back from a folder opened a second time goes to its parent.
        Disk.Item parent = backend.disk.add(me, 0, "Maps", true, null);
        backend.disk.add(me, parent.id, "Rivers", true, null);
        CloudDiskDialog folders = openDisk();
        // map.png, notes.pdf and the folder Maps.
        Steps.until(() -> folders.items.size() == 3);
        tap(folders, "Maps");
        Steps.until(() -> folders.currentFolderId == parent.id);
        // The second pass opens the same folder again, the case back must still handle.
        for (int i = 0; i < 2; i++) {
            tap(folders, "Rivers");
            // Leaving parent.id means Rivers is open.
            Steps.until(() -> folders.currentFolderId != parent.id);
            // Keeps the back tap more than 510 ms after the folder tap.
            Thread.sleep(510);
            folders.backButton.performClick();
            Steps.until(() -> folders.currentFolderId == parent.id);
        }
        student.leave();
    }

    /**
     * The camera tool takes a photo with the app's camera screen; once uploaded it shows on the
     * board and is stored in the room with its address on the server, never the device's path.
     */
    @Test
    @Config(shadows = AppCameraActivityTest.JpegCamera.class)
    public void photoInClassOntoBoard() throws Exception {
        enter();
        Student student = new Student();
        openBoard(student);
        takePhoto();

        // The photo is the first file on the disk. Its server address is what students must
        // receive.
        Steps.until(() -> !backend.disk.items.isEmpty());
        String url = backend.disk.items.get(0).originalUrl;
        Steps.until(() -> student.kv.stream().anyMatch(kv -> kv.contains(url)));
        // No stored value may hold the local camera cache path.
        assertFalse(student.kv.stream().anyMatch(kv -> kv.contains("CameraCache")));
        WhiteboardView board = room.coursewaresView.getCurPageView().getBoardView();
        DrawCommand.BoardDetail picture = board.objectsById.values().iterator().next();
        assertEquals(url, picture.path);
        // The picture loads asynchronously, through the Picasso provider set up above.
        Steps.until(() -> picture.image != null);
        assertNull(room.recorder);
        // File.list gives null when the directory does not exist, so no crash file was written.
        assertNull(new File(FileUtils.getCrashDir()).list());
        student.leave();
    }

    /**
     * A photo whose upload the disk refuses: the failure toast shows, the camera is released and
     * the room stays open with nothing queued for the board.
     */
    @Test
    @Config(shadows = AppCameraActivityTest.JpegCamera.class)
    public void photoInClassUploadFails() throws Exception {
        // Without this route the disk refuses the upload.
        backend.routes.remove("POST /pollux/netdisks/account/public");
        enter();
        Student student = new Student();
        openBoard(student);
        takePhoto();

        String failed = activity.getString(R.string.str_image_upload_failed);
        Steps.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Runs what follows the toast before the room's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(room.recorder);
        assertTrue(room.pendingBoardObjects.isEmpty());
        assertFalse(activity.isFinishing());
        assertNull(new File(FileUtils.getCrashDir()).list());
        student.leave();
    }

    /** Takes a photo with the room's camera tool and hands it back to the room. */
    void takePhoto() throws Exception {
        room.toolsView.cameraButton.performClick();
        Intent photo = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Added before the camera screen is built, so it finds a back camera.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        ActivityController<AppCameraActivity> camera =
                Robolectric.buildActivity(AppCameraActivity.class, photo).setup();
        SmartCameraView cameraView = camera.get().cameraView;
        // The shutter is only tapped once the camera is previewing.
        Steps.until(() -> cameraView.cameraController != null && cameraView.cameraController.camera != null
                && ((ShadowCamera) Shadow.extract(cameraView.cameraController.camera)).isPreviewing());
        camera.get().findViewById(R.id.btn_take_pic).performClick();
        // The preview layout shows once the photo is taken.
        Steps.until(() -> camera.get().layoutPreview.getVisibility() == View.VISIBLE);
        camera.get().findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        // The camera screen is gone before its result reaches the room.
        camera.pause().stop().destroy();
        // No data intent is passed; the room is given only RESULT_OK.
        shadowOf(activity).receiveResult(photo, Activity.RESULT_OK, null);
    }
}
