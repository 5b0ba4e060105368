/*
 * Shows a draggable share-screen tag as an overlay window above other apps. On Android M and
 * later, showShareTag first checks overlay permission and, if it is missing, opens the settings
 * screen with request code 17 and adds nothing. Otherwise it adds a full-width, zero-height
 * AppFrameLayout whose size changes go to a ViewportListener, then adds the tag 70dp below the
 * top, invisible at first. A non-null shareTag marks the shown state. hideShareTag removes both
 * views and clears both references, so the next showShareTag builds them again.
 */
package app.filecache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.ui.overlay.ShareScreenTagView;
import app.ui.overlay.ShareTagAction;
import app.util.CommonUtils;
import app.mirodex.callback.AppLog;
import app.widget.drag.WindowDragController;

import com.welvavia.crm.R;
import com.welvavia.crm.views.AppFrameLayout;

public class ShareTagWindow {
    public Activity activity;
    public ShareScreenTagView shareTag;

    public WindowManager windowManager;
    public AppFrameLayout overlayLayout;

    public ShareTagWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    public void showShareTag() {
        // Already shown, so no second tag window is added.
        if (shareTag != null) {
            AppLog.warn("LOG_TAG_DEBUG", "you are sharing....");

            return;
        }

        AppLog.debug("LOG_TAG_DEBUG", "addShareTagWindow()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canShowOverlay = Settings.canDrawOverlays(activity);
            AppLog.debug("LOG_TAG_DEBUG", "addShareTagWindow: " + canShowOverlay);
            // Without permission this call ends here; a later call repeats the check.
            if (!canShowOverlay) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 17);

                return;
            }
        }

        // Repeated because on versions before M the permission block is skipped entirely.
        if (shareTag != null || activity == null) {
            return;
        }

        // full-width, zero-height layer whose size changes are observed
        WindowManager.LayoutParams wmParams = createLayoutParams();
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = 0;
        overlayLayout = new AppFrameLayout(activity, null);
        windowManager.addView(overlayLayout, wmParams);

        wmParams = createLayoutParams();
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.x = 0;
        // Gravity START|TOP makes x and y offsets from the top-left corner, so the tag starts at
        // the left edge, 70dp down.
        int offsetY = CommonUtils.getDimensionPixelSize(R.dimen.dp_70);
        wmParams.y = offsetY;
        shareTag = new ShareScreenTagView(activity);
        windowManager.addView(shareTag, wmParams);

        // An existing drag controller is reused as is; snapToEdge is only set when one is created
        // here.
        if (shareTag.dragController == null) {
            shareTag.dragController = new WindowDragController(shareTag);
            shareTag.dragController.snapToEdge = true;
        }
        shareTag.dragController.clickListener = new ShareTagAction(shareTag);
        shareTag.setVisibility(View.INVISIBLE);

        // Listener is attached last, after both windows exist.
        overlayLayout.setOnSizeChangeListener(new ViewportListener(this));
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on; earlier
            // versions use TYPE_SYSTEM_ALERT.
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // NOT_TOUCH_MODAL passes touches outside the window through to the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 覆盖时 不会得到焦点
        wmParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        wmParams.gravity = Gravity.START | Gravity.TOP;
        // Transparent format lets undrawn areas show what lies beneath.
        wmParams.format = PixelFormat.TRANSPARENT;

        return wmParams;
    }

    public void hideShareTag() {
        if (shareTag == null || activity == null) {
            return;
        }

        // removeViewImmediate detaches synchronously. The layer's listener is cleared after its
        // removal, and both references are nulled so showShareTag can run again.
        windowManager.removeViewImmediate(shareTag);
        shareTag = null;

        windowManager.removeViewImmediate(overlayLayout);
        overlayLayout.setOnSizeChangeListener(null);
        overlayLayout = null;
    }
}
