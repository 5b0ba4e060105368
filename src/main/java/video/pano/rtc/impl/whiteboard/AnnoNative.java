/*
 * Declares the Java entry points into native annotation code: every method is static and native,
 * takes a long handle plus a String id, and returns an int produced on the native side. Callers
 * pass the same handle and id pair on each call, so both must be kept for the whole life of one
 * annotation, from AnnoOpen through drawing settings, undo and redo, up to AnnoClose. Drawing goes
 * to the Android Surface given to AnnoOpen, and events come back through the PanoAnnoCallbackImpl
 * given to AnnoSetCallback.
 */
package video.pano.rtc.impl.whiteboard;

import android.view.Surface;

public class AnnoNative {
    public static native int AnnoOpen(long handle, String id, Surface surface);
    public static native int AnnoClose(long handle, String id);
    public static native int AnnoUpdateViewSize(long handle, String id, int width, int height);
    public static native int AnnoStop(long handle, String id);
    public static native int AnnoSetVisible(long handle, String id, boolean visible);
    public static native int AnnoSetAspectSize(long handle, String id, int width, int height);
    public static native int AnnoEnableLocalRender(long handle, String id, boolean enable);
    public static native int AnnoSetCallback(long handle, String id, PanoAnnoCallbackImpl callback);
    public static native int AnnoUndo(long handle, String id);
    public static native int AnnoRedo(long handle, String id);
    public static native int AnnoClearContents(long handle, String id);
    /**
     * Same handle and id pair as AnnoClearContents, plus a user id passed as a long.
     */
    public static native int AnnoClearUserContents(long handle, String id, long uid);
    public static native int AnnoSetRoleType(long handle, String id, int role);
    public static native int AnnoGetToolType(long handle, String id);
    public static native int AnnoSetToolType(long handle, String id, int tool);
    public static native int AnnoSetLineWidth(long handle, String id, int width);
    /**
     * Color travels as four separate float components in r, g, b, a order, and AnnoSetFillColor
     * uses the same layout.
     */
    public static native int AnnoSetColor(long handle, String id, float r, float g, float b, float a);
    public static native int AnnoSetFillType(long handle, String id, int type);
    public static native int AnnoSetFillColor(long handle, String id, float r, float g, float b, float a);
    public static native int AnnoSetFontSize(long handle, String id, int size);
    public static native int AnnoSetFontStyle(long handle, String id, int style);
    public static native int AnnoEnableShowDraws(long handle, String id, boolean enable);
    public static native int AnnoEnableShowRemoteCursor(long handle, String id, boolean enable);
    public static native int AnnoEnableCursorPosSync(long handle, String id, boolean enable);
    public static native int AnnoSetScalingMode(long handle, String id, int mode);
    /**
     * The snapshot target is a String path handed to native code as is.
     */
    public static native int AnnoSnapshot(long handle, String id, String path);
}
