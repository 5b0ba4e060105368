package com.welvavia.coco.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native capturer hook that binds a frame observer to a capture device. Without
 * the native capture library it only records the binding; a null observer unbinds the device.
 */
public class CocoNativeCapturerObserver {
    private static final Map<String, CocoCaptureFrameObserver> filters = new HashMap<>();

    public static synchronized void setFilter(CocoCaptureFrameObserver observer, String deviceId) {
        if (observer == null) {
            filters.remove(deviceId);
        } else {
            filters.put(deviceId, observer);
        }
    }
}
