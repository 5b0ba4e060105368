/*
 * A transient, untitled activity that asks the user for screen-capture consent and reports the
 * answer. onCreate launches the system consent screen from MediaProjectionManager.
 * onActivityResult stores the granted Intent in ScreenCapturer.screenCaptureIntent, which
 * ScreenCapturer.start later reads. It then notifies the static callback and closes itself.
 */
package video.pano.rtc.impl.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import video.pano.rtc.impl.PLogger;

public class PanoScreenCaptureAssistantActivity extends Activity {

    private static final String TAG = "ScreenCapture";
    private static final int REQUEST_CODE = 100;

    /**
     * Static and read when the result arrives, so it must be set before this activity is started;
     * it is called with false for a denial or for a different request code.
     */
    public static ScreenPermissionCallback mScreenPermissionCallback;

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the activity vanish without a visible transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isGranted = false;
        // screenCaptureIntent is replaced only on a grant, so a denial leaves any earlier intent
        // in place.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isGranted = true;
            ScreenCapturer.screenCaptureIntent = data;
        }
        if (mScreenPermissionCallback != null) {
            mScreenPermissionCallback.onScreenPermissionRequest(isGranted);
        }
        finish();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager)
                        getApplicationContext()
                                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e(TAG, "Start screen capture activity error : " + e.getMessage());
            PLogger.e(TAG, "Start screen capture activity error : " + e.getMessage());
            finish();
        }
    }
}
