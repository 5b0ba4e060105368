/*
 * A FrameLayout base for players that holds a native handle and shape id; its playback hooks do
 * nothing here and are meant for subclasses to override.
 */
package video.pano.rtc.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoPlayerView extends FrameLayout {
    /**
     * Zero means no native peer; subclasses check it before calling into native code.
     */
    public long mNativeHandle;
    public String mShapeId;

    public PanoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanoPlayerView(Context context) {
        super(context);
    }

    public void setNativeHandle(long handle) {
        mNativeHandle = handle;
    }

    public void setShapeId(String shapeId) {
        mShapeId = shapeId;
    }

    public String getShapeId() {
        return mShapeId;
    }

    public void setMediaUrl(String url) {

    }

    public void updatePlayerStatus(boolean isPlay, float ts, boolean loop) {

    }

    public void stopPlay() {

    }

    public void close() {

    }

    public void updateSize() {

    }
}
