// Stand-in for the SDK's egl.factory.EglBaseFactory (creates an EGL14 EglBase; no EGL on the JVM).
package egl.factory;

import video.pano.EglBase;

/**
 * Creates EglBase instances.
 */
public class EglBaseFactory {

    private EglBaseFactory() {
    }

    /**
     * A context object with no native handle; each call gives a new one, as a new EGL context
     * would be.
     */
    public static EglBase create() {
        return new PlainEglBase();
    }

    private static final class PlainEglBase implements EglBase {

        private final EglBase.Context context = new PlainContext();

        @Override
        public EglBase.Context getEglBaseContext() {
            return context;
        }

        @Override
        public void release() {
        }
    }

    private static final class PlainContext implements EglBase.Context {

        @Override
        public long getNativeEglContext() {
            return 0;
        }
    }
}
