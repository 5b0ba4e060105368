/*
 * Receives snapshot frames as an ISnapShot and starts one new thread per frame that runs
 * SnapShotTask with the buffer, size and rotation, so the conversion happens off the caller's
 * thread.
 */
package app.rtc.snapshot;

import com.welvavia.rtc.impl.RtcVideoStreamMgrImpl;

import java.nio.ByteBuffer;
import java.util.Objects;

import video.pano.rtc.video.ISnapShot;

public final class SnapShotDispatcher implements ISnapShot {

    public final RtcVideoStreamMgrImpl streamManager;

    public SnapShotDispatcher(RtcVideoStreamMgrImpl rtcVideoStreamMgrImpl) {
        this.streamManager = rtcVideoStreamMgrImpl;
    }

    @Override // video.pano.rtc.video.ISnapShot
    public final void onSnapShot(ByteBuffer byteBuffer, int width, int height, int rotation) {
        RtcVideoStreamMgrImpl rtcVideoStreamMgrImpl = this.streamManager;
        // Throws on the calling thread if no stream manager was given, before any thread is
        // started.
        Objects.requireNonNull(rtcVideoStreamMgrImpl);
        new Thread(new SnapShotTask(rtcVideoStreamMgrImpl, byteBuffer, width, height, rotation)).start();
    }
}
