package stubs.shadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.impl.RtcChannelConfigImpl;
import com.welvavia.rtc.impl.RtcEngineCallbackImpl;
import com.welvavia.rtc.impl.RtcEngineConfigImpl;
import com.welvavia.rtc.impl.RtcEngineImpl;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import video.pano.rtc.impl.RtcAndroidConfig;

/**
 * Stand-in for the engine part of libpanortc, the native RTC library behind RtcEngineImpl. There
 * is no media server here: joining a channel always succeeds, and audio and video start at once.
 * Like the real engine, it reports those results later, from the main looper, through the
 * callback that initRtcEngine handed over. The other natives keep Robolectric's defaults (0 is
 * OK, so stopping, muting, leaving and sending feedback are accepted).
 */
@Implements(RtcEngineImpl.class)
public class ShadowRtcEngineImpl {
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final int JOIN_CONFIRM = 1;
    private static final int AUDIO_START = 2;
    private static final int VIDEO_START = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RtcEngineCallbackImpl callback;
    /**
     * The channel joined last, null once it is left; a join confirmation still on its way is
     * dropped when the channel was left in between.
     */
    private String channelId;

    /**
     * One engine callback, delivered on the main looper after the call that caused it returned.
     */
    private final class Report implements Runnable {
        private final int what;
        private final String channel;

        Report(int what, String channel) {
            this.what = what;
            this.channel = channel;
        }

        @Override
        public void run() {
            if (callback == null) {
                return;
            }
            switch (what) {
                case JOIN_CONFIRM:
                    if (channel.equals(channelId)) {
                        callback.onChannelJoinConfirm(0);
                    }
                    break;
                case AUDIO_START:
                    callback.onAudioStartResult(0);
                    break;
                case VIDEO_START:
                    callback.onVideoStartResult(0);
                    break;
                default:
                    break;
            }
        }
    }

    /** The channel joined, null while in none. */
    public String channelId() {
        return channelId;
    }

    /** The engine's callback, through which a test reports what remote users do. */
    public RtcEngineCallbackImpl remote() {
        return callback;
    }

    @Implementation
    protected long createRtcEngine(Context context, RtcAndroidConfig androidConfig) {
        return lastHandle.incrementAndGet();
    }

    @Implementation
    protected String nativeGetSdkVersion() {
        return "stand-in";
    }

    @Implementation
    protected int initRtcEngine(long handle, RtcEngineConfigImpl engineConfig, RtcEngineCallbackImpl callback) {
        this.callback = callback;
        return 0;
    }

    @Implementation
    protected int joinChannel(long handle, String channelId, long userId, RtcChannelConfigImpl channelConfig) {
        this.channelId = channelId;
        mainHandler.post(new Report(JOIN_CONFIRM, channelId));
        return 0;
    }

    @Implementation
    protected int leaveChannel(long handle) {
        channelId = null;
        return 0;
    }

    @Implementation
    protected int startAudio(long handle) {
        mainHandler.post(new Report(AUDIO_START, null));
        return 0;
    }

    @Implementation
    protected int startVideo(long handle, IVideoRender render, int profile, boolean front) {
        mainHandler.post(new Report(VIDEO_START, null));
        return 0;
    }

    /**
     * Named the way the WebRTC camera enumerator names a device, so that
     * RtcVideoStreamMgrImpl.getCameraId reads the Camera2 id ("1" front, "0" back) out of it.
     */
    @Implementation
    protected String getCameraDeviceId(long handle, boolean front) {
        return front ? "Camera 1, Facing front, Orientation 270" : "Camera 0, Facing back, Orientation 90";
    }
}
