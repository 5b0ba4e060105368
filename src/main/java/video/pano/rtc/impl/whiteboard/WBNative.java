/*
 * Declares the native whiteboard as static JNI methods with no Java bodies; all board state lives
 * on the native side behind the long handle each call takes first. The calls fall into groups:
 * opening and closing a board, switching between boards, wiring the callback and drawing surface,
 * vision sharing, documents and pages, tools and colours, content editing, and messaging. Java
 * enforces no order among them; any sequencing that matters is checked natively and reported
 * through the returned codes.
 */
package video.pano.rtc.impl.whiteboard;

import android.view.Surface;

import com.welvavia.rtc.api.PanoCoursePageView;
import com.welvavia.rtc.api.RtcWbView;

import java.util.List;

/**
 * JNI entry points of the native whiteboard. Every call takes the engine's native handle and acts
 * on the whiteboard currently switched to. Calls that create or add a document return its id; the
 * others return a QResult code.
 */
public class WBNative {

    /**
     * Private so the class is used only through its static natives.
     */
    private WBNative() {
    }

    /**
     * The two overloads differ only in the view type; JNI binds each to its own native symbol
     * through the Java signature.
     */
    public static native int WBOpen(long handle, RtcWbView view);

    public static native int WBOpen(long handle, PanoCoursePageView view);

    public static native int WBClose(long handle);

    public static native int WBLeave(long handle);

    public static native int WBStop(long handle);

    /**
     * Selects the board that later calls on this handle act on, which is how several whiteboards
     * can share one handle.
     */
    public static native int WBSwitch(long handle, String whiteboardId);

    public static native String WBGetCurrentWhiteboardId(long handle);

    /**
     * Registers the Java object that native code calls back on for board events.
     */
    public static native int WBSetCallback(long handle, RtcWbCallbackImpl callback);

    public static native int WBSurfaceReady(long handle, Surface surface);

    public static native int WBSurfaceDestroyed(long handle);

    public static native int WBUpdateViewSize(long handle, int width, int height);

    public static native int WBInitVision(long handle, int width, int height, boolean limited);

    public static native int WBStartShareVision(long handle);

    public static native int WBStopShareVision(long handle);

    public static native int WBStartFollowVision(long handle);

    public static native int WBStopFollowVision(long handle);

    public static native int WBSyncVision(long handle);

    public static native int WBResetVision(long handle);

    public static native String WBGetCurrentFileId(long handle);

    /**
     * Returns only a status code; the document details are written into the info object the caller
     * allocates and passes in.
     */
    public static native int WBGetFileInfo(long handle, String fileId, WBDocInfoImpl info);

    /**
     * Returns the ids directly rather than a status code, unlike most calls here.
     */
    public static native String[] WBEnumFiles(long handle);

    public static native int WBSwitchDoc(long handle, String fileId);

    public static native int WBDeleteDoc(long handle, String fileId);

    public static native int WBSaveDocToImages(long handle, String fileId, String snapshotDir);

    public static native String WBCreateDocWithImages(long handle, List<String> paths);

    public static native String WBCreateDocWithFilePath(long handle, String path);

    public static native String WBCreateDocWithConfig(long handle, String path, WBDocConvertConfigImpl config);

    public static native String WBAddDoc(long handle, WBDocContentsImpl contents);

    public static native String WBAddDocWithExtHtml(long handle, WBDocExtHtmlImpl html);

    public static native String WBAddDocWithExtContents(long handle, WBDocExtContentsImpl contents);

    public static native String WBAddH5File(long handle, String path, String mountPath);

    public static native String WBAddBackgroundImages(long handle, List<String> filePaths);

    /**
     * cloneContent, clearContent and the page numbers below are forwarded unchanged; no range
     * check happens on the Java side.
     */
    public static native int WBAddPage(long handle, boolean cloneContent);

    public static native int WBInsertPage(long handle, int pageNum, boolean cloneContent);

    public static native int WBRemovePage(long handle, int pageNum, boolean clearContent);

    public static native int WBEnableAutoSelected(long handle, boolean enabled);

    /**
     * The int type argument in the clear calls is a code interpreted natively.
     */
    public static native int WBClearDocContents(long handle, String fileId, int type);

    public static native int WBClearContents(long handle, boolean clearAll, int type);

    public static native int WBClearUserContents(long handle, long uid, boolean clearAll, int type);

    public static native int WBUndo(long handle);

    public static native int WBRedo(long handle);

    public static native int WBAddStamp(long handle, String stampId, String path, boolean resizable);

    public static native int WBSetStamp(long handle, String stampId);

    public static native int WBNextPage(long handle);

    public static native int WBPrevPage(long handle);

    public static native int WBGotoPage(long handle, int pageNum);

    public static native int WBGetTotalNumberOfPages(long handle);

    public static native int WBGetCurrentPageNumber(long handle);

    /**
     * Returns the factor itself as a float, not a status code.
     */
    public static native float WBGetCurrentScaleFactor(long handle);

    public static native int WBSetCurrentScaleFactor(long handle, float factor);

    public static native int WBSetRoleType(long handle, int role);

    public static native int WBSetToolType(long handle, int tool);

    public static native int WBGetToolType(long handle);

    public static native int WBSetFillType(long handle, int fillType);

    /**
     * Colours are passed as four separate float channels rather than one packed int, so callers
     * split a colour before calling.
     */
    public static native int WBSetBackgroundColor(long handle, float red, float green, float blue, float opacity);

    public static native int WBSetForegroundColor(long handle, float red, float green, float blue, float opacity);

    public static native int WBSetFillColor(long handle, float red, float green, float blue, float opacity);

    public static native int WBSetFontStyle(long handle, int fontStyle);

    public static native int WBSetFontSize(long handle, int fontSize);

    public static native int WBSetLineWidth(long handle, int lineWidth);

    public static native int WBSetBackgroundImage(long handle, String filePath, int pageNum);

    public static native int WBSetBackgroundImageScalingMode(long handle, int mode);

    public static native int WBNextStep(long handle);

    public static native int WBPrevStep(long handle);

    public static native int WBImport(long handle, String path);

    public static native int WBExport(long handle, String path);

    /**
     * mode is an int code and path the destination; the outcome comes back only as a status code.
     */
    public static native int WBSnapshot(long handle, int mode, String path);

    public static native int WBEnableScaleMove(long handle, boolean enabled);

    public static native int WBSetFileCachePath(long handle, String cachePath);

    public static native int WBSendMessageToExternalHtml(long handle, String type, String json);

    public static native int WBEnableShowRemoteCursor(long handle, boolean enabled);

    public static native int WBEnableShowDraws(long handle, boolean enabled);

    public static native int WBEnableCursorPosSync(long handle, boolean enabled);

    public static native int WBAddImage(long handle, String path);

    public static native int WBAddAudio(long handle, String path);

    public static native int WBAddVideo(long handle, String path);

    /**
     * Carries raw bytes addressed by uid; WBBroadcastMessage is the same call without a uid.
     */
    public static native int WBSendMessage(long handle, long uid, byte[] message);

    public static native int WBBroadcastMessage(long handle, byte[] message);
}
