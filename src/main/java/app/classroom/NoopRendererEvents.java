package app.classroom;

import video.pano.RendererCommon;

/**
 * Renderer listener that ignores first-frame and resolution events.
 */
public class NoopRendererEvents implements RendererCommon.RendererEvents {
    public NoopRendererEvents(ClassRoomPage page) {}

    @Override
    public void onFirstFrameRendered() {
        // Do not care here.
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        // Do not care here.
    }
}
