package video.pano.rtc.impl.whiteboard;

/**
 * Receiver of native annotation events, registered with AnnoNative.AnnoSetCallback.
 */
public interface PanoAnnoCallbackImpl {
}
