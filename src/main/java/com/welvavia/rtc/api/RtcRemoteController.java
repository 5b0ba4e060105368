package com.welvavia.rtc.api;

/**
 * Remote control of a user's shared screen: request, answer and keyboard input.
 */
public interface RtcRemoteController {

    /**
     * Remote control events. Every method has an empty default.
     */
    interface Callback {
        default void onRemoteControlCancelled(long userId, Constants.QResult reason) {}

        default void onRemoteControlRequest(long userId, boolean authorized) {}

        default void onRemoteControlResponse(long userId, Constants.QResult result) {}
    }

    Constants.QResult setCallback(Callback callback);

    Constants.QResult setModifierFlags(long userId, int flags);

    /**
     * The other user's answer arrives later through Callback.onRemoteControlResponse.
     */
    Constants.QResult requestControl(long userId, boolean elevate);

    Constants.QResult cancelControl(long userId);

    /**
     * Answers a request received through Callback.onRemoteControlRequest, as rejectControl does.
     */
    Constants.QResult acceptControl(long userId);

    Constants.QResult rejectControl(long userId);

    Constants.QResult sendKeyboardEvent(long userId, int keyCode, int inputType);
}
