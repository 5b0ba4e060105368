/*
 * Forwards external audio pushes and enable changes to a native recorder through a handle fixed at
 * construction, turning each native int status into a QResult. Byte arrays and ByteBuffers use
 * separate native entry points, so neither is copied on the Java side.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcAudioDataFormat;
import com.welvavia.rtc.api.RtcExternalAudioRecorder;

import java.nio.ByteBuffer;

public class ExternalAudioRecorderImpl implements RtcExternalAudioRecorder {
    private final long mNativeHandle;

    public ExternalAudioRecorderImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult pushData(byte[] data, RtcAudioDataFormat audioDataFormat) {
        // Arrays go to pushDataArray rather than the ByteBuffer path, so a heap array needs no
        // wrapping here.
        return Constants.QResult.valueOf(pushDataArray(mNativeHandle, data, audioDataFormat));
    }

    @Override
    public Constants.QResult pushData(ByteBuffer data, RtcAudioDataFormat audioDataFormat) {
        return Constants.QResult.valueOf(pushData(mNativeHandle, data, audioDataFormat));
    }

    @Override
    public Constants.QResult setEnableStatus(boolean enable, int recordDelayMs, int flags) {
        return Constants.QResult.valueOf(setEnableStatus(mNativeHandle, enable, recordDelayMs, flags));
    }


    private native int pushData(long nativeHandle, ByteBuffer data, RtcAudioDataFormat audioDataFormat);

    private native int pushDataArray(long nativeHandle, byte[] data, RtcAudioDataFormat audioDataFormat);

    private native int setEnableStatus(long nativeHandle, boolean enable, int recordDelayMs, int flags);
}
