package com.welvavia.rtc.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.welvavia.rtc.impl.RtcEngineImpl;

import video.pano.EglBase;
import video.pano.GlRectDrawer;
import video.pano.RendererCommon;
import video.pano.VideoFrame;
import video.pano.rtc.impl.EglSharedContextHelper;
import video.pano.rtc.render.SurfaceViewRenderer;

/** A SurfaceViewRenderer to render real-time video stream.
 *
 *  You can use it as a common view, or use it in ListView, ListView, RecyclerView,
 *  and etc.
 *  Note: init() must be called before use it in a ListView.
 */
public class RtcView extends SurfaceViewRenderer implements IVideoRender {
    /**
     * Two listeners are kept apart so that a user listener set through setOnTouchListener never
     * replaces the SDK's own one; onTouchEvent calls both.
     */
    private View.OnTouchListener mRtcTouchListener;
    private View.OnTouchListener mUserTouchListener;
    /**
     * Kept locally so that re-initializing the view can restore the last scaling type chosen.
     */
    private ScalingType mScaleType = ScalingType.SCALE_ASPECT_FIT;
    /**
     * Cached so that getMirror can answer without asking the underlying renderer.
     */
    private boolean mMirror = false;
    /**
     * Guards against initializing twice. It is cleared in release, so detaching and then
     * re-attaching the view runs a full init again.
     */
    private boolean mHasInit = false;

    public RtcView(Context context) {
        super(context);
    }

    public RtcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Initialize this class, sharing resources with another SurfaceViewRenderer.
     *  This method is used in a ListView.
     * @param rendererEvents Callbacks for events in frame rendering, or null
     */
    public void init(RendererCommon.RendererEvents rendererEvents) {
        // On the first init, or the first after a release, the full renderer setup runs. Later
        // calls only swap the events listener.
        if (!mHasInit) {
            // The native libraries must be loaded before the shared EGL context and renderer are
            // used; this view can be initialized without any engine having been created.
            RtcEngineImpl.initNativeLibs();

            // A missing native library is swallowed here, so the view still counts as initialized
            // even though rendering will not work.
            try {
                // Uses the shared EGL context so that frames produced elsewhere in the SDK can be
                // drawn in this view.
                super.init(EglSharedContextHelper.getEglSharedContext(), rendererEvents,
                    EglBase.CONFIG_PLAIN, new GlRectDrawer());
            } catch (UnsatisfiedLinkError e) {
                // Do nothing
            }

            // Re-applies the remembered scaling type, because a fresh init would otherwise lose
            // the value set before a release.
            setScalingType(mScaleType);
            // Set even if super.init failed above, so later init calls will not retry until
            // release clears this flag.
            mHasInit = true;
        } else {
            // On repeated init calls, only a different events listener is stored; the renderer
            // itself is left as it is.
            if (rendererEvents != this.rendererEvents) {
                this.rendererEvents = rendererEvents;
            }
        }
    }

    @Override
    public boolean getMirror() {
        return this.mMirror;
    }

    @Override
    public ScalingType getScalingType() {
        return this.mScaleType;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attaching re-runs init with the current events listener, which rebuilds the renderer
        // after a detach.
        init(this.rendererEvents);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the renderer and clears mHasInit, pairing with the init done in
        // onAttachedToWindow.
        release();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        super.onFrame(frame);

        // When this view sits inside a RemoteControlView, the parent is told about each frame so
        // it can react to the new content.
        ViewParent parent = getParent();
        if (parent instanceof RemoteControlView) {
            ((RemoteControlView) parent).onFrame();
        }
    }

    /** Overrides onTouchEvent and sends onTouch event to both of RtcView and user's
     *  OnTouchListener.
     * @param event MotionEvent
     * @return true if any of onTouchEvent return true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The user listener runs first, then the base view's handling, then the SDK listener. The
        // result is true if either listener returned true; the base view's own return value is
        // ignored.
        boolean ret = false;

        if (this.mUserTouchListener != null) {
            ret = this.mUserTouchListener.onTouch(this, event);
        }

        super.onTouchEvent(event);
        if (this.mRtcTouchListener != null) {
            // A false from the SDK listener never overrides a true from the user listener.
            ret = this.mRtcTouchListener.onTouch(this, event) ? true : ret;
        }

        return ret;
    }

    @Override
    public void release() {
        super.release();
        // Lets a later attach or init set the renderer up again.
        this.mHasInit = false;
    }

    @Override
    public void setMirror(boolean mirror) {
        // Stored before being passed to the renderer so that getMirror reports the requested
        // value.
        this.mMirror = mirror;
        super.setMirror(mirror);
    }

    @Override
    public void setMovingDistance(int movingDistanceX, int movingDistanceY) {
        // A zero offset on both axes is dropped, so the renderer is not asked to move by nothing.
        if (movingDistanceX != 0 || movingDistanceY != 0) {
            super.setMovingDistance(movingDistanceX, movingDistanceY);
        }
    }

    /** Set up the user's onTouchListener, called together with the RtcView's own listener.
     * @param onTouchListener . Callback fired when a touch event occurs on RtcView.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // Overrides the View method so the listener is kept beside the SDK's listener; View's own
        // touch listener slot is not used.
        this.mUserTouchListener = onTouchListener;
    }

    /** Set up an onTouchListener to RtcView.
     * @param onTouchListener . Callback fired when a touch event occurs on RtcView.
     */
    public void setRtcTouchListener(OnTouchListener onTouchListener) {
        this.mRtcTouchListener = onTouchListener;
    }

    @Override
    public void setScalingRatio(ScalingRatio ratio) {
        // Maps this API's ScalingRatio onto the renderer's enum. Any value other than ORIGINAL or
        // FIT, including an unmapped one, becomes SCALE_RATIO_NONE.
        RendererCommon.ScalingRatio it;
        switch (ratio) {
            case SCALE_RATIO_ORIGINAL:
                it = RendererCommon.ScalingRatio.SCALE_RATIO_ORIGINAL;
                break;
            case SCALE_RATIO_FIT:
                it = RendererCommon.ScalingRatio.SCALE_RATIO_FIT;
                break;
            default:
                it = RendererCommon.ScalingRatio.SCALE_RATIO_NONE;
                break;
        }

        super.setScalingRatio(it);
    }

    @Override
    public void setScalingRatioWithFocus(float ratio, int focusX, int focusY) {
        // A ratio of 0 is ignored to avoid dividing by zero.
        if (ratio != 0) {
            // The renderer takes the inverse ratio; for example, 2.0 passes 0.5 on to the
            // renderer.
            super.setScalingRatioWithFocus(1 / ratio, focusX, focusY);
        }
    }

    @Override
    public void setScalingType(ScalingType scalingType) {
        // Stored before mapping so that getScalingType returns the caller's value and a later init
        // can re-apply it.
        this.mScaleType = scalingType;
        // Any type that is not FILL, BALANCED or ADJUST maps to SCALE_ASPECT_FIT, which is also
        // the initial default.
        RendererCommon.ScalingType it;
        switch (scalingType) {
            case SCALE_ASPECT_FILL:
                it = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                break;
            case SCALE_ASPECT_BALANCED:
                it = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                break;
            case SCALE_ASPECT_ADJUST:
                it = RendererCommon.ScalingType.SCALE_ASPECT_ADJUST;
                break;
            default:
                it = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                break;
        }

        super.setScalingType(it);
    }
}
