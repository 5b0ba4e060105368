package stubs.shadows;

import com.welvavia.rtc.impl.RtcVideoStreamMgrImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the video stream part of libpanortc behind RtcVideoStreamMgrImpl. No capture
 * device is bound to a stream yet, which the native library reports as an empty id; the
 * engine's startVideo and switchCamera compare that id and would fail on the default null.
 */
@Implements(RtcVideoStreamMgrImpl.class)
public class ShadowRtcVideoStreamMgrImpl {

    @Implementation
    protected String getCaptureDevice(long handle, int streamId) {
        return "";
    }
}
