// Stand-in for the WebRTC-fork video.pano.rtc.render.SurfaceViewRenderer (GL video view; here a plain SurfaceView that keeps frames).
package video.pano.rtc.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import video.pano.EglBase;
import video.pano.RendererCommon;
import video.pano.VideoFrame;
import video.pano.VideoSink;

/**
 * A SurfaceView that receives video frames. It keeps the last frame, reports the first frame and
 * every change of frame size or rotation to its RendererEvents, and works out the view port the
 * frame would be drawn in from the scaling type, zoom and moving distance. Nothing is drawn.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    /**
     * Visible part of the frame below which SCALE_ASPECT_BALANCED fits instead of filling.
     */
    private static final float BALANCED_VISIBLE_FRACTION = 0.5625f;

    protected RendererCommon.RendererEvents rendererEvents;

    private final Object frameLock = new Object();
    private VideoFrame lastFrame;
    private boolean isFirstFrameRendered = false;
    private int rotatedFrameWidth = 0;
    private int rotatedFrameHeight = 0;
    private int frameRotation = 0;

    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror = false;
    private boolean deviceMirror = false;
    /**
     * Zoom on top of the scaling type; 1 shows the frame as the scaling type places it.
     */
    private float zoom = 1.0f;
    private int offsetX = 0;
    private int offsetY = 0;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
            int[] configAttributes, RendererCommon.GlDrawer drawer) {
        synchronized (frameLock) {
            this.rendererEvents = rendererEvents;
            isFirstFrameRendered = false;
            rotatedFrameWidth = 0;
            rotatedFrameHeight = 0;
            frameRotation = 0;
        }
    }

    public void release() {
        synchronized (frameLock) {
            lastFrame = null;
            isFirstFrameRendered = false;
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first = false;
        boolean resized = false;
        int width;
        int height;
        int rotation;
        synchronized (frameLock) {
            // Kept without retain(); WebRTC's renderer retains a pending frame until it has been
            // drawn.
            lastFrame = frame;
            events = rendererEvents;
            if (!isFirstFrameRendered) {
                isFirstFrameRendered = true;
                first = true;
            }
            width = frame.getRotatedWidth();
            height = frame.getRotatedHeight();
            rotation = frame.getRotation();
            if (width != rotatedFrameWidth || height != rotatedFrameHeight || rotation != frameRotation) {
                rotatedFrameWidth = width;
                rotatedFrameHeight = height;
                frameRotation = rotation;
                resized = true;
            }
        }
        if (events != null) {
            if (first) {
                events.onFirstFrameRendered();
            }
            if (resized) {
                events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), rotation);
            }
        }
    }

    /**
     * The frame last received, or null before the first one or after a clear or release.
     */
    public VideoFrame getLastFrame() {
        synchronized (frameLock) {
            return lastFrame;
        }
    }

    /**
     * Drops the shown frame; the next frame counts as a first frame again.
     */
    public void clearImage() {
        synchronized (frameLock) {
            lastFrame = null;
            isFirstFrameRendered = false;
        }
    }

    /**
     * Shows the last frame again after a change of zoom or position.
     */
    public void redrawFrame() {
        invalidate();
    }

    @Override
    public void setDeviceMirror(boolean deviceMirror) {
        this.deviceMirror = deviceMirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    /**
     * ORIGINAL shows the frame at its own pixel size, FIT undoes any zoom and move, NONE keeps
     * the current zoom.
     */
    public void setScalingRatio(RendererCommon.ScalingRatio ratio) {
        switch (ratio) {
            case SCALE_RATIO_ORIGINAL: {
                int fitWidth = getDisplayWidth();
                zoom = fitWidth > 0 ? (float) rotatedFrameWidth / fitWidth : 1.0f;
                offsetX = 0;
                offsetY = 0;
                break;
            }
            case SCALE_RATIO_FIT:
                zoom = 1.0f;
                offsetX = 0;
                offsetY = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the zoom to 1 / ratio and keeps the point under (focusX, focusY) where it is.
     */
    public void setScalingRatioWithFocus(float ratio, int focusX, int focusY) {
        float newZoom = 1.0f / ratio;
        float fx = focusX - getWidth() / 2f;
        float fy = focusY - getHeight() / 2f;
        offsetX = Math.round(fx - (fx - offsetX) * newZoom / zoom);
        offsetY = Math.round(fy - (fy - offsetY) * newZoom / zoom);
        zoom = newZoom;
    }

    public void setMovingDistance(int movingDistanceX, int movingDistanceY) {
        offsetX += movingDistanceX;
        offsetY += movingDistanceY;
    }

    public int getViewPortWidth() {
        return Math.round(getDisplayWidth() * zoom);
    }

    public int getViewPortHeight() {
        return Math.round(getDisplayHeight() * zoom);
    }

    public int getViewPortX() {
        return (getWidth() - getViewPortWidth()) / 2;
    }

    public int getViewPortY() {
        return (getHeight() - getViewPortHeight()) / 2;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    private float minVisibleFraction() {
        switch (scalingType) {
            case SCALE_ASPECT_FILL:
                return 0f;
            case SCALE_ASPECT_BALANCED:
                return BALANCED_VISIBLE_FRACTION;
            default:
                return 1f;
        }
    }

    private int getDisplayWidth() {
        if (rotatedFrameWidth == 0 || rotatedFrameHeight == 0) {
            return 0;
        }
        float fraction = minVisibleFraction();
        if (fraction == 0f) {
            return getWidth();
        }
        float aspect = (float) rotatedFrameWidth / rotatedFrameHeight;
        return Math.min(getWidth(), Math.round(getHeight() / fraction * aspect));
    }

    private int getDisplayHeight() {
        if (rotatedFrameWidth == 0 || rotatedFrameHeight == 0) {
            return 0;
        }
        float fraction = minVisibleFraction();
        if (fraction == 0f) {
            return getHeight();
        }
        float aspect = (float) rotatedFrameWidth / rotatedFrameHeight;
        return Math.min(getHeight(), Math.round(getWidth() / fraction / aspect));
    }
}
