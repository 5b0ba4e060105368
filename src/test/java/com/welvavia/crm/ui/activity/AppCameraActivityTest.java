/*
 * Tests AppCameraActivity under Robolectric, with JpegCamera replacing Camera's shadow so a
 * capture returns a real 640x480 JPEG built with ImageIO. open registers a back camera mounted at
 * 90 degrees, launches the activity with the target file in "image_path" and waits until the
 * preview is running. The single test captures, rotates and confirms a photo, checking the saved
 * bytes and the result code, then opens the activity again and cancels.
 */
package com.welvavia.crm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * The shadow is applied to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppCameraActivityTest.JpegCamera.class)
public class AppCameraActivityTest {

    /** The camera, a device: a capture hands over a 640x480 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Only the jpeg callback is called, at once, with no Camera; shutter and raw are ignored.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A new BufferedImage is all black, which is enough for a decodable JPEG.
                ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (Exception e) {
                // An ImageIO failure is rethrown as an AssertionError so it fails the test.
                throw new AssertionError(e);
            }
        }
    }

    static boolean previewing(Camera camera) {
        // A null camera gives false, so the wait in open keeps waiting instead of throwing.
        return camera != null && ((ShadowCamera) Shadow.extract(camera)).isPreviewing();
    }

    static ActivityController<AppCameraActivity> open(String path) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The mount angle the capture is turned by; the test later expects the controller to
        // report 90.
        back.orientation = 90;
        // Registers this info under camera id CAMERA_FACING_BACK, 0, the id a back-camera lookup
        // finds.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCameraActivity.class)
                .putExtra("image_path", path);
        ActivityController<AppCameraActivity> controller =
                Robolectric.buildActivity(AppCameraActivity.class, intent).setup();
        AppCameraActivity activity = controller.get();
        // The controller is created asynchronously, so both it and a running preview are awaited.
        Steps.until(() -> activity.cameraView.cameraController != null
                && previewing(activity.cameraView.cameraController.camera));
        return controller;
    }

    /**
     * The preview opens the camera; a capture is saved turned upright by the camera's mount angle
     * and shown; rotate turns the preview and confirm saves the photo turned. Cancel returns no photo.
     */
    @Test
    public void photoIsTakenRotatedAndConfirmedOrCancelled() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg").getPath();
        ActivityController<AppCameraActivity> controller = open(path);
        AppCameraActivity activity = controller.get();
        assertTrue(activity.cameraView.cameraController.previewing);

        activity.findViewById(R.id.btn_take_pic).performClick();
        // After a capture the preview layout appears and the camera layout is gone, and the file
        // must already hold the first, upright save.
        Steps.until(() -> activity.layoutPreview.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.layoutCamera.getVisibility());
        assertEquals(90, activity.cameraView.cameraController.orientation);
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        assertTrue(saved.length > 0);

        activity.findViewById(R.id.btn_rotate).performClick();
        // Lets the main looper run what the rotate click posted, up to one second ahead, before
        // the rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(90f, activity.previewImage.getRotation(), 0f);
        activity.findViewById(R.id.btn_ok).performClick();
        // Confirm rewrites the file with the turned image, so its bytes must differ from the first
        // save.
        assertFalse(Arrays.equals(saved, Files.readAllBytes(new File(path).toPath())));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The first activity is torn down before the second opens on the same file.
        controller.pause().stop().destroy();

        ActivityController<AppCameraActivity> again = open(path);
        again.get().findViewById(R.id.btn_cancel_take_pic).performClick();
        // Cancel finishes with RESULT_CANCELED and returns no photo.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again.get()).getResultCode());
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
    }
}
