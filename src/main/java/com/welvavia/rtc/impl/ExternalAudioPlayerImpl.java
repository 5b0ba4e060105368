/*
 * Wraps a native external audio player handle. The byte-array pullData copies native output
 * through a reused direct buffer, while the ByteBuffer overload and the enable-status calls go
 * straight to native code.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcAudioDataFormat;
import com.welvavia.rtc.api.RtcExternalAudioPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ExternalAudioPlayerImpl implements RtcExternalAudioPlayer {
    private final long mNativeHandle;

    public ExternalAudioPlayerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult pullData(byte[] out, RtcAudioDataFormat outAudioDataFormat) {
        // Reallocates only when the array length changes, so repeated pulls of one size reuse the
        // same direct buffer.
        if (mBuffer == null || mBuffer.capacity() != out.length) {
            mBuffer = ByteBuffer.allocateDirect(out.length);
        }
        ((Buffer) mBuffer).clear();
        Constants.QResult result = pullData(mBuffer, outAudioDataFormat);
        if (result == Constants.QResult.OK) {
            ((Buffer) mBuffer).flip();
            mBuffer.get(out);
        }
        return result;
    }

    /**
     * Cached direct buffer sized to the last output array.
     */
    private ByteBuffer mBuffer;

    public boolean getEnableStatus() {
        return getEnableStatus(mNativeHandle);
    }

    @Override
    public Constants.QResult pullData(ByteBuffer out, RtcAudioDataFormat outAudioDataFormat) {
        return Constants.QResult.valueOf(pullData(mNativeHandle, out, outAudioDataFormat));
    }

    @Override
    public Constants.QResult setEnableStatus(boolean enable, int playoutDelayMs, int flags) {
        return Constants.QResult.valueOf(setEnableStatus(mNativeHandle, enable, playoutDelayMs, flags));
    }

    private native boolean getEnableStatus(long nativeHandle);

    private native int pullData(long nativeHandle, ByteBuffer out, RtcAudioDataFormat outAudioDataFormat);

    private native int setEnableStatus(long nativeHandle, boolean enable, int playoutDelayMs, int flags);
}
