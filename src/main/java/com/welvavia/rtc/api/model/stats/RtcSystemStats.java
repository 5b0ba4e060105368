/*
 * Holds memory and CPU usage figures plus total and working-set memory sizes.
 */
package com.welvavia.rtc.api.model.stats;

public class RtcSystemStats {
    public int memoryUsage;
    public int totalCpuUsage;
    public long totalPhysMemory;
    public long workingSetSize;
}
