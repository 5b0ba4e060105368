/*
 * Lazily creates one process-wide EglBase on the first request and returns its context, so all
 * callers share a single EGL context.
 */
package video.pano.rtc.impl;

import egl.factory.EglBaseFactory;

import video.pano.EglBase;

public class EglSharedContextHelper {

    private static EglBase mEglBase;
    public static EglBase.Context getEglSharedContext() {
        synchronized (EglSharedContextHelper.class) {
            if (null == mEglBase) {
                mEglBase = EglBaseFactory.create();
            }
        }
        return mEglBase.getEglBaseContext();
    }

}
