package sdk.support.callbacks.audio;

import video.pano.rtc.audio.AudioDeviceManager;

/**
 * Default bodies for AudioDeviceManager.AudioManagerEvents, for implementors that take no action
 * on an event; every method ignores its arguments.
 */
public final class AudioManagerEventsDefaults {

    private AudioManagerEventsDefaults() {
    }

    /**
     * Both events and the device code are ignored, matching the empty interface default.
     */
    public static void onAudioSelectedDeviceChanged(AudioDeviceManager.AudioManagerEvents events,
            int selectedAudioDevice) {}
}
