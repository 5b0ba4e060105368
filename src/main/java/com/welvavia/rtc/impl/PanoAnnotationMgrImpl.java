package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.PanoAnnotationManager;

/**
 * Java side of the native annotation manager. It exists only when the native library supports
 * whiteboards, and keeps the engine handle that annotation calls are made with.
 */
public class PanoAnnotationMgrImpl implements PanoAnnotationManager {
    /**
     * Engine handle passed to native annotation calls; final, so it is fixed for the object's
     * life.
     */
    private final long mNativeHandle;

    public PanoAnnotationMgrImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }
}
