package video.pano.rtc.audio;

import android.content.Context;
import android.media.AudioManager;

import java.util.Set;

/**
 * Routes call audio to the loudspeaker, a wired headset, the earpiece or Bluetooth. Device codes:
 * 0 speakerphone, 1 wired headset, 2 earpiece, 3 Bluetooth.
 */
public class AudioDeviceManager {

    public static final int DEVICE_SPEAKER_PHONE = 0;
    public static final int DEVICE_WIRED_HEADSET = 1;
    public static final int DEVICE_EARPIECE = 2;
    public static final int DEVICE_BLUETOOTH = 3;

    /**
     * Told when the device audio goes to changes. Both methods have empty defaults.
     */
    public interface AudioManagerEvents {
        default void onAudioSelectedDeviceChanged(int selectedAudioDevice) {}

        default void onAudioDeviceChanged(int selectedAudioDevice, Set<Integer> availableAudioDevices) {}
    }

    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private boolean started = false;
    private boolean deviceSelectionEnabled = true;
    /**
     * AudioManager mode used while started; -1 leaves the mode as it is.
     */
    private int audioMode = AudioManager.MODE_IN_COMMUNICATION;
    private int defaultAudioDevice = DEVICE_SPEAKER_PHONE;
    private int selectedAudioDevice = DEVICE_SPEAKER_PHONE;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedSpeakerphoneOn = false;

    private AudioDeviceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioDeviceManager create(Context context) {
        return new AudioDeviceManager(context);
    }

    /**
     * Saves the current audio state, switches to the call mode and routes to the default device.
     * The sample rate, channel count and the flag are the playout settings native code uses.
     */
    public void start(int sampleRate, int channels, boolean flag, AudioManagerEvents events) {
        // Repeated start calls are ignored, so stop restores the mode and speaker state saved by
        // the first call.
        if (started) {
            return;
        }
        this.events = events;
        started = true;
        // Saved before the mode changes below, so stop can put back what was there before start.
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        if (audioMode >= 0) {
            audioManager.setMode(audioMode);
        }
        // A plugged-in wired headset wins over the default device at start.
        selectAudioDevice(audioManager.isWiredHeadsetOn() ? DEVICE_WIRED_HEADSET : defaultAudioDevice);
    }

    /**
     * Puts back the mode and speaker state saved by start.
     */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        if (savedAudioMode != AudioManager.MODE_INVALID) {
            audioManager.setMode(savedAudioMode);
        }
        // Dropped so that selections made after stop reach no listener.
        events = null;
    }

    public void setAudioMode(int mode) {
        audioMode = mode;
        // Before start the mode is only stored; a negative mode is stored but never applied.
        if (started && mode >= 0) {
            audioManager.setMode(mode);
        }
    }

    /**
     * The device used when no headset is plugged in; it replaces the current choice unless a
     * headset or Bluetooth device is in use.
     */
    public void setDefaultAudioDevice(int device) {
        defaultAudioDevice = device;
        if (selectedAudioDevice == DEVICE_SPEAKER_PHONE || selectedAudioDevice == DEVICE_EARPIECE) {
            selectAudioDevice(device);
        }
    }

    /**
     * Before start the choice is only recorded; start applies it.
     */
    public void selectAudioDevice(int device) {
        if (!deviceSelectionEnabled) {
            return;
        }
        if (started) {
            // Only the speaker turns speakerphone on; every other device code turns it off,
            // including Bluetooth.
            audioManager.setSpeakerphoneOn(device == DEVICE_SPEAKER_PHONE);
        }
        // Listeners hear only actual changes; selecting the current device again calls nothing.
        boolean changed = device != selectedAudioDevice;
        selectedAudioDevice = device;
        // Before start, events is null, so changes recorded then are not reported.
        if (changed && events != null) {
            events.onAudioSelectedDeviceChanged(device);
        }
    }

    public int getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void enableAudioDeviceSelection(boolean enable) {
        // When disabled, selectAudioDevice does nothing, so setDefaultAudioDevice only stores the
        // default.
        deviceSelectionEnabled = enable;
    }
}
