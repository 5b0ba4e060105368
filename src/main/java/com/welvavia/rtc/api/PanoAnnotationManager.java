package com.welvavia.rtc.api;

/**
 * Annotation sessions drawn over shared video or screens, returned by RtcEngine.getAnnotationMgr.
 */
public interface PanoAnnotationManager {

    /**
     * Annotation session events.
     */
    interface Callback {
    }
}
