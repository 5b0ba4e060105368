/*
 * Adapts one native whiteboard, addressed by a native handle and a whiteboard id, to the
 * RtcWhiteboard interface and to the callback interface that native code reports through. Most
 * outgoing methods pass their arguments to WBNative and turn the integer status into a QResult.
 * Native events come back through the on* methods, which map integer codes to enums and forward
 * them to the listener given to setCallback. open attaches a drawing view, registers surface
 * lifecycle handlers and starts an RtcWbDrawer; close, leave, stop and destroy undo that in turn.
 * Surface and drawer work is bracketed by WBNative.WBSwitch calls that make this board current and
 * then restore the previously current one.
 */
package com.welvavia.rtc.impl;

import android.view.ViewParent;

import app.rtc.snapshot.GestureTouchListenerSecond;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.PanoCoursePageView;
import com.welvavia.rtc.api.RtcWbView;
import com.welvavia.rtc.api.RtcWhiteboard;
import com.welvavia.rtc.api.WBDocContents;
import com.welvavia.rtc.api.WBDocConvertConfig;
import com.welvavia.rtc.api.WBDocExtContents;
import com.welvavia.rtc.api.WBDocExtHtml;
import com.welvavia.rtc.api.WBDocInfo;
import com.welvavia.rtc.api.WBDrawEvent;
import com.welvavia.rtc.api.WBStamp;
import com.welvavia.rtc.api.WBVisionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.pano.rtc.impl.GestureHandler;
import video.pano.rtc.impl.GlobalRef;
import video.pano.rtc.impl.whiteboard.RtcWbCallbackImpl;
import video.pano.rtc.impl.whiteboard.RtcWbDrawer;
import video.pano.rtc.impl.whiteboard.WBDocContentsImpl;
import video.pano.rtc.impl.whiteboard.WBDocConvertConfigImpl;
import video.pano.rtc.impl.whiteboard.WBDocExtContentsImpl;
import video.pano.rtc.impl.whiteboard.WBDocExtHtmlImpl;
import video.pano.rtc.impl.whiteboard.WBDocInfoImpl;
import video.pano.rtc.impl.whiteboard.WBNative;

/**
 * Serves both directions: callers use the RtcWhiteboard methods, and once setCallback has
 * registered this object with native code, native events arrive in the RtcWbCallbackImpl methods.
 * The expected order is construct, setCallback, open with a view, then close, leave or stop, and
 * destroy last. After destroy the handle is zero, and the methods that test for zero return OK
 * without reaching native code.
 */
public class RtcWhiteboardImpl implements RtcWhiteboard, RtcWbCallbackImpl {
    /**
     * Surface listener created by the latest open; kept so close can remove the same instance from
     * the view before dropping it.
     */
    private RtcWbView.Callback mViewCallback;
    /**
     * Created once in the constructor for this handle and id. It is started by open or
     * enableUIResponse(true) and stopped by close or enableUIResponse(false), and only while
     * drawing is enabled.
     */
    private final RtcWbDrawer mWbDrawer;
    private final String mWhiteboardId;
    private RtcWhiteboard.Callback mWbCallback = null;
    private RtcWbView mWbView = null;
    /**
     * Parent course page view. It is set by open(PanoCoursePageView), or by open(RtcWbView) when
     * that view's parent is one, and close leaves it in place.
     */
    private PanoCoursePageView mView = null;
    /**
     * Zero after destroy. The inner handlers read it through getNativeHandle, so they see the
     * cleared value rather than a captured copy.
     */
    private long mNativeHandle = 0;
    /**
     * Board that was current when the drawer began an action. onActionBegin writes it and
     * onActionEnd reads it; it is null before the first action.
     */
    private String mOldWhiteboardId = null;
    /**
     * Cache for getFileInfo keyed by file id; filled lazily and emptied only by destroy.
     */
    private final Map<String, WBDocInfo> mDocInfoMap = new HashMap();
    /**
     * ARGB colour for the parent page view. The value -1 is 0xFFFFFFFF, opaque white, until
     * setBackgroundColor changes it. open applies it to a page view attached later.
     */
    private int mBgColor = -1;
    /**
     * Whether the drawer should run. enableUIResponse changes it, and open, close and
     * enableUIResponse check it before starting or stopping the drawer.
     */
    private boolean mEnableDrawer = true;

    public long getNativeHandle() {
        return this.mNativeHandle;
    }

