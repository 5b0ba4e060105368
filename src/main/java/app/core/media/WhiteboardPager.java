package app.core.media;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.rtc.api.IVideoRender;

import java.util.ArrayList;
import java.util.List;

import video.pano.VideoFrame;

/**
 * The video sink subscribed for one user. It hands each frame to every head view showing that
 * user, and keeps the mirror and scaling settings so a view added later gets them too.
 */
public class WhiteboardPager implements IVideoRender {
    /**
     * Each view gets every frame in list order; a view added twice would draw each frame twice.
     */
    public final List<AppRtcView> views = new ArrayList<>();
    public boolean mirror;
    /**
     * Kept, like mirror, so the getters report the last value set.
     */
    public ScalingType scalingType = ScalingType.SCALE_ASPECT_FILL;

    @Override
    public void onFrame(VideoFrame frame) {
        for (AppRtcView view : views) {
            view.onFrame(frame);
        }
    }

    @Override
    public boolean getMirror() {
        return mirror;
    }

    @Override
    public ScalingType getScalingType() {
        return scalingType;
    }

    /**
     * Mirrors every view now showing the user, e.g. after switching between front and back
     * camera.
     */
    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        for (AppRtcView view : views) {
            view.setMirror(mirror);
        }
    }

    /**
     * Moving distance and scaling ratio are not kept, so a view added later does not get them;
     * only mirror and scaling type are stored.
     */
    @Override
    public void setMovingDistance(int movingDistanceX, int movingDistanceY) {
        for (AppRtcView view : views) {
            view.setMovingDistance(movingDistanceX, movingDistanceY);
        }
    }

    @Override
    public void setScalingRatio(ScalingRatio ratio) {
        for (AppRtcView view : views) {
            view.setScalingRatio(ratio);
        }
    }

    @Override
    public void setScalingRatioWithFocus(float ratio, int focusX, int focusY) {
        for (AppRtcView view : views) {
            view.setScalingRatioWithFocus(ratio, focusX, focusY);
        }
    }

    @Override
    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
        for (AppRtcView view : views) {
            view.setScalingType(scalingType);
        }
    }
}
