/*
 * No-op renderer events: both callbacks are empty, and the constructor ignores its ClassRoomView
 * argument.
 */
package app.classroom;

import video.pano.RendererCommon;

public class RendererEventsAdapter implements RendererCommon.RendererEvents {
    public RendererEventsAdapter(ClassRoomView parent) {}
    @Override
    public void onFirstFrameRendered() {
    }

    @Override
    public void onFrameResolutionChanged(int width, int height, int rotation) {
    }
}
