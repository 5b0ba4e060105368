/*
 * Pairs a device id with a device name; both fields start null.
 */
package com.welvavia.rtc.api.model;

/**
 * Device Information
 */
public class RtcDeviceInfo {
    public String deviceId;
    public String deviceName;
}