    /**
     * Stores the handle and id and builds the drawer. The drawer's callback makes this board
     * current for the length of each drawer action and attaches or detaches gesture handling on
     * the current view. The drawer keeps the constructor's handle value, so zeroing mNativeHandle
     * in destroy does not reach it.
     */
    public RtcWhiteboardImpl(long nativeHandle, String whiteboardId) {
        this.mNativeHandle = nativeHandle;
        this.mWhiteboardId = whiteboardId;
        this.mWbDrawer = new RtcWbDrawer(nativeHandle, whiteboardId, new RtcWbDrawer.Callback() {
            @Override
            public void onActionBegin() {
                // Temporarily switch to this whiteboard, remembering the one to restore afterwards
                RtcWhiteboardImpl rtcWhiteboardImpl = RtcWhiteboardImpl.this;
                // Must run before the switch below; otherwise the saved id would already be this
                // board's, and onActionEnd could not restore the previous one.
                rtcWhiteboardImpl.mOldWhiteboardId = WBNative.WBGetCurrentWhiteboardId(rtcWhiteboardImpl.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mWhiteboardId);
            }

            @Override
            public void onActionEnd() {
                // Relies on onActionBegin having run first for the same action. A second begin
                // before an end overwrites the saved id.
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mOldWhiteboardId);
            }

            @Override
            public void onGestureHandlerAdd(GestureHandler gestureHandler) {
                // Ignored when no view is attached, for example after close. Otherwise the handler
                // is wrapped in a touch listener and installed on the view.
                if (RtcWhiteboardImpl.this.mWbView != null) {
                    RtcWhiteboardImpl.this.mWbView.setRtcTouchListener(new GestureTouchListenerSecond(gestureHandler));
                }
            }

            @Override
            public void onGestureHandlerRemove() {
                if (RtcWhiteboardImpl.this.mWbView != null) {
                    // The view is left without gesture handling until another handler is added.
                    RtcWhiteboardImpl.this.mWbView.setRtcTouchListener(null);
                }
            }
        });
    }

    /**
     * close runs first, while the handle is still non-zero, so the native surface and board are
     * closed. Then the cached file info is discarded and the handle is zeroed. A second destroy
     * still calls close, which then skips its native part.
     */
    public void destroy() {
        close();
        this.mDocInfoMap.clear();
        this.mNativeHandle = 0L;
    }

    /**
     * Each ToWB* helper does a linear search of the enum's values for a matching getValue and
     * falls back to a fixed constant when none matches. Here an unmatched code becomes DrawStart,
     * so the listener cannot tell it apart from a real start event.
     */
    private Constants.WBDrawEventType ToWBDrawEventType(int type) {
        Constants.WBDrawEventType result = Constants.WBDrawEventType.DrawStart;
        for (Constants.WBDrawEventType drawEventType : Constants.WBDrawEventType.values()) {
            if (drawEventType.getValue() == type) {
                return drawEventType;
            }
        }
        return result;
    }

    /**
     * Unmatched native states are reported as LoadTimeout.
     */
    private Constants.WBHtmlState ToWBHtmlState(int state) {
        Constants.WBHtmlState result = Constants.WBHtmlState.LoadTimeout;
        for (Constants.WBHtmlState htmlState : Constants.WBHtmlState.values()) {
            if (htmlState.getValue() == state) {
                return htmlState;
            }
        }
        return result;
    }

    /**
     * Unmatched native states are reported as LoadFail.
     */
    private Constants.WBImageState ToWBImageState(int state) {
        Constants.WBImageState result = Constants.WBImageState.LoadFail;
        for (Constants.WBImageState imageState : Constants.WBImageState.values()) {
            if (imageState.getValue() == state) {
                return imageState;
            }
        }
        return result;
    }

    /**
     * Unmatched native roles are reported as Attendee.
     */
    private Constants.WBRoleType ToWBRoleType(int type) {
        Constants.WBRoleType result = Constants.WBRoleType.Attendee;
        for (Constants.WBRoleType roleType : Constants.WBRoleType.values()) {
            if (roleType.getValue() == type) {
                return roleType;
            }
        }
        return result;
    }

    /**
     * Opens the board natively on the given view, then registers a surface listener and records
     * the view. It copies the background colour to a course page parent, starts the drawer if
     * drawing is enabled, and reports the surface at once if it already exists.
     */
    @Override
    public Constants.QResult open(RtcWbView whiteboardView) {
        WBNative.WBOpen(this.mNativeHandle, whiteboardView);
        this.mViewCallback = new RtcWbView.Callback() {
            @Override
            public void onViewReady(int w, int h) {
                // Each handler saves the current board, switches to this board's id, makes its one
                // surface call and switches back. The native call therefore applies to this board
                // while other code keeps the previous current board.
                String oldWhiteboardId = WBNative.WBGetCurrentWhiteboardId(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mWhiteboardId);
                // Uses the view this listener was registered on, not mWbView, so the surface comes
                // from the right view even after a later open replaces mWbView.
                WBNative.WBSurfaceReady(RtcWhiteboardImpl.this.getNativeHandle(), whiteboardView.getHolder().getSurface());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), oldWhiteboardId);
            }

            @Override
            public void onViewSizeChanged(int w, int h) {
                String oldWhiteboardId = WBNative.WBGetCurrentWhiteboardId(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mWhiteboardId);
                WBNative.WBUpdateViewSize(RtcWhiteboardImpl.this.getNativeHandle(), w, h);
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), oldWhiteboardId);
            }

            @Override
            public void onViewDestroyed() {
                String oldWhiteboardId = WBNative.WBGetCurrentWhiteboardId(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mWhiteboardId);
                WBNative.WBSurfaceDestroyed(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), oldWhiteboardId);
            }
        };
        whiteboardView.addCallback(this.mViewCallback);
        this.mWbView = whiteboardView;
        ViewParent viewParent = whiteboardView.getParent();
        // mView is assigned only for a course page parent; with any other parent it keeps its
        // value from an earlier open.
        if (viewParent instanceof PanoCoursePageView) {
            PanoCoursePageView panoCoursePageView = (PanoCoursePageView) viewParent;
            panoCoursePageView.setBackgroundColor(this.mBgColor);
            this.mView = panoCoursePageView;
        }
        // When enableUIResponse(false) disabled drawing before this open, the drawer is not
        // started here.
        if (this.mEnableDrawer) {
            this.mWbDrawer.start(GlobalRef.applicationContext, whiteboardView);
        }
        // Covers a view whose surface already exists when open is called: the surface goes
        // straight to native code and that status becomes the result. Otherwise OK is returned and
        // readiness is left to the listener's onViewReady.
        if (whiteboardView.isViewReady()) {
            int ret = WBNative.WBSurfaceReady(this.mNativeHandle, whiteboardView.getHolder().getSurface());
            return Constants.QResult.valueOf(ret);
        }
        return Constants.QResult.OK;
    }

    /**
     * Same sequence as the RtcWbView overload, but starting from the course page view. The drawing
     * view is the one the page reports as attached, and the page view gets the background colour
     * directly, without a parent check.
     */
    @Override
    public Constants.QResult open(PanoCoursePageView view) {
        this.mView = view;
        WBNative.WBOpen(this.mNativeHandle, view);
        // Declared final because the anonymous listener below captures it. A page view with no
        // attached drawing view makes addCallback throw, and WBOpen has already been called by
        // then.
        final RtcWbView whiteboardView = view.getAttachRtcWbView();
        this.mWbView = whiteboardView;
        this.mViewCallback = new RtcWbView.Callback() {
            @Override
            public void onViewReady(int w, int h) {
                String oldWhiteboardId = WBNative.WBGetCurrentWhiteboardId(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mWhiteboardId);
                WBNative.WBSurfaceReady(RtcWhiteboardImpl.this.getNativeHandle(), whiteboardView.getHolder().getSurface());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), oldWhiteboardId);
            }

            @Override
            public void onViewSizeChanged(int w, int h) {
                String oldWhiteboardId = WBNative.WBGetCurrentWhiteboardId(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mWhiteboardId);
                WBNative.WBUpdateViewSize(RtcWhiteboardImpl.this.getNativeHandle(), w, h);
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), oldWhiteboardId);
            }

            @Override
            public void onViewDestroyed() {
                String oldWhiteboardId = WBNative.WBGetCurrentWhiteboardId(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), RtcWhiteboardImpl.this.mWhiteboardId);
                WBNative.WBSurfaceDestroyed(RtcWhiteboardImpl.this.getNativeHandle());
                WBNative.WBSwitch(RtcWhiteboardImpl.this.getNativeHandle(), oldWhiteboardId);
            }
        };
        whiteboardView.addCallback(this.mViewCallback);
        view.setBackgroundColor(this.mBgColor);
        if (this.mEnableDrawer) {
            this.mWbDrawer.start(GlobalRef.applicationContext, whiteboardView);
        }
        if (whiteboardView.isViewReady()) {
            int ret = WBNative.WBSurfaceReady(this.mNativeHandle, whiteboardView.getHolder().getSurface());
            return Constants.QResult.valueOf(ret);
        }
        return Constants.QResult.OK;
    }

    /**
     * Returns the page view recorded by open; close does not clear it.
     */
    @Override
    public PanoCoursePageView getAttachedCoursePageView() {
        return this.mView;
    }

    /**
     * Null before the first open and after close.
     */
    @Override
    public RtcWbView getAttachedRtcWbView() {
        return this.mWbView;
    }

    /**
     * Tears down in reverse order of open: stop the drawer, close a course page parent, detach the
     * surface listener, then tell native code the surface is gone and close the board. The view
     * and listener are cleared, so a second close skips that branch. The native calls still run
     * while the handle is non-zero, and WBClose's status is the result.
     */
    @Override
    public Constants.QResult close() {
        // Checks the flag, so a drawer already stopped by enableUIResponse(false) is not stopped
        // again.
        if (this.mEnableDrawer) {
            this.mWbDrawer.stop();
        }
        RtcWbView rtcWbView = this.mWbView;
        if (rtcWbView != null) {
            ViewParent viewParent = rtcWbView.getParent();
            if (viewParent != null && (viewParent instanceof PanoCoursePageView)) {
                ((PanoCoursePageView) viewParent).close();
            }
            this.mWbView.removeCallback(this.mViewCallback);
            this.mViewCallback = null;
            this.mWbView = null;
        }
        if (this.mNativeHandle != 0) {
            // The surface is reported destroyed before WBClose whether or not the view's own
            // onViewDestroyed already did so. Only WBClose's status is returned.
            WBNative.WBSurfaceDestroyed(this.mNativeHandle);
            int ret = WBNative.WBClose(this.mNativeHandle);
            return Constants.QResult.valueOf(ret);
        }
        return Constants.QResult.OK;
    }

    /**
     * Closes the view side first and ignores close's status. The result comes from WBLeave, or is
     * OK when destroy has already zeroed the handle.
     */
    @Override
    public Constants.QResult leave() {
        close();
        if (this.mNativeHandle != 0) {
            int ret = WBNative.WBLeave(this.mNativeHandle);
            return Constants.QResult.valueOf(ret);
        }
        return Constants.QResult.OK;
    }

    /**
     * Same pattern as leave, but ends with WBStop.
     */
    @Override
    public Constants.QResult stop() {
        close();
        if (this.mNativeHandle != 0) {
            int ret = WBNative.WBStop(this.mNativeHandle);
            return Constants.QResult.valueOf(ret);
        }
        return Constants.QResult.OK;
    }

    /**
     * Passes the config's width, height and limited flag straight through; a null config throws
     * before any native call.
     */
    @Override
    public Constants.QResult initVision(WBVisionConfig cfg) {
        int ret = WBNative.WBInitVision(this.mNativeHandle, cfg.width, cfg.height, cfg.limited);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult startShareVision() {
        int ret = WBNative.WBStartShareVision(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult stopShareVision() {
        int ret = WBNative.WBStopShareVision(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult startFollowVision() {
        int ret = WBNative.WBStartFollowVision(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult stopFollowVision() {
        int ret = WBNative.WBStopFollowVision(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Starts or stops the drawer only on a real change of state and only with a view attached; the
     * flag is stored either way. Example: enableUIResponse(false) before any open just clears the
     * flag, so the next open skips starting the drawer. A later enableUIResponse(true) then starts
     * it on the attached view.
     */
    @Override
    public Constants.QResult enableUIResponse(boolean enabled) {
        if (enabled && !this.mEnableDrawer && this.mWbView != null) {
            this.mWbDrawer.start(GlobalRef.applicationContext, this.mWbView);
        } else if (!enabled && this.mEnableDrawer && this.mWbView != null) {
            this.mWbDrawer.stop();
        }
        PanoCoursePageView panoCoursePageView = this.mView;
        if (panoCoursePageView != null) {
            // The course page view, when present, is told to enable or disable touch events to
            // match.
            panoCoursePageView.enableTouchEvent(enabled);
        }
        this.mEnableDrawer = enabled;
        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult syncVision() {
        int ret = WBNative.WBSyncVision(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult resetVision() {
        int ret = WBNative.WBResetVision(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Stores the listener and registers this object, not the listener, with native code, so every
     * native event passes through the on* methods below. Calling again replaces the listener and
     * registers this object again. Passing null stops forwarding but leaves this object
     * registered.
     */
    @Override
    public Constants.QResult setCallback(RtcWhiteboard.Callback callback) {
        this.mWbCallback = callback;
        WBNative.WBSetCallback(this.mNativeHandle, this);
        return Constants.QResult.OK;
    }

    @Override
    public String getCurrentFileId() {
        return WBNative.WBGetCurrentFileId(this.mNativeHandle);
    }

    /**
     * Returns cached details when present. Otherwise it asks native code to fill a WBDocInfoImpl,
     * copies five fields into a new WBDocInfo and caches it. The cache is never refreshed, so
     * later changes to a file's name or type are not seen until destroy clears it. Whatever native
     * code filled in is cached as is.
     */
    @Override
    public WBDocInfo getFileInfo(String fileId) {
        // A HashMap accepts a null key, so a null file id is looked up and cached like any other.
        if (this.mDocInfoMap.get(fileId) == null) {
            WBDocInfoImpl info = new WBDocInfoImpl();
            WBNative.WBGetFileInfo(this.mNativeHandle, fileId, info);
            WBDocInfo wbDocInfo = new WBDocInfo();
            wbDocInfo.fileId = info.getFileID();
            wbDocInfo.name = info.getName();
            wbDocInfo.creator = info.getCreator();
            wbDocInfo.type = info.getType();
            wbDocInfo.docId = info.getDocId();
            this.mDocInfoMap.put(fileId, wbDocInfo);
        }
        return this.mDocInfoMap.get(fileId);
    }

    @Override
    public List<String> enumerateFiles() {
        // A null array from native code becomes an empty list. Otherwise the array is copied into
        // an ArrayList, so callers can add or remove items.
        String[] files = WBNative.WBEnumFiles(this.mNativeHandle);
        if (files == null) {
            return new ArrayList();
        }
        return new ArrayList<>(Arrays.asList(files));
    }

    @Override
    public Constants.QResult switchDoc(String fileId) {
        int ret = WBNative.WBSwitchDoc(this.mNativeHandle, fileId);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult deleteDoc(String fileId) {
        int ret = WBNative.WBDeleteDoc(this.mNativeHandle, fileId);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult saveDocToImages(String fileId, String snapshotDir) {
        int ret = WBNative.WBSaveDocToImages(this.mNativeHandle, fileId, snapshotDir);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public String createDoc(List<String> paths) {
        String docId = WBNative.WBCreateDocWithImages(this.mNativeHandle, paths);
        return docId;
    }

    @Override
    public String createDoc(String path) {
        return WBNative.WBCreateDocWithFilePath(this.mNativeHandle, path);
    }

    /**
     * Copies the public config into the native-side config object, turning the type enum into its
     * integer. A null config or null type throws before the native call.
     */
    @Override
    public String createDoc(String path, WBDocConvertConfig cfg) {
        WBDocConvertConfigImpl implCfg = new WBDocConvertConfigImpl();
        implCfg.setType(cfg.type.getValue());
        implCfg.setNeedThumb(cfg.needThumb);
        implCfg.setLifeType(cfg.lifeType);
        implCfg.setMeta(cfg.meta);
        return WBNative.WBCreateDocWithConfig(this.mNativeHandle, path, implCfg);
    }

    @Override
    public Constants.QResult addPage(boolean cloneContent) {
        int ret = WBNative.WBAddPage(this.mNativeHandle, cloneContent);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Page number and clone flag go to native code as given; no range check is made on this side.
     */
    @Override
    public Constants.QResult insertPage(int pageNum, boolean cloneContent) {
        int ret = WBNative.WBInsertPage(this.mNativeHandle, pageNum, cloneContent);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult enableAutoSelected(boolean enabled) {
        int ret = WBNative.WBEnableAutoSelected(this.mNativeHandle, enabled);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Passes false for clearContent.
     */
    @Override
    public Constants.QResult removePage(int pageNum) {
        int ret = WBNative.WBRemovePage(this.mNativeHandle, pageNum, false);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult removePage(int pageNum, boolean clearContent) {
        int ret = WBNative.WBRemovePage(this.mNativeHandle, pageNum, clearContent);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult clearDocContents(String fileId, Constants.WBClearType type) {
        int ret = WBNative.WBClearDocContents(this.mNativeHandle, fileId, type.getValue());
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult clearContents(boolean clearAll, Constants.WBClearType type) {
        int ret = WBNative.WBClearContents(this.mNativeHandle, clearAll, type.getValue());
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult clearUserContents(long uid, boolean clearAll, Constants.WBClearType type) {
        int ret = WBNative.WBClearUserContents(this.mNativeHandle, uid, clearAll, type.getValue());
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult undo() {
        int ret = WBNative.WBUndo(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult redo() {
        int ret = WBNative.WBRedo(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult addStamp(WBStamp stamp) {
        int ret = WBNative.WBAddStamp(this.mNativeHandle, stamp.stampId, stamp.path, stamp.resizable);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult setStamp(String stampId) {
        int ret = WBNative.WBSetStamp(this.mNativeHandle, stampId);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult nextPage() {
        int ret = WBNative.WBNextPage(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult prevPage() {
        int ret = WBNative.WBPrevPage(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult gotoPage(int pageNum) {
        int ret = WBNative.WBGotoPage(this.mNativeHandle, pageNum);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public int getTotalNumberOfPages() {
        return WBNative.WBGetTotalNumberOfPages(this.mNativeHandle);
    }

    @Override
    public int getCurrentPageNumber() {
        return WBNative.WBGetCurrentPageNumber(this.mNativeHandle);
    }

    @Override
    public float getCurrentScaleFactor() {
        return WBNative.WBGetCurrentScaleFactor(this.mNativeHandle);
    }

    @Override
    public Constants.QResult setCurrentScaleFactor(float factor) {
        int ret = WBNative.WBSetCurrentScaleFactor(this.mNativeHandle, factor);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult setRoleType(Constants.WBRoleType role) {
        int ret = WBNative.WBSetRoleType(this.mNativeHandle, role.getValue());
        return Constants.QResult.valueOf(ret);
    }

    /**
     * For the None tool the view is put in pass-through mode, and for any other tool it is taken
     * out of it. This happens before the native call and regardless of that call's result.
     */
    @Override
    public Constants.QResult setToolType(Constants.WBToolType tool) {
        RtcWbView rtcWbView = this.mWbView;
        if (rtcWbView != null) {
            rtcWbView.setPassThrough(tool == Constants.WBToolType.None);
        }
        int ret = WBNative.WBSetToolType(this.mNativeHandle, tool.getValue());
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.WBToolType getToolType() {
        // The integer from native code is mapped by WBToolType.valueOf.
        int tool = WBNative.WBGetToolType(this.mNativeHandle);
        return Constants.WBToolType.valueOf(tool);
    }

    @Override
    public Constants.QResult setFillType(Constants.WBFillType fillType) {
        int ret = WBNative.WBSetFillType(this.mNativeHandle, fillType.getValue());
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Splits an ARGB int into four floats from 0 to 1. Example: 0xFF336699 gives red 0x33 = 51/255
     * = 0.2, green 102/255 = 0.4, blue 153/255 = 0.6 and opacity 255/255 = 1.0. Alpha uses the
     * unsigned shift >>> so that a colour with the top bit set does not come out negative.
     */
    @Override
    public Constants.QResult setBackgroundColor(int backgroundColor) {
        return setBackgroundColor(((16711680 & backgroundColor) >> 16) / 255.0f, ((65280 & backgroundColor) >> 8) / 255.0f, (backgroundColor & 255) / 255.0f, (backgroundColor >>> 24) / 255.0f);
    }

    /**
     * Rebuilds an ARGB int for the page view by scaling each component by 255, truncating and
     * keeping the low eight bits. Example: opacity 0.5 gives (int) 127.5 = 127, so the alpha byte
     * is 0x7F; a component of 2.0 gives 510 & 255 = 254 rather than being clamped. The floats
     * themselves reach native code unchanged.
     */
    @Override
    public Constants.QResult setBackgroundColor(float red, float green, float blue, float opacity) {
        this.mBgColor = (((int) (255.0f * opacity) & 255) << 24) | (((int) (255.0f * red) & 255) << 16) | (((int) (255.0f * green) & 255) << 8) | ((int) (255.0f * blue) & 255);
        // Only the parent of a view attached now is updated; a page view attached later picks up
        // mBgColor in open.
        if (this.mWbView != null) {
            ViewParent viewParent = this.mWbView.getParent();
            if (viewParent instanceof PanoCoursePageView) {
                ((PanoCoursePageView) viewParent).setBackgroundColor(this.mBgColor);
            }
        }
        int ret = WBNative.WBSetBackgroundColor(this.mNativeHandle, red, green, blue, opacity);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Same ARGB split as setBackgroundColor(int), but nothing is kept on this side.
     */
    @Override
    public Constants.QResult setForegroundColor(int foregroundColor) {
        return setForegroundColor(((16711680 & foregroundColor) >> 16) / 255.0f, ((65280 & foregroundColor) >> 8) / 255.0f, (foregroundColor & 255) / 255.0f, (foregroundColor >>> 24) / 255.0f);
    }

    @Override
    public Constants.QResult setForegroundColor(float red, float green, float blue, float opacity) {
        int ret = WBNative.WBSetForegroundColor(this.mNativeHandle, red, green, blue, opacity);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Same ARGB split again, for the fill colour.
     */
    @Override
    public Constants.QResult setFillColor(int fillColor) {
        return setFillColor(((16711680 & fillColor) >> 16) / 255.0f, ((65280 & fillColor) >> 8) / 255.0f, (fillColor & 255) / 255.0f, (fillColor >>> 24) / 255.0f);
    }

    @Override
    public Constants.QResult setFillColor(float red, float green, float blue, float opacity) {
        int ret = WBNative.WBSetFillColor(this.mNativeHandle, red, green, blue, opacity);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult setFontStyle(Constants.WBFontStyle fontStyle) {
        int ret = WBNative.WBSetFontStyle(this.mNativeHandle, fontStyle.getValue());
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult setFontSize(int fontSize) {
        int ret = WBNative.WBSetFontSize(this.mNativeHandle, fontSize);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult setLineWidth(int lineWidth) {
        int ret = WBNative.WBSetLineWidth(this.mNativeHandle, lineWidth);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Targets the page that is current at call time, read by a separate native call before the
     * image is set.
     */
    @Override
    public Constants.QResult setBackgroundImage(String filePath) {
        return setBackgroundImage(filePath, getCurrentPageNumber());
    }

    @Override
    public Constants.QResult setBackgroundImageScalingMode(Constants.WBImageScalingMode mode) {
        int ret = WBNative.WBSetBackgroundImageScalingMode(this.mNativeHandle, mode.getValue());
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult nextStep() {
        int ret = WBNative.WBNextStep(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult prevStep() {
        int ret = WBNative.WBPrevStep(this.mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Skips the native call and returns OK once destroy has zeroed the handle.
     */
    @Override
    public Constants.QResult importFrom(String path) {
        if (this.mNativeHandle != 0) {
            int ret = WBNative.WBImport(this.mNativeHandle, path);
            return Constants.QResult.valueOf(ret);
        }
        return Constants.QResult.OK;
    }

    /**
     * Same zero-handle rule as importFrom.
     */
    @Override
    public Constants.QResult exportTo(String path) {
        if (this.mNativeHandle != 0) {
            int ret = WBNative.WBExport(this.mNativeHandle, path);
            return Constants.QResult.valueOf(ret);
        }
        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult snapshot(Constants.WBSnapshotMode mode, String path) {
        int ret = WBNative.WBSnapshot(this.mNativeHandle, mode.getValue(), path);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult enableScaleMove(boolean enabled) {
        int ret = WBNative.WBEnableScaleMove(this.mNativeHandle, enabled);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult setFileCachePath(String cachePath) {
        int ret = WBNative.WBSetFileCachePath(this.mNativeHandle, cachePath);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult sendMessageToExternalHtml(String type, String json) {
        int ret = WBNative.WBSendMessageToExternalHtml(this.mNativeHandle, type, json);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult enableShowRemoteCursor(boolean enabled) {
        int ret = WBNative.WBEnableShowRemoteCursor(this.mNativeHandle, enabled);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult enableShowDraws(boolean enabled) {
        int ret = WBNative.WBEnableShowDraws(this.mNativeHandle, enabled);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public String addH5File(String path, String mountPath) {
        return WBNative.WBAddH5File(this.mNativeHandle, path, mountPath);
    }

    @Override
    public Constants.QResult addImageFile(String path) {
        int ret = WBNative.WBAddImage(this.mNativeHandle, path);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult addAudioFile(String path) {
        int ret = WBNative.WBAddAudio(this.mNativeHandle, path);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult addVideoFile(String path) {
        int ret = WBNative.WBAddVideo(this.mNativeHandle, path);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public String getCurrentWhiteboardId() {
        return WBNative.WBGetCurrentWhiteboardId(this.mNativeHandle);
    }

    /**
     * Converts the list fields to arrays, turning a null list into an empty array so native code
     * always receives an array. The type enum becomes its integer, and a null type throws.
     */
    @Override
    public String addDoc(WBDocContents docContents) {
        WBDocContentsImpl docContentsImpl = new WBDocContentsImpl();
        docContentsImpl.name = docContents.name;
        if (docContents.urls != null) {
            docContentsImpl.urls = (String[]) docContents.urls.toArray(new String[docContents.urls.size()]);
        } else {
            docContentsImpl.urls = new String[0];
        }
        if (docContents.thumbUrls != null) {
            docContentsImpl.thumbUrls = (String[]) docContents.thumbUrls.toArray(new String[docContents.thumbUrls.size()]);
        } else {
            docContentsImpl.thumbUrls = new String[0];
        }
        docContentsImpl.docId = docContents.docId;
        docContentsImpl.type = docContents.type.getValue();
        return WBNative.WBAddDoc(this.mNativeHandle, docContentsImpl);
    }

    /**
     * Same null-to-empty rule for thumbnail URLs; name and url are passed as given.
     */
    @Override
    public String addDoc(WBDocExtHtml docExtHtml) {
        WBDocExtHtmlImpl docExtHtmlImpl = new WBDocExtHtmlImpl();
        docExtHtmlImpl.name = docExtHtml.name;
        docExtHtmlImpl.url = docExtHtml.url;
        if (docExtHtml.thumbUrls != null) {
            docExtHtmlImpl.thumbUrls = (String[]) docExtHtml.thumbUrls.toArray(new String[docExtHtml.thumbUrls.size()]);
        } else {
            docExtHtmlImpl.thumbUrls = new String[0];
        }
        return WBNative.WBAddDocWithExtHtml(this.mNativeHandle, docExtHtmlImpl);
    }

    /**
     * Copies name, page count and dimensions without conversion.
     */
    @Override
    public String addDoc(WBDocExtContents docExtContents) {
        WBDocExtContentsImpl docExtContentsImpl = new WBDocExtContentsImpl();
        docExtContentsImpl.name = docExtContents.name;
        docExtContentsImpl.totalPages = docExtContents.totalPages;
        docExtContentsImpl.width = docExtContents.width;
        docExtContentsImpl.height = docExtContents.height;
        return WBNative.WBAddDocWithExtContents(this.mNativeHandle, docExtContentsImpl);
    }

    @Override
    public Constants.QResult setBackgroundImage(String filePath, int pageNum) {
        int ret = WBNative.WBSetBackgroundImage(this.mNativeHandle, filePath, pageNum);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public String addBackgroundImages(List<String> filePaths) {
        return WBNative.WBAddBackgroundImages(this.mNativeHandle, filePaths);
    }

    @Override
    public Constants.QResult sendMessage(long uid, byte[] message) {
        int ret = WBNative.WBSendMessage(this.mNativeHandle, uid, message);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult broadcastMessage(byte[] message) {
        int ret = WBNative.WBBroadcastMessage(this.mNativeHandle, message);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult enableCursorPosSync(boolean enabled) {
        int ret = WBNative.WBEnableCursorPosSync(this.mNativeHandle, enabled);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * Each native callback reads mWbCallback into a local once, so the null check and the call use
     * the same listener even if setCallback runs in between. Events that arrive with no listener
     * set are dropped.
     */
    @Override
    public void onAddBackgroundImages(int errorCode, String url) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onAddBackgroundImages(result, url);
        }
    }

    @Override
    public void onStatusSynced() {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onStatusSynced();
        }
    }

    /**
     * Maps the native role code through ToWBRoleType, so an unknown code reaches the listener as
     * Attendee.
     */
    @Override
    public void onRoleTypeChanged(int newRole) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onRoleTypeChanged(ToWBRoleType(newRole));
        }
    }

    /**
     * Builds a fresh WBDrawEvent for each event, with only its type set.
     */
    @Override
    public void onDrawEvent(int type) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            WBDrawEvent event = new WBDrawEvent();
            event.type = ToWBDrawEventType(type);
            callback.onDrawEvent(event);
        }
    }

    @Override
    public void onContentUpdated() {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onContentUpdated();
        }
    }

    @Override
    public void onImageStateChanged(String url, int state) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onImageStateChanged(url, ToWBImageState(state));
        }
    }

    /**
     * Unknown states reach the listener as LoadTimeout.
     */
    @Override
    public void onHtmlStateChanged(String url, String docId, int state) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onHtmlStateChanged(url, docId, ToWBHtmlState(state));
        }
    }

    @Override
    public void onExternalHtmlMessageReceived(String url, String json) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onExternalHtmlMessageReceived(url, json);
        }
    }

    @Override
    public void onPageNumberChanged(int currentPageNumber, int totalPageNumber) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onPageNumberChanged(currentPageNumber, totalPageNumber);
        }
    }

    @Override
    public void onUndoStatusChanged(boolean available) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onUndoStatusChanged(available);
        }
    }

    @Override
    public void onRedoStatusChanged(boolean available) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onRedoStatusChanged(available);
        }
    }

    /**
     * Arrays.asList wraps the native array in a fixed-size list backed by it, so the listener
     * cannot add or remove URLs. A null array throws.
     */
    @Override
    public void onDocThumbnailReady(String fileId, String[] thumbUrls) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onDocThumbnailReady(fileId, Arrays.asList(thumbUrls));
        }
    }

    @Override
    public void onMessage(long senderId, byte[] message) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onMessage(senderId, message);
        }
    }

    @Override
    public void onViewScaleChanged(float scale) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onViewScaleChanged(scale);
        }
    }

    /**
     * Passes the progress numbers through untouched and converts only the error code.
     */
    @Override
    public void onDocTranscodeStatus(int errorCode, String docId, int percentage, int total) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onDocTranscodeStatus(result, docId, percentage, total);
        }
    }

    @Override
    public void onVisionShareStarted(long uid) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onVisionShareStarted(uid);
        }
    }

    @Override
    public void onVisionShareStopped(long uid) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onVisionShareStopped(uid);
        }
    }

    @Override
    public void onCreateDoc(int errorCode, String docId) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onCreateDoc(result, docId);
        }
    }

    @Override
    public void onAddH5File(int errorCode, String url) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onAddH5File(result, url);
        }
    }

    @Override
    public void onDeleteDoc(int errorCode, String fileId) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onDeleteDoc(result, fileId);
        }
    }

    @Override
    public void onSwitchDoc(int errorCode, String fileId) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onSwitchDoc(result, fileId);
        }
    }

    @Override
    public void onUserJoined(long uid, String name) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onUserJoined(uid, name);
        }
    }

    @Override
    public void onUserLeft(long uid) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            callback.onUserLeft(uid);
        }
    }

    @Override
    public void onSnapshotComplete(int errorCode, String path) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onSnapshotComplete(result, path);
        }
    }

    /**
     * Like the other forwarders, converts the error code with QResult.valueOf and drops the event
     * when no listener is set.
     */
    @Override
    public void onSaveDoc(int errorCode, String docId, String path) {
        RtcWhiteboard.Callback callback = this.mWbCallback;
        if (callback != null) {
            Constants.QResult result = Constants.QResult.valueOf(errorCode);
            callback.onSaveDoc(result, docId, path);
        }
    }
}
